/*
 * Carries out the action chosen from one book's popup menu, dispatching on the menu index.
 * Negative indexes pin, unpin or enter batch mode. Indexes 0 to 7 delete the record, open details,
 * change the cover, follow updates or move the book, share it, sync or back up the record, or
 * upload the file. The constructor captures the position, the item's map and values read from it,
 * so each action works on that snapshot.
 */
package com.fenneLin.activityComm;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.adapter.ItemClickListener;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.entity.BookManager;
import com.fenneLin.stats.Analytics;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.syn2.TransferManager;
import com.fenneLin.syn2.TransferTask;
import com.fenneLin.util.PathHelper;

import java.io.File;
import java.util.Map;

final class BookshelfMenuCallback implements ItemClickListener
{
	final Bookshelf bookshelf;
	private final int position;
	private final Map extras;
	private final int type;
	private final String bookName;
	private final String bookPath;
	private final int sourceFlag;
	private final String filePath;
	private final int readAction;
	private final long recordId;

	BookshelfMenuCallback(Bookshelf bookshelf, int position, Map extras, int type, String bookName, String bookPath, int sourceFlag, String filePath, int readAction, long recordId)
	{
		this.bookshelf = bookshelf;
		this.position = position;
		this.extras = extras;
		this.type = type;
		this.bookName = bookName;
		this.bookPath = bookPath;
		this.sourceFlag = sourceFlag;
		this.filePath = filePath;
		this.readAction = readAction;
		this.recordId = recordId;
	}

	@Override
	public final void onItemClick(int index, String itemText)
	{
		// The popup is dismissed before branching, even for an index with no case.
		bookshelf.popupDialog.dismiss();
		switch(index)
		{
		case -3: 
			Bookshelf.unpinBook(bookshelf, position);
			break;
		case -2: 
			Bookshelf.pinBook(bookshelf, position);
			break;
		case -1: 
			Bookshelf.enterBatchMode(bookshelf);
			break;
		case 0: 
			// Builds a delete prompt around bookName. DeleteRecordListener reads the checkbox only
			// when confirm is pressed; it passes the state to Config.DeleteReadRecord, and a
			// ticked box also triggers a Fileman reload.
			View view = LayoutInflater.from(bookshelf.activity).inflate(R.layout.dialog_deletebooks, null);
			((TextView)view.findViewById(R.id.tip_tv)).setText((new StringBuilder("\u786E\u5B9A\u5220\u9664\u300A")).append(bookName).append("\u300B\u7684\u9605\u8BFB\u8BB0\u5F55\uFF1F").toString());
			CheckBox checkbox = (CheckBox)view.findViewById(R.id.deletebook_cb);
			checkbox.setText("\u540C\u65F6\u5220\u9664\u4E66\u7C4D\u6E90\u6587\u4EF6");
			DeleteRecordListener deleterecordlistener = new DeleteRecordListener(this, recordId, filePath, type, checkbox, position);
			BaseDialog dialog = DialogFactory.createDialog(bookshelf.activity, 0, bookshelf.getString(R.string.app_title), view, (new String[] {
				bookshelf.getString(R.string.confirm), bookshelf.getString(R.string.cancel)
			}), deleterecordlistener);
			dialog.setDismissOnClick(true);
			dialog.show();
			break;
		case 1:
			// Type 0 items open their file location in Fileman. Other types open the detail page,
			// so extras must then hold a Long "uniform_id" and a String "bookid".
			if(type != 0)
				Bookshelf.openBookDetail(bookshelf, (Long)extras.get("uniform_id"), (String)extras.get("bookid"), bookPath, type, sourceFlag);
			else
				Fileman.openPath(Bookshelf.getFilePath(bookshelf, position));
			break;
		case 2:
			// readAction 10 starts a cover search on the book name and stores that name and the
			// record id on the bookshelf for the search flow.
			if(readAction == 10)
			{
				new PathHelper(filePath);
				bookshelf.coverKeyword = bookName;
				bookshelf.coverBookId = recordId;
				Bookshelf.searchCover(bookshelf, bookName);
				break;
			}
			// For other actions, readAction 0 stores cover type 1 in the record. Otherwise type 0
			// is stored; for type 0 books the record's value is also set to "" and the file at
			// bookPath is deleted if it exists. The resulting coverType is then written into
			// extras.
			int coverType = 0;
			if(readAction == 0)
			{
				Config.UpdateReadRecord(recordId, 1, null);
				coverType = 1;
			} else
			if(type != 0)
				Config.UpdateReadRecord(recordId, 0, null);
			else
			{
				Config.UpdateReadRecord(recordId, 0, "");
				if(bookPath.length() > 0)
				{
					File file = new File(bookPath);
					if(file.exists())
						file.delete();
				}
			}
			extras.put("cover_type", Integer.valueOf(coverType));
			BaseAdapter baseadapter;
			// The list and shelf views have separate adapters, and only the one for the current
			// mode is notified.
			if(Bookshelf.isListViewType())
				baseadapter = (BaseAdapter)bookshelf.listView.getAdapter();
			else
				baseadapter = (BaseAdapter)bookshelf.shelvesView.getAdapter();
			baseadapter.notifyDataSetChanged();
			break;
		case 3:
			// Index 3 has two meanings, told apart by the item label. For one label, a Boolean
			// "havenew" of true only shows a toast. Otherwise type 1 requests details through
			// BookstoreManager and type 3 through BookstoreApi, and other types do nothing. Any
			// other label opens the move dialog.
			if(itemText.equals("\u8FDE\u8F7D\u8FFD\u66F4"))
			{
				if(((Boolean)extras.get("havenew")).booleanValue())
					Toast.makeText(bookshelf.activity, "~\u8BF7\u5148\u9605\u8BFB\u4E0A\u6B21\u66F4\u65B0\u7AE0\u8282~", Toast.LENGTH_SHORT).show();
				else
				if(type == 1)
					BookstoreManager.getInstance().requestBookDetail((String)extras.get("bookid"), bookshelf);
				else
				if(type == 3)
					BookstoreApi.getInstance().requestBookDetailByBid((String)extras.get("bookid"), bookshelf);
			} else
			{
				bookshelf.showMoveBookDialog(position);
			}
			break;
		case 4:
			bookshelf.shareFile(filePath);
			break;
		case 5:
		case 6:
			// Sync (5) and backup (6) both need the local file. If the file is missing, the
			// not-found dialog is shown instead.
			if(new File(filePath).exists())
			{
				if(5 == index)
				{
					Analytics.logFuncStat(bookshelf.activity, "\u540C\u6B65\u9605\u8BFB\u8BB0\u5F55");
					InforSynHelper.getInstance().synReadRecord(bookshelf.activity, BookManager.createSynBookFromMap(extras));
				} else
				{
					Analytics.logFuncStat(bookshelf.activity, "\u5907\u4EFD\u9605\u8BFB\u8BB0\u5F55");
					InforSynHelper.getInstance().uploadReadRecord(bookshelf.activity, BookManager.createUploadBookFromMap(extras));
				}
				break;
			}
			bookshelf.showBookNotFoundDialog(position);
			break;
		case 7:
			if(!new File(filePath).exists())
			{
				bookshelf.showBookNotFoundDialog(position);
				break;
			}
			// This TransferTask is used here only to check whether an equal task is already
			// queued; if one is, only a toast is shown. Otherwise uploadBooks runs, and the queued
			// toast appears only for a logged-in user.
			com.fenneLin.baidupcs.FileSynHelper.BookSynTask synTask = new com.fenneLin.baidupcs.FileSynHelper.BookSynTask(com.fenneLin.baidupcs.FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK, BookManager.createUploadBookFromMap(extras));
			synTask.isCompareType = true;
			TransferTask transferTask = new TransferTask(-10, 11, 0, synTask);
			if(TransferManager.getInstance().containsTask(transferTask))
			{
				Toast.makeText(MyApplication.getInstance(), "\u4E66\u7C4D\u6587\u4EF6\u5DF2\u5728\u4E0A\u4F20\u4E2D", Toast.LENGTH_SHORT).show();
				break;
			}
			if(InforSyn.getInstance().isLogin(bookshelf.activity))
				Toast.makeText(MyApplication.getInstance(), "\u4E66\u7C4D\u6587\u4EF6\u5DF2\u52A0\u5165\u4E0A\u4F20\u5217\u8868\u4E2D", Toast.LENGTH_SHORT).show();
			FileSynHelper.getInstance().uploadBooks(bookshelf.activity, true, synTask.book);
			break;
		}
	}
}

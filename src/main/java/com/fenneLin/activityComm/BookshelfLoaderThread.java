/*
 * Collects the book entries of every visible shelf item of Bookshelf into comment.bookItems on
 * this thread. It then sends message code 1 to comment.handler, and PostCommentHandler turns that
 * code into onBooksLoaded.
 */
package com.fenneLin.activityComm;

import android.os.Message;

import com.fenneLin.config.Config;
import com.fenneLin.config.BookshelfItem;

import java.util.List;

final class BookshelfLoaderThread extends Thread
{
	final Comm_PostBookComment comment;
	
	BookshelfLoaderThread(Comm_PostBookComment comment)
	{
		this.comment=comment;
	}
	
	@Override
	public final void run()
	{
		List<BookshelfItem> shelf = Bookshelf.getInstance().getShelfList();
		
		for(BookshelfItem sh_item : shelf)
		{
			if( sh_item.iVisible && sh_item.iId!=2147483646)
			{
				// Each visible item needs at least one entry, and its file_type_raw value must be
				// an Integer, or get(0) and the cast throw.
				int type = (int) sh_item.iItems.get(0).get("file_type_raw");
				// the first entry of these shelf types is not a book
				if(type == -1 || type == -2 || type == -3)
					comment.bookItems.addAll(sh_item.iItems.subList(1, sh_item.iItems.size()));
				else
					comment.bookItems.addAll(sh_item.iItems);
			}
		}
		
		Message msg = Message.obtain();
		msg.what=1;
		comment.handler.sendMessage(msg);	
	}
}

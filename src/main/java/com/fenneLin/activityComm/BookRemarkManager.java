/*
 * Lists the remarks saved for one book, identified by the intent's "uniqueid", inside a parent
 * activity whose back and clear-all toolbar icons it controls. onCreate loads the remarks through
 * Config into a HolderAdapter and hands item taps to RemarkItemClickListener. openRemark passes a
 * remark's saved positions to an open TextReader through onSetupComplete with code 107.
 * deleteRemark goes through that reader when one exists, and otherwise deletes through Config
 * directly.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.download.BookRemark;
import com.fenneLin.util.SkinManager;

import java.lang.reflect.Method;
import java.util.List;

public class BookRemarkManager extends BaseActivity implements View.OnClickListener {
    List<BookRemark> remarks;
    Drawable markerDrawable;
    private ImageView backButton;
    private ImageView deleteAllButton;
    private String fileName;
    ListView listView;
    /**
     * Stays -1 until onCreate reads "uniqueid" from the intent.
     */
    long bookUniqueId;

    public BookRemarkManager() {
        this.bookUniqueId = -1;
    }

    /**
     * With a TextReader open, the entry is dropped only when its page view's hasLoadedLine returns
     * true for the remark id. Without a reader, it is dropped only when Config deletes it. Either
     * way the adapter is refreshed afterwards.
     */
    void deleteRemark(int index) {
        BookRemark remark = this.remarks.get(index);
        ActivityStack.getInstance();
        TextReader reader = (TextReader) ActivityStack.findActivity(TextReader.class);
        if (reader != null) {
            if (reader.pageView.hasLoadedLine(remark.id)) {
                this.remarks.remove(index);
                ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
            }
        } else if (Config.DeleteBookRemark(remark.id)) {
            this.remarks.remove(index);
            ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Copies the remark's begin and page positions under the keys the reader reads. Nothing
     * happens if no TextReader is on the stack.
     */
    void openRemark(int index) {
        BookRemark remark = this.remarks.get(index);
        Bundle bundle = new Bundle();
        bundle.putLong("id", remark.id);
        bundle.putInt("pos", remark.beginPos);
        bundle.putInt("offset", remark.beginOffset);
        bundle.putLong("layout_param", remark.layoutParam);
        bundle.putInt("page_pos", remark.pageBeginPos);
        bundle.putInt("page_offset", remark.pageBeginOffset);
        ActivityStack.getInstance();
        BaseActivity activity = (BaseActivity) ActivityStack.findActivity(TextReader.class);
        if (activity != null) {
            activity.onSetupComplete(107, bundle);
        }
    }

    /**
     * Finishes the parent, but the transition is invoked on this activity rather than on the
     * parent.
     */
    private void finishWithAnimation() {
        getParent().finish();
        try {
            // applied through reflection; any failure just skips the animation
            Method overridePendingTransition = Activity.class.getMethod("overridePendingTransition", int.class, int.class);
            Object[] arg = {0, R.anim.slide_right_out};
            overridePendingTransition.invoke(BookRemarkManager.this, arg);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the contents screen, the clear-all icon is always shown here.
     */
    public final void bindButtons() {
        this.backButton.setOnClickListener(this);
        this.deleteAllButton.setOnClickListener(this);
        this.deleteAllButton.setImageDrawable(SkinManager.getInstance().getDrawable(45, new boolean[]{false}));
        this.deleteAllButton.setVisibility(View.VISIBLE);
        return;
    }

    @Override
    public final void clearTouchRect() {
    }

    @Override
    public void onClick(View view) {
        if (this.backButton == view) {
            finishWithAnimation();
        } else if (this.deleteAllButton == view) {
            // Clearing is offered only when at least one remark exists.
            if ((this.remarks == null) || (this.remarks.size() <= 0))
                return;
            ClearRemarksListener clearRemarksListener = new ClearRemarksListener(this);
            BaseDialog aDialog = DialogFactory.createDialogWithMessage(this, 0, getString(R.string.dialog_title_quick_tip), "确认删除全部备注?", new String[]{getString(R.string.apply), getString(R.string.cancel)}, clearRemarksListener, null);

            aDialog.setDismissOnClick(true);
            aDialog.setCanceledOnTouchOutside(true);
            aDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remark_listview_panel);
        Bundle bundle = getIntent().getExtras();
        this.fileName = bundle.getString("filename");
        this.bookUniqueId = bundle.getLong("uniqueid");
        this.markerDrawable = getResources().getDrawable(R.drawable.bookremark_mark_media);
        this.backButton = ((ImageView) getParent().findViewById(R.id.leftIcon));
        this.backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, new boolean[]{false}));
        this.backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, new boolean[]{false}));
        this.deleteAllButton = ((ImageView) getParent().findViewById(R.id.toolbar_right_btn));
        this.deleteAllButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(34, new boolean[]{false}));
        this.listView = ((ListView) findViewById(R.id.listview));
        this.listView.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[]{false}));
        this.listView.setDivider(SkinManager.getInstance().getDrawable(17, new boolean[]{}));
        ListView list = this.listView;
        TextView emptyText = new TextView(this);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextSize(0, getResources().getDimension(R.dimen.general_dialog_item_text_size));
        emptyText.setTextColor(SkinManager.getInstance().colors[3]);
        emptyText.setText("(您还没添加过备注)");
        addContentView(emptyText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        list.setEmptyView(emptyText);
        // If loading throws, remarks stays null, no adapter is set and the empty text shows.
        try {
            remarks = Config.GetBookRemarksData(bookUniqueId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (remarks != null) {
            // On a fresh create no adapter exists yet, so the branch that builds a new
            // HolderAdapter is the one taken.
            BaseAdapter baseAdapter = (BaseAdapter) this.listView.getAdapter();
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            } else {
                RemarkListAdapter remarkListAdapter = new RemarkListAdapter(this, this, remarks);
                HolderAdapter holderAdapter = new HolderAdapter(remarkListAdapter, R.layout.book_remark_list_item);
                this.listView.setAdapter(holderAdapter);
            }
        }
        this.listView.setOnItemClickListener(new RemarkItemClickListener(this));
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithAnimation();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that starts outside the window, as judged by isTouchInsideWindow, closes the
        // screen like the back icon. Other events go to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isTouchInsideWindow(event)) {
            finishWithAnimation();
            return true;
        }
        return super.onTouchEvent(event);
    }
}

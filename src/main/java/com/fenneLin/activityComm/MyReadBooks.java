/*
 * Shows reading-history records fetched through InforSynHelper in a pull-to-refresh list, using
 * one of three queries chosen by the intent's "type": books read, books finished, or books of a
 * given "category". onCreate reads the intent extras, writes a summary line with the count
 * highlighted, applies skin colors and starts the first load with a loading dialog. The list's
 * refresh listener is this activity, and onIndexChanged reloads without a dialog. Each response
 * reaches onInforSynResponse, which appends the records to the existing adapter or creates it on
 * the first response.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.entity.InfoSynResponse;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

public class MyReadBooks extends BaseActivity implements View.OnClickListener,com.fenneLin.syn.InforSynListener,IndexListener
{
    // 1-读完书籍;   0-读过书籍; 其他值 按分类查询 category划分
    private  int readType;
    /**
     * Used only when readType is neither 0 nor 1.
     */
    private  String category;
    // 书籍总数
    private int readCount;
    // 第一次阅读的时间， readType == 0 有效
    private String firstTime; 
    private ImageView backButton;
    private TextView summaryView;
    private ImageView moreButton;
    private PullToRefreshListView listView;
    private Dialog progressDialog;
    
    
    @Override
    public void onClick(View v)
    {
        if(v == backButton)
        {
            finish();
        }
    }
    private void loadRecords(boolean showDialog)
    {
        
    	// Every request passes this activity as listener, so its result comes back through
    	// onInforSynResponse.
    	if(readType == 0)
    		InforSynHelper.getInstance().getBookHaveRead(showDialog, this);
    	else if (readType == 1)
    		InforSynHelper.getInstance().getBookHaveReadComplete(showDialog, this);
    	else 
    		InforSynHelper.getInstance().getBookCategoryDetail(category, showDialog, this);
        // Only the first load from onCreate passes true; a refresh relies on the list's own
        // indicator instead.
        if(showDialog)
        {
            String[] messages = {"正在加载..."};
            if (messages.length <= 0)
                progressDialog = DialogHelper.createDefaultDialog(this, FileSynHelper.getInstance());
            else
                progressDialog = DialogHelper.createLoadingDialog(this, messages[0], FileSynHelper.getInstance());
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
         // "type" defaults to 0, so a missing extra shows books read.
         readType = this.getIntent().getIntExtra("type", 0);
         category = this.getIntent().getStringExtra("category");
         readCount = this.getIntent().getIntExtra("readednum", 0);
         firstTime = this.getIntent().getStringExtra("firsttime");
        setContentView(R.layout.my_readed_books_layout);
        TextView head_title = (TextView) findViewById(R.id.head_title);
        summaryView = (TextView) findViewById(R.id.head_tip);
        summaryView.setTextColor(SkinManager.getInstance().colors[2]);
        if(readType ==0)
        {
            head_title.setText("阅历-读过书籍");
            SpannableString span = new SpannableString("您已翻阅过  "+readCount+"  本书");
            // "您已翻阅过  " is seven characters, so the count is colored from index 7; for readCount
            // 42 the span covers 7 to 9.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.head_text)), 7, 7+String.valueOf(readCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            summaryView.setText(span);
           if(firstTime!=null)
           {
               TextView tipText = (TextView) findViewById(R.id.subtitle_tip);
               tipText.setVisibility(View.VISIBLE);
               tipText.setTextColor(SkinManager.getInstance().colors[3]);
               // Only the first ten characters of the first reading time are shown, followed by "
               // ~ 至今".
               tipText.setText(firstTime.substring(0, 10)+ " ~ 至今");
               // Ten dp converted to pixels, used as padding when the subtitle line is shown.
               int p = CommonUtils.dpToPx(this, 10.0F);
               ((LinearLayout)summaryView.getParent()).setPadding(p,p,p,p);
           }
        }
        else if(readType ==1)
        {
            head_title.setText("阅历-读完书籍");
            SpannableString span = new SpannableString("您已读完  "+readCount+"  本书");
            // "您已读完  " is six characters, so the colored count starts at index 6.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.head_text)), 6, 6+String.valueOf(readCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            summaryView.setText(span);
        }
        else 
        {
            // The category name is shown in quotes; the summary below uses the same
            // seven-character prefix as type 0.
            head_title.setText("阅历-\""+category+"\"书籍");
            SpannableString span = new SpannableString("您已翻阅过  "+readCount+"  本此类书");
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.head_text)), 7, 7+String.valueOf(readCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            summaryView.setText(span);
        }
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.func_button);
        // INVISIBLE rather than GONE keeps the button's space in the title bar.
        moreButton.setVisibility(View.INVISIBLE);
        listView = (PullToRefreshListView) findViewById(R.id.my_books_lisview);
        listView.setOnRefreshListener(this);
        onReady();
        loadRecords(true);
    }
    
    @Override
    public final void onReady()
    {
        View titleBar = findViewById(R.id.head);
        titleBar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0, false));
        TextView headTitle = (TextView) titleBar.findViewById(R.id.head_title);
        headTitle.setTextColor(SkinManager.getInstance().colors[0]);
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
        backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
        backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
    }

    @Override
    public final void onIndexChanged(int index)
    {
        loadRecords(false);
    }

    @Override
    public void onInforSynResponse(InfoSynResponse response)
    {
        // The dialog is closed and the refresh indicator stopped on every response, success or
        // failure.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        listView.onRefreshComplete();
        if(response.error == null && response.resObj != null)
        {
        	List book = (List) response.resObj;
        	// An empty result shows a toast and leaves the list untouched.
        	if(book.size() <= 0)
        	{
        		Toast.makeText(MyReadBooks.this, "没有更多数据", Toast.LENGTH_SHORT).show();
        		return;
        	}
            // Records are appended after the existing ones, so each refresh adds rows rather than
            // replacing them.
            HolderAdapter adapter = (HolderAdapter) listView.getInnerAdapter();
            if(adapter != null)
            {
                adapter.holderData.items.addAll(book);
                adapter.notifyDataSetChanged();
            }
            else
            {
                // First response: records are wrapped in ReadRecordAdapter inside a HolderAdapter.
                ReadRecordAdapter readAdapter = new ReadRecordAdapter(this, this, book);
                adapter = new HolderAdapter(readAdapter, R.layout.amazing_listview_item);
                listView.setAdapter(adapter);
            }
        }
        else
            Toast.makeText(MyReadBooks.this, "获取数据失败", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Base activity for bookstore screens: it themes the header bar, shows transfer progress in that
 * bar, owns a busy dialog and an error dialog, and routes the back and download-manager buttons.
 * Subclasses must call initViews after setting their layout, because it looks up the views and
 * applies the skin. The activity is registered with BookstoreRegistry from onResume until onPause,
 * and through that it receives updateProgress and showResult. The busy dialog is static, so one is
 * shared by all such screens; showResult and onCancel dismiss it and set it to null so a later
 * call can create a fresh one.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookstoreCallback;
import com.fenneLin.bookstore.BookstoreRegistry;
import com.fenneLin.bookstore.BookstoreSession;
import com.fenneLin.bookstore.BookstoreUpdateListener;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.http.HttpRequestManager;
import com.fenneLin.k.ConfigManager;
import com.fenneLin.p.TextFormatter;
import com.fenneLin.p.ThemeManager;

public class BookstoreBase extends BaseActivity implements View.OnClickListener,BookstoreCallback,BookstoreUpdateListener
{
    /**
     * Static, so every bookstore screen shares one busy dialog; null means none is held, and
     * showWaitDialog creates one only while this is null.
     */
    protected static Dialog waitDialog;
	protected ImageView imageView53,imageView54;
	protected RelativeLayout relativeLayout24;
	
	@Override
	public void applySkin() {
		//relativeLayout24
		View v = findViewById(R.id.relativeLayout24);
		v.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(0));
		TextView tv = (TextView)v.findViewById(R.id.textView14);
		tv.setTextColor(ThemeManager.getInstance().textColors[0]);
		
		getWindow().getDecorView().
			setBackgroundDrawable(ThemeManager.getInstance().getDrawable(1));
	}
	
	protected void showLoading(int page)
	{
		showWaitDialog();
	}
	
	@Override
	public void updateProgress(int op,int idx,int curSize,int maxSize,String extMsg)
    {
    	// Does nothing until initViews has set the bar. op 2 hides the loading bar and restores
    	// the title text, op 0 shows partial progress, and op 1 shows the bar full; any other op
    	// changes nothing.
    	if(relativeLayout24!=null)
    	{
    		if(op==2)
    		{
    			((RelativeLayout)relativeLayout24.findViewById(R.id.Bookstoreloadingbar)).setVisibility(View.GONE);
    			((TextView)relativeLayout24.findViewById(R.id.textView14)).setVisibility(View.VISIBLE);
    		}
    		else if(op==0)
    		{
    			((TextView)relativeLayout24.findViewById(R.id.textView14)).setVisibility(View.GONE);
    			RelativeLayout loadingBar=(RelativeLayout)relativeLayout24.findViewById(R.id.Bookstoreloadingbar);
    			loadingBar.setVisibility(View.VISIBLE);
    			((TextView)loadingBar.findViewById(R.id.Bookstoretotal)).setText(idx+"");
    			// Stays at half when curSize exceeds maxSize, e.g. 150 over 100; with curSize 30
    			// and maxSize 120 the fill is 0.25 of the track width.
    			float progress=0.5f;
    			if(curSize<=maxSize&&maxSize>=0)
    				progress=(float)curSize/(float)maxSize;
    			ImageView iv=(ImageView)loadingBar.findViewById(R.id.Bookstoreprogressbar);
    			float width;
    			if(iv.getWidth()==0)
    			{
    			    // not laid out yet, measure to get the bar width
    			    ViewGroup.LayoutParams lp = iv.getLayoutParams();
    				// An UNSPECIFIED width spec lets the track report its natural width, while its
    				// height follows its layout params.
    				iv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
    					ViewGroup.getChildMeasureSpec(0,0,lp.height));				
    				width=(float)iv.getMeasuredWidth()*progress;
    			}
    			else
    				width=(float)iv.getWidth()*progress;
    			iv=(ImageView)loadingBar.findViewById(R.id.Bookstoreprogress);
    			ViewGroup.LayoutParams lp=iv.getLayoutParams();
    			// Fill width in pixels, truncated toward zero: a 200px track at 0.25 gives 50.
    			lp.width=(int)width;
    			iv.setLayoutParams(lp);
    			// A finished transfer gets the same background as the full bar that op 1 shows.
    			if(curSize==maxSize)
    				iv.setBackgroundResource(R.drawable.progressbar_onpresslyout);
    			else
    				iv.setBackgroundResource(R.drawable.bs_mdmrec_progressbar);
    			((TextView)loadingBar.findViewById(R.id.Bookstorecurrent)).setText(new TextFormatter(extMsg).b());
    		}
    		else if(op==1)
    		{
    			((TextView)relativeLayout24.findViewById(R.id.textView14)).setVisibility(View.GONE);
    			RelativeLayout loadingBar=(RelativeLayout)relativeLayout24.findViewById(R.id.Bookstoreloadingbar);
    			loadingBar.setVisibility(View.VISIBLE);
    			((TextView)relativeLayout24.findViewById(R.id.Bookstoretotal)).setText((idx+1)+"");
    			ImageView iv=(ImageView)loadingBar.findViewById(R.id.Bookstoreprogress);
    			ViewGroup.LayoutParams lp=iv.getLayoutParams();
    			// MATCH_PARENT fills the whole track without any measuring.
    			lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
    			iv.setLayoutParams(lp);
    			iv.setBackgroundResource(R.drawable.progressbar_onpresslyout);
    			((TextView)loadingBar.findViewById(R.id.Bookstorecurrent)).setText(new TextFormatter(extMsg).b());
    		}
    	}
    }
    
    @Override
    public boolean showResult(int opType,int opState,Object opValue,Object... attach)
	{
		// The busy dialog is closed on every result, success or failure.
		if(waitDialog!=null)
		{
			waitDialog.dismiss();
			waitDialog=null;
		}
		if(opState==Integer.MIN_VALUE)  // no more data
		{
			// Operation type 1012 gets no toast when there is no more data.
			if(opType!=1012)
				Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
		}
		else if(opState==Integer.MIN_VALUE+1)  // no matching books
		{
			Toast.makeText(this, "~搜索不到相应书籍~", Toast.LENGTH_SHORT).show();
		}
		else if(opState!=0&&!isFinishing())
		{
			// The old dialog's dismiss listener is removed first, so replacing it does not run
			// DismissHandler.
			if(errorDialog!=null)
			{
				errorDialog.setOnDismissListener(null);
				errorDialog.dismiss();
				errorDialog=null;
			}
			errorDialog=new Dialog(this, R.style.No_Title_Dialog);
			errorDialog.setCanceledOnTouchOutside(true);
			errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			errorDialog.setContentView(R.layout.error_dialog);
			errorDialog.setOnDismissListener(new DismissHandler(this));
			Window dialogWindow = errorDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width=WindowManager.LayoutParams.WRAP_CONTENT; 
			lp.height=WindowManager.LayoutParams.WRAP_CONTENT; 
			lp.gravity=Gravity.CENTER;
			dialogWindow.setAttributes(lp);
			errorDialog.findViewById(R.id.error_dialog_btn_close).setOnClickListener(new CloseClickListener(this));
			errorDialog.findViewById(R.id.error_dialog_btn_refresh).setOnClickListener(new RetryClickListener(this,opType));
			TextView tv=(TextView)errorDialog.findViewById(R.id.error_dialog_tv_msg);
			// Positive states show the fetch-failed message; negative states other than the two
			// sentinels show the network message.
			if(opState>0)
				tv.setText("获取数据失败，请重试");
			else
				tv.setText("网络连接异常，请检查");
			errorDialog.show();
		}
		// Returns true for any nonzero state, the two sentinels included; only 0 returns false.
		return opState!=0;
	}
	
	/**
	 * The back button finishes the activity, and imageView54, which is bound to the
	 * R.id.imageView58 view, brings DownloadManagerActivity to the top. Any other view returns
	 * false.
	 */
	public boolean handleClick(View v)
	{
		if(v==imageView53)
		{
			finish();
			return true;
		}
		else if(v==imageView54)
		{
			ActivityStack.getInstance();
			ActivityStack.restartOnTop(DownloadManagerActivity.class);
			return true;
		}
		return false;
	}
	
	protected final void showWaitDialog()
	{
		if(waitDialog==null)
			waitDialog=DialogHelper.createDefaultDialog(this,this);
	}

    Dialog errorDialog;
	
	protected final void initViews()
	{
		imageView53=(ImageView)findViewById(R.id.imageView53);
		imageView53.setOnClickListener(this);
        imageView53.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(33, false));
		imageView53.setImageDrawable(ThemeManager.getInstance().getDrawable(35, false));
		imageView54=(ImageView)findViewById(R.id.imageView58);
		imageView54.setOnClickListener(this);
		imageView54.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(34, false));
		imageView54.setImageDrawable(ThemeManager.getInstance().getDrawable(39, false));
		relativeLayout24 = (RelativeLayout) findViewById(R.id.relativeLayout24);
		applySkin();
		// A screen whose class simple name equals BsBookDetail, ignoring case, skips creating the
		// busy dialog here; every other screen creates it as soon as its views are ready.
		if(!this.getClass().getSimpleName().equalsIgnoreCase("BsBookDetail"))  //排除预览页面
		if(waitDialog==null)
		{
			waitDialog=DialogHelper.createDefaultDialog(this,this);
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Cancelling the busy dialog drops the shared dialog, clears the session and cancels every
		// request pending in HttpRequestManager.
		if(waitDialog!=null)
		{
			waitDialog.dismiss();
			waitDialog=null;
		}
		BookstoreSession.clear();
		HttpRequestManager.getInstance().cancelAll();
	}
	
	@Override
	@Deprecated
	public void onClick(View v){
		// Click handling lives in handleClick so that subclasses can override it and use its
		// boolean result.
		handleClick(v);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called right after super.onCreate, before any content view, because window features must
		// be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ConfigManager.getInstance().setCurrentTheme(ThemeManager.getInstance().themeId);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with register in onResume, so the activity stays registered only while it is
		// resumed.
		BookstoreRegistry.unregister(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		BookstoreRegistry.register(this);
	}
	
}

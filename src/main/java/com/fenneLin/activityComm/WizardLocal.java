/*
 * Shows the app's welcome page with the version name and build date, or the same page as a
 * closable screen when started with the "for_close" extra. onCreate builds the page text from
 * createTextItem and createBulletItem, wires the pager and sets the action button's first state.
 * onPageChanged and startCountdown drive the button on the last page, and updatePageIndicator
 * draws one dot per page. The countdown posts message 1000 on handler, and onDestroy removes that
 * message. Pressing the button either finishes the screen or records the current versionCode and
 * brings MainSlidingActivity to the top.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.DotView;

import java.util.ArrayList;
import java.util.List;

public class WizardLocal extends BaseActivity implements View.OnClickListener{

	Button actionButton;
	private TextView titleView;
	private TextView publishDateView;
	ViewPager viewPager;
	LinearLayout pageContainer;
	Drawable bulletDrawable;
	
	/**
	 * Indexes of the indicator dots that updatePageIndicator recolors; both start at 0, so the
	 * first dot is the highlighted one.
	 */
	int currentPage = 0;
	int previousPage = 0;
	/**
	 * Read from the "for_close" extra in onCreate; when true the button stays enabled as a close
	 * button and the countdown is skipped.
	 */
	boolean fromClose = false;
	/**
	 * Ticks left before the button is enabled; only startCountdown decrements it and nothing here
	 * resets it, so reaching the last page again resumes from the remaining value.
	 */
	private int countdown = 5;
	private Handler handler = new WizardHandler(this);

	/**
	 * Builds one full-width paragraph with the bullet icon, 6dp line spacing and a 16dp bottom
	 * margin. An optional first vararg must be a Boolean: true picks colors[4], otherwise
	 * colors[3]; any other type throws ClassCastException. bulletDrawable must already be loaded
	 * and sized in onCreate.
	 */
	private View createBulletItem(String strings,Object...objects)
	{
		boolean blue = objects.length>0?(Boolean)objects[0]:false;
		int marginDip = 6;
		int lineSpacing = CommonUtils.dpToPx(this, marginDip);
		int bottomPadding = CommonUtils.dpToPx(this, 16);
		AlignedTextView view = new AlignedTextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = bottomPadding;
		view.setLayoutParams(params);
        view.setLineSpacing(lineSpacing);
        view.setLeadingIcon(bulletDrawable);
        if(blue)
        	view.setTextColor(SkinManager.getInstance().colors[4]);
        else 
        	view.setTextColor(SkinManager.getInstance().colors[3]);
        view.setTextSizeDip(getResources().getDimension(R.dimen.window_tb_textsize));
        view.setTextLazy(strings);
        return view;
	}
	
	/**
	 * Same layout as createBulletItem but with no leading icon, and the default color is colors[2]
	 * instead of colors[3].
	 */
	private View createTextItem(String strings,Object...objects)
	{
		boolean blue = objects.length>0?(Boolean)objects[0]:false;
		int marginDip = 6;
		int lineSpacing = CommonUtils.dpToPx(this, marginDip);
		int bottomPadding = CommonUtils.dpToPx(this, 16);
		AlignedTextView view = new AlignedTextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = bottomPadding;
        view.setLayoutParams(params);
        view.setLineSpacing(lineSpacing);
        if(blue)
        	view.setTextColor(SkinManager.getInstance().colors[4]);
        else 
        	view.setTextColor(SkinManager.getInstance().colors[2]);
        view.setTextSizeDip(getResources().getDimension(R.dimen.window_tb_textsize));
        view.setTextLazy(strings);
        return view;
	}
	
	/**
	 * Each call with countdown above zero shows "(n)", queues message 1000 one second later and
	 * decrements; from 5, successive calls show (5), (4), (3), (2), (1), and the sixth enables the
	 * button with the start text.
	 */
	void startCountdown()
	{
		if(countdown>0)
		{
			actionButton.setText("("+countdown+")");
			handler.sendEmptyMessageDelayed(1000, 1000);
		    --countdown;
		}
		else
		{
			actionButton.setEnabled(true);
	        actionButton.setText("开始新的阅读体验");
		}
	}
	
	// Called when the pager changes page: updates the action button and the indicator
	static void onPageChanged(WizardLocal local)
	{
		int count = local.viewPager.getAdapter().getCount();
		// Only the last page can enable the button; in close mode it is enabled at once without a
		// countdown.
		if(local.currentPage==count-1)
		{
			if(!local.fromClose)
				local.startCountdown();
			else
				local.actionButton.setEnabled(true);
		}
		else if(!local.fromClose)
		{
			local.actionButton.setEnabled(false);
			local.actionButton.setText("滑动屏幕查看重要更新");
		}
		local.updatePageIndicator();
	}
	
	final void updatePageIndicator()
	{
		LinearLayout pageIndicator = (LinearLayout)this.findViewById(R.id.wizardLocal_indicator);
		int length = viewPager.getAdapter().getCount();
		if(length>1)
		{
			// Dots are created only on the first call, while the container is empty; later calls
			// just recolor them. With fewer than two pages nothing is drawn.
			if(pageIndicator.getChildCount()<=0)
			{
				int viewSize = CommonUtils.dpToPx(this, 10);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewSize,viewSize);
				for(int i=0;i<length;i++)
				{
					DotView dotView = new DotView(this, 0xFF9C9C9C);
					if(i!=0)
						params.leftMargin = CommonUtils.dpToPx(this, 6);
					pageIndicator.addView(dotView, params);					
				}
			}
			// Greys the dot at previousPage, then colors the one at currentPage orange; both
			// indexes must be below the dot count or getChildAt returns null.
			DotView dotView = (DotView)pageIndicator.getChildAt(previousPage);
			dotView.setColor2(0xFF9C9C9C);
			dotView = (DotView)pageIndicator.getChildAt(currentPage);
			dotView.setColor2(0xFFE98100);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wizard);
        // Sized to 8dp here because createBulletItem uses it as each bullet's leading icon.
        bulletDrawable = getResources().getDrawable(R.drawable.listdot);
        int bulletSize = CommonUtils.dpToPx(this, 8);
        bulletDrawable.setBounds(0, 0, bulletSize, bulletSize);
        fromClose = this.getIntent().getBooleanExtra("for_close", false);
        
        titleView = (TextView)this.findViewById(R.id.wizardLocal_title);
        publishDateView = (TextView)this.findViewById(R.id.wizardLocal_publish_date);
        actionButton = (Button)this.findViewById(R.id.wizardLocal_action);
        actionButton.setOnClickListener(this);
        // onReady sets actionButton's text color, so it must run after the button lookup above.
        onReady();
        
        LayoutInflater inflater = this.getLayoutInflater();
        List<View> views = new ArrayList<View>();
        // Only one page is inflated, so views.size() is 1 and the disabled swipe-prompt branch
        // below is not reached.
        View view = inflater.inflate(R.layout.wizard_page1, null);
        pageContainer = (LinearLayout)view.findViewById(R.id.wizardLocal_praise);
        views.add(view);

        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        viewPager = (ViewPager)this.findViewById(R.id.wizardLocal_viewpages);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
        viewPager.setOnPageChangeListener(new WizardPageListener(this));
        
        titleView.setText(this.getResources().getString(R.string.app_name) + " " 
        		+ MyApplication.versionName);
        publishDateView.setText("发布日期:" + MyApplication.buildDate);
        // Items are added in display order: an intro line, five bullets, then a closing line.
        pageContainer.addView(createTextItem("欢迎来到阅读星HD，全新升级满足您各种阅读需求："));
        pageContainer.addView(createBulletItem("我们提供行业内分类最全、内容最丰富的原创文学和出版图书"));
        pageContainer.addView(createBulletItem("我们提供各种维度的阅读榜单和书友交流圈子"));
        pageContainer.addView(createBulletItem("在这里，您可以体验原创文学给您带来的心潮澎湃和各种代入满足感"));
        pageContainer.addView(createBulletItem("在这里，您可以品读精品图书，徜徉知识的海洋"));
        pageContainer.addView(createBulletItem("同时，我们非常了解您的需求，您看书累了，阅读星为您提供接近真人的朗读服务；您阅读时碰到生词了，阅读星为您提供最全面的词典和翻译"));
        pageContainer.addView(createTextItem("芸芸众生，您选择或者偶遇了阅读星，我们预见阅读星将超出您的预期！"));
        updatePageIndicator();
        
        if(fromClose)
        {
        	actionButton.setEnabled(true);
        	actionButton.setText("关闭");
        }
        else if(views.size()>1)
        {
        	actionButton.setEnabled(false);
        	actionButton.setText("滑动屏幕查看重要更新");
        }
        else
        {
        	actionButton.setEnabled(true);
        	actionButton.setText("开始新的阅读体验");
        }    
	}
	
	@Override
	protected void onDestroy()
	{
		// Drops any queued countdown tick so none is delivered after the activity is destroyed.
		handler.removeMessages(1000);
		super.onDestroy();
	}	
	
	@Override
	public final void onReady()
	{
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
	    findViewById(R.id.wizardLocal_head).setBackgroundDrawable(SkinManager.getInstance().
				getDrawable(17,false));
		if(Config.ReaderSec.iNightmode)
        	actionButton.setTextColor(0xFFC4C4C4);
        else
        	actionButton.setTextColor(-1);
	}

	public void onClick(View v)
	{
		if(v == actionButton)
		{	
			if(fromClose)
			{
				finish();
			}
			else
			{
				// Storing the running versionCode under "sys_newversion_func" happens before
				// leaving, so the value is saved even if no activity is returned below.
				com.fenneLin.config.Config.PutInt("sys_newversion_func"
						, com.fenneLin.application.MyApplication.versionCode);
				ActivityStack.getInstance();
				// Finishes whatever activity restartOnTop returns, if any.
				Activity activity = ActivityStack.restartOnTop(MainSlidingActivity.class);
				if(activity!=null)
					activity.finish();
			}
		}
	}
}

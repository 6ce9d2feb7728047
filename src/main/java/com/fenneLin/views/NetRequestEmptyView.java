/*
 * A placeholder for network requests that switches between a loading panel and an empty or failure
 * panel. setState chooses which child layout is visible and whether taps are accepted. A tap in
 * the failure state returns the view to loading and then forwards the click to the listener given
 * through setRetryListener. The child views come from the inflated layout, so onFinishInflate must
 * have run before setState or setMessage is used.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.util.SkinManager;

public class NetRequestEmptyView extends RelativeLayout implements View.OnClickListener {
	public NetRequestEmptyView(Context context) {
		super(context);
	}

	public NetRequestEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetRequestEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 0: empty result, 1: loading, 2: failed and tappable to retry
	private int state = 1;
	/**
	 * When an extra text is given, the first one replaces the default message. The empty panel's
	 * first child must be an ImageView and its second a TextView. Any state other than 0 or 2 is
	 * treated as loading.
	 */
	public final void setState(int state, String... texts) {
		this.state = state;
		if (this.state == 2) {
			setClickable(true);
			mainLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			((ImageView)emptyLayout.getChildAt(0)).setImageResource(R.drawable.nothing);
			((TextView)emptyLayout.getChildAt(1)).setText(texts.length > 0 ? texts[0] : "点击屏幕  重新加载");
		}
		else if (this.state == 0) {
			setClickable(false);
			mainLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			((ImageView)emptyLayout.getChildAt(0)).setImageResource(R.drawable.empty);
			((TextView)emptyLayout.getChildAt(1)).setText(texts.length > 0 ? texts[0] : "(空)");
		}
		else {
			setClickable(false);
			emptyLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private OnClickListener retryListener;
	public final void setRetryListener(OnClickListener l) {
		retryListener = l;
	}
	
	public final void setMessage(String msg) {
		messageView.setText(msg);
	}
	
	@Override
	public void onClick(View v) {
		// Switching to loading before calling the listener hides the failure panel and makes the
		// view unclickable, so further taps are ignored until setState(2) is called again.
		setState(1);
		if(retryListener != null) {
			retryListener.onClick(v);
		}
	}
	
	private RelativeLayout mainLayout;
	private TextView messageView;
	private RelativeLayout emptyLayout;
	private TextView hintView;
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Registering the listener also makes the view clickable, so taps reach onClick until the
		// first setState call sets clickability.
		setOnClickListener(this);
		mainLayout = (RelativeLayout)findViewById(R.id.request_main);
		
		messageView = (TextView)findViewById(R.id.request_info_msg);
		messageView.setTextColor(SkinManager.getInstance().colors[3]);
		
		emptyLayout = (RelativeLayout)findViewById(R.id.request_empty);
		hintView = (TextView)findViewById(R.id.request_empty_hint);
		hintView.setTextColor(SkinManager.getInstance().colors[3]);
	}
}

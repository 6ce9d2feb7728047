/*
 * Shows the main layout with two buttons after initialising BaseApplicationUtils with this
 * activity. The first button starts WebViewActivity by class name and waits for its result, which
 * onActivityResult logs. The second button sends an unsubscribe request through HttpHelper with a
 * fresh Handler.
 */
package com.welravia.sdk.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.welravia.sdk.main.BaseActivity;
import com.welravia.sdk.main.R;
import com.welravia.sdk.main.http.HttpHelper;
import com.welravia.sdk.main.util.BaseApplicationUtils;

public class MainActivity extends BaseActivity
{
	Button btn1;
	Button btn2;
	
	private static final int MSG_USERID_FOUND = 1;
	
	private static final int MSG_LOGIN = 2;
	
	private static final int MSG_AUTH_CANCEL = 3;
	
	private static final int MSG_AUTH_ERROR = 4;
	
	private static final int MSG_AUTH_COMPLETE = 5;
	String uid;
	
    
    /** Called when the activity starts. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {     
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);   
        
        // Runs before the button listeners are attached, so BaseApplicationUtils is already
        // initialised by the time any click can reach HttpHelper.
        BaseApplicationUtils.init(this);
        
        btn1=(Button)findViewById(R.id.btn1);
        btn1.setOnClickListener(new OnClickListener()
	        {
	                public void onClick(View view) {
	                	Intent intent=new Intent();
	                	// The target is named by a string, so the compiler cannot catch a renamed
	                	// or moved WebViewActivity. Request code 0 is what onActivityResult then
	                	// receives.
	                	intent.setClassName(getApplication(), "com.welravia.sdk.main.activity.WebViewActivity");
	                	startActivityForResult(intent,0);	                	
	                }
	        });
        
        btn2 =(Button)findViewById(R.id.btn2);
        btn2.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view) {
            	
            	HttpHelper.RequestUnsubscribe("J00024",new Handler());
            	
            }
        });       
             
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Reads the boolean extra isplayed from the returned intent, and falls back to false when
		// the extra is absent.
		Log.i("Tag", "isplayed = "+data.getBooleanExtra("isplayed", false));
		super.onActivityResult(requestCode, resultCode, data);
	}	    
}

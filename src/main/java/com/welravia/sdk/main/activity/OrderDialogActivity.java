/*
 * Shows an order confirmation dialog for one product and, once the user confirms, starts a
 * purchase and polls for its authorisation result. onCreate reads serial_id, content_id, price and
 * product texts from the launching intent, and initResource builds the views and wires the confirm
 * and cancel buttons. The handler drives polling: message 59 sends an authorisation request, and
 * message 54 handles the reply, retrying every two seconds while the result code is -1. authCount
 * counts retries and is reset whenever polling stops, and CancelDinGou, hooked to the loading
 * dialog's cancel, stops polling and closes the activity.
 */
package com.welravia.sdk.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.android.mc.CommonBusiness;
import com.welravia.sdk.main.BaseActivity;
import com.welravia.sdk.main.R;
import com.welravia.sdk.main.MResource;
import com.welravia.sdk.main.bean.AuthListBean;
import com.welravia.sdk.main.bean.AuthenBean;
import com.welravia.sdk.main.http.HttpHelper;
import com.welravia.sdk.main.util.BaseApplicationUtils;
import com.welravia.sdk.main.util.LoadingDialog;
import com.welravia.sdk.main.util.LoadingDialog.OnCancelListener;
import com.welravia.sdk.main.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OrderDialogActivity extends BaseActivity implements OnClickListener
{

	String appId;
	String secretKey;
	String mPrice;
	String goodname;
	String goodsn;
	String extention;
	int num;
	
	String serial_id;
	String content_id;
	/**
	 * Number of re-polls already scheduled for the current order. It is compared against 150 in
	 * case 54 and reset to 0 whenever polling ends.
	 */
	int authCount;
	private int orderFrom;
	
	public LoadingDialog loading;
	RadioGroup group; 	
	Context mBaseApplication;
	private TextView Order;
	private TextView Negative;
	
	private ArrayList<AuthListBean> mAuthList;
	
	private Context mContext;
	
	private TextView productname;
	private TextView productprice;
	
	private String prodcutdescription;
	
	/**
	 * 启动订购查询轮训
	 */
	final void DinGouCheck()
	{
		Message msg=handler.obtainMessage();
		msg.what=59;
		handler.sendMessage(msg);
		Log.i("tag3", " dinggou loading show");
		loading.show();	
	}
	
	

	Handler handler=new Handler()
	{
		public void handleMessage(Message msg) {
				
			switch(msg.what)
			{
			case 54://请求订购
				
				AuthenBean b1=(AuthenBean)msg.obj;
				Bundle data=msg.getData();
				String str=data.getString("str");
				String resultCode = b1.resultcode;
				
				// Only the result code -1 means still pending; any other value, including null, is
				// treated as success.
				if("-1".equals(resultCode))
				{	
					// authCount rises from 0 to 151 across retries, so a pending result is polled
					// again up to 151 times at 2-second intervals, about 302 seconds, before the
					// order is reported as failed.
					if(authCount<=150)//轮训订购查询150次后，判定订购“暂时无法查询到结果”失败
					{
						authCount++;
						msg=handler.obtainMessage();
						msg.what=59;
						handler.sendMessageDelayed(msg,2*1000);				
					}
					else
					{
						authCount = 0;
						if (loading != null && loading.isShowing()) {
							loading.dismiss();
						}
						Tofinish();
						Toast.makeText(mBaseApplication, "订购失败.", Toast.LENGTH_SHORT).show();
					}
				}
				else//请求订购返回成功后，判定订购成功
				{
					Log.i("DingGouTag", "鉴权订购成功！");
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					Toast.makeText(mBaseApplication, "鉴权订购成功！", Toast.LENGTH_SHORT).show();
					Tofinish();
				}
				
				break;
			
			// Only dismisses the loading dialog; the activity stays open and no further poll is
			// scheduled.
			case 55://请求订购失败
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				break;
				
			case 59://发送Order任务查询鉴权Order信息
				// Passes this handler to HttpHelper.RequestAuth. Case 54 expects an AuthenBean in
				// msg.obj. serial_id and content_id come from the launching intent.
				HttpHelper.RequestAuth(handler, serial_id, content_id, 1, 0);
				break;
			default:
				break;
			}
		}
	};
	
	private void Tofinish(){
		finish();
	}
	
	/**
	 * Builds a brace-wrapped key:value list in the map's iteration order and prints each value
	 * along the way; for example, a map holding only num=1 gives {num:1}. The map must hold at
	 * least one entry, because with none lastIndexOf returns -1 and deleteCharAt throws.
	 */
	public static String data2Str(Map<String, String> data) {

		StringBuffer sb = new StringBuffer();
		sb.append("{");
		Set<String> keys = data.keySet();
		Iterator<String> iterator = keys.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			System.out.println(data.get(key));
			sb.append(key + ":" + data.get(key));
			sb.append(",");
		}
		sb.deleteCharAt(sb.lastIndexOf(","));
		sb.append("}");
		return sb.toString();
	}
	
	private void initResource(){
		// Utils.isSDKJar chooses between looking up the layout and views by name through MResource
		// and using the generated R ids. Both paths must yield the same four views, because the
		// listeners below and onCreate use them.
		if(Utils.isSDKJar){
			setContentView(MResource.getIdByName(mContext, "layout", "ffcs_activity_custom_dialog_one"));
			Order = (TextView)findViewById(MResource.getIdByName(mContext, "id", "order"));
			Negative = (TextView)findViewById(MResource.getIdByName(mContext, "id", "negative"));
			productname =  (TextView)findViewById(MResource.getIdByName(mContext, "id", "productname"));
			productprice =  (TextView)findViewById(MResource.getIdByName(mContext, "id", "productprice"));
		}else{
			setContentView(R.layout.activity_custom_dialog_one);
			Order = (TextView)findViewById(R.id.order);
			Negative = (TextView)findViewById(R.id.negative);
			productname = (TextView)findViewById(R.id.productname);
			productprice = (TextView)findViewById(R.id.productprice);
		}
		
		Order.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//订购功能,DinGouCheck()为查询轮询订购是否成功标志
				Log.i("DingGouTag", "开始按部订购！");

				Map<String, String> data = new HashMap<String, String>();
				data.put("appId", appId);
				data.put("price", mPrice);
				data.put("goodname", goodname);
				data.put("goodsn", goodsn);
				data.put("num", "" + num);
				// the map is only printed, so the key is masked
				data.put("secretKey", "******");
				// Appends the access token and content id to the extention built in onCreate, so
				// 30-141-v becomes 30-141-v-token-content_id.
				data.put("extention", "" + extention + "-"+BaseApplicationUtils.mAccessToekn+"-"+content_id);
				try {
					String dataStr = data2Str(data);
					System.out.println("data.toString() ===>>> " + dataStr);
					CommonBusiness bis = new CommonBusiness();
					CommonBusiness.callCommonBusiness(BaseApplicationUtils.getInstance());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Polling starts even when the business call throws, because the exception is
				// caught above.
				DinGouCheck();
			}

		});
		
		Negative.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	public void CancelDinGou(){		
		Log.i("Tag", "CartoonOrderDialogActivity onBackPressed");
		// Dropping pending 59 messages breaks the delayed re-poll chain that case 54 keeps
		// rescheduling.
		handler.removeMessages(59);
		authCount = 0;
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		Tofinish();
		Toast.makeText(mBaseApplication, "订单正在处理中.", Toast.LENGTH_SHORT).show();				
	}
	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        // Must come before initResource, because Android accepts window features only before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = OrderDialogActivity.this;
		initResource();
	
		loading=new LoadingDialog(this,"请求信息中..");
		loading.setOnCancelListener(new OnCancelListener()	{
			@Override
			public void OnCanel()
			{
				CancelDinGou();
			}
		});
		
		mBaseApplication = (Context)this;
		Intent intent = getIntent();
		// The extras are read without null checks, so the launcher must supply a bundle carrying
		// these keys.
		Bundle bundle = intent.getExtras();
		serial_id = bundle.getString("serial_id");
		content_id = bundle.getString("content_id");
		orderFrom = bundle.getInt("orderFrom");
		
		appId = BaseApplicationUtils.getAppId();
		secretKey = BaseApplicationUtils.getAppKey();
		extention = "30" +"-"+ "141" +"-"+ Utils.getVersion(this);
		mPrice = bundle.getString("price");
		goodname = bundle.getString("productName");
		prodcutdescription = bundle.getString("prodcutdescription");
		productname.setText(goodname+":"+" ¥"+mPrice+"元 /月");
		productprice.setText(prodcutdescription);
		goodsn = content_id;
		num = 1;		
	}
	
	@Override
	protected void onDestroy()
	{	
		super.onDestroy();
		// Dismissing here keeps a dialog that is still showing from outliving its activity's
		// window.
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Repeats the confirm and cancel behaviour of the listeners set in initResource, keyed on
		// the generated R ids rather than on ids looked up by name.
		switch(v.getId())
		{
		case R.id.negative:
			finish();
			break;
		case R.id.order://订购功能,DinGouCheck()为查询轮询订购是否成功标志
			Log.i("DingGouTag", "开始按部订购！");

			Map<String, String> data = new HashMap<String, String>();
			data.put("appId", appId);
			data.put("price", mPrice);
			data.put("goodname", goodname);
			data.put("goodsn", goodsn);
			data.put("num", "" + num);
			// the map is only printed, so the key is masked
			data.put("secretKey", "******");
			data.put("extention", "" + extention + "-"+BaseApplicationUtils.mAccessToekn+"-"+content_id);
			try {
				String dataStr = data2Str(data);
				System.out.println("data.toString() ===>>> " + dataStr);
				CommonBusiness bis = new CommonBusiness();
				CommonBusiness.callCommonBusiness(BaseApplicationUtils.getInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
			DinGouCheck();
			break;
			
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}

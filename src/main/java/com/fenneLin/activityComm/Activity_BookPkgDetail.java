/*
 * Shows one book package: its name, price, source and description, a paged list of its books, and
 * a button that subscribes to or unsubscribes from it. The intent either carries the package item,
 * or only an id, in which case the first book request also returns the item in params[1]. Answers
 * come back through onResponse (cmd 420 is the subscribe result outside bookstore 1, cmd 29 the
 * monthly state with its order URL, anything else a book page) and through onComplete for the HTTP
 * steps typed 1, 2 and 3. For bookstore 1 an order is two steps: type 1 fetches a page and
 * extracts a link, then type 2 requests that link.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.background.TaskNotifyController;
import com.fenneLin.baidupcs.FileSynHelper.MLoginObserver;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.adapter.ListBookItemAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.stats.Analytics;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;

import java.util.List;
import java.util.Map;

public class Activity_BookPkgDetail extends BaseActivity implements View.OnClickListener, MLoginObserver, HttpCallback, ResponseListener, IndexListener {

	private ImageView backButton;
	private ImageView rightIcon;
	PullToRefreshListView listView;
	protected Dialog loadingDialog;
	private NetRequestEmptyView emptyView;

	private AlignedTextView descView;
	private TextView nameView;
	private TextView sourceView;
	private TextView priceView;
	private TextView tipView;
	private TextView subscribeButton;
	private TextView countView;

	DataMeta.BookPkgItem pkgItem;

	/**
	 * True when the button currently offers subscribing. updateSubscribeState stores the opposite
	 * of the real state, so submitOrder reads this as "the next action is to subscribe".
	 */
	boolean subscribed = true;
	/**
	 * Set from the cmd 29 response and used as the GET target of the type 1 and type 3 requests.
	 * It is cleared after a successful order, unsubscribe or login, and showOrderDialog refuses
	 * bookstore 1 orders while it is null.
	 */
	String orderUrl;

	/**
	 * 0 at start, -1 after a cmd 29 response with callId -1 (showOrderDialog then opens the login
	 * screen), and 1 after that login returns RESULT_OK (the next cmd 29 response then opens the
	 * order dialog by itself).
	 */
	private int loginState = 0;

	/**
	 * -1 when the extra is absent. A value of at least 0 lets onResponse adopt the item from
	 * params[1], and a positive value makes a successful subscription report the task as done.
	 */
	private long questId = -1;
	
	/**
	 * Read from the intent only when no package item was passed; it serves as the id for the by-id
	 * request and for its retry.
	 */
	private long bookId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookpkgdetail);
		TextView header = (TextView) findViewById(R.id.iBook_topic_title);
		header.setText("书包详情");

		backButton = (ImageView) findViewById(R.id.iBook_topic_back);
		backButton.setOnClickListener(this);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, new boolean[] { false }));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, new boolean[] { false }));
		
		rightIcon = (ImageView) findViewById(R.id.iBook_topic_right2);
		rightIcon.setVisibility(View.INVISIBLE);

		subscribeButton = (TextView) this.findViewById(R.id.bookpkgdetail_button);
		subscribeButton.setOnClickListener(this);

		nameView = (TextView) this.findViewById(R.id.bookpkgdetail_name);
		sourceView = (TextView) this.findViewById(R.id.bookpkgdetail_source);
		descView = (AlignedTextView) this.findViewById(R.id.bookpkgdetail_desc);
		countView = (TextView) this.findViewById(R.id.bookpkgdetail_count);
		priceView = (TextView) this.findViewById(R.id.bookpkgdetail_price);
		tipView = (TextView) this.findViewById(R.id.bookpkgdetail_tip);

		listView = (PullToRefreshListView) this.findViewById(R.id.bookpkgdetail_list);
		listView.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[] { false }));
		listView.setDivider(SkinManager.getInstance().getDrawable(17, new boolean[] {}));
		listView.setOnRefreshListener(this);
		emptyView = (NetRequestEmptyView) this.findViewById(R.id.networkempty);
		emptyView.setRetryListener(this);
		listView.setEmptyView(emptyView);

		// Must run after every findViewById above, because it styles those fields.
		onReady();

		this.pkgItem = (DataMeta.BookPkgItem) this.getIntent().getSerializableExtra("default_intent_key");
		questId = this.getIntent().getLongExtra("default_intent_key3", -1);
		// Without an item, the request passes true and the page at offset 0; onResponse only fills
		// pkgItem from the reply when questId >= 0.
		if(pkgItem == null)
		{
			bookId = this.getIntent().getLongExtra("default_intent_key2", -1);
			long uid = InforSyn.getInstance().getUser().getUserId();
			BookstoreManager.getInstance().requestMpBooks((int)bookId, 0, String.valueOf(uid), true, this);
		}
		else
		{
			showPkgInfo();
			loadBookList();
		}
	}
	private void showPkgInfo()
	{
		nameView.setText(pkgItem.iPkgName);
		priceView.setText(String.format("资费: %d元/月", pkgItem.iPrice));

		if (pkgItem.iBookstore == 1)
			sourceView.setText("来源: 移动阅读基地");
		else
			sourceView.setText("来源: 开放书城");

		descView.setTextLazy(pkgItem.iDesc);

		countView.setText(String.format("书包图书(%d本)", pkgItem.iCount));
	}

	private void loadBookList()
	{
		ListBookItemAdapter adapter = ((ListBookItemAdapter) listView.getInnerAdapter());
		// The offset is the number of books already listed, so each call fetches the page after
		// them; it is 0 before the first page arrives.
		int mIndex = adapter!=null?adapter.host.items.size():0;
		long uid = InforSyn.getInstance().getUser().getUserId();
		BookstoreManager.getInstance().requestMpBooks(pkgItem.iPkgId, mIndex, String.valueOf(uid), false, this);

		// The monthly state (a cmd 29 response) is fetched only with the first page, and only for
		// bookstore 1.
		if (pkgItem.iBookstore == 1 && mIndex == 0)
		{
			BookstoreManager.getInstance().requestMonthly(pkgItem.iNid, pkgItem.iChannelId, this);
		}
	}

	/**
	 * The argument is the real state after the change, and the field is set to its opposite.
	 * Analytics is told only when the new state differs from pkgItem.iSubscribed: for example,
	 * iSubscribed 0 and subscribed true sends (iPkgId, 1).
	 */
	private void updateSubscribeState(boolean subscribed)
	{
		subscribeButton.setVisibility(View.VISIBLE);
		if (subscribed)
		{
			this.subscribed = false;
			subscribeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unsubscribe_icon, 0, 0, 0);
			subscribeButton.setText("退订");
			//完成任务
			if(questId > 0 && questId > 0 && pkgItem != null && pkgItem.iBookstore == 1)
			{
				// The task record is cached and its completion announced only when questId is
				// positive and the package is from bookstore 1.
				PointsTask qq = new PointsTask();
				qq.iParamsMap.put("questId", questId);
				qq.iParamsMap.put("action", "monthlypackagecmcc");
				qq.iParamsMap.put("complete", 1);
				Config.CacheTaskRecord(qq);
				TaskNotifyController.notifyTaskComplete(questId);
			}
		}
		else
		{
			this.subscribed = true;
			subscribeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subscribe_icon, 0, 0, 0);
			subscribeButton.setText("订购");
		}

		if (subscribed && pkgItem.iSubscribed == 0)
		{
			Analytics.requestCmccSubscribe(pkgItem.iPkgId, 1);
		}
		else if (!subscribed && pkgItem.iSubscribed == 1)
		{
			Analytics.requestCmccSubscribe(pkgItem.iPkgId, 0);
		}
	}

	// Sends the subscribe or unsubscribe request and shows a progress dialog
	static void submitOrder(Activity_BookPkgDetail detail)
	{
		String msg;
		// Bookstore 1 subscribes through a type 1 GET on orderUrl, which onComplete continues.
		// Other bookstores call requestMpSubscribe, which answers as cmd 420. Unsubscribing always
		// goes through a type 3 GET on orderUrl.
		if (detail.subscribed)
		{
			msg = "正在订购，请稍后";
			if (detail.pkgItem.iBookstore == 1)
			{
				HttpClientManager.getInstance().enqueue(new HttpRequest(1, detail.orderUrl, HttpMethod.METHOD_GET, detail), false);
			}
			else
			{
				long uid = InforSyn.getInstance().getUser().getUserId();
				BookstoreManager.getInstance().requestMpSubscribe(detail.pkgItem.iPkgId, String.valueOf(uid), detail);
			}
		}
		else
		{
			msg = "正在退订，请稍后";
			HttpClientManager.getInstance().enqueue(new HttpRequest(3, detail.orderUrl, HttpMethod.METHOD_GET, detail), false);
		}
		// The dialog is kept in the field so dismissDialog can close it when any answer arrives.
		detail.loadingDialog = DialogHelper.createLoadingDialog(detail, msg, new Object[] { detail });
	}

	private void showOrderDialog()
	{
		// The login and orderUrl checks apply only to bookstore 1; other bookstores go straight to
		// the confirmation.
		if (pkgItem.iBookstore == 1)
		{
			if (loginState == -1)
			{
				Intent it = new Intent(Activity_BookPkgDetail.this, Cmcc_Login.class);
				it.putExtra("default_intent_key", BookstoreManager.lastUrl);
				// Request code 1 is the code that onActivityResult handles.
				ActivityStack.getInstance().startOnTopForResult(it, 1);
				return;
			}
			else if (orderUrl == null)
			{
				Toast.makeText(this, "请重新打开本页面后再重试", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		BaseDialog dg;
		if (subscribed)
		{
			String title = "订购确认";
			String message;
			if(pkgItem.iBookstore == 1)
				message = String.format("本书包资费%d元/月，订购后当天生效，按自然月收费，如不退订，则每月自动续订【每月更新书包内约20%%书籍】", pkgItem.iPrice);
			else
				message = String.format("本书包资费%d元/月，订购后当天生效，按自然月收费，每月不自动续订", pkgItem.iPrice);
			dg = DialogFactory.createDialogWithMessage(this, 0, title, message, new String[] { "确定", "取消" }, new PackageDetailButtonListener(this), null);
			dg.setDismissOnClick(true);
			dg.show();
		}
		else
		{
			String title = "退订确认";
			String str = "退订后下月起生效，当月仍然有效。退订后当月再订购本专区当月不重复收费。";
			dg = DialogFactory.createDialogWithMessage(this, 0, title, str, new String[] { "确定", "取消" }, new PackageDetailButtonListener(this), null);
			dg.setDismissOnClick(true);
			dg.show();
		}
	}

	private void dismissDialog()
	{
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
			// Nulling the field makes later calls do nothing, since several paths call this.
			loadingDialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// Cancelling the loading dialog also drops the stored reference.
		dismissDialog();
	}

	@Override
	public void OnLogin(boolean success)
	{
		if (success)
		{
			showOrderDialog();
		}
	}

	@Override
	public void onUpdate(int index, int total, int offset)
	{
	}

	@Override
	public void onClick(View v)
	{
		if (v == backButton)
		{
			finish();
		}
		else if (v == subscribeButton)
		{
			showOrderDialog();
		}
		else if(v == emptyView )
		{
			// Retry repeats the by-id request when questId >= 0 and no package item is known yet,
			// otherwise it retries the current page.
			if(questId >= 0 && pkgItem == null)
			{
				long uid = InforSyn.getInstance().getUser().getUserId();
				BookstoreManager.getInstance().requestMpBooks((int)bookId, 0, String.valueOf(uid), true, this);
			}
			else
			{
				loadBookList();
			}
		}

	}

	@Override
	public void onComplete(int type, int code, Object data, Object header)
	{
		// Type 1 step: the order page is parsed with the template keys and its "orderurl" entry
		// becomes the type 2 request.
		if (type == 1)
		{
			Map infor = BookstoreManager.extractByTemplate(0, (String) data, OnlineParams.KMonthPayOrderKeyItems);
			String url = (String) infor.get("orderurl");
			if (url != null)
			{
				// The extracted link is relative and HTML-escaped, so &amp; is unescaped and the
				// host is prepended.
				url = "http://wap.cmread.com" + url.replaceAll("&amp;", "&");
				HttpClientManager.getInstance().enqueue(new HttpRequest(2, url, HttpMethod.METHOD_GET, this), false);
			}
			else
			{
				dismissDialog();
				Toast.makeText(this, "订购失败，请退出后重试", Toast.LENGTH_SHORT).show();
			}
		}
		else if (type == 2)
		{
			// Type 2 result: tag 0 means the order succeeded, tag 1 sends the user to the charge
			// screen for lack of balance, and anything else is a failure.
			dismissDialog();
			String xml = (String) data;
			if (xml.indexOf(OnlineParams.KMonthPayOrderResultTag[0]) != -1)
			{
				orderUrl = null;
				updateSubscribeState(true);
				Toast.makeText(this, "包月订购成功", Toast.LENGTH_SHORT).show();
			}
			else if (xml.indexOf(OnlineParams.KMonthPayOrderResultTag[1]) != -1)
			{
				ActivityStack.getInstance().restartOnTop(Cmcc_PrepareCharge.class);
				Toast.makeText(this, "当前账户余额不足，请先充值", Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(this, "包月订购失败，请重试", Toast.LENGTH_SHORT).show();
		}
		else if (type == 3)
		{
			// Type 3 result: only tag 2 counts as a successful unsubscribe.
			dismissDialog();
			String xml = (String) data;
			if (xml.indexOf(OnlineParams.KMonthPayOrderResultTag[2]) != -1)
			{
				orderUrl = null;
				updateSubscribeState(false);
				Toast.makeText(this, "包月退订成功", Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(this, "包月退订失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// On a successful login, the monthly state is fetched again; because loginState is now 1,
		// the cmd 29 response opens the order dialog.
		if(requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				loginState = 1;
				orderUrl = null;
				BookstoreManager.getInstance().requestMonthly(pkgItem.iNid, pkgItem.iChannelId, this);
			}
		}
	}

	@Override
	public boolean onResponse(int cmd, int callId, Object data, Object... params)
	{
		// Every answer ends the pull-to-refresh animation, whatever its command.
		listView.onRefreshComplete();
		if (cmd == 420)
		{
			dismissDialog();
			Object[] temp = (Object[]) data;
			// For cmd 420, data is an array whose first element is the success flag and whose
			// second is the message shown below.
			if ((Boolean) temp[0] == true)
			{
				subscribeButton.setEnabled(false);
				subscribeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				subscribeButton.setText("已订购");
				setResult(RESULT_OK);
			}
			else
			{
				// On failure, callId 10 sends the user to the charge screen before the toast.
				if (callId == 10)
				{
					ActivityStack.getInstance().restartOnTop(Ydx_PrepareCharge.class);
				}
			}
			Toast.makeText(this, (String) temp[1], Toast.LENGTH_SHORT).show();
		}
		else if (cmd == 29)
		{
			// For cmd 29, callId 1 means subscribed, -1 means login is needed, and any other value
			// means not subscribed.
			orderUrl = (String) data;
			updateSubscribeState(callId == 1);
			if (callId == -1)
			{
				loginState = -1;
			}
			else if (loginState == 1)
				showOrderDialog();
		}
		else
		{
			// Adopts the package item delivered by the by-id request. Bookstore 1 then also needs
			// its monthly state.
			if ((questId >= 0) && params.length >= 2 && params[1] != null)
			{
				pkgItem = (DataMeta.BookPkgItem) params[1];
				showPkgInfo();
				if (pkgItem.iBookstore == 1)
				{
					BookstoreManager.getInstance().requestMonthly(pkgItem.iNid, pkgItem.iChannelId, this);
				}
			}
			// callId 0 is a successful book page; a null adapter means this is the first one.
			if (callId == 0)
			{
				if(listView.getInnerAdapter() == null)
				{
					// params[0] == 1 marks the package as already subscribed. This applies only
					// outside bookstore 1, whose button is set by cmd 29 instead.
					if((Integer)params[0] == 1)
					{
						if (pkgItem.iBookstore != 1)
						{
							subscribeButton.setVisibility(View.VISIBLE);
							subscribeButton.setEnabled(false);
							subscribeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							subscribeButton.setText("已订购");
							setResult(RESULT_OK);
						}
					}
					else
					{
						if (pkgItem.iBookstore != 1)
						{
							subscribeButton.setVisibility(View.VISIBLE);
							subscribeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subscribe_icon, 0, 0, 0);
							subscribeButton.setText("订购");
						}
					}
					ScrollableLinearLayout parent =  (ScrollableLinearLayout) findViewById(R.id.bookpkg_fold);
					if(parent.getContentView() == null){
						// The fold layout is set up once, 500 ms later, and only while it has no
						// content view.
						parent.postDelayed(new LayoutSetupTask(this, parent), 500);
					}
				}
				List item = (List) data;
				if (item != null && item.size() > 0)
				{
					ListBookItemAdapter adapter = (ListBookItemAdapter) listView.getInnerAdapter();
					if (adapter != null)
					{
						// Later pages are appended to the holder's list, which is also the size
						// loadBookList uses as the next offset.
						adapter.host.items.addAll(item);
						adapter.notifyDataSetChanged();
					}
					else
					{
						NaviHolder holder = new NaviHolder(this, item);
						adapter = new ListBookItemAdapter(holder);
						listView.setAdapter(adapter);
					}
				}
			}
			else
			{
				// Integer.MIN_VALUE means no more data. Both errors show a toast if the list
				// already has rows, and otherwise change the empty view's state.
				if (callId == Integer.MIN_VALUE)
				{
					if (emptyView.getVisibility() != View.VISIBLE)
					{
						Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
					} else
					{
						emptyView.setState(0);
					}
				}
				else
				{
					if (emptyView.getVisibility() != View.VISIBLE)
					{
						Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
					} else
					{
						emptyView.setState(2);
					}
				}
			}
		}
		return true;
	}
	@Override
	public void onIndexChanged(int index)
	{
		// Each index change asks for the page after the books already listed.
		loadBookList();
	}
	
	@Override
    public final void onReady()
    {
    	View v = findViewById(R.id.iBook_header);
    	v.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0, new boolean[] {}));
    	((TextView)v.findViewById(R.id.iBook_topic_title)).setTextColor(SkinManager.getInstance().colors[0]);
    	
    	Window w = getWindow();
    	w.getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1, new boolean[] {}));
    	
    	nameView.setTextColor(SkinManager.getInstance().colors[2]);
    	sourceView.setTextColor(SkinManager.getInstance().colors[2]);
    	descView.setTextColor(SkinManager.getInstance().colors[3]);
    	countView.setTextColor(SkinManager.getInstance().colors[2]);
    	tipView.setTextColor(SkinManager.getInstance().colors[3]);
    	priceView.setTextColor(SkinManager.getInstance().colors[3]);
    	
    	subscribeButton.setTextColor(SkinManager.getInstance().colors[4]);
    }
}

/*
 * Shows the signed-in user's profile header and a two-page pager: a points page for redeeming
 * points into book grants or mobile coupon codes, and a pull-to-refresh list of past orders. Each
 * network request is enqueued with a numeric id and answers arrive in onComplete, which branches
 * on that id: 1 user info, 3 coupon code, 4 points-to-grants, 5 typed-code redemption, 6 one page
 * of order history. The fields points, codeScale and grantsScale hold the server's last answer and
 * decide whether the redeem buttons are clickable. onCreate must bind every view before onReady
 * and loadUserInfo run, because both touch those views directly.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.image.ImageCache;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.DeviceId;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.CircularImage;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, HTTP, index and dimension listener, so every request it enqueues
 * reports back to onComplete, which tells them apart only by request id.
 */
public class Activity_UserDetail extends BaseActivity implements OnClickListener, HttpCallback, IndexListener, DimensionListener{
	/**
	 * Set right after a redeem request is enqueued; onComplete dismisses and clears it for any
	 * reply, whatever its id.
	 */
	protected Dialog loadingDialog;
	private ImageView backButton;
	private ImageView titleMarkView;
	private RelativeLayout headerLayout;
	private CircularImage avatarImage;
	private AutoNightImageView avatarBgImage;
	private TextView nameText;
	NetRequestEmptyView netEmptyView;
	TextIndicator pageIndicator;
	private ViewPager contentPager;
	/**
	 * Index 0 is the points page and index 1 the PullToRefreshListView; several methods cast
	 * pageViews.get(1) or pageViews.get(currentTab) to that list type, so the order must not
	 * change.
	 */
	List<View> pageViews = new ArrayList<View>(2);
	/**
	 * Pager index read by the retry click and by loadOrderHistory; onCreate sets it to 0.
	 */
	int currentTab = 0;
	/**
	 * 0 or 1; picks the order source sent to the server and which entry of the sort menu is shown
	 * selected.
	 */
	int orderType = 0;
	/**
	 * Tab titles in the same order as pageViews.
	 */
	private final String[] tabTitles = new String[]{"积分兑换", "订购记录"};
	//page1
	private AlignedTextView pointsTipText;
	private AlignedTextView officialInfoText;
	private AlignedTextView taskInfoText;
	private TextView cmccRedeemText;
	private TextView smsRedeemText;
	private Button pointsRedeemButton;
	private Button mobileRedeemButton;
	private EditText codeInput;
	private Button codeSubmitButton;
	private TextView redeemResultText;
	TextView levelText; private Button balanceButton; private Button rechargeButton;
	/**
	 * Filled from the user-info, coupon and points replies; stays 0 until the first successful
	 * user-info reply.
	 */
	private int points;
	/**
	 * Points per one unit of coupon-code grant; the user-info reply may omit it, in which case 150
	 * is used.
	 */
	private int codeScale;
	/**
	 * Points per one unit of book grant; defaults to 100 when the user-info reply omits it.
	 */
	private int grantsScale;
	//page2
	private AdapterView.OnItemClickListener itemClickListener;
	
	/**
	 * The item listener is built once here and attached to the order list in onCreate.
	 */
	public Activity_UserDetail() {
		itemClickListener = new UserDetailItemClickListener(this);
	}
	
	/**
	 * Applies the current skin to the title bar, window and header; it dereferences header views,
	 * so it must run after onCreate has looked them up.
	 */
	@Override
	public void onReady(){
		View title = findViewById(R.id.include_head_detail);
		title.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView)title.findViewById(R.id.head_tv)).setTextColor(SkinManager.getInstance().colors[0]);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
		// Night mode swaps the text colours and the header background for darker variants; the day
		// branch restores the light ones.
		if(Config.ReaderSec.iNightmode)
		{
			levelText.setTextColor(0xffcf975d);
			balanceButton.setTextColor(0xffcf975d);
			rechargeButton.setTextColor(0xffcf975d);
	        nameText.setTextColor(0xffc4c4c4);
	        headerLayout.setBackgroundResource(R.drawable.bg_person_center_solid_n);
		}
		else
		{
			levelText.setTextColor(0xffd36922);
			balanceButton.setTextColor(0xffd36922);
			rechargeButton.setTextColor(0xffd36922);
	        nameText.setTextColor(0xff000000);
	        headerLayout.setBackgroundResource(R.drawable.bg_person_center_solid);
		}
	}
	
	/**
	 * Loads the next page of orders with refresh false, so the offset equals the number of rows
	 * already in the list and the new rows are appended.
	 */
	@Override
	public void onIndexChanged(int index)
	{
		loadOrderHistory(false);
	}

	/**
	 * When the two indexes differ the pager follows oldDimensions; when they match and equal 1,
	 * the already-selected order tab was chosen again and a sort menu opens.
	 */
	@Override
	public void onDimensionsChanged(int oldDimensions, int newDimensions)
	{
		if(oldDimensions != newDimensions)
		{
			// The pager is moved to oldDimensions, so that argument carries the tab to show.
			contentPager.setCurrentItem(oldDimensions);
		}
		else 
		{
			if(oldDimensions == 1)
			{
				// Popup menu with ascending and descending entries, styled to match night or day
				// mode.
				Dialog dialog = new Dialog(this, R.style.dialog);
				Window dialogWindow = dialog.getWindow();
				if(Config.ReaderSec.iNightmode)
					dialogWindow.getDecorView().setBackgroundResource(R.drawable.menu_bg_n);    
				else
					dialogWindow.getDecorView().setBackgroundResource(R.drawable.menu_bg_d);    
		        dialog.setCanceledOnTouchOutside(true);
		        dialog.setContentView(R.layout.dialog_select);
		        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = CommonUtils.dpToPx(200.0f);
				lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
				lp.gravity = Gravity.RIGHT | Gravity.TOP;//右上角
				lp.x = 0;
				// Drops the menu to sit just below the tab indicator by adding the heights of the
				// title bar, the profile header and the indicator.
				lp.y = ((View)backButton.getParent()).getHeight() + headerLayout.getHeight() + pageIndicator.getHeight();
				dialogWindow.setAttributes(lp);
				dialogWindow.setWindowAnimations(R.style.menu_anim);
				dialog.show();
				// Each entry is tagged with its index, 0 or 1, so the shared listener can map a
				// tap back to a sort type.
				int[] ids = new int[]{R.id.dialo_sort_asc, R.id.dialo_sort_desc};
				UserDetailClickListener dialogListener = new UserDetailClickListener(this, dialog, ids); 
				for(int i = 0; i < ids.length; ++i)
				{
					TextView btn = (TextView) dialog.findViewById(ids[i]);
					btn.setTag(i);
					btn.setOnClickListener(dialogListener);
					// Marks the entry matching the current orderType, e.g. orderType 1 highlights
					// the descending entry.
					if(i == orderType)
						btn.setSelected(true);
				} 
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == backButton) 
		{
			finish();
		}
		else if(v == netEmptyView)
		{
			// Retry reloads whatever the visible tab needs: user info for tab 0, more orders for
			// tab 1.
			if(currentTab == 0)
				loadUserInfo();
			else if(currentTab == 1)
			loadOrderHistory(false);
		}
		else if(v == pointsRedeemButton)
		{
			// The message quotes grantsScale, e.g. 100 reads as 100 points for one unit of grant;
			// choosing the first button goes to RedeemAllClickListener.
			BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 0, "积分兑换", String.format("开放书城书券兑换比例为%d个积分兑换1元书券，兑换成功后您可使用书券阅读全部书源为“开放书城”的书籍", grantsScale), new String[]{"全部兑换", "取消"}, new RedeemAllClickListener(this), null);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setDismissOnClick(true);
	        dialog.show();
		}
		else if(v == mobileRedeemButton)
		{
			// Coupon codes are offered only when getSimOperator returns 1; any other value shows a
			// notice with no buttons instead.
			if(DeviceId.getSimOperator() == 1)
			{
				BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 0, "积分兑换", String.format("移动阅读基地书券优惠码兑换比例为%d个积分兑换1元书券，获得优惠码后通过发送短信完成最终兑换，兑换成功后您可使用书券阅读全部书源为“移动阅读基地”的书籍", codeScale), new String[]{"立即兑换", "取消"}, new ActivityUserDetailButtonListener(this), null);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setDismissOnClick(true);
		        dialog.show();
			}
			else
			{
				BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 0xca, "积分兑换提示", String.format("书券优惠码仅支持中国移动手机号码，您当前正在使用非移动号码或者禁止书香读取手机运营商类型，请检查后再试"), null, null, null);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setDismissOnClick(true);
		        dialog.show();
			}
		}
		else if(v == codeSubmitButton)
		{
			// An empty input makes the click do nothing.
			if(codeInput.length() > 0)
			{
				String code = codeInput.getText().toString();
				int len = code.length();
				boolean isNum = true;
				// Scans every character; a single non-digit sends the code down the server-redeem
				// branch below instead of the SMS branch.
				for(int i = 0; i < len; ++i)
				{
					char ch = code.charAt(i);
					if(ch < '0' || ch > '9')
					{
						isNum = false;
						break;
					}
				}
				if(isNum)
				{
					// The tag is the whole-number grant value stored when a coupon code was
					// issued; it selects the SMS entry in the online exchange table.
					Object codeValue = codeInput.getTag();
					String codeNum = String.valueOf(codeValue);
					// When the online exchange table has not been loaded, or no code has been
					// issued yet, the click does nothing.
					if(OnlineParams.iCmccExchageJsObj != null && codeValue != null)
					{
						try 
						{
							// Looks up the entry keyed by that value, e.g. tag 5 reads key "5",
							// and takes its message prefix and destination number from it.
							JsonObject jsonObject2 = OnlineParams.iCmccExchageJsObj.getJsonObject(codeNum);
							String prefix = jsonObject2.getString("prestr");
							String smsto = jsonObject2.getString("smsto");
							String msg = String.format("%s%s", prefix, code);
							// Opens the device's messaging app with the destination and prefixed
							// code filled in; the user still sends the message.
							Uri smsToUri = Uri.parse( "smsto:" +smsto); 
							Intent intent = new Intent( android.content.Intent.ACTION_SENDTO,smsToUri); 
							intent.putExtra( "sms_body", msg ); 
							startActivity( intent );
						} 
						catch (ActivityNotFoundException e) 
						{
							Toast.makeText(this, "当前设备没有短信发送模块,请使用手机手动编辑发送", Toast.LENGTH_LONG).show();
						}
						catch (JsonException e) 
						{
							e.printStackTrace();
						}
					}
				}
				else
				{
					// The typed code is URL-encoded and sent to the server as request 5; the reply
					// lands in onComplete.
					String url = String.format("http://api.bookreader.example/redeem/code?code=%s", Uri.encode(code));
					HttpClientManager.getInstance().enqueue(new HttpRequest(5, url, HttpMethod.METHOD_GET, this), false);
					loadingDialog = DialogHelper.createLoadingDialog(this, "正在兑换，请稍后");
				}
			}
		}
		else if(v == rechargeButton)
		{
			// Brings the recharge screen to the top of the activity stack.
			ActivityStack.getInstance().restartOnTop(Ydx_PrepareCharge.class);
		}
	}
	
	@Override
	public void onComplete(int id, int result, Object data, Object obj)
	{
		// Any reply ends the loading spinner, including ids 1 and 6 that never create one.
		if(loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if(id == 1)
		{
			if(result == 200)
			{
				netEmptyView.setVisibility(View.GONE);
				// The points page stays hidden from onCreate until user info arrives with status
				// 200.
				pageViews.get(0).setVisibility(View.VISIBLE);
				String body = (String)data;
				try 
				{
					JsonObject jsObject = new JsonObject(body);
					if(jsObject.getBoolean("success"))
					{
						final JsonObject datJsonObject2 = jsObject.getJsonObject("data");
						final int level = datJsonObject2.getInt("level");
						final double balance = datJsonObject2.getDouble("balance");
						points = datJsonObject2.getInt("points");
						// optInt keeps the defaults when the reply leaves these keys out, while
						// level, balance and points are required and throw JsonException if
						// absent.
						codeScale = datJsonObject2.optInt("codeScale", 150);
						grantsScale = datJsonObject2.optInt("grantsScale", 100);
						levelText.setText(String.format("(LV%d)", level));
						balanceButton.setText(String.format("余额: %.2f元", balance));
						// Both buttons are enabled once points reach the smaller scale, e.g.
						// codeScale 150, grantsScale 100 and points 120 gives 100, so both become
						// clickable.
						int minScale = Math.min(codeScale, grantsScale);
						if(points < minScale)
						{
							final String tip = String.format("您当前积分为%d分，积分不足无法兑换", points);
							// The tip's prefix is six characters, so the highlight runs from 6 to
							// the next unit character; for 120 points that covers indexes 6 to 9,
							// the digits.
							pointsTipText.setHighlight(6, tip.indexOf("分", 6));
							pointsTipText.setTextLazy(tip);
							pointsRedeemButton.setClickable(false);
							mobileRedeemButton.setClickable(false);
						}
						else
						{
							final String tip = String.format("您当前积分为%d分，可兑换：", points);
							pointsTipText.setHighlight(6, tip.indexOf("分", 6));
							pointsTipText.setTextLazy(tip);
							pointsRedeemButton.setClickable(true);
							mobileRedeemButton.setClickable(true);
						}
					}
				}
				catch (JsonException e1) 
				{
					e1.printStackTrace();
				}
			}
			else
			{
				// A non-200 reply puts the empty view in state 2, the same state used when an
				// order page fails; state 1 is set when requests start.
				netEmptyView.setState(2);
			}
		}
		else if(id == 3)
		{
			if(result == 200)
			{
				String body = (String)data;
				try 
				{
					JsonObject jsObject = new JsonObject(body);
					if(jsObject.getBoolean("success"))
					{
						final JsonObject datJsonObject2 = jsObject.getJsonObject("data");
						// The coupon reply carries the new point total, so the button state and
						// tip are recomputed with the same rule as the user-info reply.
						points = datJsonObject2.getInt("points");
						int minScale = Math.min(codeScale, grantsScale);
						if(points < minScale)
						{
							final String tip = String.format("您当前积分为%d分，积分不足无法兑换", points);
							pointsTipText.setHighlight(6, tip.indexOf("分", 6));
							pointsTipText.setTextLazy(tip);
							pointsRedeemButton.setClickable(false);
							mobileRedeemButton.setClickable(false);
						}
						else
						{
							final String tip = String.format("您当前积分为%d分，可兑换：", points);
							pointsTipText.setHighlight(6, tip.indexOf("分", 6));
							pointsTipText.setTextLazy(tip);
							pointsRedeemButton.setClickable(true);
							mobileRedeemButton.setClickable(true);
						}
						final double grants = datJsonObject2.getDouble("codeGrants");
						final String tip = String.format("您已成功兑换%.2f元优惠码，按“兑换”继续", grants);
						redeemResultText.setText(tip);
						redeemResultText.setTextColor(SkinManager.getInstance().colors[4]);
						// The issued code is placed in the input so the next submit click can send
						// it.
						final String code = datJsonObject2.getString("code");
						codeInput.setText(code);
						// The grant is truncated to an int for the lookup key, e.g. 5.0 becomes 5
						// and 2.5 becomes 2.
						codeInput.setTag((int)grants);
					}
					else
					{
						String tip = jsObject.optString("msg", "积分兑换失败");
						Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
					}
				}
				catch (JsonException e1) 
				{
					e1.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(this, "服务异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
		else if(id == 4)
		{
			if(result == 200)
			{
				String body = (String)data;
				try 
				{
					JsonObject jsObject = new JsonObject(body);
					if(jsObject.getBoolean("success"))
					{
						final JsonObject datJsonObject2 = jsObject.getJsonObject("data");
						// The points-to-grants reply returns the new balance, the granted amount
						// and the remaining points.
						final double balance = datJsonObject2.getDouble("balance");
						final double bookGrants = datJsonObject2.getDouble("redeemedGrants");
						points = datJsonObject2.getInt("points");
						int minScale = Math.min(codeScale, grantsScale);
						if(points < minScale)
						{
							final String tip = String.format("您当前积分为%d分，积分不足无法兑换", points);
							pointsTipText.setHighlight(6, tip.indexOf("分", 6));
							pointsTipText.setTextLazy(tip);
							pointsRedeemButton.setClickable(false);
							mobileRedeemButton.setClickable(false);
						}
						else
						{
							final String tip = String.format("您当前积分为%d分，可兑换：", points);
							pointsTipText.setHighlight(6, tip.indexOf("分", 6));
							pointsTipText.setTextLazy(tip);
							pointsRedeemButton.setClickable(true);
							mobileRedeemButton.setClickable(true);
						}
						balanceButton.setText(String.format("余额: %.2f元", balance));
						Toast.makeText(this, String.format("您已成功兑换%.2f元书券", bookGrants), Toast.LENGTH_LONG).show();
					}
					else
					{
						String tip = jsObject.optString("msg", "积分兑换失败");
						Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
					}
				}
				catch (JsonException e1) 
				{
					e1.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(this, "服务异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
		else if(id == 5)
		{
			if(result == 200)
			{
				String body = (String)data;
				try 
				{
					JsonObject jsObject = new JsonObject(body);
					if(jsObject.getBoolean("success"))
					{
						final JsonObject datJsonObject2 = jsObject.getJsonObject("data");
						final double balance = datJsonObject2.getDouble("balance");
						// A successful typed-code redemption updates the balance and clears the
						// input.
						balanceButton.setText(String.format("余额: %.2f元", balance));
						final double bookGrants = datJsonObject2.getDouble("redeemedGrants");
						Toast.makeText(this, String.format("您已成功兑换%.2f元书券", bookGrants), Toast.LENGTH_LONG).show();
						// Only the text is cleared; the tag from an earlier coupon reply stays on
						// the field.
						codeInput.setText("");
					}
					else
					{
						String tip = jsObject.optString("msg", "积分兑换失败");
						Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
					}
				}
				catch (JsonException e1) 
				{
					e1.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(this, "服务异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
		else if(id == 6)
		{
			PullToRefreshListView listView = (PullToRefreshListView)pageViews.get(1);
			// The list's refresh indicator is stopped before the status is checked, so it also
			// ends on failure.
			listView.onRefreshComplete();
			if(result == 200)
			{
				List<BookMeta.MBookSimpleInfo> books = parseOrderBooks((String)data);
				// parseOrderBooks returns null for an empty body, an empty list or a parse error,
				// and otherwise a non-empty list.
				if(books != null)
				{
					if(books != null && books.size() > 0)
					{
						HolderAdapter adapter = (HolderAdapter) listView.getInnerAdapter();
						if(adapter != null)
						{
							((List) adapter.holderData.items).addAll(books);
							adapter.notifyDataSetChanged();
						}
						else
						{
							// The first page builds the adapter around the parsed books and the
							// grid item layout.
							BookInfoViewHolder viewHolder = new BookInfoViewHolder(Activity_UserDetail.this, Activity_UserDetail.this, books);
							HolderAdapter holderAdapter = new HolderAdapter(viewHolder, R.layout.gridview_book_item);
							listView.setAdapter(holderAdapter);
						}
					}
				}
				else
				{
					HolderAdapter adapter = (HolderAdapter) listView.getInnerAdapter();
					// No rows at all shows empty state 0; otherwise the end of the list has been
					// reached and a toast says so.
					if(adapter == null || adapter.holderData.items.size() <= 0)
						netEmptyView.setState(0);
					else
						Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				netEmptyView.setState(2);
			}
		}
	}
	
	/**
	 * Builds one entry per element of the "list" array, requiring bid, name, author and
	 * createTime; one missing key throws and drops the whole page.
	 */
	private static List<BookMeta.MBookSimpleInfo> parseOrderBooks(String json)
	{
		List<BookMeta.MBookSimpleInfo> ordermList = null;
		if(json != null && json.length() > 0)
		{
			try 
			{
				final JsonObject jsJsonObject2 = new JsonObject(json);
				final JsonArray books2 = jsJsonObject2.getJsonArray("list");
				final int len = books2.length();
				if(len > 0)
				{
					List<BookMeta.MBookSimpleInfo> orders = new ArrayList<BookMeta.MBookSimpleInfo>(len);
					for(int i = 0; i < len; ++i)
					{
						BookMeta.MBookSimpleInfo order = new BookMeta.MBookSimpleInfo();
						JsonObject orderJsonObject2 = books2.getJsonObject(i);
						order.bookId = orderJsonObject2.getLong("bid");
						// Optional fields fall back to id 0 and bookstore 1.
						order.id = orderJsonObject2.optLong("id", 0L);
						order.bookstore = orderJsonObject2.optInt("bookstore", 1);
						order.name = orderJsonObject2.getString("name");
						order.author = orderJsonObject2.getString("author");
						order.createTime = orderJsonObject2.getLong("createTime");
						orders.add(order);
					}
					return orders;
				}
			}
			catch(Exception e)
			{
				// malformed response: no orders
			}
		}
		// Reached for null or empty input, a zero-length list or any parse exception; the caller
		// reads null as no data.
		return ordermList;
	}
	
	// forGrants: redeem points into book grants; otherwise request a mobile coupon code
	final void requestRedeem(boolean forGrants)
	{
		// True enqueues request 4 to turn points into book grants; false enqueues request 3 to get
		// a coupon code. Either way a loading dialog is shown until onComplete.
		if(forGrants)
		{
			StringBuilder redeemUrlBuilder = new StringBuilder("http://api.bookreader.example").append("/redeem/point");
			HttpClientManager.getInstance().enqueue(new HttpRequest(4, redeemUrlBuilder.toString(), HttpMethod.METHOD_GET, this), false);
		}
		else
		{
			StringBuilder redeemUrlBuilder = new StringBuilder("http://api.bookreader.example").append("/redeem/cmcc");
			HttpClientManager.getInstance().enqueue(new HttpRequest(3, redeemUrlBuilder.toString(), HttpMethod.METHOD_GET, this), false);
		}
		loadingDialog = DialogHelper.createLoadingDialog(this, "正在兑换，请稍后");
	}
	
	/**
	 * Requests 20 orders per page. With refresh false the offset is the current row count, and the
	 * view at currentTab is cast to the list type, so currentTab must then be 1.
	 */
	private void loadOrderHistory(boolean refresh)
	{
		// orderType 0 asks for source 1, and 1 asks for source 3; e.g. orderType 1 with 40 rows
		// loaded requests source 3, count 20, offset 40.
		int orderSource = (orderType == 0 ? 1 : 3);
		int offset = 0;
		HolderAdapter adapter;
		if(!refresh  && (adapter = (HolderAdapter) ((PullToRefreshListView)pageViews.get(currentTab)).getInnerAdapter()) != null)
		{
			offset = adapter.holderData.items.size();
		}
		// Any other orderType sends no request, yet the empty view still switches to state 1.
		if(orderType == 0)
		{
			String orderUrl = String.format("http://api.bookreader.example/user/order/history?source=%d&count=%d&offset=%d", orderSource, 20, offset);	
			HttpClientManager.getInstance().enqueue(new HttpRequest(6, orderUrl, HttpMethod.METHOD_GET, this), false);
		}
		else if(orderType == 1)
		{
			String orderUrl = String.format("http://api.bookreader.example/user/order/history?source=%d&count=%d&offset=%d", orderSource, 20, offset);	
			HttpClientManager.getInstance().enqueue(new HttpRequest(6, orderUrl, HttpMethod.METHOD_GET, this), false);
		}
		// The empty view shows state 1 while the page is fetched, and onComplete replaces it.
		netEmptyView.setState(1);
	}
	
	/**
	 * Enqueues request 1 and shows the empty view in state 1 until the reply arrives.
	 */
	final void loadUserInfo()
	{
		StringBuilder userInfoUrlBuilder = new StringBuilder("http://api.bookreader.example");
		userInfoUrlBuilder.append("/user/info");
		HttpClientManager.getInstance().enqueue(new HttpRequest(1, userInfoUrlBuilder.toString(), HttpMethod.METHOD_GET, this), false);
		netEmptyView.setVisibility(View.VISIBLE);
		netEmptyView.setState(1);
	}
	
	/**
	 * Reloads from offset 0; because onComplete appends, rows should be emptied with
	 * clearOrderHistory before this to avoid duplicates.
	 */
	final void refreshOrderHistory()
	{
		loadOrderHistory(true);
	}
	
	/**
	 * Empties the order list's rows in place, leaving the adapter attached; does nothing before
	 * the first page has loaded.
	 */
	final void clearOrderHistory()
	{
		HolderAdapter adapter = (HolderAdapter) ((PullToRefreshListView)pageViews.get(1)).getInnerAdapter();
		if(adapter != null)
		{
			adapter.holderData.items.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Binds the header, builds both pager pages and the tab indicator, then starts loading user
	 * info; this ordering is what onReady, onComplete and loadUserInfo depend on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // code field is focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ((TextView)findViewById(R.id.head_tv)).setText("个人中心");
        netEmptyView = (NetRequestEmptyView)findViewById(R.id.user_request_empty_view);
        netEmptyView.setRetryListener(this);
        backButton = (ImageView)findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        titleMarkView = (ImageView)findViewById(R.id.btn_local);
        titleMarkView.setVisibility(View.INVISIBLE);
        headerLayout = (RelativeLayout)findViewById(R.id.user_header_layout);
        avatarImage = (CircularImage)findViewById(R.id.user_portrait);
        avatarBgImage = (AutoNightImageView)findViewById(R.id.user_portrait_bg);
        avatarBgImage.setOval();
        nameText = (TextView)findViewById(R.id.user_name);
        levelText = (TextView)findViewById(R.id.user_level);
        balanceButton = (Button)findViewById(R.id.user_balance);
        rechargeButton = (Button)findViewById(R.id.user_recharge);
        rechargeButton.setOnClickListener(this);
        // Signed-in users get their portrait loaded through ImageCache, which reads the URL and
        // owner from the view tags set just before.
        if(InforSyn.getInstance().isLogin(this) == true)
        {
        	if(FileSynHelper.getInstance().getBaiduPortrait() != null)
        	{
        		avatarImage.setTag(R.id.book_holder_cover, FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait());
        		avatarImage.setTag(R.id.book_holder_cover_container, Activity_UserDetail.this);
        		ImageCache.getInstance().displayImage(avatarImage, false);
        	}
        	nameText.setText(FileSynHelper.getInstance().getBaiduUserName());
        	avatarBgImage.setBackgroundResource(R.drawable.pic_log);
        }
        else
        {
        	avatarImage.setImageDrawable(null);
        	avatarBgImage.setBackgroundResource(R.drawable.pic_not_log);
        	nameText.setText("匿名用户");
        }
        // Called here because the header views it recolours are now bound.
        onReady();
        //page1
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.user_content_page, null);
        redeemResultText = (TextView) contentView.findViewById(R.id.csm_result_tip);
        redeemResultText.setTextColor(SkinManager.getInstance().colors[2]);
        officialInfoText = (AlignedTextView) contentView.findViewById(R.id.official_contant);
        officialInfoText.setTextColor(SkinManager.getInstance().colors[3]);
        officialInfoText.setTextLazy("关注书香官方微博、微信，参与互动赢免费书券\n官方微博: 书香看小说\n官方微信公众号: bookfans");
        taskInfoText = (AlignedTextView) contentView.findViewById(R.id.draw_contant);
        taskInfoText.setTextColor(SkinManager.getInstance().colors[3]);
        taskInfoText.setTextLazy("做任务赚积分，兑书券兑话费，更多积分任务不断丰富中，关注官方微博、微信参与了解更多");
        pointsTipText = (AlignedTextView) contentView.findViewById(R.id.point_tip);
        pointsTipText.setTextColor(SkinManager.getInstance().colors[2]);
        cmccRedeemText = (TextView) contentView.findViewById(R.id.coupon_tip);
        cmccRedeemText.setTextColor(SkinManager.getInstance().colors[3]);
        smsRedeemText = (TextView) contentView.findViewById(R.id.phone_bill_tip);
        smsRedeemText.setTextColor(SkinManager.getInstance().colors[3]);
        pointsRedeemButton = (Button) contentView.findViewById(R.id.coupon_exchange_btn);
        pointsRedeemButton.setOnClickListener(this);
        mobileRedeemButton = (Button) contentView.findViewById(R.id.phone_bill_exchange_btn);
        mobileRedeemButton.setOnClickListener(this);
        codeInput = (EditText) contentView.findViewById(R.id.phone_bill_edit);
        codeSubmitButton = (Button) contentView.findViewById(R.id.phone_bill_submit_btn);
        codeSubmitButton.setOnClickListener(this);
        if(Config.ReaderSec.iNightmode)
        {
        	codeSubmitButton.setTextColor(0xffc0c0c0);
        	pointsRedeemButton.setTextColor(0xffc0c0c0);
        	mobileRedeemButton.setTextColor(0xffc0c0c0);
        }
        else
        {
        	codeSubmitButton.setTextColor(0xffffffff);
        	pointsRedeemButton.setTextColor(0xffffffff);
        	mobileRedeemButton.setTextColor(0xffffffff);
        }
        // Setting a background drawable can replace the view's padding with the drawable's, so the
        // padding is read first and put back afterwards.
        View innerView = (View) pointsTipText.getParent();
        int left = innerView.getPaddingLeft(), right = innerView.getPaddingRight(), top = innerView.getPaddingTop(), bottom = innerView.getPaddingBottom();
        innerView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57, false));
        innerView.setPadding(left, top, right, bottom);
        innerView = (View) officialInfoText.getParent();
        left = innerView.getPaddingLeft(); right = innerView.getPaddingRight(); top = innerView.getPaddingTop(); bottom = innerView.getPaddingBottom();
        innerView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57, false));
        innerView.setPadding(left, top, right, bottom);
        // Hidden until a successful user-info reply makes it visible.
        contentView.setVisibility(View.GONE);
        pageViews.add(contentView);
        //page2
        PullToRefreshListView pageView = (PullToRefreshListView)getLayoutInflater().inflate(R.layout.pull_listview, null);
        pageView.setSelector(SkinManager.getInstance().getDrawable(32, false));
        pageView.setDivider(SkinManager.getInstance().getDrawable(17, false));
        // The activity receives the list's refresh events, which lead to onIndexChanged loading
        // more orders.
        pageView.setOnRefreshListener(this);
        pageView.setOnItemClickListener(itemClickListener);
        pageViews.add(pageView);
        currentTab = 0;
        //ViewPager
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
        contentPager = (ViewPager) findViewById(R.id.user_content_pager);
        contentPager.setAdapter(pagerAdapter);
        contentPager.setCurrentItem(currentTab);
        // The page change listener keeps the indicator and tab state in step with swipes.
        contentPager.setOnPageChangeListener(new UserDetailPageChangeListener(this));
        //TextIndicator
        pageIndicator = (TextIndicator) findViewById(R.id.user_content_indicator);
        pageIndicator.initLayout();
        pageIndicator.setTextColors(new int[]{0, 0x7FFFFFFF});
        pageIndicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.textindicator_text_size));
        pageIndicator.setTitles(tabTitles, null, currentTab);
        pageIndicator.setListener(this);
        // Runs last so the empty view and both pages exist before the reply reaches onComplete.
        loadUserInfo(); 
	}

	/**
	 * Progress callback that this screen leaves empty.
	 */
	@Override
	public void onUpdate(int all, int cur, int label) 
	{
	}
}

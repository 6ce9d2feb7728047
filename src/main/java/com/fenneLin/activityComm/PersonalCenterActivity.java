/*
 * Fragment for the personal center: a header showing either the signed-in user's avatar and name
 * or an anonymous placeholder, an optional task list fed by OnlineParams.iTaskList, a nine-entry
 * icon grid and several footer buttons. Clicks go through onClick and onItemClick to other
 * screens, to the sync helper or to the host activity. onCreate must run before onCreateView,
 * because it stores the host activity that view building uses, and it publishes the fragment
 * through getInstance so outside code can call onLoginResult or showAnonymousUser. The loggedIn
 * flag is the only login state kept here, and reset re-applies day or night styling once every
 * view field is set.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.ImageTextHolder;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.LoadCallback;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心类，fragment类
 */
public class PersonalCenterActivity extends BaseFragment implements View.OnClickListener,
									AdapterView.OnItemClickListener, LoadCallback {

	/**
	 * Assigned in onCreate, so it holds the most recently created fragment and stays null until
	 * the first onCreate.
	 */
	private static PersonalCenterActivity instance = null;
	/** 父容器的管理器 */
	Activity hostActivity;
	private CircularImage avatarView;
	private AutoNightImageView headerBackground;
	private Button loginButton;
	private Button profileButton;
	private TextView userNameView;
	/**
	 * Decides whether the login button logs out or starts a login; onCreateView, onLoginResult and
	 * showAnonymousUser are the only places that change it.
	 */
	private boolean loggedIn = false;
	/**
	 * Gets an adapter only when OnlineParams.iTaskList is non-null; otherwise the list stays
	 * empty, and reset checks for the missing adapter.
	 */
	ListView taskList;
	/** GridView-Menu */
	private GridView menuGrid;
	private View rootView;

	/** 按还原类型弹出确认框，云端还原且未登录时先引导登录 */
	static void handleRestoreAction(PersonalCenterActivity activity, int type) {
		// Three types pick three warnings: RESTORE_DEFAULT warns about the initial settings,
		// RESTORE_CLOUD about the last network backup, and any other value falls through to the
		// local-backup text.
		String message = SystemSetting.RESTORE_DEFAULT == type
				? "本操作将会使用软件初始参数覆盖当前所有配置项，是否继续？"
				: SystemSetting.RESTORE_CLOUD == type
				? "本操作将使用您上次网络备份数据覆盖当前所有配置项，是否继续？"
				: "本操作将使用您上次本地备份数据覆盖当前所有配置项，是否继续？";
		boolean isDefault = SystemSetting.RESTORE_DEFAULT == type;
		// A cloud restore without a login only starts the login flow and shows no dialog, so the
		// user must choose the restore again after signing in.
		if (SystemSetting.RESTORE_CLOUD == type && !InforSyn.getInstance().isLogin(activity.hostActivity)) {
			FileSynHelper.getInstance().login(activity.hostActivity);
		} else {
			BackupRestoreListener listener = new BackupRestoreListener(activity, type, isDefault);
			// The title is the cloud one only for RESTORE_CLOUD; every other type, the default
			// reset included, gets the local-restore title, while the message and the listener
			// still carry the real type.
			BaseDialog dialog = DialogFactory.createDialogWithMessage(activity.hostActivity, 0,
					SystemSetting.RESTORE_CLOUD == type ? "云端还原" : "本地还原", message,
					new String[]{"继续", activity.getString(R.string.cancel)}, listener, null);
			dialog.setDismissOnClick(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	/**
	 * Returns null until some instance has gone through onCreate.
	 */
	public static PersonalCenterActivity getInstance() {
		return instance;
	}

	@Override
	public final void reset() {
		headerBackground.invalidate();
		rootView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		// Night mode uses fixed ARGB colors; the day branch takes the list text color from
		// SkinManager colors[3], the same slot used for the footer buttons below.
		if (Config.ReaderSec.iNightmode) {
			userNameView.setTextColor(0xFFC4C4C4);
			profileButton.setTextColor(0xFFCF975D);
			loginButton.setTextColor(0xFFCF975D);
			rootView.findViewById(R.id.personalcenter_header_layout).setBackgroundResource(
					R.drawable.shape_rectangle_night);
			((TextView) rootView.findViewById(R.id.menu_downloadmanager)).setTextColor(0xFFC0C0C0);
			((TextView) rootView.findViewById(R.id.menu_myreadhistory)).setTextColor(0xFFC0C0C0);
			((LinearLayout) rootView.findViewById(R.id.menu_myreadhistory).getParent())
					.setBackgroundColor(0x99353B48);
		} else {
			userNameView.setTextColor(0xFF000000);
			profileButton.setTextColor(0xFFD36922);
			loginButton.setTextColor(0xFFD36922);
			rootView.findViewById(R.id.personalcenter_header_layout).setBackgroundResource(
					R.drawable.shape_rectangle);
			((TextView) rootView.findViewById(R.id.menu_downloadmanager)).setTextColor(
					SkinManager.getInstance().colors[3]);
			((TextView) rootView.findViewById(R.id.menu_myreadhistory)).setTextColor(
					SkinManager.getInstance().colors[3]);
			((LinearLayout) rootView.findViewById(R.id.menu_myreadhistory)
					.getParent()).setBackgroundColor(0x52D6C2AB);
		}

		HolderAdapter menuAdapter = (HolderAdapter) menuGrid.getAdapter();
		if (null != menuAdapter) {
			// Index 7 is the day/night toggle because that is its position in the menu list built
			// in onCreateView; reordering that list without changing this index would relabel the
			// wrong entry.
			Map<String, Object> menuEntry = (Map<String, Object>) ((ArrayList<?>) menuAdapter.holderData.items).get(7);
			// The label names the mode the entry switches to: while night mode is on it reads
			// daymode, otherwise nightmode.
			if (SkinManager.getInstance().isNightMode()) {
				menuEntry.put("text", getString(R.string.daymode));
			} else {
				menuEntry.put("text", getString(R.string.nightmode));
			}
			menuAdapter.notifyDataSetChanged();
		}
		
		taskList.setDivider(SkinManager.getInstance().getDrawable(17));
		// The task list may have no adapter when iTaskList was null at creation, hence the null
		// check.
		HolderAdapter taskAdapter = (HolderAdapter) taskList.getAdapter();
		if (null != taskAdapter) {
			taskAdapter.notifyDataSetChanged();
		}
		
		((Button)rootView.findViewById(R.id.quitbtn)).setTextColor(SkinManager.getInstance().colors[3]);
		((Button)rootView.findViewById(R.id.personalcenter_detail_helpslider)).setTextColor(SkinManager.getInstance().colors[3]);
		((Button)rootView.findViewById(R.id.personalcenter_detail_about)).setTextColor(SkinManager.getInstance().colors[3]);
	}

	@Override
	public final void loadCallback(ImageView imgView, boolean bSuc, String imgUrl) {
		if (bSuc) {
			headerBackground.setBackgroundResource(R.drawable.my_head_bg);
		}
	}

	/**
	 * Repeats the logged-in setup from onCreateView and adds a toast; isSilent only suppresses the
	 * failure toast, and a failure leaves loggedIn and the header as they were.
	 */
	public final void onLoginResult(boolean success, boolean isSilent) {
		if (success) {
			loggedIn = true;
			// Without a portrait the avatar view is left as it is, but the name and button label
			// are still updated.
			if (null != FileSynHelper.getInstance().getBaiduPortrait()) {
				// displayImage receives only the view, so the portrait URL and this fragment
				// travel to it as view tags set just before the call.
				avatarView.setTag(R.id.item_image_public, FileSynHelper.getInstance().getBaiduPCS()
						.getBaiduPortrait());
				avatarView.setTag(R.id.item_additional_public,
						PersonalCenterActivity.this);
				ImageCache.getInstance().displayImage(avatarView, false);
			}
			userNameView.setText(FileSynHelper.getInstance().getBaiduUserName());
			loginButton.setText("注    销");
			Toast.makeText(hostActivity, "登录成功", Toast.LENGTH_SHORT).show();
		} else {
			if (!isSilent) {
				Toast.makeText(hostActivity, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Restores the header to the same anonymous state as the not-logged-in branch of onCreateView;
	 * it does not log out by itself.
	 */
	public final void showAnonymousUser() {
		loggedIn = false;
		avatarView.setImageDrawable(null);
		headerBackground.setBackgroundResource(R.drawable.header_avatar_bg);
		userNameView.setText("匿名用户");
		loginButton.setText("立即绑定");
	}

	@Override
	public void onClick(View v) {
		 if (loginButton == v) {
			if (loggedIn) {
				// loggedIn is not cleared here; it only becomes false when showAnonymousUser runs.
				FileSynHelper.getInstance().logout(true, false);
			} else {
				FileSynHelper.getInstance().login(hostActivity);
			}
		} else if (v == profileButton) {
			Intent intent = new Intent(hostActivity, Activity_UserDetail.class);
			startActivity(intent);
		} else {
			int id = v.getId();
			// Casts the host to MainSlidingActivity, so the quit button needs the fragment to live
			// in that activity.
			if (id == R.id.quitbtn) {
				((MainSlidingActivity)hostActivity).ShowQuitTips();
			} else if (id == R.id.personalcenter_detail_helpslider) {
				startActivity(new Intent(hostActivity, WebHelp.class));
			} else if (id == R.id.personalcenter_detail_about) {
				startActivity(new Intent(hostActivity, AboutiBook.class));
			} else if (id == R.id.menu_downloadmanager) {
				FileSynHelper.getInstance().showYunBooks(hostActivity);
			} else if (id == R.id.menu_myreadhistory) {
				startActivity(new Intent(hostActivity, MyReadHistory.class));
			}
		}
	}
	
	 /**
	  * Runs before onCreateView, which relies on hostActivity being set here.
	  */
	 @Override
     public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 instance=this;
		 hostActivity=getActivity();
	 }
	 
	 @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 // Inflated with no parent; the returned root is attached by the fragment machinery and is
		 // also kept for the findViewById calls in reset.
		 rootView=inflater.inflate(R.layout.layout_personalcenter,null);
		 avatarView = (CircularImage)rootView.findViewById(R.id.personalcenter_header_avatar);
		 headerBackground = (AutoNightImageView)rootView.findViewById(R.id.personalcenter_header_backimg);
		 headerBackground.setOval();
		 loginButton = (Button) rootView.findViewById(R.id.personalcenter_header_loginbtn);
		 loginButton.setOnClickListener(this);
		 profileButton = (Button) rootView.findViewById(R.id.personalcenter_header_morebtn);
		 profileButton.setOnClickListener(this);
		 userNameView = (TextView) rootView.findViewById(R.id.personalcenter_header_username);

		 // The initial header state comes from InforSyn, not from the loggedIn default.
		 if (InforSyn.getInstance().isLogin(hostActivity)) {
			 loggedIn = true;
			 if (null != FileSynHelper.getInstance().getBaiduPortrait()) {
				 avatarView.setTag(R.id.item_image_public, FileSynHelper.getInstance().getBaiduPCS()
						 .getBaiduPortrait());
				 avatarView.setTag(R.id.item_additional_public,
						 PersonalCenterActivity.this);
				 ImageCache.getInstance().displayImage(avatarView, false);
			 }
			 userNameView.setText(FileSynHelper.getInstance().getBaiduUserName());
			 loginButton.setText("注    销");
		 } else {
			 loggedIn = false;
			 avatarView.setImageDrawable(null);
			 headerBackground.setBackgroundResource(R.drawable.header_avatar_bg);
			 userNameView.setText("匿名用户");
			 loginButton.setText("立即绑定");
		 }

		 taskList = (ListView)rootView.findViewById(R.id.personalcenter_lv_tasks);
		 // The task list is wired only when the online parameters supplied one; the same fragment
		 // serves as the adapter's host and as the click target.
		 if(null != OnlineParams.iTaskList){
			 PersonalCenterAdapter baseAdapter = new PersonalCenterAdapter(
					 PersonalCenterActivity.this, hostActivity,
					 OnlineParams.iTaskList);
			 HolderAdapter adapter = new HolderAdapter(baseAdapter,
					 R.layout.listviewitem_personalcenter);
			 taskList.setAdapter(adapter);
			 taskList.setOnItemClickListener(
					 new PersonalCenterItemClickListener(
							 PersonalCenterActivity.this));
		 }

		 // The order of the entries below fixes the positions used by onItemClick (0 to 8) and the
		 // index 7 that reset relabels.
		 List<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();
		 Map<String, Object> menu = new HashMap<String, Object>();
		 menu.put("text", "下载管理");
		 menu.put("image", R.drawable.menu_downloadmanager);
		 menuList.add(menu);

		 menu = new HashMap<String, Object>();
		 menu.put("text", "个性阅读");
		 menu.put("image", R.drawable.pubjoinin);
		 menuList.add(menu);
		 
		 menu = new HashMap<String, Object>();
		 menu.put("text", "无线传书");
		 menu.put("image", R.drawable.menu_wirelessimport);
		 menuList.add(menu);
		 
		 menu = new HashMap<String, Object>();
		 menu.put("text", "软件加锁");
		 menu.put("image", R.drawable.setusagepassword);
		 menuList.add(menu);
		 
		 menu = new HashMap<String, Object>();
		 menu.put("text", "反馈建议");
		 menu.put("image", R.drawable.menu_usersuggestion);
		 menuList.add(menu);
		 
		 menu = new HashMap<String, Object>();
		 menu.put("text", "备份还原");
		 menu.put("image", R.drawable.menu_backup_restore);
		 menuList.add(menu);
		 
		 menu = new HashMap<String, Object>();
		 menu.put("text", "设置");
		 menu.put("image", R.drawable.icon_setting);
		 menuList.add(menu);
		 
		 menu = new HashMap<String, Object>();
		 // This is entry 7; its label is chosen at build time and kept current later by reset.
		 if (SkinManager.getInstance().isNightMode()) {
			 menu.put("text", getString(R.string.daymode));
		 } else {
			 menu.put("text", getString(R.string.nightmode));
		 }
		 menu.put("image", R.drawable.skin_switcher_icon);
		 menuList.add(menu);
		 
		 menu = new HashMap<String, Object>();
		 menu.put("text", "切换全屏");
		 menu.put("image", R.drawable.screenswitch);
		 menuList.add(menu);
		 
		 menuGrid = (GridView)rootView.findViewById(R.id.personalcenter_grid);
		 menuGrid.setOnItemClickListener(PersonalCenterActivity.this);
		 ImageTextHolder holder = new ImageTextHolder(hostActivity, menuList);
		 HolderAdapter menuAdapter = new HolderAdapter(holder, R.layout.grid_simple_item);
		 menuGrid.setAdapter(menuAdapter);
		 
		 // These footer and shortcut views all share onClick, which tells them apart by view id.
		 rootView.findViewById(R.id.quitbtn).setOnClickListener(PersonalCenterActivity.this);
		 rootView.findViewById(R.id.personalcenter_detail_helpslider).setOnClickListener(
				PersonalCenterActivity.this);
		 rootView.findViewById(R.id.personalcenter_detail_about).setOnClickListener(PersonalCenterActivity.this);
		 rootView.findViewById(R.id.menu_downloadmanager).setOnClickListener(
				PersonalCenterActivity.this);
		 rootView.findViewById(R.id.menu_myreadhistory).setOnClickListener(
				PersonalCenterActivity.this);
		 
		 // Called last, so every field it touches has already been assigned.
		 reset();
		 return rootView;
	 }
	 
	/**
	 * Positions follow the menu list built in onCreateView: 0 downloads, 1 reading, 2 wireless
	 * import, 3 lock, 4 feedback, 5 backup, 6 settings, 7 day/night toggle, 8 full screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is the grid position, which matches the order of menuList in onCreateView.
		switch (position) {
		case 0:// 下载管理
			startActivity(new Intent(hostActivity, DownloadManagerActivity.class));
			break;
		case 1://个性阅读
			startActivity(new Intent(hostActivity,ExtraReader.class));
			break;
		case 2://无线传书
			startActivity(new Intent(hostActivity,FtpServer.class));
			break;
		case 3://软件加锁
			Intent intent = new Intent(hostActivity, SetPasswordActivity.class);
			intent.putExtra("default_intent_key", 2);
			startActivity(intent);
			break;
		case 4://反馈建议
			// Hands off to the feedback library, showing its back button before opening its
			// screen.
			com.umeng.fb.UMFeedbackService.setGoBackButtonVisible();
			com.umeng.fb.UMFeedbackService.openUmengFeedbackSDK(hostActivity);
			break;
		// Builds the backup/restore dialog; the icon and the text of each row share one listener
		// that is also given the dialog.
		case 5: {
			 LayoutInflater inflaterd = LayoutInflater.from(hostActivity);
			 final View layout = inflaterd.inflate(
					 R.layout.linearlayout_backupdata, null);
			 
			 BaseDialog d = DialogFactory.createDialog(hostActivity,
					 202, "数据备份/还原", layout, null,
					 null);
			 d.setDismissOnClick(true);
			 d.setCanceledOnTouchOutside(true);
			 d.show();

			 PersonalCenterDialogClickListener lst = new PersonalCenterDialogClickListener(
					 PersonalCenterActivity.this, d);
			 
			 View img_sd = layout.findViewById(R.id.img_sd);
			 img_sd.setOnClickListener(lst);
			 View txt_sd = layout.findViewById(R.id.txt_sd);
			 txt_sd.setOnClickListener(lst);
			 View img_online = layout.findViewById(R.id.img_online);
			 img_online.setOnClickListener(lst);
			 View txt_online = layout.findViewById(R.id.txt_online);
			 txt_online.setOnClickListener(lst);
			 TextView title_sd = (TextView) layout.findViewById(R.id.title_sd);
			 TextView content_sd = (TextView) layout.findViewById(R.id.content_sd);
			 TextView title_online = (TextView) layout.findViewById(R.id.title_online);
			 TextView content_online = (TextView) layout.findViewById(R.id.content_online);
			 
			 if(Config.ReaderSec.iNightmode){
				 title_sd.setTextColor(0xFF4C4C4C);
				 img_sd.setBackgroundResource(R.drawable.listviewitemmore_night);
				 content_sd.setTextColor(0xFF4C4C4C);
				 txt_sd.setBackgroundResource(R.drawable.listviewitemmore_night);
				 title_online.setTextColor(0xFF4C4C4C);
				 img_online.setBackgroundResource(R.drawable.listviewitemmore_night);
				 content_online.setTextColor(0xFF4C4C4C);
				 txt_online.setBackgroundResource(R.drawable.listviewitemmore_night);
			 }else{
				 title_sd.setTextColor(0xFF000000);
				 img_sd.setBackgroundResource(R.drawable.listviewitemmore);
				 content_sd.setTextColor(0xFF000000);
				 txt_sd.setBackgroundResource(R.drawable.listviewitemmore);
				 title_online.setTextColor(0xFF000000);
				 img_online.setBackgroundResource(R.drawable.listviewitemmore);
				 content_online.setTextColor(0xFF000000);
				 txt_online.setBackgroundResource(R.drawable.listviewitemmore);
			 }
			 
			 // Only the local text row is disabled when Config.isBackup() is false; the local icon
			 // row keeps its listener and stays enabled.
			 if(!Config.isBackup()){
				 txt_sd.setEnabled(false);
			 }else{
				 txt_sd.setEnabled(true);
			 }
			 
		 }
			 break;
		case 6://设置
			// Reuses the intent variable declared in case 3, which is legal because all cases
			// share one switch scope and it is assigned here before use.
			intent = new Intent(hostActivity, GroupSetting.class);
			startActivity(intent);
			break;
		case 7: 
			MyApplication.getInstance().updateNightMode(true);
			break;
		case 8:
			MainSlidingActivity.getInstance().SwitchFullScreen(true);
			break;
		// Positions beyond 8 do nothing.
		default:
			break;
		}
	}
     
}

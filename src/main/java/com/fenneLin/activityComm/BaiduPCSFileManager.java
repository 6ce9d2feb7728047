/*
 * Shows the user's cloud book library: the account avatar, name and storage space, a grid of cloud
 * books, and a collapsible help footer. setupView registers this activity as the FileSynHelper
 * delegate and then starts the storage and book-list requests. Their results come back through
 * onGetUserStorageInfo and onGetYunBooksFinish, which builds the grid over FileSynHelper's
 * allYunBookList. Tapping a book opens a three-item menu handled by PcsFileMenuListener, and the
 * static show helpers build the share, delete and overwrite dialogs, each handing the book
 * position to its own listener. Sync progress and completion are passed straight on to
 * TransferManager's callback.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.TextHolder;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.baidupcs.FileSynHelper.FileSynDelegate;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.file.FileUtils;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.LoadCallback;
import com.fenneLin.syn2.TransferManager;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.ShareUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.CircularImage;
import com.fenneLin.views.ScrollableLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BaiduPCSFileManager extends BaseActivity implements View.OnClickListener,Animation.AnimationListener,
	AdapterView.OnItemClickListener,FileSynDelegate,LoadCallback{
	
	/**
	 * Created after the book request starts and dismissed in onGetYunBooksFinish if it is still
	 * showing.
	 */
	private Dialog loadingDialog;
	private ImageView backButton;
	ImageView manageButton;
	private CircularImage avatarView;
	private AutoNightImageView avatarBackground;
	AutoNightImageView hintImage;
	private TextView userNameView,storageView,extraInfoView,emptyHint;
	GridView bookGrid;
	/**
	 * The last orientation seen, so the grid's column count changes only when the orientation
	 * actually flips.
	 */
	private int orientation;

	// Asks for the share text before sharing the book
	static void showShareOptions(BaiduPCSFileManager manager, String title, int position, View view){
		// The share text field is prefilled with a tag, and the field, the tapped view and the
		// position all go to BaiduPCSUploadClickListener.
		View content = LayoutInflater.from(manager).inflate(R.layout.baidupcs_share_layout, null);
		EditText input = (EditText)content.findViewById(R.id.edit_entry);
		input.setText("#书海分享#");
		// Puts the caret after the prefilled tag so typing adds to it.
		input.setSelection("#书海分享#".length());
		BaiduPCSUploadClickListener listener = new BaiduPCSUploadClickListener(manager, input, view, position);
		BaseDialog dlg = DialogFactory.createDialog(manager, 0, title, content,
				new String[]{manager.getString(R.string.confirm), manager.getString(R.string.cancel)}, listener);
		dlg.setDismissOnClick(true);
		dlg.show();
	}

	static void showDeleteConfirm(BaiduPCSFileManager manager, String message, String title, int position){
		TextView messageView = new TextView(manager);
		messageView.setText(message);
		messageView.setTextColor(manager.getResources().getColor(2131099691));
		messageView.setTextSize(0, manager.getResources().getDimension(2131427409));
		// DeleteYunBookListener receives the grid position of the book to delete.
		BaseDialog dlg = DialogFactory.createDialog(manager, 0, title, messageView, new String[]{"确定", "取消"},
				new DeleteYunBookListener(manager, position));
		dlg.setCanceledOnTouchOutside(true);
		dlg.setDismissOnClick(true);
		dlg.show();
	}

	static void showOverwriteConfirm(BaiduPCSFileManager manager, String message, String title, int position, Object[] args){
		TextView messageView = new TextView(manager);
		messageView.setText(message);
		messageView.setTextColor(manager.getResources().getColor(2131099691));
		messageView.setTextSize(0, manager.getResources().getDimension(2131427409));
		// Same layout as the delete dialog, but the buttons offer overwrite, and the extra args go
		// to DownloadButtonListener together with the position.
		BaseDialog dlg = DialogFactory.createDialog(manager, 0, title, messageView, new String[]{"覆盖", "取消"},
				new DownloadButtonListener(manager, position, args));
		dlg.setCanceledOnTouchOutside(true);
		dlg.setDismissOnClick(true);
		dlg.show();
	}
	
	private void setEmptyHint(String hint){
		// Tolerates being called before setupView has looked up the hint view.
		if(emptyHint!=null)
			emptyHint.setText(hint);
	}
	@Override
	public final void onReady() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		View titlebar = findViewById(R.id.titlePannel);
		titlebar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));

		((TextView)findViewById(R.id.tv_title)).setTextColor(SkinManager.getInstance().colors[0]);
		userNameView.setTextColor(SkinManager.getInstance().colors[2]);
		storageView.setTextColor(SkinManager.getInstance().colors[3]);
		extraInfoView.setTextColor(SkinManager.getInstance().colors[4]);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33,false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35,false));
		manageButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(34,false));
		manageButton.setImageDrawable(SkinManager.getInstance().getDrawable(39,false));
		
	}
	@Override
	public void loadCallback(ImageView view, boolean fromDiskOrNet, String imagePath) {
		// When the avatar loads, its ring background becomes a circle; when any image view fails
		// to load, it gets the default network image instead.
		if (fromDiskOrNet) {
			if (avatarView == view) {
				avatarBackground.setBackgroundResource(R.drawable.circle);
			}
		}else{
			view.setImageResource(R.drawable.net_default);
		}
	}


	private void setupView(){
		setContentView(R.layout.bdpcs_main);	
		//分享初始化
		ShareUtils.initApi(this);		
		
		((TextView)findViewById(R.id.tv_title)).setText("我的云书库");
		backButton = (ImageView)findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		manageButton = (ImageView)findViewById(R.id.iv_more);
		manageButton.setOnClickListener(this);
		
		/*主内容部分*/
		//云书库显示部分
		hintImage = (AutoNightImageView)findViewById(R.id.iv_nothing);
		emptyHint = (TextView)findViewById(R.id.tv_nothing);
		
		bookGrid = (GridView)findViewById(R.id.gv_cloudbooks);
		bookGrid.setOnItemClickListener(this);
		
		//百度用户信息显示部分
		setEmptyHint("正在获取云端书籍...");
		avatarView = (CircularImage)findViewById(R.id.civ_avatar);
		avatarBackground = (AutoNightImageView)findViewById(R.id.iv_avatarbg);
		avatarBackground.setBackgroundResource(R.drawable.ring);
		avatarBackground.setOval();
		// The avatar is requested only when a portrait is known; it is tagged with the portrait
		// and with this activity, which implements LoadCallback.
		if(FileSynHelper.getInstance().getBaiduPortrait() != null){
			avatarView.setTag(R.id.tag_first, FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait());
			avatarView.setTag(R.id.tag_third, this);
			ImageCache.getInstance().displayImage(avatarView, false);
		}
		userNameView = (TextView)findViewById(R.id.tv_username);
		userNameView.setText(FileSynHelper.getInstance().getBaiduUserName());
		storageView = (TextView)findViewById(R.id.tv_storage);
		storageView.setText("存储空间: 未知");
		extraInfoView = (TextView)findViewById(R.id.tv_moreinfo);
		
		// The delegate is set before the requests below so their results reach this activity.
		FileSynHelper.getInstance().setmDelegate(this);
		
		/*底部帮助部分*/
		ScrollableLinearLayout container = (ScrollableLinearLayout)findViewById(R.id.ll_footer);
		View foot = findViewById(R.id.tv_howtoup);
        foot.setOnClickListener(this);
        // The help link is the footer panel's content; the footer is collapsible and uses
        // ReaderPanelView as its listener.
        container.setPanelContent(foot,true);
		container.setListener(new ReaderPanelView(this));
		container.setCollapsible(true);
		container.setFractions(0.1, 0.2);
		container.setSlowDuration();
		
		onReady();
		FileSynHelper.getInstance().getUserStorageInfo();
        FileSynHelper.getInstance().getAllYunBooks();
        String[] optName = new String[]{"正在获取书籍..."};
        if(optName.length<=0)
        	loadingDialog = DialogHelper.createDefaultDialog(this, FileSynHelper.getInstance());
        else
        	loadingDialog = DialogHelper.createLoadingDialog(this, optName[0],FileSynHelper.getInstance());
        orientation = getResources().getConfiguration().orientation;
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE and gives 4 columns; any other
        // value gives 3.
        bookGrid.setNumColumns(orientation==2?4:3);//1竖屏,2横屏
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the hint image when the animation this activity listens to ends.
		hintImage.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onCancel() {
		setEmptyHint("操作已取消");
	}
	@Override
	public void onClick(View v) {
		if(backButton == v){
			finish();
		}else if(manageButton == v){
			ActivityStack.getInstance();
			// Brings DownloadManagerActivity to the top through ActivityStack.
			ActivityStack.restartOnTop(DownloadManagerActivity.class);
		}else if(v.getId() == R.id.tv_howtoup){
            Intent intent = new Intent(this,WebHelp.class);
            intent.putExtra("default_intent_key", "http://www.help-site.example/index/help/detail.htm?hid=50&nightmode=");
            startActivity(intent);
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {//改变横竖屏时
		super.onConfigurationChanged(newConfig);
		// Reacts only to a real change; for example, going from 1 to 2 switches the grid from 3
		// columns to 4.
		if(orientation != this.getResources().getConfiguration().orientation){
			orientation = this.getResources().getConfiguration().orientation;
			bookGrid.setNumColumns(orientation==2?4:3);//1竖屏,2横屏
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
	}


	@Override
	public void onDeleteFinish() {
		// After a delete the shared book list has changed, so the adapter is refreshed, and with
		// no adapter or no items the upload hint text is set.
		ListAdapter adapter = bookGrid.getAdapter();
		if(adapter!=null){
			((HolderAdapter)adapter).notifyDataSetChanged();
		}
		if(adapter==null||adapter.isEmpty()){
			setEmptyHint("(空)\n赶紧将书架中的好书上传吧");
		}
	}

	@Override
	public void onGetUserStorageInfo(long quota, long usedsize) {
		// A -1 in either value means unknown, so the initial "unknown" storage text is kept.
		if(quota!=-1&&usedsize!=-1){
			storageView.setText(String.format("存储空间: %s / %s", FileUtils.formatFileSize(usedsize),FileUtils.formatFileSize(quota)));
		}
	}

	@Override
	public void onGetYunBooksFinish(boolean succ) {
		if(loadingDialog!=null&&loadingDialog.isShowing())
        	loadingDialog.dismiss();
		if(succ){
			// The first success creates the adapter over the helper's allYunBookList; later
			// successes only notify, because the adapter reads that same list.
			HolderAdapter adapter = (HolderAdapter)bookGrid.getAdapter();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}else{
				SyncTaskAdapter syncAdapter = new SyncTaskAdapter(this, this, FileSynHelper.getInstance().allYunBookList);
				adapter = new HolderAdapter(syncAdapter,R.layout.syntaskview);
				bookGrid.setAdapter(adapter);
			}
			// The hint text view is visible only while the grid has no items.
			if(adapter.isEmpty()){
				emptyHint.setVisibility(View.VISIBLE);
			}else{
				emptyHint.setVisibility(View.INVISIBLE);
			}
			setEmptyHint("(空)\n赶紧将书架中的好书上传吧");
		}else{
			setEmptyHint("获取云端书籍失败");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
		// The menu order is download, delete, then share; PcsFileMenuListener is built with the
		// tapped book's position and view.
		List<String> optName = new ArrayList<String>();
    	optName.add("下载");
    	optName.add("删除");
    	optName.add("分享到微信好友");
    	final String[] _optName = optName.toArray(new String[optName.size()]);
		final PcsFileMenuListener pfml = new PcsFileMenuListener(this,position,view);
	    final Dialog dialog = new Dialog(this,R.style.FileMenuDialog);
	    //根据日夜间模式设置背景
	    Window window = dialog.getWindow();
	    // The menu background follows the reader's night-mode setting.
	    if(Config.ReaderSec.iNightmode)
	    	window.getDecorView().setBackgroundResource(R.drawable.menu_bg_nightmode);
		else
			window.getDecorView().setBackgroundResource(R.drawable.menu_bg_daymode);
	    dialog.setCanceledOnTouchOutside(true);
	    dialog.setContentView(R.layout.filemenudialog_content);
	    ListView menulist = (ListView)dialog.findViewById(R.id.lv_menu);
	    TextHolder holder = new TextHolder(this, optName);
		HolderAdapter menuadapter = new HolderAdapter(holder, R.layout.filemenudialog_item);
		menulist.setAdapter(menuadapter);
	    WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值 		        
	    // The menu window is 260 dp wide and centred.
	    p.width = CommonUtils.dpToPx(this,260.0F);
	    p.gravity = Gravity.CENTER;
	    window.setAttributes(p);     //设置生效
	    menulist.setOnItemClickListener(pfml);
	    menulist.setTag(dialog);
	    dialog.show();
	}
	@Override
	public void onSynFilish(BookSynTask task) {
		// Sync callbacks from the helper are forwarded unchanged to TransferManager's callback.
		TransferManager.getInstance().callback.onSynFilish(task);
	}
	@Override
	public void onUpdateProgress(BookSynTask task) {
		TransferManager.getInstance().callback.onUpdateProgress(task);
	}
}

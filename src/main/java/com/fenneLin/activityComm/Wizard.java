/*
 * Shows a release-notes dialog. When the intent carries an UpdateInfo under fromremote, it lists
 * that update's title, date and changelog and offers a download. Otherwise it lists this version's
 * built-in change notes. Rows are added to contentLayout as AlignedTextView items. The download
 * button passes the title, URL and target folder to DownloadService and then closes the dialog.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.http.ServerApiUtil.UpdateInfo;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.AlignedTextView;

public class Wizard extends BaseActivity implements OnClickListener{
	private TextView titleView;
	private TextView dateView;
	private Button downloadButton, closeButton;
	LinearLayout contentLayout;
	UpdateInfo updateInfo;
	Drawable bulletDrawable;
	/**
	 * Builds one bullet row: full width, a 16 dp gap below, 6 dp line spacing and bulletDrawable
	 * as the leading icon. It relies on onCreate having loaded and sized that drawable first.
	 */
	private View createBulletItem(String item) {
		int padding = CommonUtils.dpToPx(this, 6.0f);
		int margin = CommonUtils.dpToPx(this, 16.0f);
		AlignedTextView tv = new AlignedTextView(this);
		LayoutParams lParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lParams.bottomMargin = margin;
		tv.setLayoutParams(lParams);
		tv.setLineSpacing(padding);
		tv.setLeadingIcon(bulletDrawable);
		tv.setTextColor(SkinManager.getInstance().colors[3]);
		tv.setTextSizeDip(getResources().getDimension(R.dimen.normal_text_size));
		tv.setTextLazy(item);

		return tv;
	}
	
	/**
	 * Header rows use 16 dp padding above and below instead of a margin, have no icon, and take
	 * skin colour 2 where bullets take colour 3.
	 */
	private View createHeaderItem(String title) {
		int bulletPaddingLeft = CommonUtils.dpToPx(this, 6.0f);
		int margin = CommonUtils.dpToPx(this, 16.0f);
		AlignedTextView headerView = new AlignedTextView(this);
		headerView.setPadding(0, margin, 0, margin);
		headerView.setLineSpacing(bulletPaddingLeft);
		headerView.setTextColor(SkinManager.getInstance().colors[2]);
		headerView.setTextSizeDip(getResources().getDimension(R.dimen.normal_text_size));
		headerView.setTextLazy(title);
		return headerView;
	}

	@Override
	public final void onReady() {
		// Uses downloadButton and closeButton, so onCreate must call it only after both are found.
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		findViewById(R.id.linearLayout1).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17, new boolean[]{false}));
		// Night mode uses grey button text and normal mode uses white.
		if( Config.ReaderSec.iNightmode){
			downloadButton.setTextColor(0xFFC4C4C4);
			closeButton.setTextColor(0xFFC4C4C4);
		}else{
			downloadButton.setTextColor(0xFFFFFFFF);
			closeButton.setTextColor(0xFFFFFFFF);
		}
	}
	@Override
	public void onClick(View v) {
		if(v==downloadButton){
			// Without an UpdateInfo, the download button does nothing.
			if(updateInfo!=null){
				Intent intent = new Intent(this, DownloadService.class);
				intent.putExtra("title", updateInfo.title);
				intent.putExtra("downurl", updateInfo.downloadUrl);
				// The APK folder sits under the same storage root that the book files use.
				intent.putExtra("path",StorageDisplay.storagePath+"/.fenneLinHD/apks/");
				startService(intent);
				finish();
			}
		}else if(v==closeButton){   //直接关闭
			finish();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_layout);
		bulletDrawable = getResources().getDrawable(R.drawable.bullet_red);
		int bD = CommonUtils.dpToPx(this, 8.0f);
		// Bounds of 8 dp square are set once here, before any bullet row is built.
		bulletDrawable.setBounds(0, 0, bD, bD);
		// A null result selects the built-in release-notes branch below.
		updateInfo = (UpdateInfo) getIntent().getParcelableExtra("fromremote");
		titleView = (TextView)findViewById(R.id.title);
		dateView = (TextView)findViewById(R.id.date);
		contentLayout = (LinearLayout)findViewById(R.id.linearLayout);
		downloadButton = (Button)findViewById(R.id.download1);
		downloadButton.setOnClickListener(this);
		closeButton = (Button)findViewById(R.id.dialog_close);
		closeButton.setOnClickListener(this);
		onReady();
		//显示依据: 1，有新版本 2, 无新版本（本次升级信息）
		
		if (updateInfo != null) { // 有新版本
			titleView.setText(updateInfo.title);
			dateView.setText("发布日期: " + updateInfo.releaseDate);
			// updateType 0 adds the major-update warning above the changelog.
			if(updateInfo.updateType==0){   //大版本更新
				contentLayout.addView(createHeaderItem("※重大版本更新: 您当前正在使用的版本过低或核心功能需升级，为不影响正常使用，请立即更新至最新版"));
			}
			int size = updateInfo.changeLog.size();
			// Each changelog entry becomes one bullet row, in list order.
			for (int i = 0; i < size; i++) {
				contentLayout.addView(createBulletItem(updateInfo.changeLog.get(i)));
			}
			downloadButton.setText("下载更新");
			closeButton.setVisibility(View.VISIBLE);
		} else { //未更新，发行提示
			// In this branch the download button keeps its layout text, and its clicks are ignored
			// because updateInfo is null.
			titleView.setText(getResources().getString(R.string.app_name)+ " " + MyApplication.versionName);
			dateView.setText("发布日期:" + MyApplication.buildDate);
			contentLayout.addView(createHeaderItem("【--主要更新列表--】"));
			contentLayout.addView(createBulletItem("新增书架分类功能，精细化管理您的书籍"));
			contentLayout.addView(createBulletItem("新增阅读辅助，共享书友精美皮肤、字体和阅读主题"));
			contentLayout.addView(createBulletItem("新增web在线阅读功能"));
			contentLayout.addView(createBulletItem("优化书架默认显示风格，各种阅读信息完美表达"));
			contentLayout.addView(createBulletItem("新增ttf字体独立导入功能，字体文件可存放在任意位置"));
			contentLayout.addView(createBulletItem("阅读文本选择增加书签功能"));
			contentLayout.addView(createBulletItem("增加版本自动更新开关控制"));
			contentLayout.addView(createBulletItem("修复部分机器正常网络下出现书库访问异常的问题"));
			contentLayout.addView(createBulletItem("修复部分平板机器边缘残留黑边的问题"));
		}
	}

}

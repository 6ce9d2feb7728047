/*
 * Shows the app's about screen. onCreate loads the layout and fills in the title and a two-line
 * version label. It registers the activity as the click listener for the back button and four
 * action rows, and builds a preference screen in code with one category and three contact entries.
 * It then applies skin drawables and colors through onBaseSetup. A single onClick either finishes,
 * checks for updates, shares the installed APK, opens the store listing or starts WizardLocal.
 * onBaseSetup reads fields that onCreate assigns, so it only works after them.
 */
package com.fenneLin.activityComm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.util.SkinManager;

import java.io.File;

public class AboutiBook extends BasePreferenceActivity implements View.OnClickListener{
	private ImageView backButton, logoView;
	private TextView versionText;
	
	/**
	 * Fetches every drawable and color from the SkinManager singleton by index. The loop expects
	 * rows tagged "1" to "4" under about_items, each with a second child; otherwise
	 * findViewWithTag returns null and getChildAt throws.
	 */
	@Override
	public final void onBaseSetup()
	{
		View titlebar = findViewById(R.id.about_title);
		titlebar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0, false));
		
		TextView title = (TextView)titlebar.findViewById(R.id.title);
		title.setTextColor(SkinManager.getInstance().colors[0]);

		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));//设置返回按钮背景
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));//设置返回按钮图片

		getListView().setDivider(SkinManager.getInstance().getDrawable(17));
		
		versionText.setTextColor(SkinManager.getInstance().colors[3]);
		View view = findViewById(R.id.about_items);
		for (int i = 0; i < 4; i++) {
			RelativeLayout update_titlebar = (RelativeLayout) view.findViewWithTag(String.valueOf(i+1));
			// Night mode only changes the arrow drawable in each row's second child.
			if (Config.ReaderSec.iNightmode) {
				update_titlebar.getChildAt(1).setBackgroundResource(R.drawable.bookmark_list_arrow_nightmode);
			} else {
				update_titlebar.getChildAt(1).setBackgroundResource(R.drawable.bookmark_list_arrow);
			}
		}
	}
	
	@Override
	public void onClick(View view)
	{
		// The back button is matched by identity before the id switch, and ids not listed in the
		// switch fall through and do nothing.
		if (view == backButton) {
			finish();
			return;
		}
		switch (view.getId()) {
		case R.id.about_updates:
			new ServerApiUtil(this).checkUpdate(MyApplication.versionCode, false);
			break;
		
		case R.id.about_source:{
			try {
				// Looks up this app's own install record; sourceDir is the path of the installed
				// APK, which is then shared as a file URI.
				ApplicationInfo app = getPackageManager().getApplicationInfo(MyApplication.packageName, 0);
				File sourceApk = new File(app.sourceDir);
                if (sourceApk.exists()) {
                	Intent intent = new Intent();
        	    	intent.setAction(Intent.ACTION_SEND);
        	    	intent.setType("application/vnd.android.package-archive");
        	    	intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sourceApk));
        	    	startActivity(intent);
				}else {
					Toast.makeText(this, "~阅读星原始安装包不存在~", Toast.LENGTH_SHORT).show();
				}
			} catch (PackageManager.NameNotFoundException e) {
				// A missing package is only logged, so the click shows nothing to the user.
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "~找不到可分享的应用~", Toast.LENGTH_SHORT).show();
			}
		}break;
		
		case R.id.about_googleplay:{// 前往谷歌play或者应用商店
			try {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				// Builds a market URI from the running package name; if no app handles that
				// scheme, a toast is shown instead.
				marketIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
				startActivity(marketIntent);
			} catch (android.content.ActivityNotFoundException anf) {
				Toast.makeText(this, "~您手机上没有安装任何应用市场~", Toast.LENGTH_SHORT).show();
			}
		}break;
		
		case R.id.about_setMiuiDesktop:{
			Intent intent = new Intent(this, WizardLocal.class);
			intent.putExtra("for_close", true);
			startActivity(intent);
		}break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("关于阅读星");
		
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		logoView = (ImageView) findViewById(R.id.om_logo);
		// INVISIBLE keeps the logo's space in the layout, unlike GONE.
		logoView.setVisibility(View.INVISIBLE);
		versionText = (TextView) findViewById(R.id.versiontext);
		versionText.setText(MyApplication.versionName+"\n"
		+MyApplication.buildTime);
		
		findViewById(R.id.about_updates).setOnClickListener(this);
		findViewById(R.id.about_source).setOnClickListener(this);
		findViewById(R.id.about_googleplay).setOnClickListener(this);
		findViewById(R.id.about_setMiuiDesktop).setOnClickListener(this);
		
		// Registered before the preference screen is set, so it is already attached when the rows
		// are added to the list as children.
		this.getListView().setOnHierarchyChangeListener(new ThemeHierarchyListener(this));
		PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(this);
		rootScreen.setKey("about_pref_head");
		// All preferences here are non-persistent, so nothing on this screen is written to shared
		// preferences.
		rootScreen.setPersistent(false);
		PreferenceCategory cat1 = new PreferenceCategory(this);
		cat1.setTitle("联系我们");
		cat1.setLayoutResource(R.layout.activity_pref_catehead_aboutibook);
		rootScreen.addPreference(cat1);
		
		Preference customPref = new Preference(this);
		customPref.setPersistent(false);
		customPref.setTitle("商务合作");
		customPref.setLayoutResource(R.layout.activity_preference_pref_contact);
		customPref.setSummary("QQ: 10000001\nEmail: contact@reader-app.example");
		rootScreen.addPreference(customPref);
		
		customPref = new Preference(this);
		customPref.setPersistent(false);
		customPref.setTitle("书友互动（关注、参与互动赢取免费书券）");
		customPref.setLayoutResource(R.layout.activity_preference_pref_contact);
		// OnlineParams values are read once, when the summary is built; a null field shows as the
		// text null.
		customPref.setSummary("新浪微博: 书城小说官方\n微信公众号: readerapp\n书友交流QQ群: " + OnlineParams.iQaqq);
		rootScreen.addPreference(customPref);
		
		customPref = new Preference(this);
		customPref.setPersistent(false);
		customPref.setTitle("客服反馈");
		customPref.setLayoutResource(R.layout.activity_preference_pref_contact);
		customPref.setSummary("客服QQ: " + OnlineParams.iQaqqOnline + "\n联系电话: " + OnlineParams.iOnlineTel);
		rootScreen.addPreference(customPref);
		
		setPreferenceScreen(rootScreen);
		// Runs last because it needs backButton, versionText and the list view set up above.
		this.onBaseSetup();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the activity; repeats and other keys return false
		// without calling super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			finish();
			return true;
		}
		return false;
	}
}

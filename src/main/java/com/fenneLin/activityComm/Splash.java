/*
 * Shows the launch screen, chooses its image, and then hands off to the next screen after a timer.
 * onCreate fills the view through onReady, queues a logo request and an update check, loads the
 * last-read book and the user token from Config, and then posts timeoutRunnable. onReady picks the
 * downloaded logo (tag 2), a user-chosen image from the "splash_path" key (tag 1) or the bundled
 * default (tag null), and later code reads that ImageView tag to know which one is showing.
 * Tapping the image in portrait cancels the timer and opens a dialog leading to gallery, camera or
 * reset. onActivityResult sends camera and gallery images through a crop request, stores the
 * result and re-posts the timer. enterNextScreen, called from notifyPreviousActivity, opens the
 * main screen, the reader for the last book, or the wizard, depending on a stored version marker.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.stats.Analytics;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.file.FileUtils;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.download.UmdReader;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.StorageDisplay;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

public class Splash extends BaseActivity implements OnClickListener{
	/**
	 * Last-read book, filled in onCreate from Config.getLastBookInfo and passed to the text reader
	 * under "bookinfo".
	 */
	private BookMeta.MBookSimpleInfo lastBook;
	/**
	 * Final location of a user-chosen splash image; it is created lazily in onClick along with
	 * tempFile and cameraFile, so the pick, capture and crop paths rely on onClick having run
	 * first.
	 */
	private File customLogoFile;
	/**
	 * Crop output target; in onActivityResult a non-empty file here is renamed onto
	 * customLogoFile.
	 */
	File tempFile;
	/**
	 * Holds a camera capture, or a copy of a picked stream, before it is sent to the crop request.
	 */
	File cameraFile;
	private String bookPath;
	private long uniqueId;
	private boolean hasSyn;
	/**
	 * Copied from the reader setting; together with a non-null bookPath it makes enterNextScreen
	 * reopen the last book instead of the main screen.
	 */
	private boolean directToRead;
	/**
	 * file_type of the last book: 1 marks a cartoon, and 4 or 5 make enterNextScreen check that
	 * the parent path exists rather than the path itself.
	 */
	private int fileType;
	private boolean isCartoon;
	private long bookId;
	private int enterType;
	private int onlineType;
	/**
	 * Set in onCreate when only the older token key exists; it lets notifyPreviousActivity
	 * continue even when the result code is not RESULT_OK.
	 */
	private boolean tokenMigrated=false;
	String userToken;
	ImageView splashImage;
	private Animation fadeAnimation;
	private Handler handler=new Handler();
	/**
	 * The one runnable posted by postSplashDelay and removed in onClick, so a tap stops the
	 * pending countdown.
	 */
	Runnable timeoutRunnable=new SplashCheckRunnable(this);
	/**
	 * Returns null when the file is missing; BitmapFactory also gives null when the data cannot be
	 * decoded.
	 */
	private static Bitmap decodeBitmap(File f) {

		Bitmap bitmap = null;

		try {
			bitmap = BitmapFactory.decodeStream(new FileInputStream(f));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	void postSplashDelay(int delay) {
		// A zero or negative delay posts the runnable immediately instead of delaying it.
		if(delay<=0) handler.post(timeoutRunnable);
		else handler.postDelayed(timeoutRunnable, delay);
	}
	/**
	 * A null bitmap shows the bundled image centered and clears the tag; otherwise the tag records
	 * the source type and the image is stretched to fill the view. The fade animation is loaded
	 * once and reused.
	 */
	private void showSplash(Bitmap bitmap,int type) {
		if(bitmap==null){
			splashImage.setTag(null);
			splashImage.setImageResource(R.drawable.splash_bg_my);
			splashImage.setScaleType(ScaleType.CENTER_INSIDE);
		}else{
			splashImage.setTag(type);
			splashImage.setScaleType(ScaleType.FIT_XY);
			splashImage.setImageBitmap(bitmap);
		}
		if(fadeAnimation==null) {
			fadeAnimation=AnimationUtils.loadAnimation(this, R.anim.splash_fadein);
		}
		splashImage.setAnimation(fadeAnimation);
	}
	@Override
	public final void onReady() {
		// Chosen images apply only in portrait; landscape clears the tag, which forces the default
		// image below.
		int mOrientation=getResources().getConfiguration().orientation;
		if(Configuration.ORIENTATION_LANDSCAPE!=mOrientation){
			boolean iStarSplash=false;
			// The downloaded logo is used only when its status is 1 and its positive expireTime
			// has not yet passed by month and day.
			if(MyApplication.logoInfo!=null&&MyApplication.logoInfo.status==1){
				if(MyApplication.logoInfo.expireTime>0){
					Time iLastTime=new Time();
					iLastTime.set(MyApplication.logoInfo.expireTime);
					Time iNowTime=new Time();
					iNowTime.setToNow();
					// Compares month and day only. For an expiry of 20 March, 15 March gives true
					// (same month, 15<=20), any day in February gives true, and 21 March gives
					// false.
					if(iNowTime.month==iLastTime.month){
						if(iNowTime.monthDay<=iLastTime.monthDay){
							iStarSplash=true;
						}
					}else if(iNowTime.month<iLastTime.month){
						iStarSplash=true;
					}
				}
				if(iStarSplash){
					// Decoded with -1 dimensions, unlike the custom image, which is sampled to the
					// display size.
					Bitmap bitmap=CommonUtils.decodeFileSampled(StorageDisplay.storagePath+
							"/.fenneLinHD/Resource/Logo/logo.jpg",-1,-1);
					if(bitmap!=null) {
						showSplash(bitmap,2);
					}
				}
			}
			// Falls back to the user's image only when the logo was not chosen; a logo that
			// qualified but failed to decode still skips this branch.
			if(!iStarSplash) {
				String imghName=Config.GetString("splash_path", null);
				if(imghName!=null){
					DisplayMetrics mMetrics=StorageDisplay.getDisplayMetrics();
					Bitmap bitmap=CommonUtils.decodeFileSampled(imghName, mMetrics.widthPixels,mMetrics.heightPixels);
					if(bitmap!=null) {
						showSplash(bitmap,1);
					}
				}
			}
		}else{
			splashImage.setTag(null);
		}
		// A null tag means neither branch set an image, so the default is shown;
		// onConfigurationChanged re-runs this whole method.
		if(splashImage.getTag()==null) {
			showSplash(null, 0);
		}
		if(Config.ReaderSec.iNightmode){
			findViewById(R.id.splash_night_mask).setVisibility(View.VISIBLE);
		}
	}
	@Override
	public final void notifyPreviousActivity(int rCode) {
		// Any result other than OK closes the splash, unless the token was just migrated.
		if(rCode!=RESULT_OK&&!tokenMigrated) {
			finish();
			return;
		}
		enterNextScreen();
	}
	final void enterNextScreen(){
		// A marker at or above the current versionCode means setup already happened. Otherwise,
		// including the default -1, the wizard runs, and -1 skips the theme and migration steps.
		int sysVersion=Config.gGlobalPref.getInt("sys_newversion_func", -1);
		if(sysVersion>=MyApplication.versionCode){
			if(!directToRead||bookPath==null)
			{
				startActivity(new Intent(this,MainSlidingActivity.class));
				finish();
				return;
			}
			String tmpPath=bookPath;
			// For file types 4 and 5, the existence check uses the parent path instead of
			// bookPath.
			if(fileType==5||fileType==4)
				tmpPath=PathHelper.parentPathOf(bookPath);
			File tmp=new File(tmpPath);
			if(!tmp.exists())
			{
				Toast.makeText(this, "最后阅读书籍已被移除", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this,MainSlidingActivity.class));
				finish();
				return;
			}
			if(isCartoon)
			{
				UmdReader mReader=UmdReader.getInstance();
				// The cartoon reader starts only when open returns 0; otherwise nothing starts,
				// but the splash still finishes.
				if(mReader.open(bookPath)==0)
				{
					Bundle bd = new Bundle();
					bd.putString("default_intent_key", bookPath);
					ActivityStack.getInstance().startOnTopOfClass(ReaderOfUmdCartoon.class, bd);
				}
			}else
			{
				Bundle bd = new Bundle();
				bd.putLong("uniqueid", uniqueId);
				bd.putBoolean("hasSyn", hasSyn);
				bd.putString("filename", bookPath);
				bd.putInt("onlinetype", onlineType);
				bd.putInt("entertype", enterType);
				bd.putParcelable("bookinfo", lastBook);
				TextReader.openReader(bd);
			}
			finish();
		}else{
			// Markers 0 to 2 delete all app themes and show a notice when that call returns true;
			// markers 0 to 13 also run the DB migration. For example, marker 2 does both and
			// marker 10 only migrates.
			if(sysVersion>=0&&sysVersion<3) {
				if(Config.DeleteAllAppTheme()){
					CommonUtils.showCenteredToast(this, "~您的皮肤版本过低,请前往\"个性阅读\"下载最新最炫皮肤包~", 1);
				}
			}
			if(sysVersion>=0&&sysVersion<=13) Config.MigrateToDB(false);
			Intent myIntent=new Intent(this, WizardLocal.class);
			startActivity(myIntent);
			finish();
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Opens the set-password screen when onCreate loaded a non-empty token.
		if(userToken.length()>0) openSetPassword();
	}
	final void openSetPassword(){
		Intent setPwdIntent=new Intent(this,SetPasswordActivity.class);
		// These flags bring an existing instance forward instead of stacking a new one.
		setPwdIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		setPwdIntent.putExtra("default_intent_key", 0);
		ActivityStack.getInstance().startOnTop(setPwdIntent);
	}
	/**
	 * The crop aspect and output size follow the image view, so the result matches the area it
	 * will fill; the output goes to tempFile and returns under request code 102.
	 */
	private void cropImage(Uri uri) {

		int w=splashImage.getWidth();
		int h=splashImage.getHeight();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX",w);
		intent.putExtra("aspectY",h);
		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);
		intent.putExtra("scale",true);
		intent.putExtra("scaleUpIfNeeded",true);
		intent.putExtra("output",Uri.fromFile(tempFile));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 102);
	}
	// lets the user pick and crop a picture from the gallery as the splash image
	void pickFromGallery() {
		// Uses request code 100 and writes to tempFile with the same crop extras as cropImage,
		// except scaleUpIfNeeded.
		int w=splashImage.getWidth();
		int h=splashImage.getHeight();
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX",w);
		intent.putExtra("aspectY",h);
		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);
		intent.putExtra("scale",true);
		intent.putExtra("return-data", false);
		intent.putExtra("output",Uri.fromFile(tempFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 100);
	}
	// takes a photo with the camera into cameraFile
	void captureFromCamera() {
		// The result returns under request code 101, and onActivityResult then sends cameraFile to
		// cropImage.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("output",Uri.fromFile(cameraFile));
		startActivityForResult(intent, 101);
	}
	// drops the custom splash image and shows the default one again
	void resetToDefault() {
		// With both keys removed, the later Config.GetInt falls back to 2000, so the timer is
		// posted for 1000 ms.
		Config.RemoveKey("splashtime");
		Config.RemoveKey("splash_path");
		showSplash(null, 0);
		postSplashDelay(Config.GetInt("splashtime", 2000)/2);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Set only when a new custom image is saved, which gives the full delay instead of half.
		boolean openNext=false;
		super.onActivityResult(requestCode, resultCode, intent);
		if(resultCode==RESULT_OK){
			Uri uri = null;
			switch (requestCode) {
			case 100:
			case 102:
                // If the crop wrote to tempFile, the file is moved into customLogoFile and its
                // path is recorded. If not, the picker returned only a uri, so its stream is
                // copied into cameraFile and sent to cropImage.
                if (tempFile.exists() &&tempFile.length() > 0){
                	tempFile.renameTo(customLogoFile);
                	Bitmap bitmap;
                	if((bitmap=decodeBitmap(customLogoFile))!=null){
                		openNext=true;
                		Config.PutString("splash_path", customLogoFile.getAbsolutePath());
                		showSplash(bitmap,1);
                	}

				}else
				{
					uri = intent.getData();
					ContentResolver cr=this.getContentResolver();
					try
					{
						InputStream is=cr.openInputStream(uri);
						boolean result=FileUtils.saveStream(is, cameraFile.getAbsolutePath());
						is.close();
						if(result){
							Uri source = Uri.fromFile(cameraFile);
							cropImage(source);
							// Returns without posting the timer; the crop's own result under code
							// 102 posts it later.
							return;
						}
					}catch (Exception e) {
					}
				}
				break;
			case 101:
				// The photo goes through the crop in the same way, and the timer waits for the
				// crop result.
				if (cameraFile.exists()&&cameraFile.length() > 0) {
					Uri source = Uri.fromFile(cameraFile);
					cropImage(source);
					return;
                }
				break;
			}
		}
		// With the default 2000 ms, a saved image waits 2000 ms, while a cancelled or failed pick
		// waits 1000 ms.
		if(openNext){
			postSplashDelay(Config.GetInt("splashtime", 2000));
		}else{
			postSplashDelay(Config.GetInt("splashtime", 2000)/2);
		}
	}
	@Override
	public void onClick(View v) {
		
		if(v==splashImage){
			// Matches onReady, which shows chosen images only in portrait.
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
				Toast.makeText(this, "仅在竖屏时支持更换", Toast.LENGTH_SHORT).show();
				return;
			}
			// Stops the countdown while the dialog is open; onActivityResult and resetToDefault
			// post it again.
			this.handler.removeCallbacks(timeoutRunnable);
			Analytics.logFuncStat(this, "个性闪屏");
			// The three files are created on the first tap, and their shared parent directory is
			// made here.
			if(customLogoFile==null){
				customLogoFile = new File(StorageDisplay.storagePath+"/.fenneLinHD/Resource/Logo/customlogo.jpg");
				customLogoFile.getParentFile().mkdirs();
			}
			if(tempFile==null){
				tempFile = new File(StorageDisplay.storagePath+"/.fenneLinHD/Resource/Logo/customlogo_tmp.jpg");
			}
			if(cameraFile==null){
				cameraFile = new File(StorageDisplay.storagePath+"/.fenneLinHD/Resource/Logo/customlogo_123.jpg");
			}
			// Tag 1 marks a custom image, which enables the delete button; tag 2 or null leaves it
			// disabled.
			Object result=splashImage.getTag();
			boolean isCustom=false;
			if(result!=null)
			{
				int type=(Integer) result;
				if(type==1)
				{
					isCustom=true;
				}
			}

			LayoutInflater inflater=LayoutInflater.from(this);
			View contentView=inflater.inflate(R.layout.splash_local, null);
			BaseDialog mDialog=DialogFactory.createDialog(this, 202, "自定义启动画面", contentView, null, null);
			mDialog.setDismissOnClick(true);
			mDialog.getController().setGravity(Gravity.BOTTOM, 0);
			mDialog.getController().setTheme(1);
			mDialog.setWindowSize(-1, -2);
			mDialog.getWindow().setWindowAnimations(R.style.popup_anim);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
			mDialog.setOnCancelListener(new SplashCancelListener(this));
			// The three buttons share one listener, which also holds the dialog.
			OnClickListener btnAction=new SplashDialogClickListener(this, mDialog);
			TextView mTextView=(TextView) contentView.findViewById(R.id.selfromimg_tv);
			mTextView.setOnClickListener(btnAction);
			TextView mTextView2=(TextView) contentView.findViewById(R.id.selfromphoto_tv);
			mTextView2.setOnClickListener(btnAction);
			TextView mTextView3=(TextView) contentView.findViewById(R.id.del_tv);
			mTextView3.setOnClickListener(btnAction);
			mTextView3.setEnabled(isCustom);
			// Night mode uses dark text and night backgrounds; in both themes a disabled delete
			// button gets translucent grey text.
			if(Config.ReaderSec.iNightmode){
				mTextView.setTextColor(0xff4c4c4c);
				mTextView.setBackgroundResource(R.drawable.book_item_btn_night);
				mTextView2.setTextColor(0xff4c4c4c);
				mTextView2.setBackgroundResource(R.drawable.book_item_btn_night);
				if(isCustom)
					mTextView3.setTextColor(0xff4c4c4c);
				else mTextView3.setTextColor(0x80555555);
				mTextView3.setBackgroundResource(R.drawable.book_item_btn_night);
			}else{
				mTextView.setTextColor(0xff000000);
				mTextView.setBackgroundResource(R.drawable.book_item_btn);
				mTextView2.setTextColor(0xff000000);
				mTextView2.setBackgroundResource(R.drawable.book_item_btn);
				if(isCustom)
					mTextView3.setTextColor(0xff000000);
				else mTextView3.setTextColor(0x80555555);
				mTextView3.setBackgroundResource(R.drawable.book_item_btn);
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-runs image selection so the shown image follows the new orientation.
		onReady();
	}
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		MyApplication.startCount=0;
		// If ActivityStack reports a second activity that is not finishing, the splash closes at
		// once and skips all further setup.
		Activity preActivity=ActivityStack.getInstance().peekSecond();
		if(preActivity!=null&&!preActivity.isFinishing()){
			finish();
			return;
		}else{
			setContentView(R.layout.start);
		}
		splashImage=(ImageView) findViewById(R.id.splash_image);
		splashImage.setOnClickListener(this);
		onReady();

        ServerApiUtil api = new ServerApiUtil(this);
        //check logo
        int logoVersion = MyApplication.logoInfo !=null?MyApplication.logoInfo.version:0;
        String regionId = MyApplication.logoInfo !=null?MyApplication.logoInfo.regionId :"100000";
        HttpRequest req = new HttpRequest(5, "http://api.readingapp.example/client_books/bootstrap_image?version=" + logoVersion+"&region_id="+regionId , api);
        HttpClientManager.getInstance().enqueue(req, false);
        //check update
		int lastupdateDay = Config.GetInt("lastupdateday", -1);
		int updateCount = Config.GetInt("updatecount_pday", 0);

		Time today = new Time();
		today.setToNow();
		if (today.monthDay !=lastupdateDay){//the first check update of this day
			api.checkUpdate(MyApplication.versionCode,true);
		} else {//not the first check update of this day
			if(updateCount<OnlineParams.KMaxUpdateCountPDay)
				api.checkUpdate(MyApplication.versionCode,true);//check update only if the checking count of a day is less than KMax...
		}
		directToRead=Config.ReaderSec.iDirectToRead;
		Map<String, Object> lastItem=Config.getLastBookInfo();
		if(lastItem!=null){
			lastBook=new BookMeta.MBookSimpleInfo();
			CommonUtils.fillBookInfo(lastBook, lastItem);
			bookId=lastBook.bookId;
			// The map must hold these keys with exactly these boxed types for the casts and
			// unboxing to succeed.
			uniqueId=(Long) lastItem.get("uniqueid");
			hasSyn=(Boolean) lastItem.get("hasSyn");
			bookPath=(String) lastItem.get("file_fullname");
			fileType=(Integer) lastItem.get("file_type");
			onlineType=(Integer) lastItem.get("onlinetype");
			isCartoon=(fileType==1);
		}
		tokenMigrated=false;
		// If the v4 token key exists, it is used. Otherwise the older key is read, an empty v4
		// value is written, and tokenMigrated is set.
		if(Config.ContainKey("syspref_usertoken_v4")){
			userToken=Config.GetString("syspref_usertoken_v4", "");
		}else{
			tokenMigrated=true;
			userToken=Config.GetString("syspref_usertoken", "");
			Config.PutString("syspref_usertoken_v4", "");
		}
		// Starts the countdown: 2000 ms unless "splashtime" is stored.
		postSplashDelay(Config.GetInt("splashtime", 2000));		
	}
}

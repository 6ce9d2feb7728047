/*
 * Activity that previews one image and lets the user browse the other images in the same folder.
 * The path arrives in the default_intent_key extra; if it is a file, its parent directory is
 * scanned, and entries whose lowercase extension is in the imageExtensions resource array are
 * collected into imagePaths. The starting image is drawn as the ImageSwitcher background with fade
 * animations, a Gallery adapter and a selection listener are given this activity, and
 * updatePreview writes the current path's name into the title.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.util.PathHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureBrowser extends BaseActivity{

	ImageSwitcher imageSwitcher; /** show current choice imgview */
	/**
	 * Absolute paths of the matching files, in the order File.listFiles returned them.
	 */
	List<String> imagePaths = new ArrayList<String>();
	/**
	 * Current image path; updatePreview reads it to build the title.
	 */
	String path;
	/** list of supported image files formats */
	static List<String> supportedExtensions;
	/**
	 * Created on the first updatePreview call and then reused by pointing it at each new path.
	 */
	private PathHelper imageInfo;
	private AdapterView.OnItemSelectedListener selectionListener = new PictureSelectListener(
			PictureBrowser.this);

	/** 判断是否是图片格式 */
	public static boolean isImageFile(String filePath) {
		if (supportedExtensions == null) {
			supportedExtensions = Arrays.asList(MyApplication.getInstance().getResources().getStringArray(R.array.imageExtensions));
		}
		String extension = PathHelper.extractExtension(filePath).toLowerCase();
		return supportedExtensions.contains(extension);
	}

	/** 显示当前图片的信息 */
	final void updatePreview() {
		if (imageInfo == null) {
			imageInfo = new PathHelper(path);
		} else{
			imageInfo.setPath(path);
		}

		((TextView)findViewById(R.id.pictureBrowser_title)).setText("图片预览: " + imageInfo.getName());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = getResources().getConfiguration().orientation;
		int screenOrientation = getResources().getConfiguration().orientation;
		int keyboard = getResources().getConfiguration().keyboardHidden;
		int keyboardHidden = getResources().getConfiguration().keyboardHidden;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BaseActivity already asked for FEATURE_NO_TITLE, which a custom window title cannot be
		// combined with, so the title bar (picturebrowser_titlebar) is part of the layout.
		setContentView(R.layout.picturebrowser_main);
		
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		
		
		// The launching intent must carry this string extra; getExtras or the path being null
		// would fail here or in new File below.
		path =bundle.getString("default_intent_key");
		
		imageSwitcher = (ImageSwitcher)findViewById(R.id.pictureBrowser_image);
		Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		imageSwitcher.setInAnimation(fadeIn);
		imageSwitcher.setOutAnimation(fadeOut);
		// get all imageFiles from this directory
		File startFile;
		File[] files;
		startFile = new File(path);
		// A file path is browsed through its parent folder; a directory path is browsed directly.
		if (startFile.isFile()) {// 如果startFile为文件，则获取其父目录
			startFile = startFile.getParentFile();
		}
		// listFiles gives null when the path is not a readable directory, so the start path must
		// lead to one.
		files = startFile.listFiles();
		int imageFilesCount = files.length;
		List<String> allImageExtensions = Arrays.asList(getResources().getStringArray(R.array.imageExtensions));
		for (int i = 0; i < imageFilesCount; i++) {
			String filePath = files[i].getAbsolutePath();
			String extension = PathHelper.extractExtension(filePath).toLowerCase();
			if (allImageExtensions.contains(extension)) {
				imagePaths.add(filePath);
			}
		}

		System.gc();
		// The starting image is drawn from the original path, which must therefore be a decodable
		// image file.
		imageSwitcher.setBackgroundDrawable(Drawable.createFromPath(path));
		Gallery imageGallery = (Gallery)findViewById(R.id.pictureBrowser_gallery);
		imageGallery.setAdapter(new PictureGalleryAdapter(
				PictureBrowser.this,PictureBrowser.this));
		imageGallery.setOnItemSelectedListener(selectionListener);
		updatePreview();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the first press of the menu key, returning false without calling super keeps the base
		// activity's menu handling from running; repeated presses fall through to it.
		if(keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}

package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;

/**
 * Full-size preview of a resource picture from the skin/font/theme store (ExtraReader.showPicture):
 * extras "name" (title) and "path" (the picture's address, loaded through ImageCache).
 */
public class WebPictureBrowser extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_picture_browser);
		Bundle extras = getIntent().getExtras();
		String name = extras != null ? extras.getString("name") : null;
		String path = extras != null ? extras.getString("path") : null;
		((TextView) findViewById(R.id.title_text)).setText(name != null ? name : "");
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		onReady();
		ImageView picture = (ImageView) findViewById(R.id.picture);
		picture.setTag(R.id.tag_first, path);
		ImageCache.getInstance().displayImage(picture, true);
	}

	@Override
	public final void onReady() {
		findViewById(R.id.title_bar).setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView) findViewById(R.id.title_text)).setTextColor(SkinManager.getInstance().colors[0]);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
	}

	@Override
	public void onClick(View v) {
		if (v == backButton)
			finish();
	}
}

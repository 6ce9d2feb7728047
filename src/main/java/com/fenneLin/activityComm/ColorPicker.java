package com.fenneLin.activityComm;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.PageChangeCallback;
import com.fenneLin.views.UniversalColorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Edits the custom reading theme in use (自定义N): its text colour and its background colour or
 * image. The reader shows every change at once (TextReader.applyColor / applyThemeBackground);
 * a theme from the list is a starting point. Apply stores the theme (reader command 20), cancel
 * puts back what was shown before (21), and the picture button lets the reader pick a background
 * image (22). The radio group chooses whether the colour square and the R/G/B fields edit the
 * text or the background colour.
 */
public class ColorPicker extends BaseActivity implements View.OnClickListener, PageChangeCallback {
	EditText redEdit;
	EditText greenEdit;
	EditText blueEdit;
	/** Set while updateColorFields writes the fields, so their watchers don't apply them again. */
	boolean updatingFields;
	Handler handler = new ColorPickerHandler(this);
	UniversalColorView colorView;
	RadioGroup modeGroup;
	int textColor;
	int backgroundColor;
	/** The background is a plain colour (not an image). */
	boolean hasBackground;
	List<Map<String, Object>> themes;
	private TextReader reader;
	private boolean finished;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colorpicker);
		ActivityStack.getInstance();
		reader = (TextReader) ActivityStack.findActivity(TextReader.class);
		String bgImage;
		if (Config.ReaderSec.iNightmode) {
			textColor = Config.ReaderSec.iNightTextColor;
			backgroundColor = Config.ReaderSec.iNightBgColor;
			hasBackground = !Config.ReaderSec.iNightUseImgBg;
			bgImage = Config.ReaderSec.iNightReadBgImgPath;
		} else {
			textColor = Config.ReaderSec.iTextColor;
			backgroundColor = Config.ReaderSec.iBgColor;
			hasBackground = !Config.ReaderSec.iUseImgBg;
			bgImage = Config.ReaderSec.iReadBgImgPath;
		}
		// the reader starts from what it shows, so apply and cancel both know the current theme
		if (reader != null) {
			reader.applyThemeBackground(hasBackground, textColor, backgroundColor, bgImage);
		}
		colorView = (UniversalColorView) findViewById(R.id.colorview);
		colorView.init(this, textColor);
		redEdit = (EditText) findViewById(R.id.colorEditText_R);
		greenEdit = (EditText) findViewById(R.id.colorEditText_G);
		blueEdit = (EditText) findViewById(R.id.colorEditText_B);
		redEdit.addTextChangedListener(new RedChannelWatcher(this));
		greenEdit.addTextChangedListener(new GreenChannelWatcher(this));
		blueEdit.addTextChangedListener(new BlueChannelWatcher(this));
		updateColorFields(textColor);
		modeGroup = (RadioGroup) findViewById(R.id.colortype_rg);
		modeGroup.check(R.id.textcolor_radio);
		modeGroup.setOnCheckedChangeListener(new ColorModeCheckListener(this));
		themes = Config.GetReadThemes();
		if (themes == null) {
			themes = new ArrayList<Map<String, Object>>();
		}
		MyGallery themeGallery = (MyGallery) findViewById(R.id.theme_listview);
		themeGallery.setAdapter(new ThemeListAdapter(this, this, themes));
		themeGallery.setOnItemClickCallback(new ThemeItemClickListener(this));
		findViewById(R.id.applyBtn).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
		findViewById(R.id.readbgBtn).setOnClickListener(this);
	}

	/** Writes color into the R, G and B fields. */
	final void updateColorFields(int color) {
		updatingFields = true;
		redEdit.setText(String.valueOf(Color.red(color)));
		greenEdit.setText(String.valueOf(Color.green(color)));
		blueEdit.setText(String.valueOf(Color.blue(color)));
	}

	/**
	 * The R/G/B fields changed. After updateColorFields (fromUpdate) they already show the colour
	 * in use; an edit by the user makes their colour the text or background colour.
	 */
	final void refreshFields(boolean fromUpdate) {
		if (fromUpdate) {
			updatingFields = false;
			return;
		}
		int color = Color.rgb(channel(redEdit), channel(greenEdit), channel(blueEdit));
		colorView.setPreviewColor(color);
		applyPicked(color);
	}

	private static int channel(EditText edit) {
		try {
			int value = Integer.parseInt(edit.getText().toString());
			return value < 0 ? 0 : (value > 255 ? 255 : value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A colour was picked in the colour square. */
	@Override
	public final void onPageChanged(int color) {
		applyPicked(color);
		updateColorFields(color);
	}

	private void applyPicked(int color) {
		boolean text = modeGroup == null || modeGroup.getCheckedRadioButtonId() == R.id.textcolor_radio;
		if (text) {
			textColor = color;
		} else {
			backgroundColor = color;
			hasBackground = true;
		}
		if (reader != null) {
			reader.applyColor(text, color);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (reader != null) {
			if (id == R.id.applyBtn) {
				reader.notifyPreviousActivity(20);
			} else if (id == R.id.cancelBtn) {
				reader.notifyPreviousActivity(21);
			} else if (id == R.id.readbgBtn) {
				reader.notifyPreviousActivity(22);
			}
		}
		finished = true;
		finish();
	}

	@Override
	public void onBackPressed() {
		// leaving without apply puts back the theme shown before
		if (!finished && reader != null) {
			reader.notifyPreviousActivity(21);
		}
		finished = true;
		super.onBackPressed();
	}
}

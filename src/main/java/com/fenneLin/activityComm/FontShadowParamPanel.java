/*
 * Panel with three seek bars for the reader's font-shadow X offset, Y offset and radius, hosted as
 * the first tab of FontShadowSettingTab. onCreate labels and positions the bars from
 * Config.ReaderSec and attaches one listener per bar. applyShadowParam forwards a changed value to
 * the open TextReader.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;

public class FontShadowParamPanel extends BaseActivity
{
	TextView xOffsetText, yOffsetText, radiusText;
	private SeekBar xOffsetSeekBar, yOffsetSeekBar, radiusSeekBar;
	
	/**
	 * Looks up the open TextReader and passes ids 104, 105 and 106 with their value to
	 * onMenuValueChanged unchanged; any other id is ignored.
	 */
	static void applyShadowParam(int paramId, int value)
	{
		ActivityStack.getInstance();
		TextReader reader = (TextReader)ActivityStack.findActivity(TextReader.class);
		switch(paramId)
		{
		case 104:
			reader.onMenuValueChanged(104, value);
			break;
		case 105:
			reader.onMenuValueChanged(105, value);
			break;
		case 106:
			reader.onMenuValueChanged(106, value);
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void onReady()
	{
		getWindow().getDecorView().setBackgroundResource(2130838105);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.fontshadow_param);
		
		xOffsetText = (TextView)findViewById(R.id.seek_bar_text_1);
		yOffsetText = (TextView)findViewById(R.id.seek_bar_text_2);
		radiusText = (TextView)findViewById(R.id.seek_bar_text_3);
        xOffsetSeekBar = (SeekBar) findViewById(R.id.seek_bar_1);
        yOffsetSeekBar = (SeekBar) findViewById(R.id.seek_bar_2);
        radiusSeekBar = (SeekBar) findViewById(R.id.seek_bar_3);
        xOffsetText.setText("X\u8f74\u504f\u79fb("+Config.ReaderSec.iFontShadowXOffset+")");
        yOffsetText.setText("Y\u8f74\u504f\u79fb("+Config.ReaderSec.iFontShadowYOffset+")");
        radiusText.setText("\u9634\u5f71\u5927\u5c0f("+Config.ReaderSec.iFontShadowRadius+")");
        xOffsetSeekBar.setMax(18);
        yOffsetSeekBar.setMax(18);
        radiusSeekBar.setMax(8);
        // The bars hold shifted values. Progress is offset + 9, so 0..18 spans offsets -9..9
        // (offset -3 is progress 6). Progress is radius - 1, so 0..8 spans radii 1..9.
        xOffsetSeekBar.setProgress(Config.ReaderSec.iFontShadowXOffset+9);
        yOffsetSeekBar.setProgress(Config.ReaderSec.iFontShadowYOffset+9);
        radiusSeekBar.setProgress(Config.ReaderSec.iFontShadowRadius-1);
        xOffsetSeekBar.setOnSeekBarChangeListener(new ShadowOffsetSeekListener(this));
        yOffsetSeekBar.setOnSeekBarChangeListener(new ShadowYOffsetListener(this));
        radiusSeekBar.setOnSeekBarChangeListener(new ShadowSizeListener(this));
		onReady();
	}
}

/*
 * Shows a centred panel of nine reader layout rows, each labelled with its current value from
 * Config.ReaderSec, and routes row clicks to ToastOptionClickListener. showSettingDialog opens a
 * pop-up for one setting group and tags its seek bars and minus/plus images. Each tag carries a
 * label or a bar plus a numeric setting type code, and the shared seek-bar and step listeners
 * receive these tagged views. adjustSetting passes a type code and value to the TextReader
 * activity found through ActivityStack. It then reads the result back from Config.ReaderSec to
 * refresh a row label and re-sync the bar. The back key, or a touch released outside the window,
 * closes the panel with an exit animation.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.Dimens;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;

public class ReaderLayoutToast extends BaseActivity {
	/**
	 * Created in onCreate and shared by all nine rows, so it has to tell the rows apart from the
	 * clicked view.
	 */
	private View.OnClickListener rowClickListener;
	RelativeLayout fontHeightRow,lineSpaceRow,horizontalMarginRow,charDistanceRow,underlineRow,
	fontScaleRow,shadowRow,boldRow,antiAliasRow;
	/**
	 * Type code of the most recently opened dialog; each showSettingDialog call overwrites it
	 * before building the layout.
	 */
	int dialogType;
	/**
	 * Index n is filled from uiRow(n+1)Value in onCreate. adjustSetting writes indexes 0, 1, 2, 3
	 * and 5 using the type code itself as the index, so type codes below 100 double as row
	 * positions.
	 */
	TextView[] valueLabels=new TextView[9];//和上面要一一对应
	/**
	 * One listener instance of each kind is shared by every control in every dialog this activity
	 * opens, so each view's tag must carry its own bar or label and its type code.
	 */
	View.OnClickListener	stepClickListener	= new ToastButtonClickListener(this);
	SeekBar.OnSeekBarChangeListener seekBarListener= new ToastSeekBarListener(this);

	/**
	 * Type 0 covers the two font heights, 1 line and paragraph spacing, 2 the three margins, and 3
	 * and 5 character distance and horizontal scale. Any other type only gets read_popup_layout
	 * and is shown without sizing or wiring.
	 */
	static void showSettingDialog(ReaderLayoutToast toast, int type) {
		toast.dialogType=type;
		Dialog dialog=new Dialog(toast, R.style.customdlg_nobg_style);
		dialog.setCanceledOnTouchOutside(true);
		// Types 3, 5 and any unknown type all fall through to read_popup_layout, the single-bar
		// layout.
		if(toast.dialogType==2){
			dialog.setContentView(R.layout.pagemargin_layout);
		}else if(toast.dialogType==1){
			dialog.setContentView(R.layout.lineparaspace_layout);
		}else if(toast.dialogType==0){
			dialog.setContentView(R.layout.font_layout);
		}else{
			dialog.setContentView(R.layout.read_popup_layout);
		}
		Window wd=dialog.getWindow();
		// The animation and the night or day decor background are set on the window before the
		// switch, so every dialog type gets them.
		wd.setWindowAnimations(R.style.scale_alpha_anim);
		if(Config.ReaderSec.iNightmode){
			wd.getDecorView().setBackgroundResource(2130837942);
		}else{
			wd.getDecorView().setBackgroundResource(2130837941);
		}
		WindowManager.LayoutParams lp=wd.getAttributes();
		// The dialog is 16dp wider than this panel's own decor view, for example a panel 300px
		// wide at 2x density gives 300 + 32 = 332px.
		lp.width=toast.getWindow().getDecorView().getWidth()+CommonUtils.dpToPx(toast, 16.0F);
		// 每个按钮的tag: {对应的SeekBar, 减/加方向, 设置类型}; SeekBar的tag: {数值显示, 设置类型}
		switch(toast.dialogType){
		case 0:{
			// Two-row layouts get 260dp, the three-row margin layout 345dp and the single-bar
			// layout 160dp; gravity and size must be applied through setAttributes to take effect.
			lp.height=CommonUtils.dpToPx(toast, 260.0F);
			lp.gravity=Gravity.CENTER;
			wd.setAttributes(lp);
			TextView value1=(TextView)dialog.findViewById(R.id.name_tv1);
			TextView value2=(TextView)dialog.findViewById(R.id.name_tv2);
			value1.setText(String.valueOf(Config.ReaderSec.iFontHeight));
			value2.setText(String.valueOf(Config.ReaderSec.iReadInfoFontHeight));
			SeekBar bar1=(SeekBar)dialog.findViewById(R.id.seekbar_entry1);
			// Progress 0 maps to Dimens.smallPaddingPx, so the bar spans exactly min..max.
			bar1.setMax(Dimens.largePaddingPx-Dimens.smallPaddingPx);
			bar1.setProgress(Config.ReaderSec.iFontHeight-Dimens.smallPaddingPx);
			bar1.setTag(new Object[]{value1, Integer.valueOf(0)});
			bar1.setOnSeekBarChangeListener(toast.seekBarListener);
			SeekBar bar2=(SeekBar)dialog.findViewById(R.id.seekbar_entry2);
			// The second bar's top is three quarters of largePaddingPx. With largePaddingPx 40 and
			// smallPaddingPx 10, the max is (int)30 - 10 = 20, so the info font height spans 10 to
			// 30.
			bar2.setMax((int)(Dimens.largePaddingPx*0.75F)-Dimens.smallPaddingPx);
			bar2.setProgress(Config.ReaderSec.iReadInfoFontHeight-Dimens.smallPaddingPx);
			// 107 is the type code for the reading-info font height; the primary font height uses
			// 0.
			bar2.setTag(new Object[]{value2, Integer.valueOf(107)});
			bar2.setOnSeekBarChangeListener(toast.seekBarListener);
			ImageView minus1=(ImageView)dialog.findViewById(R.id.prev_btn1);
			minus1.setTag(new Object[]{bar1, Integer.valueOf(Integer.MIN_VALUE), Integer.valueOf(0)});
			minus1.setOnClickListener(toast.stepClickListener);
			ImageView plus1=(ImageView)dialog.findViewById(R.id.next_btn1);
			plus1.setTag(new Object[]{bar1, Integer.valueOf(Integer.MAX_VALUE), Integer.valueOf(0)});
			plus1.setOnClickListener(toast.stepClickListener);
			ImageView minus2=(ImageView)dialog.findViewById(R.id.prev_btn2);
			minus2.setTag(new Object[]{bar2, Integer.valueOf(Integer.MIN_VALUE), Integer.valueOf(107)});
			minus2.setOnClickListener(toast.stepClickListener);
			ImageView plus2=(ImageView)dialog.findViewById(R.id.next_btn2);
			plus2.setTag(new Object[]{bar2, Integer.valueOf(Integer.MAX_VALUE), Integer.valueOf(107)});
			plus2.setOnClickListener(toast.stepClickListener);
			break;
		}
		case 1:{
			lp.height=CommonUtils.dpToPx(toast, 260.0F);
			lp.gravity=Gravity.CENTER;
			wd.setAttributes(lp);
			TextView value1=(TextView)dialog.findViewById(R.id.name_tv1);
			TextView value2=(TextView)dialog.findViewById(R.id.name_tv2);
			value1.setText(String.valueOf(Config.ReaderSec.iLineSpace));
			// The rate is stored in tenths of a line spacing, so a stored 15 is shown as "1.5×行距".
			value2.setText(String.valueOf(Config.ReaderSec.iParaSpaceRate/10.0F)+"×行距");
			SeekBar bar1=(SeekBar)dialog.findViewById(R.id.seekbar_entry1);
			// With a 2 offset and max 78, the bar covers line spacing 2 to 80.
			bar1.setMax(78);
			bar1.setProgress(Config.ReaderSec.iLineSpace-2);
			bar1.setTag(new Object[]{value1, Integer.valueOf(1)});
			bar1.setOnSeekBarChangeListener(toast.seekBarListener);
			SeekBar bar2=(SeekBar)dialog.findViewById(R.id.seekbar_entry2);
			// With a 10 offset and max 90, the paragraph rate covers 10 to 100, that is 1.0 to
			// 10.0 line spacings.
			bar2.setMax(90);
			bar2.setProgress(Config.ReaderSec.iParaSpaceRate-10);
			bar2.setTag(new Object[]{value2, Integer.valueOf(101)});
			bar2.setOnSeekBarChangeListener(toast.seekBarListener);
			ImageView minus1=(ImageView)dialog.findViewById(R.id.prev_btn1);
			minus1.setTag(new Object[]{bar1, Integer.valueOf(Integer.MIN_VALUE), Integer.valueOf(1)});
			minus1.setOnClickListener(toast.stepClickListener);
			ImageView plus1=(ImageView)dialog.findViewById(R.id.next_btn1);
			plus1.setTag(new Object[]{bar1, Integer.valueOf(Integer.MAX_VALUE), Integer.valueOf(1)});
			plus1.setOnClickListener(toast.stepClickListener);
			ImageView minus2=(ImageView)dialog.findViewById(R.id.prev_btn2);
			minus2.setTag(new Object[]{bar2, Integer.valueOf(Integer.MIN_VALUE), Integer.valueOf(101)});
			minus2.setOnClickListener(toast.stepClickListener);
			ImageView plus2=(ImageView)dialog.findViewById(R.id.next_btn2);
			plus2.setTag(new Object[]{bar2, Integer.valueOf(Integer.MAX_VALUE), Integer.valueOf(101)});
			plus2.setOnClickListener(toast.stepClickListener);
			break;
		}
		case 2:{
			lp.height=CommonUtils.dpToPx(toast, 345.0F);
			lp.gravity=Gravity.CENTER;
			wd.setAttributes(lp);
			TextView value1=(TextView)dialog.findViewById(R.id.name_tv1);
			TextView value2=(TextView)dialog.findViewById(R.id.name_tv2);
			TextView value3=(TextView)dialog.findViewById(R.id.name_tv3);
			value1.setText(String.valueOf(Config.ReaderSec.iHorizontalMargin));
			value2.setText(String.valueOf(Config.ReaderSec.iPageTopMargin));
			value3.setText(String.valueOf(Config.ReaderSec.iPageBottomMargin));
			SeekBar bar1=(SeekBar)dialog.findViewById(R.id.seekbar_entry1);
			// All three margins map one to one onto progress with no offset, covering 0 to 140.
			bar1.setMax(140);
			bar1.setProgress(Config.ReaderSec.iHorizontalMargin);
			bar1.setTag(new Object[]{value1, Integer.valueOf(2)});
			bar1.setOnSeekBarChangeListener(toast.seekBarListener);
			SeekBar bar2=(SeekBar)dialog.findViewById(R.id.seekbar_entry2);
			bar2.setMax(140);
			bar2.setProgress(Config.ReaderSec.iPageTopMargin);
			bar2.setTag(new Object[]{value2, Integer.valueOf(102)});
			bar2.setOnSeekBarChangeListener(toast.seekBarListener);
			SeekBar bar3=(SeekBar)dialog.findViewById(R.id.seekbar_entry3);
			bar3.setMax(140);
			bar3.setProgress(Config.ReaderSec.iPageBottomMargin);
			bar3.setTag(new Object[]{value3, Integer.valueOf(103)});
			bar3.setOnSeekBarChangeListener(toast.seekBarListener);
			ImageView minus1=(ImageView)dialog.findViewById(R.id.prev_btn1);
			minus1.setTag(new Object[]{bar1, Integer.valueOf(Integer.MIN_VALUE), Integer.valueOf(2)});
			minus1.setOnClickListener(toast.stepClickListener);
			ImageView plus1=(ImageView)dialog.findViewById(R.id.next_btn1);
			plus1.setTag(new Object[]{bar1, Integer.valueOf(Integer.MAX_VALUE), Integer.valueOf(2)});
			plus1.setOnClickListener(toast.stepClickListener);
			ImageView minus2=(ImageView)dialog.findViewById(R.id.prev_btn2);
			minus2.setTag(new Object[]{bar2, Integer.valueOf(Integer.MIN_VALUE), Integer.valueOf(102)});
			minus2.setOnClickListener(toast.stepClickListener);
			ImageView plus2=(ImageView)dialog.findViewById(R.id.next_btn2);
			plus2.setTag(new Object[]{bar2, Integer.valueOf(Integer.MAX_VALUE), Integer.valueOf(102)});
			plus2.setOnClickListener(toast.stepClickListener);
			ImageView minus3=(ImageView)dialog.findViewById(R.id.prev_btn3);
			minus3.setTag(new Object[]{bar3, Integer.valueOf(Integer.MIN_VALUE), Integer.valueOf(103)});
			minus3.setOnClickListener(toast.stepClickListener);
			ImageView plus3=(ImageView)dialog.findViewById(R.id.next_btn3);
			plus3.setTag(new Object[]{bar3, Integer.valueOf(Integer.MAX_VALUE), Integer.valueOf(103)});
			plus3.setOnClickListener(toast.stepClickListener);
			break;
		}
		case 3:
		case 5:{
			lp.height=CommonUtils.dpToPx(toast, 160.0F);
			lp.gravity=Gravity.CENTER;
			wd.setAttributes(lp);
			TextView value=(TextView)dialog.findViewById(R.id.name_tv);
			TextView title=(TextView)dialog.findViewById(R.id.value_tv);
			ImageView minus=(ImageView)dialog.findViewById(R.id.prev_btn);
			ImageView plus=(ImageView)dialog.findViewById(R.id.next_btn);
			SeekBar bar=(SeekBar)dialog.findViewById(R.id.seekbar_entry);
			// Types 3 and 5 share the same views, so only the bar range, the value text and the
			// title differ.
			if(toast.dialogType==5){
				// Offset 50 with max 150 lets horizontal scale run from 50% to 200%.
				bar.setMax(150);
				bar.setProgress(Config.ReaderSec.iFontScaleX-50);
				value.setText(String.valueOf(Config.ReaderSec.iFontScaleX)+"%");
				title.setText("水平拉伸");
			}else if(toast.dialogType==3){
				// Offset +6 with max 36 lets character distance run from -6 to 30; a distance of 0
				// sits at progress 6.
				bar.setMax(36);
				bar.setProgress(Config.ReaderSec.iCharDistance+6);
				value.setText(String.valueOf(Config.ReaderSec.iCharDistance));
				title.setText("字体间距");
			}
			// Here the dialog type itself serves as the setting type code in both the button tags
			// and the bar tag.
			minus.setTag(new Object[]{bar, Integer.valueOf(Integer.MIN_VALUE), Integer.valueOf(toast.dialogType)});
			minus.setOnClickListener(toast.stepClickListener);
			plus.setTag(new Object[]{bar, Integer.valueOf(Integer.MAX_VALUE), Integer.valueOf(toast.dialogType)});
			plus.setOnClickListener(toast.stepClickListener);
			bar.setTag(new Object[]{value, Integer.valueOf(toast.dialogType)});
			bar.setOnSeekBarChangeListener(toast.seekBarListener);
			break;
		}
		// Types without a case keep the window's default height and centring, and none of their
		// controls are wired.
		default:
			break;
		}
		dialog.show();
	}

	/**
	 * Applies one setting change. The value goes to TextReader.onMenuValueChanged with the same
	 * type code, and the displayed number is then taken from Config.ReaderSec rather than from
	 * value, so the label and bar show whatever the reader stored.
	 */
	static void adjustSetting(ReaderLayoutToast toast, int type, int value, SeekBar bar) {
		ActivityStack.getInstance();
		// The reader activity is looked up on every call, so the change reaches the TextReader
		// instance that ActivityStack holds at that moment.
		TextReader reader=(TextReader)ActivityStack.findActivity(TextReader.class);
		switch(type){
		case 0:
			reader.onMenuValueChanged(0, value);
			toast.valueLabels[0].setText(String.valueOf(Config.ReaderSec.iFontHeight));
			// A null bar skips re-syncing, so a caller that has no bar still gets the row label
			// updated.
			if(bar!=null){
				bar.setProgress(Config.ReaderSec.iFontHeight-Dimens.smallPaddingPx);
			}
			break;
		case 1:
			reader.onMenuValueChanged(1, value);
			toast.valueLabels[1].setText(String.valueOf(Config.ReaderSec.iLineSpace));
			if(bar!=null){
				// Progress uses the same offsets as showSettingDialog, so a line spacing of 20
				// puts the bar at 18.
				bar.setProgress(Config.ReaderSec.iLineSpace-2);
			}
			break;
		case 2:
			reader.onMenuValueChanged(2, value);
			toast.valueLabels[2].setText(String.valueOf(Config.ReaderSec.iHorizontalMargin));
			if(bar!=null){
				bar.setProgress(Config.ReaderSec.iHorizontalMargin);
			}
			break;
		case 3:
			reader.onMenuValueChanged(3, value);
			toast.valueLabels[3].setText(String.valueOf(Config.ReaderSec.iCharDistance));
			if(bar!=null){
				bar.setProgress(Config.ReaderSec.iCharDistance+6);
			}
			break;
		case 5:
			reader.onMenuValueChanged(5, value);
			// The row label keeps the percent suffix that onCreate uses, so 120 shows as "120%".
			toast.valueLabels[5].setText(String.valueOf(Config.ReaderSec.iFontScaleX)+"%");
			if(bar!=null){
				bar.setProgress(Config.ReaderSec.iFontScaleX-50);
			}
			break;
		// Codes above 100 belong to secondary bars that have no row in this panel, so only the bar
		// is re-synced.
		case 101:
			reader.onMenuValueChanged(101, value);
			if(bar!=null){
				bar.setProgress(Config.ReaderSec.iParaSpaceRate-10);
			}
			break;
		case 102:
			reader.onMenuValueChanged(102, value);
			if(bar!=null){
				bar.setProgress(Config.ReaderSec.iPageTopMargin);
			}
			break;
		case 103:
			reader.onMenuValueChanged(103, value);
			if(bar!=null){
				bar.setProgress(Config.ReaderSec.iPageBottomMargin);
			}
			break;
		case 107:
			reader.onMenuValueChanged(107, value);
			if(bar!=null){
				// This uses the same smallPaddingPx offset as the primary font height bar.
				bar.setProgress(Config.ReaderSec.iReadInfoFontHeight-Dimens.smallPaddingPx);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onReady() {
		// Picks the night or day rounded background for the panel root from the current night-mode
		// flag.
		if (Config.ReaderSec.iNightmode) {
			findViewById(R.id.uiDialog).setBackgroundResource(
					R.drawable.shape_layout_toast_night);
		} else {
			findViewById(R.id.uiDialog).setBackgroundResource(
					R.drawable.shape_layout_toast);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before onReady, because onReady looks up uiDialog in it.
		setContentView(R.layout.reader_layout_dialog);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		onReady();

		rowClickListener=new ToastOptionClickListener(this);
		fontHeightRow=(RelativeLayout)findViewById(R.id.uiRow1);
		fontHeightRow.setOnClickListener(rowClickListener);
		lineSpaceRow=(RelativeLayout)findViewById(R.id.uiRow2);
		lineSpaceRow.setOnClickListener(rowClickListener);
		horizontalMarginRow=(RelativeLayout)findViewById(R.id.uiRow3);
		horizontalMarginRow.setOnClickListener(rowClickListener);
		charDistanceRow=(RelativeLayout)findViewById(R.id.uiRow4);
		charDistanceRow.setOnClickListener(rowClickListener);
		underlineRow=(RelativeLayout)findViewById(R.id.uiRow5);
		underlineRow.setOnClickListener(rowClickListener);
		fontScaleRow=(RelativeLayout)findViewById(R.id.uiRow6);
		fontScaleRow.setOnClickListener(rowClickListener);
		shadowRow=(RelativeLayout)findViewById(R.id.uiRow7);
		shadowRow.setOnClickListener(rowClickListener);
		boldRow=(RelativeLayout)findViewById(R.id.uiRow8);
		boldRow.setOnClickListener(rowClickListener);
		antiAliasRow=(RelativeLayout)findViewById(R.id.uiRow9);
		antiAliasRow.setOnClickListener(rowClickListener);
		// Each label is filled from Config.ReaderSec at creation. Later updates come only through
		// adjustSetting, which covers the numeric rows.
		valueLabels[0]=(TextView)findViewById(R.id.uiRow1Value);
		valueLabels[0].setText(String.valueOf(Config.ReaderSec.iFontHeight	));
		valueLabels[1]=(TextView)findViewById(R.id.uiRow2Value);
		valueLabels[1].setText(String.valueOf(Config.ReaderSec.iLineSpace));
		valueLabels[2]=(TextView)findViewById(R.id.uiRow3Value);
		valueLabels[2].setText(String.valueOf(Config.ReaderSec.iHorizontalMargin	));
		valueLabels[3]=(TextView)findViewById(R.id.uiRow4Value);
		valueLabels[3].setText(String.valueOf(Config.ReaderSec.iCharDistance));
		valueLabels[4]=(TextView)findViewById(R.id.uiRow5Value);
		// Underline styles 1 to 5 map to named line styles; 0 or any other value shows "关" (off).
		valueLabels[4].setText(Config.ReaderSec.iFontunderline==1?"点线":(Config.ReaderSec.iFontunderline==2?"虚线":
			(Config.ReaderSec.iFontunderline==3?"点划线":(Config.ReaderSec.iFontunderline==4?"实线":
				(Config.ReaderSec.iFontunderline==5?"间隔色":"关")))));
		valueLabels[5]=(TextView)findViewById(R.id.uiRow6Value);
		valueLabels[5].setText(String.valueOf(Config.ReaderSec.iFontScaleX)+"%");
		valueLabels[6]=(TextView)findViewById(R.id.uiRow7Value);
		// The shadow, bold and anti-alias rows are booleans shown as "开" (on) or "关" (off).
		valueLabels[6].setText(Config.ReaderSec.iFontShadow?"开":"关");
		valueLabels[7]=(TextView)findViewById(R.id.uiRow8Value);
		valueLabels[7].setText(Config.ReaderSec.iFontBold?"开":"关");
		valueLabels[8]=(TextView)findViewById(R.id.uiRow9Value);
		valueLabels[8].setText(Config.ReaderSec.iFontAntiAlias?"开":"关");
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is consumed here so the panel closes with the dialog exit animation instead of the
		// default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithTransition(R.anim.dialog_exit);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// getDrawingRect gives the decor's bounds in its own coordinates, starting at its
			// scroll origin, which matches the window-relative touch coordinates. A release
			// outside those bounds closes the panel.
			View decorView = getWindow().getDecorView();
			Rect rc = new Rect();
			decorView.getDrawingRect(rc);
			if (!rc.contains((int) event.getX(), (int) event.getY())) {
				finishWithTransition(R.anim.dialog_exit);
			}
		}
		// Every touch is reported as handled, whether it lands inside or outside the panel.
		return true;
	}
}

/*
 * Lets the user choose which reading info appears in each slot of the reader's top and bottom
 * bars, and switch either bar on or off, in a window centred on screen. Each slot TextView shows
 * its current choice. Clicking a slot marks it in selectedView, records its bar in selectedGroup,
 * and opens ReadInfoPanel for that group. applyReadInfo writes a chosen index into
 * ReaderSec.iReadInfoConfig and notifies the open TextReader only when the value changes. While
 * the panel is shown, back or a touch first closes it; otherwise back, or a release outside the
 * window, closes the screen.
 */
package com.fenneLin.activityComm;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config.ReaderSec;

public class ReadInfoSetting extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener {
    private RelativeLayout rootLayout;
    /**
     * Created by showPopup on first use and reused afterwards.
     */
    private ReadInfoPanel readInfoPopup;

    /**
     * The slot view last clicked. After onCreate it points at rightinfo1, the last view set up
     * there, with no highlight.
     */
    TextView selectedView;
    private CheckBox topCheckBox, bottomCheckBox;
    /**
     * Bar of the selected slot, passed to the panel: 0 for the top slots, 1 for the bottom ones.
     */
    private int selectedGroup;

    /**
     * Maps an info index to its label, with the last entry as fallback. Any index below 0 or at
     * least 5 gets that fallback; for example, 7 and -1 both give names[5].
     */
    private static String getPositionName(int aPosition) {
        final String names[] = {"书名", "章节", "电量", "时间", "进度", "无"};
        if (aPosition < 0 || aPosition >= names.length - 1) {
            return names[names.length - 1];
        }
        return names[aPosition];
    }

    private void showPopup() {
        // The first call builds the panel with the current group. Later calls only show it again
        // with the group updated.
        if (null == readInfoPopup) {
            readInfoPopup = new ReadInfoPanel(this, rootLayout, selectedGroup);
        } else {
            readInfoPopup.setPanelVisible(true, selectedGroup);
        }
    }

    /**
     * Sets aView's label with a side prefix and stores aPosition in the config field that matches
     * the view id. The reader is notified, with 33 for top slots and 34 for bottom slots, only
     * when the stored value differs. So the calls from onCreate, which pass the current values,
     * notify nothing. Views with other ids are left unchanged.
     */
    static void applyReadInfo(TextView aView, int aPosition) {
        ActivityStack.getInstance();
        TextReader textReader = (TextReader) ActivityStack.findActivity(TextReader.class);
        switch (aView.getId()) {
            case R.id.leftinfo0:
                aView.setText("左：" + getPositionName(aPosition));
                if (ReaderSec.iReadInfoConfig.iTopLeft != aPosition) {
                    ReaderSec.iReadInfoConfig.iTopLeft = aPosition;
                    textReader.notifyPreviousActivity(33);
                }
                break;
            case R.id.rightinfo0:
                aView.setText("右：" + getPositionName(aPosition));
                if (ReaderSec.iReadInfoConfig.iTopRight != aPosition) {
                    ReaderSec.iReadInfoConfig.iTopRight = aPosition;
                    textReader.notifyPreviousActivity(33);
                }
                break;
            case R.id.leftinfo1:
                aView.setText("左：" + getPositionName(aPosition));
                if (ReaderSec.iReadInfoConfig.iBottomLeft != aPosition) {
                    ReaderSec.iReadInfoConfig.iBottomLeft = aPosition;
                    textReader.notifyPreviousActivity(34);
                }
                break;
            case R.id.rightinfo1:
                aView.setText("右：" + getPositionName(aPosition));
                if (ReaderSec.iReadInfoConfig.iBottomRight != aPosition) {
                    ReaderSec.iReadInfoConfig.iBottomRight = aPosition;
                    textReader.notifyPreviousActivity(34);
                }
                break;
            case R.id.middleinfo1:
                aView.setText("中：" + getPositionName(aPosition));
                if (ReaderSec.iReadInfoConfig.iBottomMiddle != aPosition) {
                    ReaderSec.iReadInfoConfig.iBottomMiddle = aPosition;
                    textReader.notifyPreviousActivity(34);
                }
                break;
        }
    }

    /**
     * Does nothing until the panel has been created. Otherwise it clears the slot highlight and
     * hides the panel for the current group.
     */
    final void hidePopup() {
        if (readInfoPopup != null) {
            selectedView.setSelected(false);
            readInfoPopup.setPanelVisible(false, selectedGroup);
        }
    }

    private boolean isPopupShowing() {
        return (null != readInfoPopup && readInfoPopup.isPanelVisible());
    }

    @Override
    public void onCheckedChanged(CompoundButton aButtonView, boolean aChecked) {
        ActivityStack.getInstance();
        TextReader textReader = (TextReader) ActivityStack.findActivity(TextReader.class);
        if (aButtonView.getId() == R.id.switchread0) {
            textReader.notifyPreviousActivity(35);
        } else if (aButtonView.getId() == R.id.switchread1) {
            textReader.notifyPreviousActivity(36);
        }
    }

    @Override
    public void onClick(View clickedView) {
        // Clicking a row toggles its checkbox, which in turn fires onCheckedChanged. Clicking a
        // slot moves the highlight from the previous selectedView to it and opens the panel for
        // its bar.
        switch (clickedView.getId()) {
            case R.id.itemleft0:
                topCheckBox.setChecked(!topCheckBox.isChecked());
                break;
            case R.id.itemleft1:
                bottomCheckBox.setChecked(!bottomCheckBox.isChecked());
                break;
            case R.id.leftinfo0:
            case R.id.rightinfo0:
                selectedGroup = 0;
                selectedView.setSelected(false);
                clickedView.setSelected(true);
                selectedView = (TextView) clickedView;
                showPopup();
                break;
            case R.id.leftinfo1:
            case R.id.rightinfo1:
            case R.id.middleinfo1:
                selectedGroup = 1;
                selectedView.setSelected(false);
                clickedView.setSelected(true);
                selectedView = (TextView) clickedView;
                showPopup();
                break;
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Centres the window both ways with no vertical offset.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        params.y = 0;
        window.setAttributes(params);
        setContentView(R.layout.readinfosettings);
        rootLayout = (RelativeLayout) findViewById(R.id.settingsroot);
        // Night mode picks the night variant of each background and of the slot text colours.
        rootLayout.setBackgroundResource(ReaderSec.iNightmode ? R.drawable.startuplayer_night : R.drawable.startuplayer);
        rootLayout.setOnTouchListener(this);
        View top = rootLayout.findViewById(R.id.titletext);
        top.setBackgroundResource(ReaderSec.iNightmode ? R.drawable.settingstoppanelbg_night : R.drawable.settingstoppanelbg);
        View bottom = rootLayout.findViewById(R.id.readinfosettings);
        bottom.setBackgroundResource(ReaderSec.iNightmode ? R.drawable.settingsinnerpanelbg_night : R.drawable.settingsinnerpanelbg);
        RelativeLayout hintLayout = (RelativeLayout) rootLayout.findViewById(R.id.itemleft0);
        hintLayout.setOnClickListener(this);
        hintLayout.setOnTouchListener(this);
        hintLayout = (RelativeLayout) rootLayout.findViewById(R.id.itemleft1);
        hintLayout.setOnClickListener(this);
        hintLayout.setOnTouchListener(this);
        topCheckBox = (CheckBox) rootLayout.findViewById(R.id.switchread0);
        topCheckBox.setChecked(ReaderSec.iTopReadInfo);
        topCheckBox.setOnCheckedChangeListener(this);
        topCheckBox.setOnTouchListener(this);
        bottomCheckBox = (CheckBox) rootLayout.findViewById(R.id.switchread1);
        bottomCheckBox.setChecked(ReaderSec.iBottomReadInfo);
        bottomCheckBox.setOnCheckedChangeListener(this);
        bottomCheckBox.setOnTouchListener(this);
        // The same setup repeats for all five slots, reusing selectedView as a temporary. Each
        // slot gets the selectable colour list and its current label, with this activity as click
        // and touch listener.
        selectedView = (TextView) findViewById(R.id.leftinfo0);
        selectedView.setTextColor(getResources().getColorStateList(ReaderSec.iNightmode ? R.color.setting_selected_night : R.color.setting_selected));
        applyReadInfo(selectedView, ReaderSec.iReadInfoConfig.iTopLeft);
        selectedView.setOnClickListener(this);
        selectedView.setOnTouchListener(this);
        selectedView = (TextView) findViewById(R.id.rightinfo0);
        selectedView.setTextColor(getResources().getColorStateList(ReaderSec.iNightmode ? R.color.setting_selected_night : R.color.setting_selected));
        applyReadInfo(selectedView, ReaderSec.iReadInfoConfig.iTopRight);
        selectedView.setOnClickListener(this);
        selectedView.setOnTouchListener(this);
        selectedView = (TextView) findViewById(R.id.leftinfo1);
        selectedView.setTextColor(getResources().getColorStateList(ReaderSec.iNightmode ? R.color.setting_selected_night : R.color.setting_selected));
        applyReadInfo(selectedView, ReaderSec.iReadInfoConfig.iBottomLeft);
        selectedView.setOnClickListener(this);
        selectedView.setOnTouchListener(this);
        selectedView = (TextView) findViewById(R.id.middleinfo1);
        selectedView.setTextColor(getResources().getColorStateList(ReaderSec.iNightmode ? R.color.setting_selected_night : R.color.setting_selected));
        applyReadInfo(selectedView, ReaderSec.iReadInfoConfig.iBottomMiddle);
        selectedView.setOnClickListener(this);
        selectedView.setOnTouchListener(this);
        selectedView = (TextView) findViewById(R.id.rightinfo1);
        selectedView.setTextColor(getResources().getColorStateList(ReaderSec.iNightmode ? R.color.setting_selected_night : R.color.setting_selected));
        applyReadInfo(selectedView, ReaderSec.iReadInfoConfig.iBottomRight);
        selectedView.setOnClickListener(this);
        selectedView.setOnTouchListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open panel; only a second back closes the screen with the
            // zoom-out animation.
            if (isPopupShowing())
                hidePopup();
            else
                finishWithTransition(R.anim.zoom_out);
        } else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    public boolean onTouch(View aView, MotionEvent aEvent) {
        // While the panel is shown, the first touch on any view with this listener only closes it.
        // The touch is consumed, so the click under it is not performed.
        boolean consumed = false;
        if (isPopupShowing()) {
            hidePopup();
            consumed = true;
        }
        return consumed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent aEvent) {
        // Only a release counts. If the panel is shown it is closed; otherwise a release outside
        // the decor view's drawing rectangle closes the screen.
        if (aEvent.getAction() == MotionEvent.ACTION_UP) {
            if (isPopupShowing())
                hidePopup();
            else {
                View root = getWindow().getDecorView();
                Rect rootRect = new Rect();
                root.getDrawingRect(rootRect);
                if (!rootRect.contains((int) aEvent.getX(), (int) aEvent.getY())) {
                    finishWithTransition(R.anim.zoom_out);
                }
            }
        }
        return true;
    }
}

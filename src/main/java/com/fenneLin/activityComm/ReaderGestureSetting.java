/*
 * Builds in code a settings screen for reading gestures: two switches, plus two list choices for
 * vertical swipes on the left and right edges, each stored under its own key. Each list preference
 * shows the label of its current value as its summary, set at creation and again in
 * onPreferenceChange. onBaseSetup applies skin drawables and colours to the window, title bar,
 * back button and list.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.MyListPreference;

public class ReaderGestureSetting extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener,
        View.OnClickListener {
    private ListPreference leftEdgePref, rightEdgePref;
    private ImageView backButton, hiddenImage;

    /**
     * Turns a list value into its display label by parsing it as an integer and using it as an
     * index into the entries; for example, value "3" gives entries[3]. Entry values must therefore
     * be the numbers 0, 1, 2 and so on, in entry order; a non-numeric or out-of-range value
     * throws. A null newVal falls back to the preference's stored value, and any other preference
     * type gets an empty summary.
     */
    private static String getSummaryText(Preference pref, Object newVal) {
        String summary = "";
        if (pref instanceof ListPreference) {
            String value;
            if (null == newVal) {
                value = ((ListPreference) pref).getValue();
            } else {
                value = newVal.toString();
            }
            int index = Integer.parseInt(value);
            ListPreference listPref = (ListPreference) pref;
            CharSequence[] entries = listPref.getEntries();
            summary = entries[index].toString();
        }
        return summary;
    }

    @Override
    public final void onBaseSetup() {
        // Uses backButton, so this must run after onCreate has found it, as it does at the end of
        // onCreate.
        Window window = this.getWindow();
        window.getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
        final View rootView = findViewById(R.id.settingstoppanel);
        rootView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
        TextView textView = (TextView) rootView.findViewById(R.id.titletext);
        textView.setTextColor(SkinManager.getInstance().colors[0]);
        backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
        backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
        ListView listView = this.getListView();
        listView.setDivider(SkinManager.getInstance().getDrawable(17));
        listView.setSelector(SkinManager.getInstance().getDrawable(32, false));
    }

    @Override
    public void onClick(View clickedView) {
        if (clickedView == backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titledpreferencelayout);
        applyFullscreen();
        // ReaderGestureHierarchyListener is told whenever rows are added to or removed from the
        // list.
        getListView().setOnHierarchyChangeListener(new ReaderGestureHierarchyListener(this));
        backButton = (ImageView) findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);
        hiddenImage = (ImageView) findViewById(R.id.setting);
        // INVISIBLE hides this title button but keeps its space in the layout.
        hiddenImage.setVisibility(View.INVISIBLE);
        TextView textView = (TextView) findViewById(R.id.titletext);
        textView.setText("阅读时快捷响应设置");
        // The root screen is not persisted itself. Each child set persistent saves its value under
        // its own key.
        PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(this);
        rootScreen.setKey("syspref_head");
        rootScreen.setPersistent(false);
        CheckBoxPreference checkPref = new CheckBoxPreference(this);
        checkPref.setTitle("长按返回键快速退出");
        checkPref.setSummary("返回键按住1秒以上直接退出软件");
        checkPref.setKey("gesture_sk_longpress_back");
        checkPref.setDefaultValue(true);
        checkPref.setPersistent(true);
        checkPref.setLayoutResource(R.layout.defaultpreferencelayout);
        checkPref.setWidgetLayoutResource(R.layout.preferencecheckboxlayout);
        rootScreen.addPreference(checkPref);
        checkPref = new CheckBoxPreference(this);
        checkPref.setTitle("顶部边缘单击响应");
        checkPref.setSummary("单击时弹出自定义阅读信息面板");
        checkPref.setKey("gesture_sk_top_edge");
        checkPref.setDefaultValue(true);
        checkPref.setPersistent(true);
        checkPref.setLayoutResource(R.layout.defaultpreferencelayout);
        checkPref.setWidgetLayoutResource(R.layout.preferencecheckboxlayout);
        rootScreen.addPreference(checkPref);
        leftEdgePref = new MyListPreference(this);
        leftEdgePref.setPersistent(true);
        leftEdgePref.setKey("gesture_sk_leftedge_v3");
        leftEdgePref.setTitle("左侧边缘垂直滑动时");
        leftEdgePref.setEntries(R.array.gestureAreaValues);
        leftEdgePref.setEntryValues(R.array.gestureAreaCodes);
        // The default and the initial summary both come from the stored config value, which falls
        // back to 1 for the left edge and 3 for the right edge.
        String defVal = Config.GetString("gesture_sk_leftedge_v3", "1");
        leftEdgePref.setDefaultValue(defVal);
        final String leftSummary = getSummaryText(leftEdgePref, defVal);
        leftEdgePref.setSummary(leftSummary);
        leftEdgePref.setDialogTitle("左侧边缘响应");
        leftEdgePref.setLayoutResource(R.layout.defaultpreferencelayout);
        leftEdgePref.setOnPreferenceChangeListener(this);
        rootScreen.addPreference(leftEdgePref);
        rightEdgePref = new MyListPreference(this);
        rightEdgePref.setPersistent(true);
        rightEdgePref.setKey("gesture_sk_rightedge_v3");
        rightEdgePref.setTitle("右侧边缘垂直滑动时");
        rightEdgePref.setEntries(R.array.gestureAreaValues);
        rightEdgePref.setEntryValues(R.array.gestureAreaCodes);
        defVal = Config.GetString("gesture_sk_rightedge_v3", "3");
        rightEdgePref.setDefaultValue(defVal);
        final String rightSummary = getSummaryText(rightEdgePref, defVal);
        rightEdgePref.setSummary(rightSummary);
        rightEdgePref.setDialogTitle("右侧边缘响应");
        rightEdgePref.setLayoutResource(R.layout.defaultpreferencelayout);
        rightEdgePref.setOnPreferenceChangeListener(this);
        rootScreen.addPreference(rightEdgePref);
        setPreferenceScreen(rootScreen);
        onBaseSetup();
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newVal) {
        // This listener runs before the new value is saved, so the summary is updated first.
        // Returning true lets the preference store newVal.
        if (pref instanceof ListPreference) {
            pref.setSummary(getSummaryText(pref, newVal));
        }
        return true;
    }
}

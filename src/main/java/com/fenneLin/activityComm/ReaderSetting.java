/*
 * Builds the reader settings screen in code and keeps it in step with the static ReaderSec config
 * fields. onCreate creates each preference and adds it to a root screen that is not persisted.
 * Most items are non-persistent, so their shown values come from ReaderSec, and onStart copies
 * ReaderSec back into those widgets each time the screen becomes visible. Edits go through
 * onPreferenceChange, which parses the new value, writes it to the matching ReaderSec field and
 * refreshes the summary through buildSummary. Two check boxes are persistent instead and are saved
 * by the preference framework under their own keys.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.ListView;

import com.fenneLin.R;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.MyEditTextPreference;
import com.fenneLin.views.MyListPreference;

/**
 * 功能设置
 * 
 *
 */
public class ReaderSetting extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener {
    
    /**
     * Non-persistent preferences are kept as fields so that onStart can reload them from ReaderSec
     * and onPreferenceChange can tell, by reference identity, which one changed.
     */
    private CheckBoxPreference directToReadPref;
    private MyEditTextPreference animTimePref;
    private MyListPreference volumePref;
    private MyEditTextPreference readRestTimePref;
    private MyEditTextPreference idleExitPref;
    
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferlist);
        
        ListView lv = getListView();
        lv.setOnHierarchyChangeListener(new ReaderSettingHierarchyListener(this));
        
        // The root screen itself is not persisted; its key lets the lookup below fetch the same
        // screen back from the preference manager.
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        root.setKey("readerpref_head");
        root.setPersistent(false);
        this.setPreferenceScreen(root);
        PreferenceScreen rootPreference = (PreferenceScreen)getPreferenceManager().findPreference("readerpref_head");
        
        // This header-style entry stores nothing; a click is handed to
        // GestureSettingClickListener, which is given this activity.
        Preference pref = new Preference(this);
        pref.setPersistent(false);
        pref.setTitle("阅读时快捷响应");
        pref.setLayoutResource(R.layout.preferences_settings_header);
        pref.setSummary("个性化阅读时快捷操作");
        rootPreference.addPreference(pref);
        pref.setOnPreferenceClickListener(new GestureSettingClickListener(this));
        
        // The check state is not saved by the framework: onPreferenceChange writes it to
        // ReaderSec.iDirectToRead and onStart restores it.
        directToReadPref = new CheckBoxPreference(this);
        directToReadPref.setTitle("连续阅读模式");
        directToReadPref.setSummary("下次启动时直接进入阅读");
        directToReadPref.setPersistent(false);
        directToReadPref.setLayoutResource(R.layout.preferences_settings_header);
        directToReadPref.setWidgetLayoutResource(R.layout.preference_widget_checkbox);
        directToReadPref.setOnPreferenceChangeListener(this);
        rootPreference.addPreference(directToReadPref);
        
        // This item is persistent with a default of true, so the framework stores its boolean
        // under the key autoremove; no change listener is set, so ReaderSec is not touched.
        CheckBoxPreference mCheckBoxPreferenceItem1 = new CheckBoxPreference(this);
        mCheckBoxPreferenceItem1.setTitle("阅读完成时自动归类");
        mCheckBoxPreferenceItem1.setSummary("自动转移到\"历史阅读\"书架中");
        mCheckBoxPreferenceItem1.setKey("autoremove");
        mCheckBoxPreferenceItem1.setPersistent(true);
        mCheckBoxPreferenceItem1.setDefaultValue(true);
        mCheckBoxPreferenceItem1.setLayoutResource(R.layout.preferences_settings_header);
        mCheckBoxPreferenceItem1.setWidgetLayoutResource(R.layout.preference_widget_checkbox);
        rootPreference.addPreference(mCheckBoxPreferenceItem1);
        
        // This item is also persistent with a default of true, stored under mediabtn_enable, and
        // it has no change listener either.
        CheckBoxPreference mCheckBoxPreferenceItem2 = new CheckBoxPreference(this);
        mCheckBoxPreferenceItem2.setTitle("允许线控");
        mCheckBoxPreferenceItem2.setSummary("阅读时线控翻页：接听键单击下一页/长按上一页\n朗读时播放控制：暂停/继续/翻页等");
        mCheckBoxPreferenceItem2.setKey("mediabtn_enable");
        mCheckBoxPreferenceItem2.setPersistent(true);
        mCheckBoxPreferenceItem2.setDefaultValue(true);
        mCheckBoxPreferenceItem2.setLayoutResource(R.layout.preferences_settings_header);
        mCheckBoxPreferenceItem2.setWidgetLayoutResource(R.layout.preference_widget_checkbox);
        rootPreference.addPreference(mCheckBoxPreferenceItem2);
        
        // The creation-time default and summary both come from ReaderSec.iReadRestTime;
        // buildSummary shows 关闭 instead of the number when the value is 0.
        readRestTimePref = new MyEditTextPreference(this);
        readRestTimePref.setDialogGravity(getResources().getDimensionPixelOffset(R.dimen.dialog_edittext_gravity));
        readRestTimePref.setHint("0表示关闭");
        readRestTimePref.setPersistent(false);
        readRestTimePref.setPositiveButtonText(R.string.pref_dialog_positive);
        readRestTimePref.setDialogTitle("阅读休息提醒设置(分钟)");
        String defaultRestTimeValue = String.valueOf(ReaderSec.iReadRestTime);
        readRestTimePref.setDefaultValue(defaultRestTimeValue);
        readRestTimePref.setSummary(buildSummary(readRestTimePref, defaultRestTimeValue));
        readRestTimePref.setTitle("阅读休息提醒(分钟)");
        readRestTimePref.setLayoutResource(R.layout.preferences_settings_header);
        // The decimal flag lets a value such as 1.5 be typed, but Integer.valueOf rejects it in
        // onPreferenceChange, so ReaderSec keeps its old value.
        readRestTimePref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        readRestTimePref.getEditText().setSelectAllOnFocus(true);
        readRestTimePref.setOnPreferenceChangeListener(this);
        rootPreference.addPreference(readRestTimePref);
        
        // This is built the same way as the rest reminder, but it is backed by
        // ReaderSec.iIdleExitMode, where 0 is again shown as 关闭.
        idleExitPref = new MyEditTextPreference(this);
        idleExitPref.setDialogGravity(getResources().getDimensionPixelOffset(R.dimen.dialog_edittext_gravity));
        idleExitPref.setHint("0表示关闭");
        idleExitPref.setPersistent(false);
        idleExitPref.setPositiveButtonText(R.string.pref_dialog_positive);
        idleExitPref.setDialogTitle("阅读空闲退出设置(分钟)");
        String defaultIdleExitValue = String.valueOf(ReaderSec.iIdleExitMode);
        idleExitPref.setDefaultValue(defaultIdleExitValue);
        idleExitPref.setSummary(buildSummary(idleExitPref, defaultIdleExitValue));
        idleExitPref.setTitle("阅读空闲退出(分钟)");
        idleExitPref.setLayoutResource(R.layout.preferences_settings_header);
        idleExitPref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        idleExitPref.getEditText().setSelectAllOnFocus(true);
        idleExitPref.setOnPreferenceChangeListener(this);
        rootPreference.addPreference(idleExitPref);

        // Entries and entry values come from paired array resources; buildSummary maps value n to
        // entry n-1, so the values have to start at 1.
        volumePref = new MyListPreference(this);
        volumePref.setPersistent(false);
        volumePref.setNegativeButtonText(R.string.pref_dialog_negative);
        volumePref.setTitle("音量键功能");
        volumePref.setEntries(R.array.pref_list_volume_page_title);
        volumePref.setEntryValues(R.array.pref_list_volume_page_value);
        String defaultVolValue = String.valueOf(ReaderSec.iVolumePageAction);
        volumePref.setDefaultValue(defaultVolValue);
        volumePref.setSummary(buildSummary(volumePref, defaultVolValue));
        volumePref.setDialogTitle("音量键功能设定");
        volumePref.setLayoutResource(R.layout.preferences_settings_header);
        volumePref.setOnPreferenceChangeListener(this);
        rootPreference.addPreference(volumePref);
        
        animTimePref = new MyEditTextPreference(this);
        animTimePref.setDialogGravity(getResources().getDimensionPixelOffset(R.dimen.dialog_edittext_gravity));
        // The 100 to 3000 range in the hint is enforced in onPreferenceChange, not by the input
        // field.
        animTimePref.setHint("请输入100~3000范围数字");
        animTimePref.setPersistent(false);
        animTimePref.setPositiveButtonText(R.string.pref_dialog_positive);
        animTimePref.setDialogTitle("翻页动画时长设置");
        String defaultAnimTimeValue = String.valueOf(ReaderSec.iAnimTime);
        animTimePref.setDefaultValue(defaultAnimTimeValue);
        animTimePref.setSummary(buildSummary(animTimePref, defaultAnimTimeValue));
        animTimePref.setTitle("翻页动画时长(0.1-3秒)");
        animTimePref.setLayoutResource(R.layout.preferences_settings_header);
        animTimePref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        animTimePref.getEditText().setSelectAllOnFocus(true);
        animTimePref.setOnPreferenceChangeListener(this);
        rootPreference.addPreference(animTimePref);
        
        // The skin selector and divider are applied only after every item has been added to the
        // list.
        onBaseSetup();
    };
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // Because the framework does not store these items, ReaderSec is the source of truth; it
        // is reapplied on every start so that changes made elsewhere are shown.
        if(directToReadPref!=null)
            directToReadPref.setChecked(ReaderSec.iDirectToRead);
        if(animTimePref!=null) {
            String defaultAnimTimeValue = String.valueOf(ReaderSec.iAnimTime);
            animTimePref.setText(defaultAnimTimeValue);
            animTimePref.setSummary(buildSummary(animTimePref, defaultAnimTimeValue));
        }
        if(volumePref!=null) {
            String defaultVolValue = String.valueOf(ReaderSec.iVolumePageAction);
            volumePref.setValue(defaultVolValue);
            volumePref.setSummary(buildSummary(volumePref, defaultVolValue));
        }
        if(readRestTimePref!=null) {
            String defaultRestTimeValue = String.valueOf(ReaderSec.iReadRestTime);
            readRestTimePref.setText(defaultRestTimeValue);
            readRestTimePref.setSummary(buildSummary(readRestTimePref, defaultRestTimeValue));
        }
        if(idleExitPref!=null) {
            String defaultIdleExitValue = String.valueOf(ReaderSec.iIdleExitMode);
            idleExitPref.setText(defaultIdleExitValue);
            idleExitPref.setSummary(buildSummary(idleExitPref, defaultIdleExitValue));
        }
    }
    
    
    @Override
    public void onBaseSetup() {
        ListView lv = getListView();
        lv.setSelector(SkinManager.getInstance().getDrawable(32, false));
        lv.setDivider(SkinManager.getInstance().getDrawable(17));
    }
    
    /**
     * Only the first back press (repeat count 0) is consumed, and it finishes the parent activity
     * that hosts this screen; any other key returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
            getParent().finish();
            handled = true;    
        }else
            handled = false;
        return handled;
    }
    
    /**
     * Each edit is matched to a preference by reference, parsed, and stored in ReaderSec.
     * Returning true lets the framework accept the new value, and returning false rejects it.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if(preference==volumePref) {
        	ReaderSec.iVolumePageAction = Integer.valueOf(newValue.toString());
            preference.setSummary(buildSummary(preference, newValue));
        } else if(preference==readRestTimePref) {
            // A parse failure is swallowed and true is still returned, so the dialog text takes
            // the new input while ReaderSec and the summary keep their old values until onStart
            // resets them.
            try {
                ReaderSec.iReadRestTime = Integer.valueOf(newValue.toString());
                preference.setSummary(buildSummary(preference,newValue));
            }catch (Exception e) {}
        } else if(preference==idleExitPref) {
            try {
                ReaderSec.iIdleExitMode = Integer.valueOf(newValue.toString());
                preference.setSummary(buildSummary(preference,newValue));
            }catch(Exception e) {}
        } else if(preference==animTimePref) {
            try {
                int newAnimTime = Integer.valueOf(newValue.toString());
                // Out-of-range values return false, so the edit is refused: for example, 50 or
                // 5000 are rejected and 800 is stored.
                if(newAnimTime<100||newAnimTime>3000)
                    return false;
                ReaderSec.iAnimTime = newAnimTime;
                preference.setSummary(buildSummary(preference,newValue));
            }catch (Exception e) {}
        }else if(preference==directToReadPref) {
        	// A CheckBoxPreference reports its new state as a Boolean.
        	ReaderSec.iDirectToRead = (Boolean)newValue;
        }
        return true;
    }
    /**
     * Turns a preference value into summary text; a null newValue falls back to the preference's
     * current value.
     */
    private static String buildSummary(Preference pref, Object newValue) {
        String summary = "";
        if(pref instanceof ListPreference) {
            // A list value of "2" becomes index 1, so the summary is the second entry title.
            int realvalue = Integer.parseInt(newValue==null?((ListPreference)pref).getValue():newValue.toString())-1;
            summary = ((ListPreference)pref).getEntries()[realvalue].toString();
        }else if(pref instanceof EditTextPreference) {
            int realvalue = Integer.parseInt(newValue==null?((EditTextPreference)pref).getText():newValue.toString());
            // For example, "0" gives 关闭 and "15" gives "15".
            summary = realvalue==0?"关闭":String.valueOf(realvalue);
        }
        return summary;
    }
}

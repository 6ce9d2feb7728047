package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config.FilemanSec;
import com.fenneLin.config.Config.SystemSec;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.dictbackup.BackupManager;
import com.fenneLin.file.FileList;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.GeneralAsyncTask;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.util.ZipUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * System settings, the first tab of GroupSetting: the preferences of R.xml.system_pref and
 * R.xml.fileman_pref. Keys of the config sections (SystemSec, FilemanSec) are not persisted by the
 * preferences: they are shown from and written to Config, which saves them to its config file;
 * the other keys are plain preferences read through Config.Get*. Also backs up and restores the
 * settings, shelves and preferences (config.zip on the storage card, the cloud copy through
 * BackupManager, or the defaults) and clears the cover cache.
 */
public class SystemSetting extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener {
	public static final int ACTION_RESTORE_LOCAL = 0;
	public static final int ACTION_RESTORE_CLOUD = 1;
	public static final int ACTION_RESTORE_DEFAULT = 2;
	public static final int RESTORE_CLOUD = ACTION_RESTORE_CLOUD;
	public static final int RESTORE_DEFAULT = ACTION_RESTORE_DEFAULT;

	/** The local backup archive (the one Config.isBackup looks for) and the fetched cloud copy. */
	static final String BACKUP_DIR = "/.fenneLinHD/backup/";
	static final String LOCAL_BACKUP = "config.zip";
	static final String CLOUD_BACKUP = "confignet.zip";
	/** Archive entry holding the preferences. */
	static final String PREFS_ENTRY = "preferences.json";
	static final String DATABASE = "book.db";

	/** Preferences of the settings screens that a restore to defaults drops. */
	static final String[] DEFAULT_PREF_KEYS = { "syspref_quitconfirm", "savetraffic", "syspref_hscrollbar_showtype",
			"syspref_autoswitchnightskin", "syspref_autoswitchdayskin", "syspref_autoswitchstarttime",
			"syspref_autoswitchendtime", "autoremove", "mediabtn_enable", "gesture_sk_longpress_back",
			"gesture_sk_top_edge", "gesture_sk_leftedge_v3", "gesture_sk_rightedge_v3" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferlist);
		ListView lv = getListView();
		// Attached before the rows exist so every row gets the skin colours.
		lv.setOnHierarchyChangeListener(new HierarchyChangeListener(this));
		addPreferencesFromResource(R.xml.system_pref);
		addPreferencesFromResource(R.xml.fileman_pref);
		for (String key : new String[] { "syspref_appfullscreen", "syspref_activityanimstyle", "fm_sysbackuptype",
				"fm_shakefunctype", "fm_shakefuncsens", "fm_backaction3", "fm_hidefilesvisible", "fm_lockstart",
				"fm_toolbarvisible", "syspref_autoswitchstarttime", "syspref_autoswitchendtime",
				"syspref_hscrollbar_showtype" }) {
			findPreference(key).setOnPreferenceChangeListener(this);
		}
		findPreference("syspref_clearcache").setOnPreferenceClickListener(new ClearCacheClickListener(this));
		findPreference("syspref_wifisyncpath").setOnPreferenceClickListener(new DownloadPathClickListener(this));
		for (String key : new String[] { "syspref_backup", "syspref_restore_local", "syspref_restore_cloud",
				"syspref_restore_default" }) {
			findPreference(key).setOnPreferenceClickListener(this);
		}
		onBaseSetup();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The section values live in Config; each start shows them as they are now.
		((CheckBoxPreference) findPreference("syspref_appfullscreen")).setChecked(SystemSec.iAppFullscreen);
		showList("syspref_activityanimstyle", SystemSec.iActivityAnimStyle);
		showList("fm_sysbackuptype", FilemanSec.iSysBackupType);
		showList("fm_shakefunctype", FilemanSec.iShakeFuncType);
		showList("fm_shakefuncsens", FilemanSec.iShakeFuncSens);
		showList("fm_backaction3", FilemanSec.iBackAction);
		((CheckBoxPreference) findPreference("fm_hidefilesvisible")).setChecked(FilemanSec.iHideFilesVisible);
		((CheckBoxPreference) findPreference("fm_lockstart")).setChecked(FilemanSec.iLockStartDirectory);
		((CheckBoxPreference) findPreference("fm_toolbarvisible")).setChecked(FilemanSec.iToolbarVisible);
		findPreference("syspref_wifisyncpath").setSummary(SystemSec.iWifiSyncPath);
		ListPreference scrollbar = (ListPreference) findPreference("syspref_hscrollbar_showtype");
		scrollbar.setSummary(entryOf(scrollbar, scrollbar.getValue()));
		findPreference("syspref_autoswitchstarttime").setSummary(Config.GetString("syspref_autoswitchstarttime", "08:00"));
		findPreference("syspref_autoswitchendtime").setSummary(Config.GetString("syspref_autoswitchendtime", "21:00"));
		findPreference("syspref_restore_local").setEnabled(Config.isBackup());
	}

	private void showList(String key, int value) {
		ListPreference pref = (ListPreference) findPreference(key);
		pref.setValue(String.valueOf(value));
		pref.setSummary(entryOf(pref, String.valueOf(value)));
	}

	private static CharSequence entryOf(ListPreference pref, String value) {
		int index = pref.findIndexOfValue(value);
		return index < 0 ? "" : pref.getEntries()[index];
	}

	@Override
	public void onBaseSetup() {
		ListView lv = getListView();
		lv.setSelector(SkinManager.getInstance().getDrawable(32, false));
		lv.setDivider(SkinManager.getInstance().getDrawable(17));
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		String value = String.valueOf(newValue);
		if ("syspref_autoswitchstarttime".equals(key) || "syspref_autoswitchendtime".equals(key)) {
			// SkinManager compares these as HH:mm.
			if (!value.matches("([01]?\\d|2[0-3]):[0-5]\\d")) {
				Toast.makeText(this, "请按 时:分 输入，例如 08:00", Toast.LENGTH_SHORT).show();
				return false;
			}
			preference.setSummary(value);
			return true;
		}
		if ("syspref_hscrollbar_showtype".equals(key)) {
			preference.setSummary(entryOf((ListPreference) preference, value));
			return true;
		}
		if ("syspref_appfullscreen".equals(key))
			SystemSec.iAppFullscreen = (Boolean) newValue;
		else if ("syspref_activityanimstyle".equals(key))
			Config.SetActivityAnimStyle(Integer.parseInt(value));
		else if ("fm_sysbackuptype".equals(key))
			FilemanSec.iSysBackupType = Integer.parseInt(value);
		else if ("fm_shakefunctype".equals(key))
			FilemanSec.iShakeFuncType = Integer.parseInt(value);
		else if ("fm_shakefuncsens".equals(key))
			FilemanSec.iShakeFuncSens = Integer.parseInt(value);
		else if ("fm_backaction3".equals(key))
			FilemanSec.iBackAction = Integer.parseInt(value);
		else if ("fm_hidefilesvisible".equals(key))
			FilemanSec.iHideFilesVisible = (Boolean) newValue;
		else if ("fm_lockstart".equals(key))
			FilemanSec.iLockStartDirectory = (Boolean) newValue;
		else if ("fm_toolbarvisible".equals(key))
			FilemanSec.iToolbarVisible = (Boolean) newValue;
		if (preference instanceof ListPreference)
			preference.setSummary(entryOf((ListPreference) preference, value));
		if ("syspref_appfullscreen".equals(key))
			applyFullscreen();
		Config.Save();
		return true;
	}

	/** Backup and the three restores: each asks first. */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if ("syspref_backup".equals(key)) {
			backupData(this, System.currentTimeMillis(), true);
			findPreference("syspref_restore_local").setEnabled(Config.isBackup());
			return true;
		}
		int option;
		String message;
		if ("syspref_restore_cloud".equals(key)) {
			// The cloud copy is the one of the signed-in account.
			if (!InforSyn.getInstance().isLogin(this)) {
				FileSynHelper.getInstance().login(dialogContext());
				return true;
			}
			option = ACTION_RESTORE_CLOUD;
			message = "本操作将使用您上次网络备份数据覆盖当前所有配置项，是否继续？";
		} else if ("syspref_restore_default".equals(key)) {
			option = ACTION_RESTORE_DEFAULT;
			message = "本操作将会使用软件初始参数覆盖当前所有配置项，是否继续？";
		} else {
			option = ACTION_RESTORE_LOCAL;
			message = "本操作将使用您上次本地备份数据覆盖当前所有配置项，是否继续？";
		}
		RestoreDialogListener listener = new RestoreDialogListener(this, option, option == ACTION_RESTORE_DEFAULT);
		BaseDialog dialog = DialogFactory.createDialogWithMessage(dialogContext(), 0,
				option == ACTION_RESTORE_CLOUD ? "云端还原" : "本地还原", message, new String[] { "继续", "取消" },
				listener, null);
		dialog.setDismissOnClick(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return true;
	}

	/** Dialogs go on the window of the hosting GroupSetting when there is one. */
	private Activity dialogContext() {
		return getParent() != null ? getParent() : this;
	}

	final void showClearCacheDialog() {
		BaseDialog dialog = DialogFactory.createDialogWithMessage(dialogContext(), 0, "清除缓存",
				"将删除已下载的网络书籍封面等缓存文件，是否继续？", new String[] { "清除", "取消" },
				new ClearCacheDialogListener(this), null);
		dialog.setDismissOnClick(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/** Deletes the folder in the background behind a progress dialog, then says so. */
	final void clearCacheTask(final SystemSetting setting, String path) {
		new GeneralAsyncTask(setting.dialogContext(), "正在清除缓存...", GeneralAsyncTask.NO_TOUCH_OUTSIDE,
				new TaskCallback() {
					@Override
					public Object runInBackground(Object... params) {
						File dir = new File((String) params[0]);
						return Boolean.valueOf(!dir.exists() || FileList.deleteRecursively(dir));
					}

					@Override
					public void onResult(Object result, boolean cancelled) {
						Toast.makeText(setting, Boolean.TRUE.equals(result) ? "缓存已清除" : "缓存清除失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onProgress(Object... results) {
					}
				}).start(path);
	}

	/** The folder picker of DownloadPathClickListener (request 100) answers here, through GroupSetting. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			String path = data.getStringExtra("default_intent_key");
			if (path != null) {
				SystemSec.iWifiSyncPath = path;
				Config.Save();
				findPreference("syspref_wifisyncpath").setSummary(path);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the hosting GroupSetting.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && getParent() != null) {
			getParent().finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	static File backupFile(String name) {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + BACKUP_DIR + name);
	}

	/**
	 * Writes config.zip: the preferences, the files of the settings and shelves (without the cached
	 * online contents) and the books database. The time is recorded as the last backup
	 * (syspref_backup_timestap), 0 meaning now. With a first argument of true the user asked for it:
	 * the result is shown, and the archive is also sent to the cloud when signed in.
	 */
	public static boolean backupData(Context context, long time, Object... args) {
		boolean interactive = args.length > 0 && Boolean.TRUE.equals(args[0]);
		Config.PutLong("syspref_backup_timestap", time > 0 ? time : System.currentTimeMillis());
		File zip = backupFile(LOCAL_BACKUP);
		boolean ok = writeBackup(context, zip);
		if (interactive) {
			Toast.makeText(context, ok ? "数据已备份到存储卡" : "备份失败，请检查存储卡", Toast.LENGTH_SHORT).show();
			if (ok && FileSynHelper.getInstance().isLogin(context)) {
				BackupManager manager = BackupManager.getInstance();
				manager.setListener(null);
				manager.backup(context, zip.getAbsolutePath());
			}
		}
		return ok;
	}

	static boolean writeBackup(Context context, File zip) {
		File work = new File(context.getCacheDir(), "backup");
		try {
			// The settings in memory are the current ones.
			Config.Save();
			FileList.deleteRecursively(work);
			work.mkdirs();
			File prefs = new File(work, PREFS_ENTRY);
			writeString(prefs, preferencesToJson(Config.gGlobalPref).toString());
			List<File> entries = new ArrayList<File>();
			// ZipUtil names the files after a folder entry under that folder.
			entries.add(prefs);
			File filesDir = context.getFilesDir();
			entries.add(filesDir);
			File[] files = filesDir.listFiles();
			BackupFileFilter contents = new BackupFileFilter();
			if (files != null) {
				for (File f : files) {
					if (f.isFile() && !contents.accept(filesDir, f.getName()))
						entries.add(f);
				}
			}
			// Closed so that everything written is in the database file itself.
			BooksDatabase.Destroy();
			File db = context.getDatabasePath(DATABASE);
			if (db.isFile()) {
				entries.add(db.getParentFile());
				entries.add(db);
			}
			File part = new File(zip.getAbsolutePath() + ".tmp");
			part.getParentFile().mkdirs();
			ZipUtil.zipFiles(entries, part.getAbsolutePath());
			zip.delete();
			return part.renameTo(zip);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			FileList.deleteRecursively(work);
		}
	}

	/**
	 * Restores the settings. With toDefault the config sections are reset to the program's
	 * defaults and the preferences of the settings screens dropped; otherwise config.zip is read
	 * back, or the cloud copy confignet.zip when the first argument is true. A settings screen that
	 * asked is closed, and the main screen offers the restart the data takes effect with.
	 */
	public static boolean restoreData(Context context, boolean toDefault, Object... args) {
		boolean ok;
		if (toDefault) {
			Config.PrepareDefaultProp(15);
			Config.Save();
			SharedPreferences.Editor editor = Config.gGlobalPref.edit();
			for (String key : DEFAULT_PREF_KEYS)
				editor.remove(key);
			editor.commit();
			ok = true;
		} else {
			boolean cloud = args.length > 0 && Boolean.TRUE.equals(args[0]);
			File zip = backupFile(cloud ? CLOUD_BACKUP : LOCAL_BACKUP);
			if (!zip.isFile()) {
				Toast.makeText(context, "没有找到备份数据", Toast.LENGTH_SHORT).show();
				return false;
			}
			ok = readBackup(context, zip);
		}
		if (!ok) {
			Toast.makeText(context, "数据恢复失败", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (context instanceof SystemSetting && ((Activity) context).getParent() != null)
			((Activity) context).getParent().finish();
		MainSlidingActivity main = MainSlidingActivity.getInstance();
		if (main != null && !main.isFinishing())
			main.ShowRestartTips();
		else
			Toast.makeText(context, "数据恢复成功,重启软件后生效", Toast.LENGTH_SHORT).show();
		return true;
	}

	static boolean readBackup(Context context, File zip) {
		File work = new File(context.getCacheDir(), "restore");
		try {
			FileList.deleteRecursively(work);
			work.mkdirs();
			ZipUtil.unzip(zip.getAbsolutePath(), work.getAbsolutePath());
			File prefs = new File(work, PREFS_ENTRY);
			if (prefs.isFile())
				jsonToPreferences(new JSONObject(readString(prefs)), Config.gGlobalPref);
			File[] files = new File(work, context.getFilesDir().getName()).listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isFile())
						copy(f, new File(context.getFilesDir(), f.getName()));
				}
			}
			File db = new File(new File(work, context.getDatabasePath(DATABASE).getParentFile().getName()), DATABASE);
			if (db.isFile()) {
				BooksDatabase.Destroy();
				File target = context.getDatabasePath(DATABASE);
				for (String suffix : new String[] { "-journal", "-wal", "-shm" })
					new File(target.getAbsolutePath() + suffix).delete();
				copy(db, target);
			}
			// The restored values are the ones in memory from now on.
			Config.Parse();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			FileList.deleteRecursively(work);
		}
	}

	/** Every preference with its type: {"key": {"t": "b|i|l|f|s|set", "v": value}}. */
	static JSONObject preferencesToJson(SharedPreferences prefs) throws Exception {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
			Object v = e.getValue();
			String type;
			Object value = v;
			if (v instanceof Boolean)
				type = "b";
			else if (v instanceof Integer)
				type = "i";
			else if (v instanceof Long)
				type = "l";
			else if (v instanceof Float) {
				type = "f";
				value = String.valueOf(v);
			} else if (v instanceof Set) {
				type = "set";
				value = new JSONArray((Set<?>) v);
			} else {
				type = "s";
				value = String.valueOf(v);
			}
			JSONObject item = new JSONObject();
			item.put("t", type);
			item.put("v", value);
			json.put(e.getKey(), item);
		}
		return json;
	}

	/** Replaces all preferences with those of the json. */
	static void jsonToPreferences(JSONObject json, SharedPreferences prefs) throws Exception {
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			JSONObject item = json.getJSONObject(key);
			String type = item.getString("t");
			if ("b".equals(type))
				editor.putBoolean(key, item.getBoolean("v"));
			else if ("i".equals(type))
				editor.putInt(key, item.getInt("v"));
			else if ("l".equals(type))
				editor.putLong(key, item.getLong("v"));
			else if ("f".equals(type))
				editor.putFloat(key, Float.parseFloat(item.getString("v")));
			else if ("set".equals(type)) {
				JSONArray array = item.getJSONArray("v");
				Set<String> set = new HashSet<String>();
				for (int i = 0; i < array.length(); i++)
					set.add(array.getString(i));
				editor.putStringSet(key, set);
			} else
				editor.putString(key, item.getString("v"));
		}
		editor.commit();
	}

	private static void writeString(File file, String text) throws Exception {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static String readString(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0)
				off += n;
			return new String(data, 0, off, "UTF-8");
		} finally {
			in.close();
		}
	}

	private static void copy(File from, File to) throws Exception {
		to.getParentFile().mkdirs();
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}

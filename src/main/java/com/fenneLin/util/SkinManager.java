/*
 * Holds one process-wide skin state that maps fixed resource indices 0 to 60 to images, taken
 * either from built-in app resources or from files in a per-skin folder under the app's files
 * directory. initSkin creates the instance, loads shared animations, reads the saved current and
 * previous skin names from Config, and may switch to or away from the "夜间模式" skin depending on a
 * time window; reloadSkin repeats that choice on the existing instance. setSkin picks the density
 * and name table, rebuilds colors and the background, clears the caches and saves the names.
 * getDrawable and getBitmap then resolve an index through the active name table, the skin folder's
 * files and defaultResIds as the fallback, keeping results in soft-reference caches.
 */
package com.fenneLin.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Xml;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.json.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * The three static tables are parallel by index: an empty name or a zero id means that index has
 * no skin file or no built-in resource. The instance stays null until initSkin runs.
 */
public final class SkinManager {
	/**
	 * 夜间模式的资源名称
	 */
	private static final String[] nightResNames =
	{ "x_titlebg", /*0*/
			"x_clientbg", /*1*/
			"x_bottomtabbg", /*2*/
			"x_bookshelf_bg", /*3*/
			"mode_list_v2", /*4*/
			"mode_grid_v2", /*5*/
			"def_thumb", /*6*/
			"cover_bg", /*7*/
			"", /*8*/
			"", /*9*/
			"", /*10*/
			"toolbar_down", /*11*/
			"", /*12*/
			"x_cover_conner", /*13*/
			"", /*14*/
			"cove_name_bg", /*15*/
			"", /*16*/
			"divider", /*17*/
			"x_menu_more", /*18*/
			"text_ind_bg", /*19*/
			"text_ind_focused", /*20*/
			"bookthumb_bg", /*21*/
			"clientedge_left", /*22*/
			"clientedge_right", /*23*/
			"x_bookshelf_leftedge", /*24*/
			"x_bookshelf_rightedge", /*25*/
			"x_cover_noconner", /*26*/
			"cove_name_bg_hori", /*27*/
			"vertical_toolbarbg", /*28*/
			"", /*29*/
			"", /*30*/
			"x_cover_conner_2", /*31*/
			"", /*32*/
			"", /*33*/
			"", /*34*/
			"toolbar_back", /*35*/
			"toolbar_tool", /*36*/
			"toolbar_apprec", /*37*/
			"", /*38*/
			"toolbar_down_v2", /*39*/
			"toolbar_searchbook", /*40*/
			"toolbar_bookshelf", /*41*/
			"toolbar_modifyorder", /*42*/
			"toolbar_newbookshelf", /*43*/
			"toolbar_newfolder", /*44*/
			"toolbar_deleteall", /*45*/
			"toolbar_scan", /*46*/
			"toolbar_backward", /*47*/
			"toolbar_batchdown", /*48*/
			"toolbar_help", /*49*/
			"toolbar_refresh", /*50*/
			"toolbar_unzip", /*51*/
			"toolbar_edit", /*52*/
			"toolbar_viewhistory", /*53*/
			"", /*54*/
			"sidebar_itembg", /*55*/
			"", /*56*/
			"bookrec_segbg", /*57*/
			"bar_bookshelf_grid", /*58*/
			"bar_yueduquan", /*59*/
			"bar_vane", /*60*/
	};

	/**
	 * 白天模式的资源名称
	 */
	private static final String[] dayResNames =
	{ "titlebg", /*0*/
			"clientbg", /*1*/
			"bottomtabbg", /*2*/
			"bookshelf_bg", /*3*/
			"mode_list_v2", /*4*/
			"mode_grid_v2", /*5*/
			"def_thumb", /*6*/
			"cover_bg", /*7*/
			"", /*8*/
			"", /*9*/
			"", /*10*/
			"toolbar_down", /*11*/
			"", /*12*/
			"cover_conner", /*13*/
			"", /*14*/
			"cove_name_bg", /*15*/
			"", /*16*/
			"divider", /*17*/
			"menu_more", /*18*/
			"text_ind_bg", /*19*/
			"text_ind_focused", /*20*/
			"bookthumb_bg", /*21*/
			"clientedge_left", /*22*/
			"clientedge_right", /*23*/
			"bookshelf_leftedge", /*24*/
			"bookshelf_rightedge", /*25*/
			"cover_noconner", /*26*/
			"cove_name_bg_hori", /*27*/
			"vertical_toolbarbg", /*28*/
			"", /*29*/
			"", /*30*/
			"cover_conner_2", /*31*/
			"", /*32*/
			"", /*33*/
			"", /*34*/
			"toolbar_back", /*35*/
			"toolbar_tool", /*36*/
			"toolbar_apprec", /*37*/
			"", /*38*/
			"toolbar_down_v2", /*39*/
			"toolbar_searchbook", /*40*/
			"toolbar_bookshelf", /*41*/
			"toolbar_modifyorder", /*42*/
			"toolbar_newbookshelf", /*43*/
			"toolbar_newfolder", /*44*/
			"toolbar_deleteall", /*45*/
			"toolbar_scan", /*46*/
			"toolbar_backward", /*47*/
			"toolbar_batchdown", /*48*/
			"toolbar_help", /*49*/
			"toolbar_refresh", /*50*/
			"toolbar_unzip", /*51*/
			"toolbar_edit", /*52*/
			"toolbar_viewhistory", /*53*/
			"", /*54*/
			"sidebar_itembg", /*55*/
			"", /*56*/
			"bookrec_segbg", /*57*/
			"bar_bookshelf_grid", /*58*/
			"bar_yueduquan", /*59*/
			"bar_vane", /*60*/
	};

	/**
	 * 默认资源数组
	 */
	private final static int[] defaultResIds =
	{ 2130838293, /*0*/
			2130837679, /*1*/
			2130837634, /*2*/
			2130837625, /*3*/
			2130837986, /*4*/
			2130837984, /*5*/
			2130837718, /*6*/
			2130837697, /*7*/
			2130838261, /*8*/
			0, /*9*/
			0, /*10*/
			0, /*11*/
			0, /*12*/
			2130837707, /*13*/
			2130838336, /*14*/
			2130837695, /*15*/
			0, /*16*/
			2130837727, /*17*/
			2130837979, /*18*/
			2130838273, /*19*/
			2130838274, /*20*/
			2130837629, /*21*/
			0, /*22*/
			0, /*23*/
			2130837626, /*24*/
			2130837627, /*25*/
			2130837709, /*26*/
			2130837696, /*27*/
			2130838484, /*28*/
			2130838335, /*29*/
			2130838325, /*30*/
			2130837708, /*31*/
			2130837963, /*32*/
			2130837895, /*33*/
			2130837896, /*34*/
			2130838315, /*35*/
			2130838357, /*36*/
			2130838313, /*37*/
			0, /*38*/
			2130838328, /*39*/
			2130838355, /*40*/
			2130838321, /*41*/
			2130838343, /*42*/
			0, /*43*/
			2130838347, /*44*/
			2130838326, /*45*/
			2130838353, /*46*/
			2130838317, /*47*/
			2130838319, /*48*/
			2130838337, /*49*/
			2130838349, /*50*/
			2130838359, /*51*/
			2130838330, /*52*/
			2130838361, /*53*/
			0, /*54*/
			2130838224, /*55*/
			2130837964, /*56*/
			2130837623, /*57*/
			2130837569, /*58*/
			2130837596, /*59*/
			2130837594, /*60*/
	};

	/**
	 * SkinManager实例
	 */
	private static SkinManager instance;

	/**
	 * 主题目录
	 */
	private static String skinDir;

	/**
	 * 当前使用的主题名称
	 */
	public String currentSkinName;
	/**
	 * Copied from currentSkinName by setSkin whenever the name actually changes, and saved as
	 * syspref_skin_lasttype; the day-window branch of initSkin and reloadSkin switches back to
	 * this skin.
	 */
	public String lastSkinName;
	/**
	 * 主题dpi
	 */
	private int skinDpi = 0;

	/**
	 * 当前使用的内部资源数组，根据主题dpi自动判断
	 */
	private String[] resNames = null;

	/**
	 * 默认主色调
	 */
	public int primaryColor;

	/**
	 * 默认辅助色调
	 */
	public int secondaryColor;

	/**
	 * 内部颜色数组，根据主题将该数组内的颜色替换为主题设置的颜色(如果有的话)
	 */
	public int[] colors = new int[11];

	/**
	 * Taken from the "clientbgrepeat" key of the skin's version.txt (default true), forced to true
	 * for "夜间模式", and passed to SkinBackgroundDrawable in loadColors.
	 */
	private boolean clientBgRepeat;

	/**
	 * drawable资源缓存
	 */
	private HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * bitmap资源缓存
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Loaded once in initSkin and shared by all callers; reloadSkin does not reload them.
	 */
	public Animation pageEnterAnim, pageExitAnim;
	public Animation pageEnterReverseAnim, pageExitReverseAnim;
	public Animation menuShowAnim, menuHideAnim;
	public Animation tabShowAnim, tabHideAnim;
	/**
	 * Built in loadColors from the bitmaps at indices 1, 22 and 23; getDrawable(1) returns this
	 * object directly and never caches it.
	 */
	public SkinBackgroundDrawable background;
	/**
	 * Decoded once in initSkin from the same built-in id as defaultResIds[6], whatever skin is
	 * active.
	 */
	public Bitmap defaultBgBitmap;
	/**
	 * Set to currentSkinName.hashCode() on every setSkin call, so it changes whenever the skin
	 * name changes, barring hash collisions.
	 */
	public static int skinHash;

	/**
	 * Reads only built-in resources, never skin files: indices 0 to 8 each select one of nine
	 * fixed drawables, and any other value, including negatives, gets the fallback, which is the
	 * same id as defaultResIds[7].
	 */
	public static Drawable getIconDrawable(int index)
	{
		Resources res = MyApplication.getInstance().getResources();
		switch (index)
		{
		case 0:
			return res.getDrawable(2130837698);
		case 1:
			return res.getDrawable(2130837699);
		case 2:
			return res.getDrawable(2130837700);
		case 3:
			return res.getDrawable(2130837701);
		case 4:
			return res.getDrawable(2130837702);
		case 5:
			return res.getDrawable(2130837703);
		case 6:
			return res.getDrawable(2130837704);
		case 7:
			return res.getDrawable(2130837705);
		case 8:
			return res.getDrawable(2130837706);
		}
		return res.getDrawable(2130837697);
	}

	/**
	 * 返回SkinManager实例
	 * 
	 * @return
	 */
	public static SkinManager getInstance()
	{
		// Returns null until initSkin has run once.
		return instance;
	}
	/**
	 * Works on "HH:mm" strings and compares them as text, which orders zero-padded times
	 * correctly.
	 */
	private static boolean isInTimeRange(String startString,String endString) {
		// Equal bounds give an empty window, so the method returns false at every time of day.
		int ret = startString.compareToIgnoreCase(endString);
		if (ret == 0) {
			return false;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		String currenttime = dateFormat.format(new Date());
		// Start after end means the window wraps past midnight: with 21:00 to 08:00, "23:30"
		// passes the first test and "07:00" the second, while "12:00" fails both.
		if (ret > 0) {
			if(currenttime.compareToIgnoreCase(startString) >= 0|| currenttime.compareToIgnoreCase(endString) <= 0)
				return true;
		} else {
			// Otherwise both ends are inclusive: with 08:00 to 21:00, both "08:00" and "21:00"
			// count as inside.
			if (currenttime.compareToIgnoreCase(startString)>=0 && currenttime.compareToIgnoreCase(endString) <= 0) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns 0 if no automatic switch happened, -1 if the "夜间模式" skin was replaced by the last
	 * skin because the day window holds, and 1 if it switched to "夜间模式". Only the first call does
	 * any work; later calls return 0.
	 */
	public static int initSkin()
	{
		int changeCount = 0; 
		if (instance == null)
		{
			instance = new SkinManager();
			instance.defaultBgBitmap = CommonUtils.decodeResourceSampled(MyApplication.getInstance()
					.getApplicationContext().getResources(), 2130837718, -1, -1);

			instance.pageEnterAnim = AnimationUtils.loadAnimation(MyApplication.getInstance()
					.getApplicationContext(), 2130968608);
			instance.pageExitAnim = AnimationUtils.loadAnimation(MyApplication.getInstance()
					.getApplicationContext(), 2130968607);
			instance.pageEnterReverseAnim = AnimationUtils.loadAnimation(MyApplication.getInstance()
					.getApplicationContext(), 2130968610);
			instance.pageExitReverseAnim = AnimationUtils.loadAnimation(MyApplication.getInstance()
					.getApplicationContext(), 2130968609);

			instance.menuShowAnim = AnimationUtils.loadAnimation(MyApplication.getInstance()
					.getApplicationContext(), 2130968613);
			instance.menuHideAnim = AnimationUtils.loadAnimation(MyApplication.getInstance()
					.getApplicationContext(), 2130968617);

			instance.tabShowAnim = AnimationUtils.loadAnimation(MyApplication.getInstance()
					.getApplicationContext(), 2130968614);
			instance.tabHideAnim = AnimationUtils.loadAnimation(MyApplication.getInstance()
					.getApplicationContext(), 2130968618);

			// Ends with a slash because every path below is built as skinDir + skinName + "/" +
			// fileName.
			skinDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/skins/";
			
			// A saved name other than "reservename" whose folder no longer exists falls back to
			// "reservename", so setSkin never points at a missing folder.
			String former = Config.GetString("syspref_skin_lasttype", "reservename");
			if (!former.equalsIgnoreCase("reservename"))
			{
				File lastSkinDir = new File(skinDir + former);
				if (!lastSkinDir.exists())
					former = "reservename";
			}
			instance.lastSkinName = former;
			
			String sname = Config.GetString("syspref_skin_type", "reservename");
			if (!sname.equalsIgnoreCase("reservename"))
			{
				File skinDirFile = new File(skinDir + sname);
				if (!skinDirFile.exists())
					sname = "reservename";
			}
			instance.currentSkinName = sname;
			
			// The day check uses start..end (default 08:00 to 21:00) and the night check below
			// uses end..start, the same two settings reversed; since both are inclusive, the
			// boundary minutes fall in both windows.
			if (instance.currentSkinName.equalsIgnoreCase("夜间模式"))
			{
				if (Config.GetBoolean("syspref_autoswitchdayskin", true)
						&& isInTimeRange(Config.GetString("syspref_autoswitchstarttime", "08:00"), Config.GetString(
								"syspref_autoswitchendtime", "21:00")))
				{
					// Passing true lets setSkin clear Config.ReaderSec.iNightmode unless the last
					// skin is itself "夜间模式".
					instance.setSkin(instance.lastSkinName, true);
					changeCount = -1;
				}
				else
					instance.setSkin(instance.currentSkinName, false);
			}
			else if (Config.GetBoolean("syspref_autoswitchnightskin", false)
					&& isInTimeRange(Config.GetString("syspref_autoswitchendtime", "21:00"),
							Config.GetString("syspref_autoswitchstarttime", "08:00")))
			{
				// Reuses the installed night skin only if Config reports it installed and
				// nightskin_ver is at least 3; otherwise it reinstalls the skin from the
				// "night.isk" asset.
				if (Config.AppThemesIsInstall("夜间模式") && Config.GetInt("nightskin_ver", 0) >= 3)
				{
					instance.setSkin("夜间模式", false);
					changeCount = 1;
				}
				else
				{
					InputStream is;
					try
					{
						is = MyApplication.getInstance().getAssets().open("night.isk");
						// On a successful install it switches to "夜间模式" and records version 3, so
						// later starts skip the reinstall.
						if (Config.AddAppTheme(is))
						{
							changeCount = 1;
							instance.setSkin("夜间模式", false);
							Config.PutInt("nightskin_ver", 3);
						}
						else
							instance.setSkin(instance.currentSkinName, true);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// 夜间主题安装失败时沿用当前主题
						instance.setSkin(instance.currentSkinName, true);
					}
				}
			}
			else
				instance.setSkin(instance.currentSkinName, true);			
		}
		return changeCount;
	}

	/**
	 * Makes the same choice as initSkin, but on the existing instance and without a return value;
	 * it does nothing before initSkin has run, and it does not reload the animations.
	 */
	public static void reloadSkin()
	{
		if (instance != null)
		{
			skinDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/skins/";
			
			String former = Config.GetString("syspref_skin_lasttype", "reservename");
			if (!former.equalsIgnoreCase("reservename"))
			{
				File lastSkinDir = new File(skinDir + former);
				if (!lastSkinDir.exists())
					former = "reservename";
			}
			instance.lastSkinName = former;
			
			String sname = Config.GetString("syspref_skin_type", "reservename");
			if (!sname.equalsIgnoreCase("reservename"))
			{
				File skinDirFile = new File(skinDir + sname);
				if (!skinDirFile.exists())
					sname = "reservename";
			}
			
			instance.currentSkinName = sname;
			if (instance.currentSkinName.equalsIgnoreCase("夜间模式"))
			{
				if (Config.GetBoolean("syspref_autoswitchdayskin", true)
						&& isInTimeRange(Config.GetString("syspref_autoswitchstarttime", "08:00"), Config.GetString(
								"syspref_autoswitchendtime", "21:00")))
					instance.setSkin(instance.lastSkinName, true);
				else
					instance.setSkin(instance.currentSkinName, false);
			}
			else if(Config.GetBoolean("syspref_autoswitchnightskin", false)
					&& isInTimeRange(Config.GetString("syspref_autoswitchendtime", "21:00"),
							Config.GetString("syspref_autoswitchstarttime", "08:00")))
			{
				// Same version gate as in initSkin: reinstall from the asset unless version 3 or
				// later is recorded.
				if (Config.AppThemesIsInstall("夜间模式") && Config.GetInt("nightskin_ver", 0) >= 3)
					instance.setSkin("夜间模式", false);
				else
				{
					InputStream is;
					try
					{
						is = MyApplication.getInstance().getAssets().open("night.isk");
						if (Config.AddAppTheme(is))
						{
							instance.setSkin("夜间模式", false);
							Config.PutInt("nightskin_ver", 3);
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// 夜间主题安装失败时沿用当前主题
						instance.setSkin(instance.currentSkinName, true);
					}
				}
			}
			else
				instance.setSkin(instance.currentSkinName, true);
		}
	}

	/**
	 * 清除资源缓存
	 */
	private void recycleCaches()
	{
		// Called at the end of setSkin, after loadColors, so later cached lookups read the new
		// skin's files instead of returning entries from the old one.
		if (bitmapCache != null)
		{
			Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = bitmapCache.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
				Bitmap bmp = entry.getValue().get();
			}
			bitmapCache.clear();
		}
		if (drawableCache != null)
		{
			drawableCache.clear();
		}
	}

	/**
	 * 载入内置和当前主题颜色
	 */
	private void loadColors()
	{
		// Uses getBitmap with caching off, so the background always comes from the newly selected
		// skin even before recycleCaches clears the caches.
		Bitmap tmp = getBitmap(1, false);
		background = new SkinBackgroundDrawable(MyApplication.getInstance().getResources(), tmp, this.clientBgRepeat);
		Bitmap edgeleft = getBitmap(22, false);
		Bitmap edgeright = getBitmap(23, false);
		background.setEdgeBitmaps(edgeleft, edgeright);
		// The primary and secondary colors always come from built-in resources, whatever the skin.
		primaryColor = MyApplication.getInstance().getResources().getColor(2131099670);
		secondaryColor = MyApplication.getInstance().getResources().getColor(2131099668);

		// For a skin folder, every slot is reset to 0 and 0 means "not set"; a color file value of
		// exactly 0 (fully transparent black) is therefore treated as missing and replaced by the
		// built-in color below.
		if (!currentSkinName.equalsIgnoreCase("reservename"))
		{
			for (int i = 0; i < colors.length; i++)
			{
				colors[i] = 0;
			}

			XmlPullParser parser = Xml.newPullParser();

			try
			{
				String colorCdg = skinDir + currentSkinName + "/colors.xml";
				// Reads colors.xml from the skin folder; a missing file ends up in the catch
				// below, and every slot then falls back to the default.
				FileInputStream inputStream = new FileInputStream(colorCdg);
				parser.setInput(inputStream, "UTF-8");

				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					switch (eventType)
					{
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("color"))
						{
							String key = parser.getAttributeValue(null, "name");
							// A color element without a name attribute makes key null, and the
							// exception ends parsing; slots already read are kept.
							if (key.equalsIgnoreCase("TitleColor"))
							{
								// Title color
								String value = parser.nextText();
								// Takes the text after the leading '#' and forces full opacity:
								// "#336699" parses to 0x336699 and becomes 0xFF336699.
								colors[0] = 0xFF000000 | Long.valueOf(value.substring(1), 16).intValue();
							}
							else if (key.equalsIgnoreCase("ButtonColor"))
							{
								String value = parser.nextText();
								// Parsed through Long because an 8-digit ARGB value such as
								// "#80FF0000" exceeds int range; intValue keeps the low 32 bits. A
								// 6-digit value here gets alpha 0, unlike the title color.
								colors[1] = Long.valueOf(value.substring(1), 16).intValue();
							}
							else if (key.equalsIgnoreCase("listitem_text_color"))
							{
								String value = parser.nextText();
								colors[2] = Long.valueOf(value.substring(1), 16).intValue();
							}
							else if (key.equalsIgnoreCase("listitem_subtext_color"))
							{
								String value = parser.nextText();
								colors[3] = Long.valueOf(value.substring(1), 16).intValue();
							}
							else if (key.equalsIgnoreCase("listitem_focus_color_v2"))
							{
								String value = parser.nextText();
								colors[4] = Long.valueOf(value.substring(1), 16).intValue();
							}
							else if (key.equalsIgnoreCase("griditem_text_color"))
							{
								String value = parser.nextText();
								colors[5] = Long.valueOf(value.substring(1), 16).intValue();
							}
							else if (key.equalsIgnoreCase("bookname_color"))
							{
								String value = parser.nextText();
								colors[6] = Long.valueOf(value.substring(1), 16).intValue();
							}
							else if (key.equalsIgnoreCase("toolbar_parentcolor"))
							{
								String value = parser.nextText();
								colors[7] = Long.valueOf(value.substring(1), 16).intValue();
							}
							else if (key.equalsIgnoreCase("toolbar_childcolor"))
							{
								String value = parser.nextText();
								colors[8] = Long.valueOf(value.substring(1), 16).intValue();
							}
							else if (key.equalsIgnoreCase("bookpercent_color"))
							{
								String value = parser.nextText();
								colors[9] = Long.valueOf(value.substring(1), 16).intValue();
							}
							else if (key.equalsIgnoreCase("linktext_color"))
							{
								String value = parser.nextText();
								colors[10] = Long.valueOf(value.substring(1), 16).intValue();
							}
						}
						break;
					default:
						break;
					}

					// Non-matching tags and other events are skipped; nextText in the branches
					// above moves the parser past the element's end tag.
					eventType = parser.next();
				}
			}
			catch (Exception e)
			{

			}

			Resources res = MyApplication.getInstance().getResources();
			// Replaces each slot left at 0 with the built-in color for that position, so a partial
			// colors.xml only overrides the keys it lists.
			for (int i = 0, len = colors.length; i < len; i++)
			{
				if (colors[i] == 0)
				{
					switch (i)
					{
					case 0:
						colors[i] = res.getColor(2131099665);
						break;
					case 1:
						colors[i] = res.getColor(2131099666);
						break;
					case 2:
						colors[i] = res.getColor(2131099678);
						break;
					case 3:
						colors[i] = res.getColor(2131099679);
						break;
					case 4:
						colors[i] = res.getColor(2131099680);
						break;
					case 5:
						colors[i] = res.getColor(2131099732);
						break;
					case 6:
						colors[i] = res.getColor(2131099664);
						break;
					case 7:
						colors[i] = res.getColor(2131099671);
						break;
					case 8:
						colors[i] = res.getColor(2131099672);
						break;
					case 9:
						colors[i] = res.getColor(2131099673);
						break;
					case 10:
						colors[i] = res.getColor(2131099681);
						break;
					default:
						colors[i] = Color.BLACK;
						break;
					}
				}
			}
		}
		else
		{
			// The built-in skin uses the same eleven built-in colors as the fallback above.
			Resources res = MyApplication.getInstance().getResources();
			colors[0] = res.getColor(2131099665);
			colors[1] = res.getColor(2131099666);
			colors[2] = res.getColor(2131099678);
			colors[3] = res.getColor(2131099679);
			colors[4] = res.getColor(2131099680);
			colors[5] = res.getColor(2131099732);
			colors[6] = res.getColor(2131099664);
			colors[7] = res.getColor(2131099671);
			colors[8] = res.getColor(2131099672);
			colors[9] = res.getColor(2131099673);
			colors[10] = res.getColor(2131099681);
		}
	}

	/**
	 * 获取drawable资源
	 * 
	 * @param resId 资源索引
	 * @param cache 是否使用缓存，缺省为true
	 */
	@SuppressWarnings("deprecation")
	public final Drawable getDrawable(int resId, boolean ... cache)
	{
		// Index 1 always returns the shared background built in loadColors, ignoring the cache
		// flag.
		if (resId == 1)
			return background;

		boolean useCache = cache.length <= 0 ? true : cache[0];
		Drawable result = null;
		String key = String.valueOf(resId);

		if (useCache)
		{
			if (drawableCache.containsKey(key))
			{
				result = drawableCache.get(key).get();
				if (result != null)
					return result;
				else
					drawableCache.remove(key);
			}
		}

		Resources res = MyApplication.getInstance().getResources();
		// For the built-in skin, a zero or missing id or an out-of-range index throws, the
		// exception is swallowed, and null is returned.
		if (currentSkinName.equalsIgnoreCase("reservename"))
		{
			try
			{
				result = res.getDrawable(defaultResIds[resId]);
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			// Indices 8, 29, 14, 30, 32, 56, 33 and 34 have empty names in both name tables, so
			// they are put together from fixed file names in the skin folder as StateListDrawable
			// objects instead of through resNames.
			if(resId==8){
				Drawable night = NinePatchUtils.loadNinePatchDrawable(res,skinDir + currentSkinName + "/" + "active_round_whitebg", skinDpi,true);
				if(night!=null){
					StateListDrawable drawable = new StateListDrawable();
					result=drawable;
					// Pressed shows active_round_whitebg; not pressed but selected shows
					// tab_selected; with neither state no item matches, so nothing is drawn.
					drawable.addState(new int[]{android.R.attr.state_pressed}, night);
					night = NinePatchUtils.loadNinePatchDrawable(res,skinDir + currentSkinName + "/" + "tab_selected", skinDpi,true);
					drawable.addState(new int[]{-android.R.attr.state_pressed,android.R.attr.state_selected}, night);
				}else{
					try
					{
						result = res.getDrawable(defaultResIds[resId]);
					}
					catch (Exception e)
					{
					}
				}
			}else if(resId==29){
				Drawable night = NinePatchUtils.loadNinePatchDrawable(res,skinDir + currentSkinName + "/" + "toolbar_groupbg", skinDpi,true);
				if(night!=null){
					StateListDrawable drawable = new StateListDrawable();
					result=drawable;
					// A StateListDrawable uses the first matching state, so the unpressed image is
					// listed first and the pressed image applies only when the view is pressed.
					drawable.addState(new int[]{-android.R.attr.state_pressed}, night);
					night = NinePatchUtils.loadNinePatchDrawable(res,skinDir + currentSkinName + "/" + "toolbar_group_press", skinDpi,true);
					drawable.addState(new int[]{android.R.attr.state_pressed}, night);
				}else{
					try
					{
						result = res.getDrawable(defaultResIds[resId]);
					}
					catch (Exception e)
					{
					}
				}
			}else if(resId==14){
				Drawable night = NinePatchUtils.loadNinePatchDrawable(res,skinDir + currentSkinName + "/" + "toolbar_groupbg2", skinDpi,true);
				if(night!=null){
					StateListDrawable drawable = new StateListDrawable();
					result=drawable;
					drawable.addState(new int[]{-android.R.attr.state_pressed}, night);
					night = NinePatchUtils.loadNinePatchDrawable(res,skinDir + currentSkinName + "/" + "toolbar_group_press", skinDpi,true);
					drawable.addState(new int[]{android.R.attr.state_pressed}, night);
				}else{
					// Index 14 tries toolbar_groupbg2 first, then toolbar_groupbg as the unpressed
					// image, and only then the built-in resource.
					night = NinePatchUtils.loadNinePatchDrawable(res,skinDir + currentSkinName + "/" + "toolbar_groupbg", skinDpi,true);
					if(night!=null){
						StateListDrawable drawable = new StateListDrawable();
						result=drawable;
						drawable.addState(new int[]{-android.R.attr.state_pressed}, night);
						night = NinePatchUtils.loadNinePatchDrawable(res,skinDir + currentSkinName + "/" + "toolbar_group_press", skinDpi,true);
						drawable.addState(new int[]{android.R.attr.state_pressed}, night);
					}else{
						try
						{
							result = res.getDrawable(defaultResIds[resId]);
						}
						catch (Exception e)
						{
						}
					}
				}
			}else if(resId==30)
			{
				Drawable night = NinePatchUtils.loadNinePatchDrawable(res,skinDir + currentSkinName + "/" + "toolbar_childbg", skinDpi,true);
				if(night!=null){
					StateListDrawable drawable = new StateListDrawable();
					result=drawable;
					drawable.addState(new int[]{-android.R.attr.state_pressed}, night);
					night = NinePatchUtils.loadNinePatchDrawable(res,skinDir + currentSkinName + "/" + "toolbar_child_press", skinDpi,true);
					drawable.addState(new int[]{android.R.attr.state_pressed}, night);
				}else{
					try
					{
						result = res.getDrawable(defaultResIds[resId]);
					}
					catch (Exception e)
					{
					}
				}
			}
			else if (resId == 32)
			{
				Drawable night = NinePatchUtils.loadNinePatchDrawable(res, skinDir + currentSkinName + "/"
						+ "listpressed", skinDpi, true);
				if (night != null)
				{
					StateListDrawable drawable = new StateListDrawable();
					result = drawable;
					drawable.addState(new int[] { android.R.attr.state_pressed }, night);
				}
				else
				{
					try
					{
						result = res.getDrawable(defaultResIds[resId]);
					}
					catch (Exception e)
					{
					}
				}
			}
			else if (resId == 56)
			{
				Drawable night = NinePatchUtils.loadNinePatchDrawable(res, skinDir + currentSkinName + "/"
						+ "listpressed", skinDpi, true);
				if (night != null)
				{
					StateListDrawable drawable = new StateListDrawable();
					result = drawable;		
					// When not pressed, index 56 shows a fixed translucent color instead of a skin
					// image.
					ColorDrawable gray =new ColorDrawable(0x1A6C7B91);
					drawable.addState(new int[] { -android.R.attr.state_pressed }, gray);
					drawable.addState(new int[] { android.R.attr.state_pressed }, night);
				}
				else
				{
					try
					{
						result = res.getDrawable(defaultResIds[resId]);
					}
					catch (Exception e)
					{
					}
				}
			}
			else if (resId == 33)
			{
				Drawable night = NinePatchUtils.loadNinePatchDrawable(res, skinDir + currentSkinName + "/"
						+ "toolbar_round_left_press", skinDpi, true);
				if (night != null)
				{
					StateListDrawable drawable = new StateListDrawable();
					result = drawable;		
					drawable.addState(new int[] { android.R.attr.state_pressed }, night);
				}
				else
				{
					try
					{
						result = res.getDrawable(defaultResIds[resId]);
					}
					catch (Exception e)
					{
					}
				}
			}
			else if (resId == 34)
			{
				Drawable night = NinePatchUtils.loadNinePatchDrawable(res, skinDir + currentSkinName + "/"
						+ "toolbar_round_right_press", skinDpi, true);
				if (night != null)
				{
					StateListDrawable drawable = new StateListDrawable();
					result = drawable;		
					drawable.addState(new int[] { android.R.attr.state_pressed }, night);
				}
				else
				{
					try
					{
						result = res.getDrawable(defaultResIds[resId]);
					}
					catch (Exception e)
					{
					}
				}
			}
			else{
				boolean usedefault = true;
				// usedefault is false only for "夜间模式" at skinDpi 1 with a name not starting with
				// "x_", which matches the names that getBitmap decodes at 160 dpi instead of 320.
				if(currentSkinName.equalsIgnoreCase("夜间模式") && skinDpi == 1 && !resNames[resId].startsWith("x_"))
					usedefault=false;
				result = NinePatchUtils.loadNinePatchDrawable(res, skinDir + currentSkinName + "/" + resNames[resId], skinDpi, usedefault);
				// Index 26 never falls back to a built-in resource, so a missing skin file leaves
				// it null.
				if (result == null && resId != 26)
				{
					if ((resId >= 35 && resId < 54) || resId == 4 || resId == 5)
					{
						// 夜间模式使用紧随其后的资源
						try
						{
							int id = defaultResIds[resId];
							// Example: with the flag set, index 35 loads the id one above
							// defaultResIds[35]. Index 43 has id 0, so its lookup throws and is
							// swallowed, leaving null.
							if (Config.ReaderSec.iNightmode)
							{
								id += 1;
							}
							result = res.getDrawable(id);
						}
						catch (Exception e)
						{

						}
					}
					else
					{
						if (resId == 27)
						{
							result = NinePatchUtils.loadNinePatchDrawable(res, skinDir + currentSkinName + "/" + resNames[15], skinDpi, usedefault);
							// Index 27 reuses index 15's skin file; resId is switched to 15 so
							// that the built-in fallback below also uses 15, while the cache key
							// stays "27".
							resId = 15;
						}
						else if (resId >= 58 && resId <= 60 && currentSkinName.equalsIgnoreCase("夜间模式"))
						{
							try
							{
								// For indices 58 to 60 under "夜间模式", the next id is tried before
								// the plain default.
								result = res.getDrawable(defaultResIds[resId] + 1);
							}
							catch (Exception e)
							{

							}
						}

						if (result == null)
						{
							try
							{
								result = res.getDrawable(defaultResIds[resId]);
							}
							catch (Exception e)
							{
							}
						}
					}
				}
			}
		}

		// Null results are never cached, so a failed lookup is tried again on every call.
		if (useCache && result != null)
			drawableCache.put(key, new SoftReference<Drawable>(result));

		return result;
	}

	/**
	 * 设置主题名称
	 * 
	 * @param skinName
	 */
	public final void setSkin(String skinName, boolean recycle)
	{
		if (skinName.equalsIgnoreCase("夜间模式"))
		{
			Config.ReaderSec.iNightmode = true;
		}else if(recycle){
			Config.ReaderSec.iNightmode = false;
		}
		boolean save = !skinName.equalsIgnoreCase(currentSkinName);
		if (save)
		{
			if (currentSkinName != null)
				lastSkinName = currentSkinName;
			currentSkinName = skinName;
		}
		skinHash = currentSkinName.hashCode();
		if (currentSkinName.equalsIgnoreCase("夜间模式"))
		{
			this.clientBgRepeat = true;
			// For "夜间模式", a density of 320 or more (for example 480) selects skinDpi 1 and the
			// "x_" name table; lower densities select skinDpi 0 and the day table.
			int dpi = StorageDisplay.getDisplayMetrics().densityDpi;
			if (dpi >= 320)
			{
				skinDpi = 1;
				resNames = SkinManager.nightResNames;
			}
			else
			{
				skinDpi = 0;
				resNames = SkinManager.dayResNames;
			}
		}
		else
		{
			try
			{
				String cfg = skinDir + SkinManager.this.currentSkinName + "/version.txt";
				FileInputStream inputStream = new FileInputStream(cfg);
				// The buffer is sized by available(), which for a FileInputStream reports the
				// bytes left in the file.
				byte[] content = new byte[inputStream.available()];
				inputStream.read(content);
				inputStream.close();
				JsonObject json = new JsonObject(new String(content));

				this.clientBgRepeat = json.optBoolean("clientbgrepeat", true);
				skinDpi = json.optInt("dpi", 0);
			}
			catch (Exception e)
			{
				// A missing or unreadable version.txt, or invalid JSON, gives the same values as
				// an empty JSON object: repeat on and dpi 0.
				this.clientBgRepeat = true;
				skinDpi = 0;
			}
			// Every skin other than "夜间模式" always uses the day name table, whatever its dpi.
			resNames = SkinManager.dayResNames;
		}

		// loadColors runs first and reads uncached bitmaps; clearing afterwards drops drawables
		// and bitmaps cached from the previous skin.
		loadColors();
		recycleCaches();
		// Re-applying the current skin writes nothing to Config.
		if (save)
		{
			Config.PutString("syspref_skin_lasttype", lastSkinName);
			Config.PutString("syspref_skin_type", currentSkinName);
		}
	}

	/**
	 * 获取图片资源
	 * 
	 * @param resId 资源索引
	 * @param cache 是否使用缓存，缺省为false
	 */
	public final Bitmap getBitmap(int resId, boolean ... cache)
	{
		// Caching defaults to off here, unlike getDrawable, so each call decodes a new bitmap
		// unless true is passed.
		boolean useCache = cache.length <= 0 ? false : cache[0];
		Bitmap result = null;
		String key = String.valueOf(resId);

		if (useCache)
		{
			if (bitmapCache.containsKey(key))
			{
				result = bitmapCache.get(key).get();
				if (result != null)
					return result;
				else
					bitmapCache.remove(key);
			}
		}

		Resources res = MyApplication.getInstance().getResources();
		if (currentSkinName.equalsIgnoreCase("reservename"))
		{
			// Indices with a zero id return null for the built-in skin instead of throwing.
			if (defaultResIds[resId] != 0)
				result = CommonUtils.decodeResourceSampled(res, defaultResIds[resId], -1, -1);
		}
		else
		{
			// inDensity is the density the file is treated as having and inTargetDensity is the
			// screen's, so BitmapFactory scales between them: a 100-pixel-wide image treated as
			// 320 dpi on a 240-dpi screen decodes 75 pixels wide.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Any skinDpi other than 1 is treated as 160; under "夜间模式" at skinDpi 1, only the "x_"
			// names are treated as 320.
			if (skinDpi == 1)
			{
				if (currentSkinName.equalsIgnoreCase("夜间模式"))
				{
					if (resNames[resId].startsWith("x_"))
						options.inDensity = 320;
					else
						options.inDensity = 160;
				}
				else
				{
					options.inDensity = 320;						
				}
			}
			else
			{
				options.inDensity = 160;
			}
			options.inTargetDensity = res.getDisplayMetrics().densityDpi;
			String file = skinDir + currentSkinName + "/" + resNames[resId];
			// Tries a .png file first and then a .jpg file with the same base name.
			result = CommonUtils.decodeFileWithRetry(file + ".png", options);
			if (result == null)
				result = CommonUtils.decodeFileWithRetry(file + ".jpg", options);
			
			// 书架左右边框不回退到内置资源
			if (resId != 24 && resId != 25 && result == null
					&& defaultResIds[resId] != 0)
				result = CommonUtils.decodeResourceWithRetry(res, defaultResIds[resId], options);
		}

		if (useCache && result != null)
			bitmapCache.put(key, new SoftReference<Bitmap>(result));

		return result;
	}

	/**
	 * 清除资源缓存，下次调用getXXX时重新读取资源
	 */
	public final void clearCaches()
	{
		// Unlike setSkin, this keeps the colors and background and only makes the next getDrawable
		// or getBitmap call read the files again.
		if (bitmapCache != null)
			bitmapCache.clear();
		if (drawableCache != null)
			drawableCache.clear();
	}

	public final boolean isNightMode()
	{
		// Checks only the active skin name, ignoring case, not Config.ReaderSec.iNightmode.
		return currentSkinName.equalsIgnoreCase("夜间模式");
	}
}

package com.fenneLin.config;

import static com.fenneLin.config.ConstantValues.FILEMAN_SEC_KEYS.*;
import static com.fenneLin.config.ConstantValues.READER_SEC_KEYS.*;
import static com.fenneLin.config.ConstantValues.STATIC_READER_SEC_KEYS.*;
import static com.fenneLin.config.ConstantValues.SYSTEM_SEC_KEYS.*;

import java.util.List;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.ConstantValues.FILEMAN_SEC_KEYS;
import com.fenneLin.config.ConstantValues.READER_SEC_KEYS;
import com.fenneLin.config.ConstantValues.SYSTEM_SEC_KEYS;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject;
import com.fenneLin.util.DeviceId;
import com.fenneLin.util.StorageDisplay;

// Loads the reader, file manager and system settings from the stored JSON config text
// and applies the chosen theme style.
public class Config {
	
	/**
	 * This is set when the class loads, so MyApplication.getInstance() must already return the
	 * application before Config is first touched.
	 */
	public static SharedPreferences gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());
	public static String configFileName = "ibookconfig.json";
	/**
	 * Fills the static ReaderSec, FilemanSec and SystemSec fields from the JSON text in
	 * configFileName. Only version 2 content is read; anything else falls back to
	 * PrepareDefaultProp.
	 */
	public static void Parse()
	{
		String sContent = ReadText(MyApplication.getInstance(), configFileName);
		// This is a plain substring test for the version key name, not a JSON parse. Missing,
		// empty or unrelated text goes to PrepareDefaultProp(15) without any parsing.
		if(sContent==null||sContent.length()<=0||!sContent.contains(rd_version.name()))
		{
			PrepareDefaultProp(15);
			return;
		}
		// Only JsonException is caught. When it is thrown, no defaults are prepared, and fields
		// assigned before the failure keep their new values while the rest keep their old ones.
		try
		{
			JsonObject jsConfig = new JsonObject(sContent);
			JsonObject jsReaderSec = jsConfig.getJsonObject(READER_SEC_KEYS.readerSec.name());
			ReaderSec.iVersion = jsReaderSec.getInt(rd_version.name());
			// Only this exact version is loaded. Every other stored version, older or newer,
			// reaches PrepareDefaultProp(7) below.
			int iCurrentVersion = 2;
			if(ReaderSec.iVersion==iCurrentVersion)
			{
				// Night mode is read first because the theme loop below uses it to choose between
				// the day and night shadow settings.
				ReaderSec.iNightmode = jsReaderSec.optBoolean(rd_nightmode.name(), false);
				ReaderSec.iFontunderline = jsReaderSec.optInt(rd_fontunderline.name(), 0);
				ReaderSec.iFontItalic = jsReaderSec.optBoolean(rd_fontitalic.name(), false);
				ReaderSec.iFontAntiAlias = jsReaderSec.optBoolean(rd_fontantialias.name(), true); 
				ReaderSec.iFontShadow = jsReaderSec.optBoolean(rd_fontshadow.name(), false );
				ReaderSec.iFontShadowXOffset = jsReaderSec.optInt(rd_fontshadowxoffset.name(), 3);
				ReaderSec.iFontShadowYOffset = jsReaderSec.optInt( rd_fontshadowyoffset.name(), 1);
				ReaderSec.iFontShadowRadius = jsReaderSec.optInt(rd_fontshadowradius.name(), 1 );
				ReaderSec.iFontBold = jsReaderSec.optBoolean(rd_fontbold.name(), false );
				ReaderSec.iFontHeight = jsReaderSec.optInt(rd_fontheight.name(), -1);
				ReaderSec.iReadInfoFontHeight = jsReaderSec.optInt(rd_readinfofontheight.name(), -1);
				ReaderSec.iParaSpaceRate = jsReaderSec.optInt(rd_paraspacerate.name(), 18);
				ReaderSec.iCharDistance = jsReaderSec.optInt(rd_chardistance.name(), 0);
				ReaderSec.iPageTopMargin = jsReaderSec.optInt( rd_pagetopmargin.name(), 18 );
				ReaderSec.iPageBottomMargin = jsReaderSec.optInt(rd_pagebottommargin.name(), 10 );
				// The default animation type depends on the DeviceId.isMeizu() check: 0 when it is
				// true, 1 otherwise. The gesture default below follows the same rule.
				ReaderSec.iPageAnimType = jsReaderSec.optInt(rd_pageanim.name(), DeviceId.isMeizu()?0:1 ); 
				// Colors are stored as signed ints, so the opaque default colors here are negative
				// values.
				ReaderSec.iFontShadowColor = jsReaderSec.optInt(rd_fontshadowcolor.name(), -1644826 ); 
				ReaderSec.iTextColor = jsReaderSec.optInt(rd_textcolor.name(), -12435134 );
				ReaderSec.iBgColor = jsReaderSec.optInt(rd_bgcolor.name(), -1049 );
				ReaderSec.iNightTextColor = jsReaderSec.optInt(rd_nighttextcolor.name(), -12697537 );
				ReaderSec.iNightBgColor = jsReaderSec.optInt(rd_nightbgcolor.name(), -16053232 );
				ReaderSec.iBrightness = jsReaderSec.optInt(rd_brightness2.name(), 70 );
				ReaderSec.iAutoBrightness = jsReaderSec.optBoolean(rd_autobrightness.name(), true );
				ReaderSec.iTtsIdleQuit = jsReaderSec.optBoolean(rd_ttsidlequit.name(), false );
				ReaderSec.iTtsIdleQuitAlways = jsReaderSec.optBoolean(rd_ttsidlequitalways.name(), true );
				ReaderSec.iTtsIdleExitMode = jsReaderSec.optInt(rd_ttsidleexitmode.name(), 0 );
				ReaderSec.iTtsIdleExitType = jsReaderSec.optInt(rd_ttsidleexittype.name(),0 );
				ReaderSec.iTtsIdleExitTime = jsReaderSec.optString(rd_ttsidleexittime.name(),"");
				ReaderSec.iTtsAutoStopWhenUnplug = jsReaderSec.optBoolean(rd_ttsautostop.name(), true );
				ReaderSec.iTtsAutoResumeWhenHangup = jsReaderSec.optBoolean(rd_ttsautoresume.name(), true );
				ReaderSec.iTtsFloatBtnHide = jsReaderSec.optBoolean( rd_ttsfloatbtnhide.name(), false );
				ReaderSec.iDefaultRemarkColor = jsReaderSec.optInt( rd_defaultremarkcolor.name(), 0 );
				ReaderSec.iTtsFilterEnable = jsReaderSec.optBoolean( rd_ttsfilterenable.name(), false );
				ReaderSec.iTtsFilterChars = jsReaderSec.optString(rd_ttsfilterchars.name(),"");
				ReaderSec.iTtsSpeakRate = (float)jsReaderSec.optDouble(rd_ttsspeakrate.name(), 1.0 );
				ReaderSec.iXunfeiTtsSpeakRate = jsReaderSec.optInt(rd_xunfeittsspeakrate.name(), 50 );
				ReaderSec.iTtsFloatBtnPos = jsReaderSec.optString( rd_ttsfloatbtnpos.name(), "-1.0f,-1.0f");
				ReaderSec.iNightBrightness = jsReaderSec.optInt( rd_nightbrightness2.name(), 30 );
				ReaderSec.iFontScaleX = jsReaderSec.optInt( rd_fontscalex.name(), 100 );
				ReaderSec.iHorizontalMargin = jsReaderSec.optInt( rd_horizontalmargin.name(), 24 );
				ReaderSec.iUseImgBg = jsReaderSec.optBoolean( rd_useimgbg.name(), true );
				ReaderSec.iFullScreen = jsReaderSec.optBoolean( rd_fullscreen.name(), true );
				ReaderSec.iReadBgImgPath = jsReaderSec.optString( rd_readbgimg.name(), "read_bg1" );
				ReaderSec.iNightUseImgBg = jsReaderSec.optBoolean( rd_nightuseimgbg.name(), false );
				// Unlike the day image path, the night image path defaults to null rather than a
				// resource name.
				ReaderSec.iNightReadBgImgPath = jsReaderSec.optString( rd_nightreadbgimg.name(), null );
				ReaderSec.iFontName = jsReaderSec.optString( rd_fontname.name(), "");
				ReaderSec.iThemeStyleType = jsReaderSec.optInt(rd_themestyletype.name(), 0);
				ReaderSec.iFilterSpLine = jsReaderSec.optBoolean(srdpref_filterspline.name(), true);
				ReaderSec.iTopReadInfo = jsReaderSec.optBoolean(srdpref_topreadinfo.name(),true);
				ReaderSec.iBottomReadInfo = jsReaderSec.optBoolean( srdpref_bottomreadinfo.name(),true);
				ReaderSec.iReserveLine = jsReaderSec.optBoolean( srdpref_reserveline.name(),false);
				ReaderSec.iCharpterNewBegin = jsReaderSec.optBoolean( srdpref_charpternewbegin.name(),true);
				ReaderSec.iPrgInded = jsReaderSec.optBoolean(srdpref_prginded.name(),true);
				ReaderSec.iInfobarClickable = jsReaderSec.optBoolean(srdpref_infobarclickable.name(),false);
				ReaderSec.iKeepScreenOn = jsReaderSec.optBoolean( srdpref_keepscreenon.name(),true);
				ReaderSec.iDirectToRead = jsReaderSec.optBoolean( srdpref_directtoread.name(),false);
				ReaderSec.iKeyboardLightOff = jsReaderSec.optBoolean(srdpref_keyboardlighton.name(),true);
				ReaderSec.iGravity = jsReaderSec.optBoolean( srdpref_gravity.name(),false);
				ReaderSec.iLayoutOrientation = jsReaderSec.optInt(srdpref_layoutorientation.name(),0);
				ReaderSec.iLayoutRotation = jsReaderSec.optInt(srdpref_layoutrotation.name(),0);
				ReaderSec.iReadMode = jsReaderSec.optInt( srdpref_readmode2.name(),0);
				ReaderSec.iGestureType = jsReaderSec.optInt( srdpref_gesturetype.name(),DeviceId.isMeizu()?0:1);
				if(ReaderSec.iGestureType==3)	// gesture type 3 falls back to type 1
					ReaderSec.iGestureType = 1;
				ReaderSec.iPageEdgeOn = jsReaderSec.optBoolean( srdpref_pageedgeon.name(),true);
				ReaderSec.iMovePageAction = jsReaderSec.optInt(srdpref_movepageaction.name(),1);
				ReaderSec.iVolumePageAction = jsReaderSec.optInt(srdpref_volumepageaction.name(),2);
				ReaderSec.iDefTts = jsReaderSec.optInt(srdpref_deftts.name(),1);
				ReaderSec.iBooknameStyle = jsReaderSec.optInt(srdpref_booknamestyle.name(),0);
				// Stored styles of 2 or more are reset to 0. Negative values are passed through
				// unchanged.
				if(ReaderSec.iBooknameStyle>=2)
					ReaderSec.iBooknameStyle = 0;
				ReaderSec.iBooknameScope = jsReaderSec.optBoolean(srdpref_booknamescope.name(),false);
				ReaderSec.iBookPercentStyle = jsReaderSec.optInt(srdpref_bookpercentstyle.name(),0);
				ReaderSec.iBookDefaultCoverStyle = jsReaderSec.optInt(srdpref_bookdefaultcoverstyle.name(),1);
				ReaderSec.iAnimTime = jsReaderSec.optInt(srdpref_pageanimtime.name(),800);
				ReaderSec.iAutoReadType = jsReaderSec.optInt(srdpref_autoreadtype.name(),0);
				ReaderSec.iLastBookshelfIndex = jsReaderSec.optInt(srdpref_lastbookshelfindex.name(),0);
				ReaderSec.iReadRestTime = jsReaderSec.optInt(srdpref_resttime.name(),60);
				ReaderSec.iLayoutPaneLastIndex = jsReaderSec.optInt(srdpref_layoutpanelastindex.name(),0);
				ReaderSec.iIdleExitMode = jsReaderSec.optInt(srdpref_idleexitmode2.name(), 0);
				// Each delay slot has its own key, made by adding the index to the key name, for
				// example srdpref_autoreaddelay plus "1". The array needs at least three entries.
				ReaderSec.iAutoReadDelay[0] = jsReaderSec.optInt(srdpref_autoreaddelay.name() + "0", 30);
				ReaderSec.iAutoReadDelay[1] = jsReaderSec.optInt(srdpref_autoreaddelay.name() + "1", 10);
				ReaderSec.iAutoReadDelay[2] = jsReaderSec.optInt(srdpref_autoreaddelay.name() + "2", 20);
				ReaderSec.iReadInfoConfig.SetValue(jsReaderSec.optString(srdpref_readinfoconfig.name(), ""));
				
				// The first theme item whose type matches iThemeStyleType overrides the colors,
				// font, spacing and margins read above. If no item matches, the stored values stay
				// in place and iCurrThemeStyle is left as it was.
				List<ThemeStyleItem> lItems = GetThemeStyleItems();
				ReaderSec.iThemeStyleItems = lItems;
				for(ThemeStyleItem item : lItems)
				{
					if(item.iType!=ReaderSec.iThemeStyleType)
						continue;
					ReaderSec.iCurrThemeStyle = item;
					ReaderSec.iTextColor = item.iTextColor;
					ReaderSec.iUseImgBg = item.iUseImgbg;
					ReaderSec.iReadBgImgPath = item.iImgbgPath;
					ReaderSec.iBgColor = item.iBgColor;
					ReaderSec.iNightTextColor = item.iNightTextColor;
					ReaderSec.iNightUseImgBg = item.iNightUseImgbg;
					ReaderSec.iNightReadBgImgPath = item.iNightImgbgPath;
					ReaderSec.iNightBgColor = item.iNightBgColor;
					ReaderSec.iFontName = item.iFontPath;
					ReaderSec.iFontHeight = item.iTextSize;
					ReaderSec.iReadInfoFontHeight = item.iReadInfoTextSize;
					ReaderSec.iCharDistance = item.iWordSpace;
					// iLineSpace is set only here. Without a matching theme it keeps its previous
					// value.
					ReaderSec.iLineSpace = item.iLineSpace;
					ReaderSec.iParaSpaceRate = item.iParaSpaceRate;
					ReaderSec.iHorizontalMargin = item.iLeftPadding;
					ReaderSec.iPageTopMargin = item.iTopPadding;
					ReaderSec.iPageBottomMargin = item.iBottomPadding;
					ReaderSec.iFontunderline = item.iUnderLine;
					ReaderSec.iFontScaleX = item.iFontScalex;
					// The shadow set is chosen from the night mode value at parse time, so
					// switching night mode later does not re-pick it here.
					if(ReaderSec.iNightmode)
					{
						ReaderSec.iFontShadow = item.iNightFontShadow;
						ReaderSec.iFontShadowColor = item.iNightFontShadowColor;
						ReaderSec.iFontShadowXOffset = item.iNightFontShadowXOffset;
						ReaderSec.iFontShadowYOffset = item.iNightFontShadowYOffset;
						ReaderSec.iFontShadowRadius = item.iNightFontShadowRadius;
					}
					else
					{
						ReaderSec.iFontShadow = item.iFontShadow;
						ReaderSec.iFontShadowColor = item.iFontShadowColor;
						ReaderSec.iFontShadowXOffset = item.iFontShadowXOffset;
						ReaderSec.iFontShadowYOffset = item.iFontShadowYOffset;
						ReaderSec.iFontShadowRadius = item.iFontShadowRadius;
					}
					ReaderSec.iFontBold = item.iFontBold;
					ReaderSec.iFontAntiAlias = item.iFontSmooth;
					break;
				}
				
				
				// The file manager and system sections are read only for a version 2 config. The
				// lookup happens after the reader fields are already set, so a failure here leaves
				// those reader values applied.
				JsonObject jsFilemanSec = jsConfig.getJsonObject(FILEMAN_SEC_KEYS.filemanSec.name());
				// Path defaults have "/" appended to the storage root, so they always end in a
				// separator.
				FilemanSec.sLastDir = jsFilemanSec.optString(fm_lastdir.name(), StorageDisplay.storagePath+"/");
				FilemanSec.iUserInitDir = jsFilemanSec.optString(fm_userinitdir.name(), StorageDisplay.storagePath+"/");
				FilemanSec.iFileFolderOrderType = jsFilemanSec.optInt(fm_filefolderordertype.name(), 0 );
				FilemanSec.iSortType = jsFilemanSec.optInt(fm_sorttype.name(), 0 );
				FilemanSec.iSortAscend = jsFilemanSec.optBoolean(fm_sortascend.name(), true );
				FilemanSec.iToolbarVisible = jsFilemanSec.optBoolean(fm_toolbarvisible.name(), true );
				FilemanSec.iHideFilesVisible = jsFilemanSec.optBoolean(fm_hidefilesvisible.name(), false );
				FilemanSec.iLockStartDirectory = jsFilemanSec.optBoolean(fm_lockstart.name(), false );
				FilemanSec.iBackAction = jsFilemanSec.optInt(fm_backaction3.name(), 2 );
				FilemanSec.iSysBackupType = jsFilemanSec.optInt(fm_sysbackuptype.name(), 2 );
				FilemanSec.iShakeFuncType = jsFilemanSec.optInt(fm_shakefunctype.name(), 2);
				FilemanSec.iShakeFuncSens = jsFilemanSec.optInt(fm_shakefuncsens.name(),12);
				
				JsonObject jsSystemSec = jsConfig.getJsonObject(SYSTEM_SEC_KEYS.systemSec.name());
				SystemSec.iSortType = jsSystemSec.optInt(syspref_booksorttype.name(), 0 );
				SystemSec.iBookshelfViewType = jsSystemSec.optInt(syspref_bookshelfviewtype.name(), 1 );
				SystemSec.iBeginSearchPath = jsSystemSec.optString(syspref_beginsearchpath.name(), StorageDisplay.storagePath+"/" );
				SystemSec.iAppFullscreen = jsSystemSec.optBoolean(syspref_appfullscreen.name(), true );
				SystemSec.iToolbarVisible = jsSystemSec.optBoolean(syspref_toolbarvisible.name(), true );
				SystemSec.iSortAscend = jsSystemSec.optBoolean(syspref_bookascend.name(), false );
				SystemSec.iWifiSyncPath = jsSystemSec.optString(syspref_wifisyncpath.name(), StorageDisplay.storagePath+"/" );
				SystemSec.iActivityAnimStyle = jsSystemSec.optInt(syspref_activityanimstyle.name(), 1);
				// The stored animation style is applied immediately, not just recorded.
				SetActivityAnimStyle(SystemSec.iActivityAnimStyle);
				// Returning here skips the version fallback below.
				return;
			}
			PrepareDefaultProp(7);
		} catch (JsonException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This checks the default SharedPreferences, not the JSON config text.
	 */
	public static boolean PrefContainKey(String sKey)
	{
		return gGlobalPref.contains(sKey);
	}
}

package com.fenneLin.config;
import android.util.DisplayMetrics;
import com.fenneLin.util.DeviceId;
import com.fenneLin.util.StorageDisplay;
import java.util.ArrayList;
import java.util.List;

/*
 *全局配置项类
 */
public class Config {

        /**
         * Resets groups of settings to their defaults, chosen by bits of offset: 0x0001 is reader
         * font and page layout, 0x0002 is reader colours, behaviour and theme, 0x0004 is
         * FilemanSec, and 0x0008 is SystemSec. Bits combine, so 0x000F resets all four groups and
         * 0 changes nothing. Groups run in bit order, so the theme step under 0x0002 overwrites
         * font height, spacing and margins set under 0x0001.
         */
        public static void PrepareDefaultProp(int offset){
            if((offset & 0x0001) > 0){
                ReaderSec.iVersion = 2;
                ReaderSec.iFontItalic = false;
                ReaderSec.iFontunderline = 0;
                ReaderSec.iFontAntiAlias = true;
                ReaderSec.iFontBold = false;
                if(DeviceId.isMeizu()){
                    ReaderSec.iPageAnimType = 0;
                }else{
                    ReaderSec.iPageAnimType = 1;
                }
                ReaderSec.iCharDistance = 0;
                ReaderSec.iPageTopMargin = 18;
                ReaderSec.iPageBottomMargin = 10;
                // Every density branch below, default included, gives the same 30 and 18.
                // Densities not listed fall to default. Under bit 0x0002 a matching theme replaces
                // both values.
                int densityDpi = com.fenneLin.util.StorageDisplay.getDisplayMetrics2().densityDpi;
                switch (densityDpi) {
                default:
                    ReaderSec.iFontHeight = 30;
                    ReaderSec.iLineSpace  = 18;
                    break;
                case DisplayMetrics.DENSITY_LOW: //120
                    ReaderSec.iFontHeight = 30;
                    ReaderSec.iLineSpace  = 18;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM: //160
                    ReaderSec.iFontHeight = 30;
                    ReaderSec.iLineSpace  = 18;
                    break;
                case DisplayMetrics.DENSITY_HIGH: //240
                    ReaderSec.iFontHeight = 30;
                    ReaderSec.iLineSpace  = 18;
                    break;
                }
                ReaderSec.iParaSpaceRate = 18;
            }
            if((offset & 0x0002) > 0){
                ReaderSec.iNightmode = false;
                // Colours are packed ARGB ints; for example, -2169865 is 0xFFDEE3F7, which is
                // fully opaque. Most colours set in this block are replaced by the theme loop
                // below when a type 0 theme exists.
                ReaderSec.iTextColor = -12435134;
                ReaderSec.iBgColor = -2169865;
                ReaderSec.iNightTextColor = -12697537;
                ReaderSec.iNightBgColor = -16053232;
                ReaderSec.iBrightness = 70;
                ReaderSec.iAutoBrightness = true;
                ReaderSec.iTtsIdleQuit=false;
                ReaderSec.iTtsIdleQuitAlways=true;
                ReaderSec.iTtsIdleExitMode=0;
                ReaderSec.iTtsIdleExitType=0;
                ReaderSec.iTtsIdleExitTime="";
                ReaderSec.iTtsAutoStopWhenUnplug=true;
                ReaderSec.iTtsAutoResumeWhenHangup=true;
                ReaderSec.iTtsFloatBtnHide=false;
                ReaderSec.iDefaultRemarkColor=0;
                ReaderSec.iTtsFilterEnable=false;
                ReaderSec.iTtsFilterChars="";
                ReaderSec.iTtsSpeakRate=1.0f;
                ReaderSec.iXunfeiTtsSpeakRate=50;
                ReaderSec.iTtsFloatBtnPos="-1.0f,-1.0f";
                ReaderSec.iNightBrightness = 30;
                ReaderSec.iFontScaleX = 100;
                ReaderSec.iHorizontalMargin = 24;
                ReaderSec.iReserveLine = false;
                ReaderSec.iCharpterNewBegin = true;
                ReaderSec.iPrgInded = true;
                ReaderSec.iInfobarClickable = true;
                ReaderSec.iFilterSpLine = true;
                ReaderSec.iTopReadInfo = true;
                ReaderSec.iBottomReadInfo = true;
                ReaderSec.iReadMode = 0;
                // The same isMeizu() check as for iPageAnimType chooses between the two gesture
                // types.
                if (DeviceId.isMeizu()) {
                    ReaderSec.iGestureType = 0;
                }else{
                    ReaderSec.iGestureType = 1;
                }
                ReaderSec.iPageEdgeOn = true;
                ReaderSec.iMovePageAction = 1;
                ReaderSec.iVolumePageAction = 2;
                ReaderSec.iDefTts = 1;
                ReaderSec.iBooknameStyle = 0;
                ReaderSec.iBooknameScope = false;
                ReaderSec.iBookPercentStyle = 0;
                ReaderSec.iBookDefaultCoverStyle = 1;
                ReaderSec.iAnimTime = 800;
                ReaderSec.iLastBookshelfIndex = 0;
                ReaderSec.iReadRestTime = 60;
                ReaderSec.iLayoutPaneLastIndex = 0;
                // Writes indices 0 to 2, so iAutoReadDelay must hold at least three entries.
                ReaderSec.iAutoReadDelay[0] = 30;
                ReaderSec.iAutoReadDelay[1] = 10;
                ReaderSec.iAutoReadDelay[2] = 20;
                ReaderSec.iAutoReadType = 0;
                ReaderSec.iIdleExitMode = 0;
                ReaderSec.iKeepScreenOn = true;
                ReaderSec.iDirectToRead = false;
                ReaderSec.iKeyboardLightOff = true;
                ReaderSec.iGravity = false;
                ReaderSec.iLayoutOrientation = 0;
                ReaderSec.iLayoutRotation = 0;
                ReaderSec.iUseImgBg = true;
                ReaderSec.iFullScreen = true;
                ReaderSec.iReadBgImgPath = "read_bg1";
                ReaderSec.iNightUseImgBg = false;
                ReaderSec.iNightReadBgImgPath = null;
                ReaderSec.iFontName = "";
                ReaderSec.iReadInfoConfig = ReadInfoConfig.DefaultReadInfoSetting();

                // Theme type 0 is selected here. The loop copies the first item of that type from
                // the list stored in iThemeStyleItems over the colours, font, spacing and margins
                // set above. If no item matches, those earlier values stay and iCurrThemeStyle
                // remains null.
                ReaderSec.iThemeStyleType = 0;
                ReaderSec.iCurrThemeStyle = null;
                List<ThemeStyleItem> allPrefStyleItems = ReaderSec.iThemeStyleItems = GetThemeStyleItems();
                for(ThemeStyleItem prefStyle : allPrefStyleItems){
                    if(prefStyle.iType == ReaderSec.iThemeStyleType){
                        ReaderSec.iCurrThemeStyle = prefStyle;

                        ReaderSec.iTextColor = prefStyle.iTextColor;
                        ReaderSec.iUseImgBg = prefStyle.iUseImgbg;
                        ReaderSec.iReadBgImgPath = prefStyle.iImgbgPath;
                        ReaderSec.iBgColor = prefStyle.iBgColor;
                        ReaderSec.iNightTextColor = prefStyle.iNightTextColor;
                        ReaderSec.iNightUseImgBg = prefStyle.iNightUseImgbg;
                        ReaderSec.iNightReadBgImgPath = prefStyle.iNightImgbgPath;
                        ReaderSec.iNightBgColor = prefStyle.iNightBgColor;
                        ReaderSec.iFontName = prefStyle.iFontPath;
                        ReaderSec.iFontHeight = prefStyle.iTextSize;
                        ReaderSec.iReadInfoFontHeight = prefStyle.iReadInfoTextSize;
                        ReaderSec.iCharDistance = prefStyle.iWordSpace;
                        ReaderSec.iLineSpace = prefStyle.iLineSpace;
                        ReaderSec.iParaSpaceRate = prefStyle.iParaSpaceRate;
                        // Only the left padding feeds iHorizontalMargin; iRightPadding is not
                        // copied here.
                        ReaderSec.iHorizontalMargin = prefStyle.iLeftPadding;
                        ReaderSec.iPageTopMargin = prefStyle.iTopPadding;
                        ReaderSec.iPageBottomMargin = prefStyle.iBottomPadding;
                        ReaderSec.iFontunderline = prefStyle.iUnderLine;
                        ReaderSec.iFontScaleX = prefStyle.iFontScalex;

                        // iNightmode was set to false at the top of this block, so this call takes
                        // the day shadow values.
                        if(ReaderSec.iNightmode){
                            ReaderSec.iFontShadow = prefStyle.iNightFontShadow;
                            ReaderSec.iFontShadowColor = prefStyle.iNightFontShadowColor;
                            ReaderSec.iFontShadowXOffset = prefStyle.iNightFontShadowXOffset;
                            ReaderSec.iFontShadowYOffset = prefStyle.iNightFontShadowYOffset;
                            ReaderSec.iFontShadowRadius = prefStyle.iNightFontShadowRadius;
                        }else{
                            ReaderSec.iFontShadow = prefStyle.iFontShadow;
                            ReaderSec.iFontShadowColor = prefStyle.iFontShadowColor;
                            ReaderSec.iFontShadowXOffset = prefStyle.iFontShadowXOffset;
                            ReaderSec.iFontShadowYOffset = prefStyle.iFontShadowYOffset;
                            ReaderSec.iFontShadowRadius = prefStyle.iFontShadowRadius;
                        }
                        ReaderSec.iFontBold = prefStyle.iFontBold;
                        ReaderSec.iFontAntiAlias = prefStyle.iFontSmooth;
                        // Stops at the first match, so a later item with the same iType never
                        // applies.
                        break;
                    }
                }
            }
            if((offset & 0x0004) > 0){
                // Both directory paths end with a slash after StorageDisplay.storagePath.
                FilemanSec.sLastDir = StorageDisplay.storagePath + "/";
                FilemanSec.iUserInitDir = StorageDisplay.storagePath + "/";
                FilemanSec.iFileFolderOrderType = 0;
                FilemanSec.iSortType = 0;
                FilemanSec.iSortAscend = true;
                FilemanSec.iToolbarVisible = true;
                FilemanSec.iHideFilesVisible = false;
                FilemanSec.iLockStartDirectory = false;
                FilemanSec.iViewType = 0;
                FilemanSec.iBackAction = 2;
                FilemanSec.iSysBackupType = 2;
                FilemanSec.iShakeFuncType = 2;
                FilemanSec.iShakeFuncSens = 86;
            }
            if((offset & 0x0008) > 0){
                SystemSec.iSortType = 0;
                SystemSec.iSortAscend = false;
                SystemSec.iBookshelfViewType = 1;
                SystemSec.iBeginSearchPath = StorageDisplay.storagePath + "/";
                SystemSec.iAppFullscreen = true;
                SystemSec.iToolbarVisible = true;
                SystemSec.iWifiSyncPath = StorageDisplay.storagePath + "/";
                SystemSec.iActivityAnimStyle = 1;
                // The stored style and the value passed here are both 1; keep them equal when
                // changing either.
                SetActivityAnimStyle(1);
            }
        }


        /**
         * Builds the four preset theme styles, with iType 0 to 3 in list order. Font height,
         * read-info font height and line spacing are derived from GenerateDefaultParam, so the
         * presets follow its defaults. Each result is cast to Integer, so a non-Integer return
         * throws ClassCastException and a null one throws NullPointerException on unboxing.
         */
        public static List<ThemeStyleItem> PrepareDefaultThemeStyleItems() {
            List<ThemeStyleItem> result = new ArrayList<ThemeStyleItem>();
            ThemeStyleItem item = new ThemeStyleItem();
            item.iName = "默认";
            item.iType = 0;
            item.iReadBg = "羊皮纸";
            item.iTextColor = -15066598;
            item.iUseImgbg = true;
            item.iImgbgPath = "read_bg1";
            item.iBgColor = -2169865;
            item.iNightReadBg = "默认";
            item.iNightTextColor = -12697537;
            item.iNightUseImgbg = false;
            item.iNightImgbgPath = "";
            item.iNightBgColor = -16053232;
            item.iReadFont = "默认字体";
            item.iFontPath = "";
            item.iTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal()));
            item.iReadInfoTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_readinfofontheight.ordinal()));
            item.iWordSpace = 0;
            item.iLineSpace = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_lineheight.ordinal()));
            item.iParaSpaceRate = 18;
            item.iTopPadding = 26;
            item.iBottomPadding = 30;
            item.iLeftPadding = 24;
            item.iRightPadding = 24;
            item.iUnderLine = 0;
            item.iFontScalex = 100;
            item.iFontShadow = false;
            item.iFontShadowColor = -1644826;
            item.iFontShadowXOffset = 3;
            item.iFontShadowYOffset = 1;
            item.iFontShadowRadius = 1;
            item.iNightFontShadow = false;
            // 0xff000000 is opaque black; -1644826 above is 0xFFE6E6E6.
            item.iNightFontShadowColor = 0xff000000;
            item.iNightFontShadowXOffset = 3;
            item.iNightFontShadowYOffset = 1;
            item.iNightFontShadowRadius = 1;
            item.iFontBold = false;
            item.iFontSmooth = true;
            result.add(item);

            item = new ThemeStyleItem();
            item.iName = "紧凑";
            item.iType = 1;
            item.iReadBg = "羊皮纸";
            item.iTextColor = -15066598;
            item.iUseImgbg = true;
            item.iImgbgPath = "read_bg1";
            item.iBgColor = -2169865;
            item.iNightReadBg = "默认";
            item.iNightTextColor = -12697537;
            item.iNightUseImgbg = false;
            item.iNightImgbgPath = "";
            item.iNightBgColor = -16053232;
            item.iReadFont = "默认字体";
            item.iFontPath = "";
            // This item shrinks the default sizes. If GenerateDefaultParam gave a font height of
            // 30 and a line height of 18, it would get 28 and 14, plus a word space of -2 and
            // smaller paddings.
            item.iTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal())) - 2;
            item.iReadInfoTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_readinfofontheight.ordinal())) - 2;
            item.iWordSpace = -2;
            item.iLineSpace = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_lineheight.ordinal())) - 4;
            item.iParaSpaceRate = 18;
            item.iTopPadding = 16;
            item.iBottomPadding = 20;
            item.iLeftPadding = 12;
            item.iRightPadding = 12;
            item.iUnderLine = 0;
            item.iFontScalex = 100;
            item.iFontShadow = false;
            item.iFontShadowColor = -1644826;
            item.iFontShadowXOffset = 3;
            item.iFontShadowYOffset = 1;
            item.iFontShadowRadius = 1;
            item.iNightFontShadow = false;
            item.iNightFontShadowColor = 0xff000000;
            item.iNightFontShadowXOffset = 3;
            item.iNightFontShadowYOffset = 1;
            item.iNightFontShadowRadius = 1;
            item.iFontBold = false;
            item.iFontSmooth = true;
            result.add(item);

            item = new ThemeStyleItem();
            item.iName = "简约";
            item.iType = 2;
            item.iReadBg = "羊皮纸";
            item.iTextColor = -15066598;
            item.iUseImgbg = true;
            item.iImgbgPath = "read_bg1";
            item.iBgColor = -2169865;
            item.iNightReadBg = "默认";
            item.iNightTextColor = -12697537;
            item.iNightUseImgbg = false;
            item.iNightImgbgPath = "";
            item.iNightBgColor = -16053232;
            item.iReadFont = "默认字体";
            item.iFontPath = "";
            item.iTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal()));
            item.iReadInfoTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_readinfofontheight.ordinal()));
            item.iWordSpace = 5;
            // Keeps the default font sizes but widens line spacing by 6. With a line height of 18
            // that gives 24.
            item.iLineSpace = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_lineheight.ordinal())) + 6;
            item.iParaSpaceRate = 18;
            item.iTopPadding = 26;
            item.iBottomPadding = 30;
            item.iLeftPadding = 30;
            item.iRightPadding = 30;
            item.iUnderLine = 0;
            item.iFontScalex = 100;
            item.iFontShadow = false;
            item.iFontShadowColor = -1644826;
            item.iFontShadowXOffset = 3;
            item.iFontShadowYOffset = 1;
            item.iFontShadowRadius = 1;
            item.iNightFontShadow = false;
            item.iNightFontShadowColor = 0xff000000;
            item.iNightFontShadowXOffset = 3;
            item.iNightFontShadowYOffset = 1;
            item.iNightFontShadowRadius = 1;
            item.iFontBold = false;
            item.iFontSmooth = true;
            result.add(item);

            item = new ThemeStyleItem();
            item.iName = "清爽";
            item.iType = 3;
            item.iReadBg = "羊皮纸";
            item.iTextColor = -15066598;
            item.iUseImgbg = true;
            item.iImgbgPath = "read_bg1";
            item.iBgColor = -2169865;
            item.iNightReadBg = "默认";
            item.iNightTextColor = -12697537;
            item.iNightUseImgbg = false;
            item.iNightImgbgPath = "";
            item.iNightBgColor = -16053232;
            item.iReadFont = "默认字体";
            item.iFontPath = "";
            // This is the largest preset: font and read-info sizes +5 and line spacing +4. With
            // defaults of 30 and 18 that gives 35 and 22.
            item.iTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal())) + 5;
            item.iReadInfoTextSize = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_readinfofontheight.ordinal())) + 5;
            item.iWordSpace = 5;
            item.iLineSpace = ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_lineheight.ordinal())) + 4;
            item.iParaSpaceRate = 18;
            item.iTopPadding = 24;
            item.iBottomPadding = 26;
            item.iLeftPadding = 26;
            item.iRightPadding = 26;
            item.iUnderLine = 0;
            item.iFontScalex = 100;
            item.iFontShadow = false;
            item.iFontShadowColor = -1644826;
            item.iFontShadowXOffset = 3;
            item.iFontShadowYOffset = 1;
            item.iFontShadowRadius = 1;
            item.iNightFontShadow = false;
            item.iNightFontShadowColor = 0xff000000;
            item.iNightFontShadowXOffset = 3;
            item.iNightFontShadowYOffset = 1;
            item.iNightFontShadowRadius = 1;
            item.iFontBold = false;
            item.iFontSmooth = true;
            result.add(item);

            return result;
        }
}

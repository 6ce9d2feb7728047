package com.fenneLin.config;

import android.content.ContentValues;
import android.text.format.Time;
import android.util.Log;

import com.epub.book.model.BookChapter;
import com.epub.book.model.BookInfo;

import com.fenneLin.application.MyApplication;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.json.JsonArray2;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.PathHelper;
import java.util.ArrayList;
import java.util.List;

public class Config
{

    public static String configFileName = "ibookconfig.json";

    /**
     * Writes all settings as one JSON object, with sections filemanSec, systemSec and readerSec,
     * to configFileName, replacing the whole file each time. It then saves the theme style items
     * separately. Keys are enum constant names, so renaming a constant leaves the value stored
     * under the old name unread.
     */
    public static void Save()
    {
        try
        {
            JsonObject2 jsonobject = new JsonObject2();
            // One variable is reused for every section. A new JsonObject2 is assigned after each
            // section is attached, so sections never share entries.
            Object obj = new JsonObject2();
            ((JsonObject2) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_lastdir.name(), (Object) Config.FilemanSec.sLastDir);
            ((JsonObject2) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_userinitdir.name(), (Object) Config.FilemanSec.iUserInitDir);
            ((JsonObject2) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_filefolderordertype.name(), Config.FilemanSec.iFileFolderOrderType);
            ((JsonObject2) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_sorttype.name(), Config.FilemanSec.iSortType);
            ((JsonObject2) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_sortascend.name(), Config.FilemanSec.iSortAscend);
            ((JsonObject2) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_toolbarvisible.name(), Config.FilemanSec.iToolbarVisible);
            ((JsonObject2) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_hidefilesvisible.name(), Config.FilemanSec.iHideFilesVisible);
            ((JsonObject2) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_lockstart.name(), Config.FilemanSec.iLockStartDirectory);
            ((JsonObject2) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_backaction3.name(), Config.FilemanSec.iBackAction);
            ((JsonObject2) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_sysbackuptype.name(), Config.FilemanSec.iSysBackupType);
            ((JsonObject2) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_shakefunctype.name(), Config.FilemanSec.iShakeFuncType);
            ((JsonObject2) (obj)).put(ConstantValues.FILEMAN_SEC_KEYS.fm_shakefuncsens.name(), Config.FilemanSec.iShakeFuncSens);
            jsonobject.put(ConstantValues.FILEMAN_SEC_KEYS.filemanSec.name(), obj);
            obj = new JsonObject2();
            ((JsonObject2) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_booksorttype.name(), Config.SystemSec.iSortType);
            ((JsonObject2) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_bookshelfviewtype.name(), Config.SystemSec.iBookshelfViewType);
            ((JsonObject2) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_beginsearchpath.name(), (Object) Config.SystemSec.iBeginSearchPath);
            ((JsonObject2) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_appfullscreen.name(), Config.SystemSec.iAppFullscreen);
            ((JsonObject2) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_toolbarvisible.name(), Config.SystemSec.iToolbarVisible);
            ((JsonObject2) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_bookascend.name(), Config.SystemSec.iSortAscend);
            ((JsonObject2) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_wifisyncpath.name(), (Object) Config.SystemSec.iWifiSyncPath);
            ((JsonObject2) (obj)).put(ConstantValues.SYSTEM_SEC_KEYS.syspref_activityanimstyle.name(), Config.SystemSec.iActivityAnimStyle);
            jsonobject.put(ConstantValues.SYSTEM_SEC_KEYS.systemSec.name(), obj);
            obj = new JsonObject2();
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_version.name(), Config.ReaderSec.iVersion);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_nightmode.name(), Config.ReaderSec.iNightmode);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontunderline.name(), Config.ReaderSec.iFontunderline);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontantialias.name(), Config.ReaderSec.iFontAntiAlias);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontshadow.name(), Config.ReaderSec.iFontShadow);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontshadowxoffset.name(), Config.ReaderSec.iFontShadowXOffset);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontshadowyoffset.name(), Config.ReaderSec.iFontShadowYOffset);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontshadowradius.name(), Config.ReaderSec.iFontShadowRadius);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontbold.name(), Config.ReaderSec.iFontBold);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontheight.name(), Config.ReaderSec.iFontHeight);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_readinfofontheight.name(), Config.ReaderSec.iReadInfoFontHeight);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_lineheight.name(), Config.ReaderSec.iLineSpace);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_paraspacerate.name(), Config.ReaderSec.iParaSpaceRate);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_chardistance.name(), Config.ReaderSec.iCharDistance);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_pagetopmargin.name(), Config.ReaderSec.iPageTopMargin);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_pagebottommargin.name(), Config.ReaderSec.iPageBottomMargin);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_pageanim.name(), Config.ReaderSec.iPageAnimType);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontshadowcolor.name(), Config.ReaderSec.iFontShadowColor);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_textcolor.name(), Config.ReaderSec.iTextColor);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_bgcolor.name(), Config.ReaderSec.iBgColor);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_nighttextcolor.name(), Config.ReaderSec.iNightTextColor);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_nightbgcolor.name(), Config.ReaderSec.iNightBgColor);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_brightness2.name(), Config.ReaderSec.iBrightness);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_autobrightness.name(), Config.ReaderSec.iAutoBrightness);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsidlequit.name(), Config.ReaderSec.iTtsIdleQuit);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsidlequitalways.name(), Config.ReaderSec.iTtsIdleQuitAlways);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsidleexitmode.name(), Config.ReaderSec.iTtsIdleExitMode);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsidleexittype.name(), Config.ReaderSec.iTtsIdleExitType);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsidleexittime.name(), (Object) Config.ReaderSec.iTtsIdleExitTime);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsautostop.name(), Config.ReaderSec.iTtsAutoStopWhenUnplug);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsautoresume.name(), Config.ReaderSec.iTtsAutoResumeWhenHangup);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsfloatbtnhide.name(), Config.ReaderSec.iTtsFloatBtnHide);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_defaultremarkcolor.name(), Config.ReaderSec.iDefaultRemarkColor);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsfilterenable.name(), Config.ReaderSec.iTtsFilterEnable);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsfilterchars.name(), (Object) Config.ReaderSec.iTtsFilterChars);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsspeakrate.name(), Config.ReaderSec.iTtsSpeakRate);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_xunfeittsspeakrate.name(), Config.ReaderSec.iXunfeiTtsSpeakRate);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_ttsfloatbtnpos.name(), (Object) Config.ReaderSec.iTtsFloatBtnPos);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_nightbrightness2.name(), Config.ReaderSec.iNightBrightness);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontscalex.name(), Config.ReaderSec.iFontScaleX);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_horizontalmargin.name(), Config.ReaderSec.iHorizontalMargin);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fullscreen.name(), Config.ReaderSec.iFullScreen);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_useimgbg.name(), Config.ReaderSec.iUseImgBg);
            // The day background image path is written only while the image background is on, so
            // otherwise its key is absent from the file. The night path on the next check follows
            // the same rule.
            if(Config.ReaderSec.iUseImgBg)
                ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_readbgimg.name(), (Object) Config.ReaderSec.iReadBgImgPath);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_nightuseimgbg.name(), Config.ReaderSec.iNightUseImgBg);
            if(Config.ReaderSec.iNightUseImgBg)
                ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_nightreadbgimg.name(), (Object) Config.ReaderSec.iNightReadBgImgPath);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_fontname.name(), (Object) Config.ReaderSec.iFontName);
            ((JsonObject2) (obj)).put(ConstantValues.READER_SEC_KEYS.rd_themestyletype.name(), Config.ReaderSec.iThemeStyleType);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_filterspline.name(), Config.ReaderSec.iFilterSpLine);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_topreadinfo.name(), Config.ReaderSec.iTopReadInfo);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_bottomreadinfo.name(), Config.ReaderSec.iBottomReadInfo);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_gravity.name(), Config.ReaderSec.iGravity);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_layoutorientation.name(), Config.ReaderSec.iLayoutOrientation);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_layoutrotation.name(), Config.ReaderSec.iLayoutRotation);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_keepscreenon.name(), Config.ReaderSec.iKeepScreenOn);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_directtoread.name(), Config.ReaderSec.iDirectToRead);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_keyboardlighton.name(), Config.ReaderSec.iKeyboardLightOff);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_readmode2.name(), Config.ReaderSec.iReadMode);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_gesturetype.name(), Config.ReaderSec.iGestureType);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_pageedgeon.name(), Config.ReaderSec.iPageEdgeOn);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_movepageaction.name(), Config.ReaderSec.iMovePageAction);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_volumepageaction.name(), Config.ReaderSec.iVolumePageAction);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_deftts.name(), Config.ReaderSec.iDefTts);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_booknamestyle.name(), Config.ReaderSec.iBooknameStyle);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_booknamescope.name(), Config.ReaderSec.iBooknameScope);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_bookpercentstyle.name(), Config.ReaderSec.iBookPercentStyle);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_bookdefaultcoverstyle.name(), Config.ReaderSec.iBookDefaultCoverStyle);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_pageanimtime.name(), Config.ReaderSec.iAnimTime);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_reserveline.name(), Config.ReaderSec.iReserveLine);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_charpternewbegin.name(), Config.ReaderSec.iCharpterNewBegin);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_prginded.name(), Config.ReaderSec.iPrgInded);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_infobarclickable.name(), Config.ReaderSec.iInfobarClickable);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_lastbookshelfindex.name(), Config.ReaderSec.iLastBookshelfIndex);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_resttime.name(), Config.ReaderSec.iReadRestTime);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_layoutpanelastindex.name(), Config.ReaderSec.iLayoutPaneLastIndex);
            ((JsonObject2) (obj)).put((new StringBuilder()).append(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name()).append(0).toString(), Config.ReaderSec.iAutoReadDelay[0]);
            ((JsonObject2) (obj)).put((new StringBuilder()).append(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name()).append(1).toString(), Config.ReaderSec.iAutoReadDelay[1]);
            ((JsonObject2) (obj)).put((new StringBuilder()).append(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name()).append(2).toString(), Config.ReaderSec.iAutoReadDelay[2]);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreadtype.name(), Config.ReaderSec.iAutoReadType);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_idleexitmode2.name(), Config.ReaderSec.iIdleExitMode);
            ((JsonObject2) (obj)).put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_readinfoconfig.name(), (Object) Config.ReaderSec.iReadInfoConfig.GetValue());
            // readerSec holds READER_SEC_KEYS and STATIC_READER_SEC_KEYS entries in one object.
            // The three auto-read delays go under numbered keys, srdpref_autoreaddelay0 to
            // srdpref_autoreaddelay2. iAutoReadDelay needs at least three entries; a shorter array
            // throws ArrayIndexOutOfBoundsException, which the JsonException catch does not
            // handle.
            jsonobject.put(ConstantValues.READER_SEC_KEYS.readerSec.name(), obj);
            // The config file is written before the theme items. If building the JSON throws,
            // neither is saved and the previous file stays as it was.
            WriteText(MyApplication.getInstance(), configFileName, jsonobject.toString());
            SaveThemeStyleItems(Config.ReaderSec.iThemeStyleItems);
        }
        catch(JsonException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    /**
     * Serialises the whole list with the application's Gson and overwrites bookcategorydata.json
     * each time.
     */
    public static void SaveBookCategoryData(List<DataMeta.MNavItem> list)
    {
        String s = MyApplication.gson.toJson(list);
        WriteText(MyApplication.getInstance(), "bookcategorydata.json", s);
    }

    /**
     * Caches a book's metadata and catalog as JSON, named after the book path. A null bookinfo
     * writes nothing. spines and toc must be non-null, since their sizes are stored.
     */
    public static void SaveBookFilesInfo(String s, BookInfo bookinfo)
    {
        if(bookinfo != null)
        {
            // The cache name keeps base name and extension apart, so a base name of story with
            // extension epub gives story_cache_epub.json. Two books that differ only in extension
            // therefore get separate caches.
            PathHelper pathhelper = new PathHelper(s);
            // the cache is written once per book file and kept afterwards
            s = (new StringBuilder()).append(pathhelper.getBaseName()).append("_cache_").append(pathhelper.getExtension()).append(".json").toString();
            // getFileStreamPath resolves the name inside the application's private files
            // directory.
            if(MyApplication.getInstance().getFileStreamPath(s).exists())
                return;
            try
            {
                Object obj = new JsonObject2();
                ((JsonObject2) (obj)).putOpt("bookname", bookinfo.name);
                ((JsonObject2) (obj)).putOpt("author", bookinfo.author);
                ((JsonObject2) (obj)).putOpt("type", bookinfo.type);
                ((JsonObject2) (obj)).putOpt("desc", bookinfo.desc);
                ((JsonObject2) (obj)).putOpt("metacover", bookinfo.metaCover);
                ((JsonObject2) (obj)).putOpt("htmlcover", bookinfo.htmlCover);
                ((JsonObject2) (obj)).put("spinenum", bookinfo.spines.size());
                ((JsonObject2) (obj)).put("tocnum", bookinfo.toc.size());
                JsonArray2 jsonarray = new JsonArray2();
                // Entries keep the catalog's order, each with href, pos, encoding, title, parent
                // flag and level.
                for(BookChapter bookchapter : bookinfo.getCatalog().getItems())
                {
                    JsonObject2 chapterobj = new JsonObject2();
                    chapterobj.put("href", (Object) bookchapter.getHref());
                    chapterobj.put("pos", bookchapter.getPos());
                    chapterobj.put("encoding", (Object) bookchapter.getEncoding());
                    chapterobj.putOpt("title", bookchapter.getTitle());
                    chapterobj.put("isparent", bookchapter.isParent);
                    chapterobj.put("level", bookchapter.level);
                    // spineids and tocids are left out when empty rather than written as empty
                    // arrays, so a reader must treat a missing key as no ids.
                    if(bookchapter.spineIds.size() > 0)
                    {
                        JsonArray2 jsonarray1 = new JsonArray2();
                        for(int i = 0; i < bookchapter.spineIds.size(); i++)
                            jsonarray1.add(bookchapter.spineIds.get(i));

                        chapterobj.put("spineids", jsonarray1);
                    }
                    if(bookchapter.tocIds.size() > 0)
                    {
                        JsonArray2 jsonarray2 = new JsonArray2();
                        for(int k = 0; k < bookchapter.tocIds.size(); k++)
                            jsonarray2.add(bookchapter.tocIds.get(k));

                        chapterobj.put("tocids", jsonarray2);
                    }
                    jsonarray.add(chapterobj);
                }

                ((JsonObject2) (obj)).putOpt("resource", jsonarray);
                WriteText(MyApplication.getInstance(), s, ((JsonObject2) (obj)).toString());
            }
            catch(JsonException jsonexception)
            {
                // Only JsonException is caught here. Nothing is written on failure, and the
                // message is logged under the <iBook_debug> tag.
                jsonexception.printStackTrace();
                Log.d("<iBook_debug>", (new StringBuilder()).append("SaveBookFilesInfo exception:").append(jsonexception.getMessage()).toString());
                return;
            }
        }
    }

    public static boolean SaveDm189Records(String s, RecentWatchItems recentwatchitems)
    {
        boolean flag = false;
        // Null or empty data returns false without touching the database or the timestamp.
        if(recentwatchitems != null && recentwatchitems.data != null && recentwatchitems.data.size() > 0)
            try
            {
                // The sync timestamp is the first item's viewtime, kept as the raw string. It is
                // stored only after every item converted and the batch was written.
                String s1 = recentwatchitems.data.get(0).viewtime;
                List<ContentValues> list = new ArrayList<ContentValues>();
                int i = 0;
                // Walks every item once, in list order, from 0 to size - 1.
                do
                {
                    if(i >= recentwatchitems.data.size())
                        break;
                    RecentWatchResponseBean recentwatchresponsebean = recentwatchitems.data.get(i);
                    boolean flag1 = false;
                    ContentValues contentvalues = new ContentValues();
                    contentvalues.put("content_id", recentwatchresponsebean.content_id);
                    contentvalues.put("contenttype", Integer.valueOf(recentwatchresponsebean.contenttype));
                    contentvalues.put("setid", recentwatchresponsebean.setid);
                    // sortid, viewtime, createtime, playtime and page arrive as strings and go
                    // through Integer.parseInt. A null or non-numeric value throws, the catch
                    // returns false, and no row of the batch is written, because batchReplace runs
                    // only after the whole list is built.
                    contentvalues.put("sortid", Integer.valueOf(Integer.parseInt(recentwatchresponsebean.sortid)));
                    contentvalues.put("sortcount", Integer.valueOf(recentwatchresponsebean.sortcount));
                    contentvalues.put("viewtime", Integer.valueOf(Integer.parseInt(recentwatchresponsebean.viewtime)));
                    // playtime is stored only for contenttype 1, and page only for contenttype 0.
                    // Any other type leaves both columns out of its row.
                    if(recentwatchresponsebean.contenttype == 1)
                    {
                        contentvalues.put("playtime", Integer.valueOf(Integer.parseInt(recentwatchresponsebean.playtime)));
                    }
                    contentvalues.put("userid", recentwatchresponsebean.userid);
                    contentvalues.put("createtime", Integer.valueOf(Integer.parseInt(recentwatchresponsebean.createtime)));
                    if(recentwatchresponsebean.contenttype == 0)
                        flag1 = true;
                    if(flag1)
                    {
                        contentvalues.put("page", Integer.valueOf(Integer.parseInt(recentwatchresponsebean.page)));
                    }
                    contentvalues.put("is_free", recentwatchresponsebean.is_free);
                    contentvalues.put("title", recentwatchresponsebean.title);
                    contentvalues.put("uid", recentwatchresponsebean.uid);
                    contentvalues.put("author", recentwatchresponsebean.author);
                    contentvalues.put("description", recentwatchresponsebean.description);
                    contentvalues.put("cover_s", recentwatchresponsebean.cover_s);
                    contentvalues.put("cover_m", recentwatchresponsebean.cover_m);
                    contentvalues.put("cover_l", recentwatchresponsebean.cover_l);
                    list.add(contentvalues);
                    i++;
                }
                while(true);
                BooksDatabase.getInstance(MyApplication.getInstance()).batchReplace("Dm189Records", list);
                // The key is the caller's prefix plus "_timestamp", so a prefix of dm gives
                // dm_timestamp. If this write throws, the rows are already replaced, yet the
                // method returns false.
                PutString((new StringBuilder()).append(s).append("_timestamp").toString(), s1);
                flag = true;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                return false;
            }
        return flag;
    }

    /**
     * Serialises the whole list with the application's Gson and overwrites gloabrecbooksdata.json
     * each time.
     */
    public static void SaveGloabRecBooksData(List<DataMeta.MRecBanner> list)
    {
        String s = MyApplication.gson.toJson(list);
        WriteText(MyApplication.getInstance(), "gloabrecbooksdata.json", s);
    }

    /**
     * Stores the reading position of book l as its last_read bookmark. ChapterInfo fields go into
     * columns with different names, for example chapterIndex into pos, wordCount into offset and
     * updateTime into filesize, and locked becomes 1 or 0. Any exception, including a null
     * chapterinfo, is printed and nothing is saved.
     */
    public static void SaveLastReadInfo(long l, ChapterInfo chapterinfo)
    {

        try
        {
            // -1 means no last-read bookmark was found. The update branch needs an id above 0, so
            // an id of 0 would also lead to an insert.
            long l1 = -1;
            ContentValues contentvalues;
            Time time;
            // l is a long, so the concatenated id holds only digits and an optional minus sign.
            // Only the first matching row is used.
            BooksDatabase.CursorWrapper cursorwrapper = BooksDatabase.getInstance(MyApplication.getInstance()).query((new StringBuilder()).append("SELECT id FROM BookMarks WHERE last_read = 1 AND book_id = ").append(l).toString(), null);
            if(cursorwrapper.moveToNext())
            {
                l1 = cursorwrapper.getLong(0);
            }
            cursorwrapper.close();
            contentvalues = new ContentValues();
            contentvalues.put("book_id", Long.valueOf(l));
            contentvalues.put("pos", Integer.valueOf(chapterinfo.chapterIndex));
            contentvalues.put("offset", Integer.valueOf(chapterinfo.wordCount));
            contentvalues.put("percent", Double.valueOf(chapterinfo.progress));
            contentvalues.put("target_encode", Integer.valueOf(chapterinfo.status));
            contentvalues.put("content_pattern", Integer.valueOf(chapterinfo.state));
            contentvalues.put("remove_err_break", Integer.valueOf(chapterinfo.locked ? 1 : 0));
            contentvalues.put("content", chapterinfo.chapterUrl);
            contentvalues.put("last_read", Integer.valueOf(1));
            contentvalues.put("filesize", Long.valueOf(chapterinfo.updateTime));
            // an existing last-read bookmark of this book is updated, otherwise a new one is inserted
            if(l1 > 0L)
            {
                // Only the update sets the time column, from the device's local clock, as
                // year-month-day hour:minute:second. An inserted bookmark gets no time value here.
                time = new Time();
                time.setToNow();
                contentvalues.put("time", time.format("%Y-%m-%d %H:%M:%S"));
                BooksDatabase.getInstance(MyApplication.getInstance()).update("BookMarks", contentvalues, "id = ?", new String[]{""+l1});
            } else
            {
                BooksDatabase.getInstance(MyApplication.getInstance()).insert("BookMarks", contentvalues);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

}

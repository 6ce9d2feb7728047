/*
 * Collects static helpers used across the app: unit conversion, sampled and retried bitmap
 * decoding, clipboard, toast and scroll-bar tweaks, network-type queries, cover and bookmark file
 * naming under the storage root, and date and relative-time labels. The bitmap helpers share one
 * pattern: a bounds-only pass picks a sample size, then up to three decode attempts run, each
 * out-of-memory error followed by a garbage collection and a short pause. Cover paths are built
 * from StorageDisplay.storagePath plus a fixed cover directory, so getCoverPath, saveCover and
 * findLocalCover all work in the same folder. formatRelativeTime measures against nowMillis, which
 * only refreshNow sets, so refreshNow must run first.
 */
package com.fenneLin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.AlignmentSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.config.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public final class CommonUtils {
    /**
     * findLocalCover tries these suffixes in this order, so a .jpeg cover wins over a .jpg or .png
     * with the same base name.
     */
    private static final String[] IMAGE_SUFFIXES = {".jpeg", ".jpg", ".png",".gif"};
    /**
     * Reference time for formatRelativeTime. It stays 0 until refreshNow runs and does not advance
     * on its own, so labels drift until refreshNow is called again.
     */
    private static long nowMillis = 0;
    /**
     * Shared day-only format; formatDateLabel formats and re-parses through it to cut a time down
     * to midnight.
     */
    static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Uses the application's display metrics rather than a caller's context; the float result is
     * truncated toward zero, so 1.5 px becomes 1.
     */
    public static int dpToPx(final float dp){
            return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MyApplication.getInstance().getResources().getDisplayMetrics());
    }
    /**
     * Reads the framework's internal status_bar_height resource id by reflection, then resolves it
     * to pixels; any failure along the way is printed and 0 is returned.
     */
    public static int getStatusBarHeight(Context context){
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    public static int dpToPx(Context context, final float dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * ColorStateList picks the first state set that matches, so a pressed view gets the fixed
     * first color even when it is also unfocused; an unfocused, unpressed view gets the given
     * color.
     */
    public static ColorStateList createDefaultColorList(int color) {
        int[][] states = {
                {android.R.attr.state_pressed},
                {-android.R.attr.state_focused},
        };

        int[] colors= {
                0xffd66921,
                color,
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Not pressed maps to color_normal and pressed to color_pressed, covering both cases of the
     * one state.
     */
    public static ColorStateList createPressColorList(int color_normal, int color_pressed) {
        int[][] states = {
                {-android.R.attr.state_pressed},
                {android.R.attr.state_pressed},
        };
        int[] colors= {
                color_normal,
                color_pressed,
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Decodes a resource scaled down so that neither side greatly exceeds the requested size.
     * Example: a 1000x800 image with a 300x300 request gives ceil(3.33)=4 and ceil(2.67)=3, so
     * inSampleSize is 4. Returns null if decoding throws a non-memory exception or runs out of
     * memory three times.
     */
    public static Bitmap decodeResourceSampled(Resources res, int resId, int reqWidth, int reqHeight){
        Bitmap bitmap = null;
        int cnt = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        // With no valid request there is no ratio to compute, so decoding starts directly at full
        // size.
        if (reqWidth <= 0 || reqHeight <= 0) options.inJustDecodeBounds = false;
        do{
            try {
                if (options.inJustDecodeBounds) {
                    BitmapFactory.decodeResource(res, resId, options);
                    // The larger ratio wins so that both sides fit; the floor of 1 keeps images
                    // smaller than the request from getting a size of 0.
                    options.inSampleSize = Math.max(
                            Math.max((int) Math.ceil((float) options.outWidth/reqWidth),
                                    (int) Math.ceil((float) options.outHeight/reqHeight)),
                            1);
                    // Cleared here so that a retry after an out-of-memory error reuses the
                    // computed sample size and skips the bounds pass.
                    options.inJustDecodeBounds = false;
                }
                bitmap = BitmapFactory.decodeResource(res, resId, options);
                break;
            } catch (OutOfMemoryError e) {
                Logger.logWithCaller("decodeResource2 oom = "+e.getMessage());
                // Frees memory and waits 100 ms before the next of at most three attempts.
                System.gc();
                try {
                    Thread.sleep(100);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }catch (Exception e) {
                Logger.logWithCaller("decodeResource2 err = "+e.getMessage());
                break;
            }
        }while ((++cnt) < 3);
        return  bitmap;
    }

    /**
     * Same retry scheme with caller-supplied options: at most three attempts, each out-of-memory
     * error followed by a collection and a 100 ms pause; other exceptions end the loop with null.
     */
    public static Bitmap decodeResourceWithRetry(Resources res, int resId, BitmapFactory.Options options){
        Bitmap bitmap = null;
        int cnt = 0;
        do{
            try {
                bitmap = BitmapFactory.decodeResource(res, resId, options);
                break;
            } catch (OutOfMemoryError e) {
                Logger.logWithCaller("decodeResource oom = "+e.getMessage());
                System.gc();
                try {
                    Thread.sleep(100);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }catch (Exception e) {
                Logger.logWithCaller("decodeResource err = "+e.getMessage());
                break;
            }
        }while ((++cnt) < 3);
        return  bitmap;
    }

    /**
     * Makes a single attempt with no retry; out-of-memory and other exceptions are logged and
     * yield null. The stream is not closed here.
     */
    public static Bitmap decodeStreamSafely(InputStream is, BitmapFactory.Options options){
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (OutOfMemoryError e) {
            Logger.logWithCaller("decodeStream oom = "+e.getMessage());
            System.gc();
        }catch (Exception e) {
            Logger.logWithCaller("decodeStream err = "+e.getMessage());
        }
        return bitmap;
    }

    /**
     * File version of decodeResourceSampled with the same sample-size rule. NinePatchUtils calls
     * it with -1,-1 to get the image at full size, which keeps the one-pixel nine-patch border
     * intact.
     */
    public static Bitmap decodeFileSampled(String fileName, int reqWidth, int reqHeight){
        Bitmap bitmap = null;
        int cnt = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) options.inJustDecodeBounds = false;
        do{
            try {
                if (options.inJustDecodeBounds) {
                    BitmapFactory.decodeFile(fileName, options);
                    options.inSampleSize = Math.max(
                            Math.max((int) Math.ceil((float) options.outWidth/reqWidth),
                                    (int) Math.ceil((float) options.outHeight/reqHeight)),
                            1);
                    options.inJustDecodeBounds = false;
                }
                bitmap = BitmapFactory.decodeFile(fileName, options);
                break;
            } catch (OutOfMemoryError e) {
                Logger.logWithCaller("decodeFile2 oom = "+e.getMessage());
                System.gc();
                try {
                    Thread.sleep(100);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }catch (Exception e) {
                Logger.logWithCaller("decodeFile2 err = "+e.getMessage());
                break;
            }
        }while ((++cnt) < 3);
        return  bitmap;
    }

    public static Bitmap decodeFileWithRetry(String fileName, BitmapFactory.Options options){
        Bitmap bitmap = null;
        int cnt = 0;
        do{
            try {
                bitmap = BitmapFactory.decodeFile(fileName, options);
                break;
            } catch (OutOfMemoryError e) {
                Logger.logWithCaller("decodeFile oom = "+e.getMessage());
                System.gc();
                try {
                    Thread.sleep(100);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }catch (Exception e) {
                Logger.logWithCaller("decodeFile err = "+e.getMessage());
                break;
            }
        }while ((++cnt) < 3);
        return  bitmap;
    }

    /**
     * Returns an empty string instead of null when the clipboard holds no text.
     */
    public static String getClipboardText(){
        ClipboardManager clip = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = clip.getText();
        return text == null ? "" : text.toString();
    }

    /**
     * Buckets nowMillis minus mtime. Up to 2 minutes, or a negative gap, gives the just-now label;
     * under an hour gives whole minutes; under a day gives whole hours; under 30 days gives whole
     * days; anything longer keeps the month label. Example: a 150000 ms gap falls in the minutes
     * bucket and prints 2.
     */
    public static String formatRelativeTime(long mtime)
    {
        String dateString = "一月前";
        long diff = nowMillis - mtime;
        if (diff <= 2 * 60 * 1000) {
            dateString = "刚刚";
        } else if (diff < 60 * 60 * 1000) {
            dateString = String.format("%d分钟前", diff / (60 * 1000));
        } else if (diff < 24 * 60 * 60 * 1000) {
            dateString = String.format("%d小时前", diff / (60 * 60 * 1000));
        } else if (diff < 30L * 24 * 60 * 60 * 1000){
            dateString = String.format("%d天前", diff/(24*60*60*1000));
        }
        return dateString;
    }
    /**
     * Creates the cover directory if needed and returns storagePath + "/.fenneLinHD/bookcover/" +
     * bookid + "_cover_" + charptercnt + ".jpg"; the file itself is not created.
     */
    public static String getCoverPath(String bookid, int charptercnt)
    {
        StringBuilder sb = new StringBuilder(String.valueOf(StorageDisplay.storagePath));
        sb.append("/.fenneLinHD/bookcover/");
        File file = new File(sb.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        sb.append(bookid);
        sb.append("_cover_");
        sb.append(charptercnt);
        sb.append(".jpg");
        return sb.toString();
    }
    /**
     * Returns the path at once if a cover file already exists, without overwriting it. Returns
     * null when storage is unmounted, the bitmap is null, or writing fails.
     */
    public static String saveCover(String bookpath, Bitmap bmp) {
        if (!StorageDisplay.getInstance().mounted || bmp == null) return null;
        StringBuilder sb = new StringBuilder(String.valueOf(StorageDisplay.storagePath));
        sb.append("/.fenneLinHD/bookcover/");
        File file = new File(sb.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        sb.append(PathHelper.stripExtension(bookpath));
        sb.append("_cover_");
        sb.append(PathHelper.extractExtension(bookpath));
        sb.append(".jpg");
        File imgfile = new File(sb.toString());
        if (imgfile.exists()) {
            return sb.toString();
        }
        try {
            FileOutputStream fos = new FileOutputStream(imgfile);
            // JPEG at quality 100; if compress returns false, control falls through to the null
            // return.
            boolean flag = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            if (flag) {
                return sb.toString();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The alignment span covers the whole text, so every line of the toast is centered.
     */
    public static void showCenteredToast(Context ctx, String tip, int duration){
        Spannable spantext = new SpannableString(tip);
        spantext.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0 , tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Toast toast =  null;
        toast = Toast.makeText(ctx, spantext, duration);
        toast.show();
    }

    /**
     * The preference holds the mode as a string. "1" hides the horizontal scroll bar, "2" shows it
     * with fading, and an absent value, "3" or any other number shows it without fading. A
     * non-numeric value makes parseInt throw out of this method.
     */
    public static void applyScrollBarStyle(View view){
        if (view == null){
            return;
        }
        int type = 3;
        String sbtype = Config.GetString("syspref_hscrollbar_showtype",null);
        if (sbtype != null){
            type = Integer.parseInt(sbtype);
        }
        switch (type){
            case 1:
                view.setHorizontalScrollBarEnabled(false);
                break;
            case 2:
                view.setHorizontalScrollBarEnabled(true);
                try {
                    // Called by reflection with any failure ignored, so views lacking the method
                    // still keep the enabled scroll bar.
                    view.getClass().getMethod("setScrollbarFadingEnabled", boolean.class).invoke(view, true);
                } catch (Exception e) {
                }
                break;
            default://case 3:
                view.setHorizontalScrollBarEnabled(true);
                try {
                    view.getClass().getMethod("setScrollbarFadingEnabled", boolean.class).invoke(view, false);
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Copies map entries into binfo by fixed keys with direct casts. "bookid" is stored as text
     * and parsed to a long, so a missing or non-numeric value throws NumberFormatException, and a
     * value of the wrong type throws ClassCastException.
     */
    public static void fillBookInfo(MBookSimpleInfo binfo, Map<String, Object> item)
    {
        binfo.name = (String) item.get("file_name");
        binfo.bookId = Long.parseLong((String) item.get("bookid"));
        binfo.uniformId = (Long) item.get("uniform_id");
        binfo.chapterCount = (Integer) item.get("charptercount");
        binfo.coverPath = (String) item.get("cover_path");
        binfo.author  = (String) item.get("author");
        binfo.intro = (String) item.get("intro");
        binfo.category = (String) item.get("category");
        binfo.status = (String) item.get("status");
        binfo.wordCount = (String) item.get("wordcount");
        binfo.encryptKey = (String) item.get("encrypt_key");
    }
    public static void copyToClipboard(String txt)
    {
        ClipboardManager clip = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(txt);
    }

    /**
     * Appends one line of the form "timestamp:   info" to a file under storagePath. Once the file
     * exceeds 512 KB (256*1024*2 bytes), the write switches to overwrite, so the log restarts from
     * this line. Errors are only printed.
     */
    public static void writeLog(String filePath, String info, boolean append){

        String fullpath = StorageDisplay.storagePath+"/"+filePath;
        FileOutputStream fOut = null;
        try {
            File file = new File(fullpath);
            if (!file.exists()){
                file.createNewFile();
            }else if (file.length() > 256*1024*2){//清空log文件
                append = false;
            }
            fOut = new FileOutputStream(file, append);
            Time now=new Time();
            now.setToNow();
            String timestamp = now.format("%Y-%m-%d %H:%M:%S");
            fOut.write(timestamp.getBytes());
            fOut.write(":   ".getBytes());
            fOut.write(info.getBytes());
            fOut.write("\n".getBytes());
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Presence is judged by whether the package manager can resolve the name;
     * NameNotFoundException means the package is not installed.
     */
    public static boolean isPackageInstalled(Context context,String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e){
        	return false;
        }
    }
    /**
     * Returns 0 with no available network and 1 on Wi-Fi. For any other network it returns 2 when
     * the subtype is GPRS, CDMA or EDGE, and 3 for every other subtype.
     */
    public static int getNetworkType(){
        ConnectivityManager connectivity = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			//获取活动中所有连接，返回为未连接、WIFI或移动网络
            NetworkInfo activeNet = connectivity.getActiveNetworkInfo();
            if (activeNet != null && activeNet.isAvailable()){
                if (activeNet.getType() == ConnectivityManager.TYPE_WIFI){
                    return 1;
                }else{
                    int netType = activeNet.getSubtype();
                    if (netType == TelephonyManager.NETWORK_TYPE_GPRS ||
                            netType == TelephonyManager.NETWORK_TYPE_CDMA ||
                            netType == TelephonyManager.NETWORK_TYPE_EDGE) {
                        return 2;
                    }else{
                        return 3;
                    }
                }
            }
        }
        return 0;
    }
    /**
     * Converts with scaled-pixel units, so the result follows the user's font scale as well as
     * density; the result is truncated to an int.
     */
    public static int dpToSp(Context context, final float dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Copies the view's drawing cache into a new bitmap drawn on a transparent background, then
     * restores the cache settings; returns null if no cache could be built.
     */
    public static Bitmap captureView(View view){
        view.clearFocus();
        view.setPressed(false);

        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);

        // A cache built earlier on a non-zero background would be reused, so it is dropped to
        // force a rebuild on the transparent one.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        // The copy is needed because destroyDrawingCache, called just below, releases the cache
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * Thresholds run from high to low, so 4.5 gives the second label, and anything below 2,
     * negatives included, gives the last.
     */
    public static String getRatingText(float rating){
        return rating >= 5 ? "必看神作":(rating >= 4 ? "非常喜欢":(rating >= 3 ? "值得一看" : (rating>= 2 ? "打发时间" : "浪费生命")));
    }

    /**
     * Returns the SHA-1 of the string's bytes in the platform default charset as 40 lowercase hex
     * digits. Returns "" for empty input or when SHA-1 is unavailable.
     */
    public static String sha1Hex(String data)
    {
        if(data.length()>0){
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
            md.update(data.getBytes());
            byte[] bytes = md.digest();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                int d = (bytes[i] & 0xFF);
                // Nibbles from 10 to 15 are offset from 'W' so that 10 lands on 'a'; e.g. 0xB3
                // gives 'W'+11 = 'b', then '0'+3 = '3'.
                if (d >>> 4 < 10){
                    sb.append((char) ((d >>> 4) + '0'));
                }else{
                    sb.append((char) ((d >>> 4) + 'W'));
                }
                if ((d & 0xF) < 10){
                    sb.append((char) ((d & 0xF) + '0'));
                }else{
                    sb.append((char) ((d & 0xF) + 'W'));
                }

            }
            return sb.toString();
        }else{
            return "";
        }
    }
    /**
     * Relies on the default toast view being a LinearLayout whose first child is its TextView.
     * Line spacing is raised to 1.2 times and the text gravity is cleared.
     */
    public static void showTopToast(Context ctx, String str){
        Toast toast =  Toast.makeText(ctx,str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP,0,0);
        LinearLayout ll= (LinearLayout)toast.getView();
        TextView tv = (TextView)ll.getChildAt(0);
        tv.setLineSpacing(0, 1.2f);
        tv.setGravity(Gravity.NO_GRAVITY);
        toast.show();
    }
    /**
     * Builds the cover base name from the parent directory name for "ibe" books and from the
     * file's base name otherwise. It then returns the first suffix whose file exists, or "" when
     * storage is unmounted or none exists.
     */
    public static String findLocalCover(String bpath){
        if(!StorageDisplay.getInstance().mounted){
            return "";
        }
        PathHelper helper = new PathHelper(bpath);
        StringBuilder sb = new StringBuilder(String.valueOf(StorageDisplay.storagePath));
        sb.append("/.fenneLinHD/bookcover/");
        if (helper.getExtension().equalsIgnoreCase("ibe")){
            sb.append(PathHelper.parentNameOf(bpath));
        }else{
            sb.append(helper.getBaseName());
        }
        sb.append("_cover_");
        sb.append(helper.getExtension());
        String localfile = "";
        for (String suffix: IMAGE_SUFFIXES){
            StringBuilder coverpath = new StringBuilder(sb);
            coverpath.append(suffix);
            File imgFile = new File(coverpath.toString());
            if (imgFile.exists()) {
                localfile = coverpath.toString();
                break;
            }
        }
        return localfile;
    }

    /**
     * True only when the active, available network is mobile and its extra info equals "ctwap",
     * ignoring case.
     */
    public static boolean isCtWap(){
        ConnectivityManager connectivity = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo activeNet = connectivity.getActiveNetworkInfo();
            if (activeNet == null || !activeNet.isAvailable()) {
                return false;
            }
            //Android系统中对于GPRS等移动网络注册APN接入点的类型为0。 0: TYPE_MOBILE
            if (activeNet.getType() == ConnectivityManager.TYPE_MOBILE) {
                String netType = activeNet.getExtraInfo();
                if (netType != null && netType.equalsIgnoreCase("ctwap")){
                    return true;
                } 
            }
            return false;
        }
    }
    /**
     * For an available mobile network, returns its extra info, which may be null; every other case
     * returns "other".
     */
    public static String getNetworkExtraInfo(){
        ConnectivityManager connectivity = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return "other";
        }else {
            NetworkInfo activeNet = connectivity.getActiveNetworkInfo();
            if (activeNet == null || !activeNet.isAvailable()) {
                return "other";
            }
            //Android系统中对于GPRS等移动网络注册APN接入点的类型为0。 0: TYPE_MOBILE
            if (activeNet.getType() == ConnectivityManager.TYPE_MOBILE) {
                return activeNet.getExtraInfo();
            }
            return "other";
        }
    }

    /**
     * Follows the cover naming scheme with "_bookmark_" and ".json". "ibe" books are keyed by the
     * parent directory name and others by the base name, with the extension kept in the name.
     */
    public static String getBookmarkFileName(String bookpath){
        PathHelper helper = new PathHelper(bookpath);
        if (helper.getExtension().equalsIgnoreCase("ibe")){
            StringBuilder sb = new StringBuilder(256);
            sb.append(PathHelper.parentNameOf(bookpath)).append("_bookmark_").append(helper.getExtension()).append(".json");
            return sb.toString();
        }else{
            return helper.getBaseName()+"_bookmark_"+helper.getExtension()+".json";
        }
    }

    /**
     * Expects tm to start with "yyyy-MM-dd" and to carry the time at characters 11 to 16; the
     * parse reads only the date part. The whole days between today's midnight and that date choose
     * the label: 0 or a future date gives the time only, 1 and 2 append a day word, and larger
     * gaps give the first 11 characters. A string that is too short or unparsable prints the error
     * and returns "".
     */
    public static String formatDateLabel(String tm){
        String label = "";
        try
        {
            Date currentDate = new Date();
            // Formatting and then parsing drops today's time of day, so the difference counts
            // calendar days.
            currentDate = dateFormat.parse(dateFormat.format(currentDate));
            Date messageDate = dateFormat.parse(tm);
            long span = (currentDate.getTime() - messageDate.getTime())/(60*60*24*1000);
            if(span<=0)
            {
                label = tm.substring(11, 16);
            }else if(span<=1){
                label = tm.substring(11, 16)+" 昨天";
            }else if(span<=2){
                label = tm.substring(11, 16)+" 前天";
            }else{
                label = tm.substring(0, 11);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return label;
    }

    /**
     * Must run before formatRelativeTime to give it a current reference time.
     */
    public static void refreshNow(){
        Time now = new Time();
        now.setToNow();
        nowMillis = now.toMillis(true);
    }
}

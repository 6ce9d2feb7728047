/*
 * Loads bitmaps for ImageViews from the string in each view's first tag: an absolute file path,
 * "res_" plus a resource id, or an http/https url stored as a file in a cover cache directory.
 * Decoded bitmaps go into a map of soft references, and each lookup drops an entry whose bitmap
 * was cleared before decoding again. displayImage shows whatever can be decoded now and hands
 * other urls to one lazily started CoverLoadThread. pendingTasks and handler let a later
 * successful display cancel a task still queued for the same view. getInstance creates the single
 * shared instance and release tears it down.
 */
package com.fenneLin.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.fenneLin.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.Md5Util;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class ImageCache {
    /**
     * Null until the first getInstance and again after release.
     */
    private static ImageCache instance;
    /**
     * Holds files cached from urls when the view's tag_forth tag gives no directory.
     */
    private String netCoverDir;
    /**
     * Set by the constructor, so it stays null until the first instance exists.
     */
    public static String coverDir;
    /**
     * Null when no SkinManager instance existed at construction; otherwise it is the skin's bitmap
     * and is not owned here.
     */
    private Bitmap defaultCover;
    AbstractHttpClient httpClient = null;
    /**
     * Bound to the Looper of the thread that runs the constructor.
     */
    Handler handler = new Handler();
    /**
     * Maps a view to the task queued for it; a successful display removes the entry and cancels
     * that task on handler.
     */
    HashMap<ImageView, Runnable> pendingTasks = new HashMap<ImageView, Runnable>();
    /**
     * Keys are the exact tag strings, compared case-sensitively; a value may hold a bitmap the
     * garbage collector has already cleared.
     */
    HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Created by the first display of an uncached url and reused for later ones until release
     * stops it.
     */
    private CoverLoadThread loadThread;
    String lastLocalPath;

    /**
     * Creates both cover directories and one pooled HTTP client: 100 connections in total and per
     * route, 10 s to wait for a pooled connection, 60 s connect and read timeouts, http on 80 and
     * https on 443.
     */
    private ImageCache() {
        this.netCoverDir = StorageDisplay.storagePath + "/.fenneLinHD/netbookcover/";
        coverDir = StorageDisplay.storagePath + "/.fenneLinHD/bookcover/";
        if (SkinManager.getInstance() != null) {
            this.defaultCover = SkinManager.getInstance().defaultBgBitmap;
        }
        new File(this.netCoverDir).mkdirs();
        new File(coverDir).mkdirs();
        HttpParams params = new BasicHttpParams();
        params.setParameter("http.protocol.cookie-policy", "compatibility");
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setHttpElementCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpProtocolParams.setUserAgent(params, "Mozilla/5.0 (Linux; U;Android 2.3.5;zh-cn;P331Build/GRJ22) AppleWebKit/533.1 (KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
        ConnManagerParams.setTimeout(params, 10000L);
        ConnManagerParams.setMaxTotalConnections(params, 100);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(100));
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        HttpConnectionParams.setSoTimeout(params, 60000);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", createSocketFactory(), 443));
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
        manager.closeIdleConnections(30L, TimeUnit.SECONDS);
        this.httpClient = new DefaultHttpClient(manager, params);
        // Redirects are not followed, so a redirect response reaches the caller unchanged.
        this.httpClient.setRedirectHandler(new NoRedirectHandler(this));
    }

    /**
     * The constructor creates a Handler, so the first call must come from a thread with a Looper;
     * that thread then owns handler.
     */
    public static ImageCache getInstance() {
        if(instance == null) {
            instance = new ImageCache();
        }

        return instance;
    }

    /**
     * Shuts down HTTP connections, stops the load thread, recycles the default cover unless
     * SkinManager still owns it, then recycles every live cached bitmap and empties the map. Views
     * must not keep drawing those bitmaps afterwards.
     */
    public static void release() {
        if(instance != null) {
            ImageCache cache = instance;
            cache.httpClient.getConnectionManager().shutdown();
            if(cache.loadThread != null) {
                cache.loadThread.stopThread();
            }

            if(cache.defaultCover != null) {
                // The skin manager's default background is shared and stays owned by it.
                if(SkinManager.getInstance() == null || cache.defaultCover != SkinManager.getInstance().defaultBgBitmap) {
                    cache.defaultCover.recycle();
                }
                cache.defaultCover = null;
            }

            if(cache.bitmapCache != null) {
                for(Map.Entry<String, SoftReference<Bitmap>> entry : cache.bitmapCache.entrySet()) {
                    Bitmap bitmap = entry.getValue().get();
                    if(bitmap != null) {
                        bitmap.recycle();
                    }
                }

                cache.bitmapCache.clear();
            }

            // The next getInstance builds a fresh instance, client and load thread.
            instance = null;
        }
    }

    private static SSLSocketFactory createSocketFactory() {
        return SSLSocketFactory.getSocketFactory();
    }

    /**
     * Always decodes anew, ignoring the cache, and stores the result under path, replacing any
     * older entry. "res_12" decodes resource id 12, an url decodes its file under netCoverDir, and
     * any other prefix yields null.
     */
    public final Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        if(path.startsWith("/")) {
            bitmap = CommonUtils.decodeFileSampled(path, -1, -1);
        }
        else if(path.startsWith("res_")) {
            bitmap = CommonUtils.decodeResourceSampled(MyApplication.getInstance().getResources(), Integer.parseInt(path.substring(4)), -1, -1);
        }
        else if(path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            bitmap = CommonUtils.decodeFileSampled(this.buildCachePath(path, ((String)null)), -1, -1);
        }

        if(bitmap != null) {
            this.bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
        }

        return bitmap;
    }

    /**
     * A cache hit is returned at whatever size it was first decoded, so width and height only
     * affect a miss.
     */
    public final Bitmap getScaledBitmap(String path, int width, int height) {
        if(this.bitmapCache.containsKey(path)) {
            Bitmap cached = this.bitmapCache.get(path).get();
            if(cached != null) {
                return cached;
            }

            this.bitmapCache.remove(path);
        }

        Bitmap bitmap = null;
        if(path.startsWith("/")) {
            bitmap = CommonUtils.decodeFileSampled(path, width, height);
        }
        else if(path.startsWith("res_")) {
            int resId = Integer.parseInt(path.substring(4));
            bitmap = CommonUtils.decodeResourceSampled(MyApplication.getInstance().getResources(), resId, width, height);
        }
        else if(path.startsWith("http://") || path.startsWith("https://")) {
            // Url keys are read only from netCoverDir, never from a view-specific directory.
            bitmap = CommonUtils.decodeFileSampled(this.buildCachePath(path, ((String)null)), width, height);
        }

        if(bitmap != null) {
            this.bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
        }

        return bitmap;
    }

    /**
     * Never decodes. fallbackKey is tried only when key has no entry at all; if key's entry exists
     * but was cleared, null comes back with found[0] = 0. With neither key present it returns
     * defaultCover with found[0] = 0, so found[0] is 1 only for a live cached bitmap.
     */
    public final Bitmap peekBitmap(String key, String fallbackKey, int[] found) {
        Bitmap bitmap;
        SoftReference<Bitmap> reference = this.bitmapCache.get(key);
        if(reference != null) {
            bitmap = reference.get();
            if(found != null) {
                found[0] = bitmap == null ? 0 : 1;
            }
        }
        else {
            SoftReference<Bitmap> fallbackReference = this.bitmapCache.get(fallbackKey);
            if(fallbackReference != null) {
                bitmap = fallbackReference.get();
                if(found != null) {
                    found[0] = bitmap == null ? 0 : 1;
                }
            }
            else {
                bitmap = this.defaultCover;
                if(found != null) {
                    found[0] = 0;
                }
            }
        }

        return bitmap;
    }

    /**
     * Same lookup as peekBitmap, without a fallback key.
     */
    public final Bitmap peekBitmapFlagged(String key, int[] found) {
        Bitmap bitmap;
        SoftReference<Bitmap> reference = this.bitmapCache.get(key);
        if(reference != null) {
            bitmap = reference.get();
            if(found != null) {
                found[0] = bitmap != null ? 1 : 0;
            }
        }
        else {
            bitmap = this.defaultCover;
            if(found != null) {
                found[0] = 0;
            }
        }

        return bitmap;
    }

    /**
     * Joins dir, or netCoverDir when dir is null, directly to Md5Util.md5 of the whole url, so dir
     * must end with a separator. It then appends the base name's suffix from its last '.' (char
     * 46) only when that suffix is at most 4 characters. For example, "a.jpg" adds ".jpg",
     * "a.jpeg" adds nothing, and a name without a dot adds an empty suffix.
     */
    public final String buildCachePath(String url, String dir) {
        String path = dir == null ? this.netCoverDir : dir;
        path = path + Md5Util.md5(url);
        String name = PathHelper.baseNameOf(url);
        if(name != null) {
            int dotIndex = name.lastIndexOf(46);
            String extension;
            if(dotIndex != -1) {
                extension = name.substring(dotIndex);
            }
            else {
                extension = "";
            }

            // only short suffixes are treated as file extensions
            if(extension.length() <= 4) {
                path = path + extension;
            }
        }

        return path;
    }

    /**
     * Optional args[0] must be a Boolean; false skips the memory cache and forces a decode. The
     * order is a live cache hit, then a decode of the file, resource or cached url file, and only
     * then a download request. Any success calls the view's callback before setting the bitmap and
     * cancels the view's pending task.
     */
    public final void displayImage(ImageView view, boolean showDefault, Object... args) {
        boolean useCache;
        if(args.length > 0) {
            useCache = ((Boolean)args[0]).booleanValue();
        }
        else {
            useCache = true;
        }

        Bitmap bitmap = null;
        String url = (String)view.getTag(R.id.tag_first);
        if(useCache && this.bitmapCache.containsKey(url)) {
            bitmap = this.bitmapCache.get(url).get();
            if(bitmap != null) {
                // On a cache hit the callback gets a path built from the key even when the key is
                // a file path or resource name.
                String localPath = this.buildCachePath(url, (String)view.getTag(R.id.tag_forth));
                Object callbackTag = view.getTag(R.id.tag_third);
                LoadCallback callback = callbackTag instanceof LoadCallback ? (LoadCallback)callbackTag : null;
                if(callback != null) {
                    callback.loadCallback(view, true, localPath);
                }

                view.setImageBitmap(bitmap);
                Runnable pending = this.pendingTasks.remove(view);
                if(pending != null) {
                    this.handler.removeCallbacks(pending);
                }
                return;
            }

            this.bitmapCache.remove(url);
        }

        // Stays null for file and resource sources, so their callbacks receive no path.
        String localPath = null;
        if(url != null && url.startsWith("/")) {
            bitmap = CommonUtils.decodeFileSampled(url, -1, -1);
        }
        else if(url != null && url.startsWith("res_")) {
            bitmap = CommonUtils.decodeResourceSampled(MyApplication.getInstance().getResources(), Integer.parseInt(url.substring(4)), -1, -1);
        }
        else if(url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            localPath = this.buildCachePath(url, (String)view.getTag(R.id.tag_forth));
            bitmap = CommonUtils.decodeFileSampled(localPath, -1, -1);
        }

        if(bitmap != null) {
            this.bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
            Object callbackTag = view.getTag(R.id.tag_third);
            LoadCallback callback = callbackTag instanceof LoadCallback ? (LoadCallback)callbackTag : null;
            if(callback != null) {
                callback.loadCallback(view, true, localPath);
            }

            view.setImageBitmap(bitmap);
            Runnable pending = this.pendingTasks.remove(view);
            if(pending != null) {
                this.handler.removeCallbacks(pending);
            }
        }
        else {
            // A failed file or resource decode reaches no callback at all.
            if(showDefault && this.defaultCover != null) {
                view.setImageBitmap(this.defaultCover);
            }

            // not cached locally yet: hand the url to the download thread
            if(url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                // The first uncached url starts the thread with this view; later ones are passed
                // to the running thread through threadPause.
                if(this.loadThread == null) {
                    this.loadThread = new CoverLoadThread(this, view, url);
                    this.loadThread.start();
                }
                else {
                    this.loadThread.threadPause(view, url);
                }
            }
        }
    }

    /**
     * Shows an image only from memory or disk and returns whether it did. It never downloads,
     * never shows the default cover and never calls the view's callback.
     */
    public final boolean tryShowCached(ImageView view) {
        String url = (String)view.getTag(R.id.tag_first);
        if(this.bitmapCache.containsKey(url)) {
            Bitmap cached = this.bitmapCache.get(url).get();
            if(cached != null) {
                view.setImageBitmap(cached);
                return true;
            }
            else {
                this.bitmapCache.remove(url);
            }
        }

        boolean shown = false;
        Bitmap bitmap = null;
        if(url != null && url.startsWith("/")) {
            bitmap = CommonUtils.decodeFileSampled(url, -1, -1);
        }
        else if(url != null && url.startsWith("res_")) {
            bitmap = CommonUtils.decodeResourceSampled(MyApplication.getInstance().getResources(), Integer.parseInt(url.substring(4)), -1, -1);
        }
        else if(url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            bitmap = CommonUtils.decodeFileSampled(this.buildCachePath(url, (String)view.getTag(R.id.tag_forth)), -1, -1);
            // try the small cover variant before giving up
            if(bitmap == null && OnlineParams.iDownSmallCover && BookstoreManager.isDefaultCover(url)) {
                // The small url sits on the tag only for the recursive call and the original url
                // is restored afterwards, so the view keeps asking for the large cover; the
                // recursion's result is returned as is.
                view.setTag(R.id.tag_first, BookstoreManager.toCoverUrlSmall(url));
                shown = this.tryShowCached(view);
                view.setTag(R.id.tag_first, url);
                return shown;
            }
        }

        if(bitmap != null) {
            this.bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
            view.setImageBitmap(bitmap);
            shown = true;
        }

        return shown;
    }

    /**
     * Treats every key not starting with "res_" as a file path, with no url handling, and calls no
     * callback.
     */
    public final void showLocalImage(ImageView view) {
        String path = (String)view.getTag(R.id.tag_first);
        if(this.bitmapCache.containsKey(path)) {
            Bitmap cached = this.bitmapCache.get(path).get();
            if(cached != null) {
                view.setImageBitmap(cached);
                return;
            }
            else {
                this.bitmapCache.remove(path);
            }
        }

        if(path.startsWith("res_")) {
            int resId = Integer.parseInt(path.substring(4));
            Bitmap bitmap = CommonUtils.decodeResourceSampled(MyApplication.getInstance().getResources(), resId, -1, -1);
            if(bitmap != null) {
                this.bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
                view.setImageBitmap(bitmap);
            }
        }
        else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            File file = new File(path);
            long length = file.length();
            // larger files are decoded with a coarser sample size
            if(length < 20480) {
                options.inSampleSize = 1;
            }
            else if(length < 51200) {
                options.inSampleSize = 2;
            }
            else if(length < 102400) {
                options.inSampleSize = 4;
            }
            else {
                options.inSampleSize = 6;
            }

            FileInputStream stream;
            try {
                stream = new FileInputStream(file);
            }
            catch(FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

            Bitmap bitmap = CommonUtils.decodeStreamSafely(stream, options);
            if(bitmap != null) {
                this.bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
                view.setImageBitmap(bitmap);
            }
        }
    }
}

package com.fenneLin.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fenneLin.R;
import com.fenneLin.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * ImageCache's one download thread for network covers. It takes (view, url) jobs newest first,
 * fetches the url with the cache's HTTP client into the cache file (buildCachePath with the view's
 * folder tag), decodes it and hands the bitmap to the UI thread (DisplayTask), or reports the
 * failure there (FallbackTask). A job whose view shows another url by then is skipped.
 *
 * View tags: R.id.tag_first the url, R.id.tag_second Boolean.FALSE when network images are not to
 * be loaded for it, R.id.tag_third a LoadCallback, R.id.tag_forth the cache folder (null = the
 * default one).
 */
final class CoverLoadThread extends Thread
{
    final ImageCache imageCache;
    private final LinkedList<Object[]> jobs = new LinkedList<Object[]>();
    private boolean running = true;

    CoverLoadThread(ImageCache imageCache, ImageView view, String url)
    {
        super("CoverLoadThread");
        this.imageCache = imageCache;
        this.jobs.add(new Object[] { view, url });
    }

    /** Queues a cover (first in line; an older job of the same view is dropped) and wakes the thread. */
    final void threadPause(ImageView view, String url)
    {
        synchronized (jobs)
        {
            for (Iterator<Object[]> it = jobs.iterator(); it.hasNext();)
            {
                if (it.next()[0] == view)
                    it.remove();
            }
            jobs.addFirst(new Object[] { view, url });
            jobs.notifyAll();
        }
    }

    /** Ends the thread after the download in progress; queued jobs are dropped. */
    final void stopThread()
    {
        synchronized (jobs)
        {
            running = false;
            jobs.clear();
            jobs.notifyAll();
        }
    }

    @Override
    public final void run()
    {
        while (true)
        {
            Object[] job;
            synchronized (jobs)
            {
                while (running && jobs.isEmpty())
                {
                    try
                    {
                        jobs.wait();
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
                if (!running)
                    return;
                job = jobs.removeFirst();
            }
            load((ImageView) job[0], (String) job[1]);
        }
    }

    private void load(final ImageView view, final String url)
    {
        if (!url.equalsIgnoreCase((String) view.getTag(R.id.tag_first)))
            return;
        Object callbackTag = view.getTag(R.id.tag_third);
        final LoadCallback callback = callbackTag instanceof LoadCallback ? (LoadCallback) callbackTag : null;
        if (Boolean.FALSE.equals(view.getTag(R.id.tag_second)))
        {
            // not loaded (traffic saving): the view keeps its default cover
            if (callback != null)
            {
                post(view, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (url.equalsIgnoreCase((String) view.getTag(R.id.tag_first)))
                            callback.loadCallback(view, false, null);
                    }
                });
            }
            return;
        }
        String localPath = imageCache.buildCachePath(url, (String) view.getTag(R.id.tag_forth));
        final Bitmap bitmap = download(url, localPath) ? CommonUtils.decodeFileSampled(localPath, -1, -1) : null;
        if (bitmap == null)
        {
            post(view, new FallbackTask(this, url, view, callback));
            return;
        }
        final DisplayTask task = new DisplayTask(this, url, view, callback, localPath, bitmap);
        imageCache.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                imageCache.bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
                post(view, task);
            }
        });
    }

    /** On the UI thread: replaces the view's waiting task with this one. */
    private void post(final ImageView view, final Runnable task)
    {
        imageCache.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Runnable old = imageCache.pendingTasks.put(view, task);
                if (old != null)
                    imageCache.handler.removeCallbacks(old);
                imageCache.handler.post(task);
            }
        });
    }

    /** Saves the url's body to path (through path.tmp); false on any failure or non-200 answer. */
    private boolean download(String url, String path)
    {
        File tmp = new File(path + ".tmp");
        InputStream in = null;
        FileOutputStream out = null;
        try
        {
            HttpResponse response = imageCache.httpClient.execute(new HttpGet(url));
            HttpEntity entity = response.getEntity();
            if (response.getStatusLine().getStatusCode() != 200 || entity == null)
            {
                if (entity != null)
                    entity.consumeContent();
                return false;
            }
            File parent = tmp.getParentFile();
            if (parent != null)
                parent.mkdirs();
            in = entity.getContent();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            out.close();
            out = null;
            File target = new File(path);
            target.delete();
            return tmp.renameTo(target);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            tmp.delete();
            return false;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}

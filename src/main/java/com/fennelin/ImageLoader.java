/*
 * Puts images into ImageViews through one process-wide instance. display binds a view to a URL in
 * viewTags and shows a cached bitmap at once if there is one; otherwise it queues an ImageLoadTask
 * on a five-thread pool. Remote images are saved under a native folder on external storage, named
 * after the last segment of the URL path. getLocalPath downloads a file only when that file is
 * missing, and decodeLocalFile decodes the saved file. isViewTagMatching lets a running task check
 * whether the view is still bound to that task's URL.
 */
package com.fennelin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader
{
    /**
     * Created lazily by getInstance and then reused.
     */
    private static ImageLoader	instance;
    /**
     * Weak keys let an entry go away once its view is garbage collected. The synchronized wrapper
     * is needed because worker tasks read the map from other threads.
     */
    private Map					viewTags;
    ExecutorService				executor;
    BitmapMemoryCache			memoryCache;

    private ImageLoader( Context context )
    {
        memoryCache = new BitmapMemoryCache();
        viewTags = Collections.synchronizedMap( new WeakHashMap() );
        // At most five load tasks run at the same time; the rest wait in the executor's queue.
        executor = Executors.newFixedThreadPool( 5 );
    }

    public static Bitmap scaleBitmap( Bitmap bm, float scaleWidth, float scaleHeight )
    {
        int width = bm.getWidth(), height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale( scaleWidth, scaleHeight );
        // The factors are multipliers. For example, 0.5f and 0.5f on a 200x100 bitmap give about
        // 100x50, and the true flag turns on filtering.
        return Bitmap.createBitmap( bm, 0, 0, width, height, matrix, true );

    }

    /**
     * The context only reaches the constructor, which does not keep it, so the context passed on
     * later calls has no effect.
     */
    public static ImageLoader getInstance( Context context )
    {
        if ( instance == null )
        {
            instance = new ImageLoader( context );
        }
        return instance;
    }

    public static String getLocalPath( String remoteUrl )
    {

        if ( remoteUrl == null ) return "";
        String name = "";
        if ( remoteUrl != null && remoteUrl.length() != 0 )
        {
            name = remoteUrl.substring( remoteUrl.lastIndexOf( "/" ) + 1 );
        }

        String filepath = "";
        String rootpath = PrefStore.getExternalStoragePath();
        // With no external storage path this returns "", and decodeLocalFile treats that as
        // meaning there is no file.
        if ( rootpath == null || rootpath.trim().equals( "" ) ) return filepath;
        File dir = new File( rootpath + "/" + "native" );
        if ( !dir.exists() ) dir.mkdirs();

        File file = new File( rootpath + "/" + "native", name );
        // An existing file is used as it is, with no size or age check. This means two URLs that
        // end in the same name share one file.
        if ( !file.exists() )
        {
            try
            {
                filepath = "";
                // If the download fails, any partial file is deleted, so a later call tries the
                // download again instead of returning a cut-off file.
                if ( downloadFile( remoteUrl, file ) ) filepath = file.getAbsolutePath();
                else file.delete();
            }
            catch ( Exception e )
            {

            }
        }
        else
        {
            filepath = file.getAbsolutePath();
        }
        return filepath;
    }

    public static boolean downloadFile( String fileurl, File destinationFile )
    {
        boolean retvalue = false;
        try
        {
            URL url = new URL( fileurl );
            HttpURLConnection conn = ( HttpURLConnection ) url.openConnection();
            conn.setRequestMethod( "GET" );
            conn.setConnectTimeout( 30000 );
            conn.setReadTimeout( 30000 );
            // Only a final status of 200 writes the file. Any other status leaves retvalue false.
            if ( conn.getResponseCode() == 200 )
            {
                InputStream ins = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream( destinationFile );
                byte[] buffer = new byte[ 4096 ];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop. Every chunk is flushed as
                // soon as it is written.
                while ( ( count = ins.read( buffer ) ) > 0 )
                {
                    fos.write( buffer, 0, count );
                    fos.flush();
                }
                ins.close();
                fos.close();
                // Set only after the whole stream has been copied and both streams are closed.
                retvalue = true;
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return retvalue;
    }

    final Bitmap decodeLocalFile( String url )
    {
        String filename = getLocalPath( url );
        if ( filename == null || filename.trim().equals( "" ) ) return null;
        // decodeFile returns null for a file it cannot decode, and that null is passed straight to
        // the caller.
        return BitmapFactory.decodeFile( filename );
    }

    public void load( String imageurl, ImageView view )
    {
        // ImageHolder carries the URL and the view into the task that runs on the pool.
        Runnable imageTask = new ImageLoadTask( this, new ImageHolder( this, imageurl, view ) );
        executor.submit( imageTask );
    }

    public void display( String url, ImageView imageView, boolean fromCache )
    {
        // The binding is recorded before the cache lookup, so the latest request for a view always
        // replaces the earlier one.
        viewTags.put( imageView, url );
        Bitmap bmp = memoryCache.get( url );
        if ( bmp != null )
        {
            imageView.setImageBitmap( bmp );
        }
        else if ( !fromCache )
        {
            // When fromCache is true, a cache miss leaves the view unchanged and starts no
            // download.
            load( url, imageView );
        }
    }

    // true when the view has no url bound or has since been bound to a different url
    boolean isViewTagMatching( ImageHolder holder )
    {
        String tag = ( String ) viewTags.get( holder.imageView );
        // For example, a view bound to "a" and then rebound to "b" makes this return true for a
        // holder that still carries "a".
        return tag == null || !tag.equals( holder.url );
    }
}

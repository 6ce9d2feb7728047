/*
 * Keeps decoded bitmaps in memory, keyed by URL, and evicts the least recently used entries once
 * their total byte size goes over a limit. put keeps a running byte total and then calls
 * trimToMaxSize. That method walks the access-ordered map from its oldest entry and removes
 * entries until the total fits. The constructor sets the limit to a quarter of the VM's maximum
 * heap.
 */
package com.fennelin;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapMemoryCache
{
    /**
     * The third LinkedHashMap argument, true, makes iteration follow access order, so a get moves
     * an entry to the tail and the head is always the least recently used.
     */
    private Map   cache;
    /**
     * Sum of sizeOf over every stored bitmap. Only put and trimToMaxSize change it.
     */
    private long  currentSize;
    private long  maxSize;

    public BitmapMemoryCache()
    {
        currentSize = 0L;
        // This value is replaced straight away by setMaxSize below. For example, a 256 MB heap
        // gives a 64 MB limit.
        maxSize = 1000000L;
        cache = Collections
                .synchronizedMap( new LinkedHashMap( 10, 1.5F, true ) );
        setMaxSize( Runtime.getRuntime().maxMemory() / 4L );
    }

    private void trimToMaxSize()
    {
        if ( currentSize > maxSize )
        {
            for ( Iterator iterator = cache.entrySet().iterator(); iterator.hasNext(); )
            {
                java.util.Map.Entry entry = ( java.util.Map.Entry ) iterator.next();
                // The size is subtracted before the entry is removed, so the total stays in step
                // with the map. The loop stops as soon as the total is at or under the limit.
                currentSize -= sizeOf( ( Bitmap ) entry.getValue() );
                iterator.remove();
                if ( currentSize <= maxSize ) return;
            }

        }
    }

    long sizeOf( Bitmap bitmap )
    {
        if ( bitmap == null )
        {
            return 0L;
        }
        else
        {
            // Row stride times height. For example, a 100x50 ARGB_8888 bitmap has 400 row bytes,
            // which gives 20000 bytes.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    public Bitmap get( String url )
    {
        Bitmap bitmap = null;
        try
        {
            // A key that is present but mapped to null returns null, the same as a missing key.
            if ( !cache.containsKey( url ) )
            {
                return bitmap;
            }
            else
            {
                bitmap = ( Bitmap ) cache.get( url );
                return bitmap;
            }
        }
        catch ( NullPointerException nullpointerexception )
        {
            return null;
        }
    }

    public void setMaxSize( long limit )
    {
        maxSize = limit;
    }

    public void put( String url, Bitmap bmp )
    {
        try
        {
            // The old bitmap's size is removed first, so putting the same URL twice is not counted
            // twice.
            if ( cache.containsKey( url ) )
            {
                currentSize -= sizeOf( ( Bitmap ) cache.get( url ) );
            }
            cache.put( url, bmp );
            currentSize += sizeOf( bmp );
            trimToMaxSize();
        }
        catch ( Throwable throwable )
        {
            // Any error is printed and then swallowed, so the caller gets no sign that the bitmap
            // was not cached.
            throwable.printStackTrace();
            return;
        }
    }
}

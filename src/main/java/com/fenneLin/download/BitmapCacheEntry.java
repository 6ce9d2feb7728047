/*
 * Pairs a softly held bitmap with the two scale values PageImage.loadBitmap passes when reloading
 * it.
 */
package com.fenneLin.download;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public final class BitmapCacheEntry {
	//以软引用保存位图，可在回收后重新加载
	public SoftReference<Bitmap> bitmapRef=null;
	//缩放比例
	public float scaleX=0;
	public float scaleY=0;
}

/*
 * Holds one page item's layout numbers, load state and ContentInfo. For type 10 items it fetches
 * the bitmap, or a cached file copy, through PageLayout's static caches. loadBitmap tries the
 * shared bitmap cache first, then the soft reference in a BitmapCacheEntry, then a reload, and
 * registers any result in the pending cache. The link and tag helpers only read the ContentInfo.
 */
package com.fenneLin.download;

import android.graphics.Bitmap;

import app.strings.StringUtils;
import com.fenneLin.util.StorageDisplay;

import java.lang.ref.SoftReference;

public final class PageImage{
	public String key;
	public String fileName;

	//图片宽高
	public int width;
	public int height;
	public byte state;
	public int pixelWidth;
	public int pixelHeight;
	public boolean recycled;
	public boolean cached;
	public boolean valid;

	public long fileOffset;
	public float[] matrix;
	public int tag;

	public byte type;
	//时间戳
	public long timestamp;
	public float offsetX;
	public float offsetY;
	//缩放比例
	public float scaleX;
	public float scaleY;

	public ContentInfo content;
	public int loadCount;
	public int retryCount;


	//--------------
	public PageImage(String uri,int w,int h,boolean r,byte t,ContentInfo info,long ts){
		key=uri;
		width=w;
		height=h;
		recycled=r;
		matrix=null;
		type=t;
		timestamp=ts;
		offsetX=0;
		offsetY=0;
		scaleX=0;
		scaleY=0;
		content=info;
		loadCount=0;
		retryCount=0;
		cached=false;
		// -1 marks offset and pixel size as unknown until they are set, which isSizeKnown checks;
		// state is left at 0, so isLoaded starts false.
		fileOffset=-1;
		pixelWidth=-1;
		pixelHeight=-1;
		fileName=null;
		tag=0;
		valid=false;
	}
	
	public final boolean isLoaded(){
		return state==1 || state==2;
	}
	public final boolean isComplete(){
		return state==1;
	}
	
	public final Bitmap loadBitmap() {
		Bitmap bmp=null;
		if(type==10){
			String path=content.path;
			// A bitmap already in bitmapCache wins; otherwise a sizeCache entry is required, and
			// without one nothing is loaded and null is returned.
			bmp=(Bitmap)PageLayout.bitmapCache.get(path);
			if(bmp==null){
				BitmapCacheEntry entry=(BitmapCacheEntry)PageLayout.sizeCache.get(path);
				if(entry!=null){
					if(entry.bitmapRef!=null)
						bmp=entry.bitmapRef.get();
					if(bmp==null || bmp.isRecycled()){
						// Reloads when the soft reference was cleared or the bitmap recycled,
						// passing this page's scale and the entry's scale, and keeps the new
						// bitmap only softly.
						bmp=PageLayout.loadCachedBitmap(path, scaleX,scaleY, entry.scaleX,entry.scaleY);
						if(bmp!=null){
							entry.bitmapRef=new SoftReference<Bitmap>(bmp);
						}
					}
				}
			}
			if(bmp!=null){
				PageLayout.pendingBitmapCache.put(path,bmp);
			}
		}
		return bmp;
	}

	public final String getCachedFilePath(){
		if(type==10){
			String path=content.path;
			if(path!=null && path.length()>0){
				int pos=path.lastIndexOf('.');
				String dst;
				if(pos!=-1){
					// The destination name is fixed and keeps only the source extension, e.g.
					// "x/a.png" maps to pic.png; with no dot, pic.jpg is used. dst is returned
					// only when ensureCachedFile reports success.
					dst=StorageDisplay.storagePath+"/.fenneLinHD/pic"+path.substring(pos);
				}else{
					dst=StorageDisplay.storagePath+"/.fenneLinHD/pic.jpg";
				}
				
				if(PageLayout.ensureCachedFile(path,dst))
					return dst;
			}
		}
		return null;
	}
	
	public final boolean hasContent() {
		return content != null && content.tags.size()>0;
	}
	
	public final boolean hasLink() {
		return content != null && (content.subtitle!=null || content.title!=null);
	}
	
	public final String getPrimaryUrl() {
		return content != null ? content.subtitle : null;
	}
	
	public final String getSecondaryUrl() {
		return content != null ? content.title : null;
	}
	
	public final boolean isSizeKnown() {
		// fileOffset must be above 0, so 0 counts as unknown just like the -1 default.
		return (fileOffset>0 && pixelWidth>=0 && pixelHeight>=0);
	}
	
	public final boolean isTextValid() {
		return valid && StringUtils.isNotBlank(fileName);
	}
}

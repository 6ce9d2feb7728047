/*
 * Supplies the thumbnail strip of PictureBrowser, with one item per entry in its imagePaths list
 * and the position itself as both item and id.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/** 
 * 缩略图的适配器类 
 *  
 **/  
public final class PictureGalleryAdapter extends BaseAdapter 
{  
	final PictureBrowser browser;
    // 上下文对象  
    private Context context;  
    public PictureGalleryAdapter(PictureBrowser browser,Context context) 
    {  
        super();  
        this.browser = browser;
        this.context = context;  
    }  
  
    public int getCount() 
    {  
        return browser.imagePaths.size();//返回图片的数量  
    }  
    public Object getItem(int position) 
    {
        return position;  
    }  
    public long getItemId(int position) 
    {  
        return position;  
    }  
    public View getView(int position, View convertView, ViewGroup parent) 
    {  
        ImageView imageView = new ImageView(context);  
        
        // Each call builds a fresh ImageView and decodes the file at that path;
        // Drawable.createFromPath returns null for a file it cannot decode, leaving the view
        // empty.
        imageView.setImageDrawable(Drawable.createFromPath(browser.imagePaths.get(position)));  
        // Wrap-content size with adjusted view bounds keeps the picture's aspect ratio.
        imageView.setAdjustViewBounds(true);  
        imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
        return imageView;  
    }  
     
}

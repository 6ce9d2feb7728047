/*
 * Adapter that supplies BannerViewGallery's item views from its banners list, with the count taken
 * from bannerCount. Each item uses one of two layouts, chosen by whether the banner has a usable
 * image URL. Both layouts fill a title and a count label, apply the night-mode mask and text
 * colours, and attach the gallery's click listener to the label. The count label shows the
 * remaining banners, or a blank unread badge once all have been shown. Images are loaded through
 * ImageCache from a URL placed on the view's tag.
 */
package com.fenneLin.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta.MRecBanner;
import com.fenneLin.image.ImageCache;

final class GalleryItemListener extends BaseAdapter {
    final BannerViewGallery gallery;

    GalleryItemListener(BannerViewGallery bannerViewGallery) {
        this.gallery = bannerViewGallery;
    }

    @Override
    public final int getCount() {
        // getItem and getView index banners by position up to bannerCount - 1, so banners must
        // hold at least that many entries.
        return this.gallery.bannerCount;
    }

    @Override
    public final Object getItem(int position) {
        return this.gallery.banners.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final int getViewTypeCount() {
        // Two view types let image items and cover items be recycled separately.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Example: a null URL or one of 7 characters gives type 1, and an 8-character URL gives
        // type 0.
        MRecBanner b = this.gallery.banners.get(position);
        // Type 0 shows a banner image, type 1 a book cover with description
        return (b.iBannerUrl == null || b.iBannerUrl.length() <= 7) ? 1 : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View convertView2 = convertView;
        // Inflation happens only when no view is passed in; a passed view is expected to already
        // have this type's layout.
        if (convertView2 == null) {
            if (type == 0) {
                convertView2 = LayoutInflater.from(this.gallery.getContext()).inflate(R.layout.banner_gallery_image_item, null);
            } else {
                convertView2 = LayoutInflater.from(this.gallery.getContext()).inflate(R.layout.banner_gallery_item, null);
            }
        }
        if (type == 0) {
            MRecBanner b = this.gallery.banners.get(position);
            ImageView v = (ImageView) convertView2.findViewById(R.id.banner_gallery_item_image);
            // displayImage receives only the view, so the URL is put on its img_url tag first.
            v.setTag(R.id.img_url, b.iBannerUrl);
            ImageCache.getInstance().displayImage(v, false);
            TextView tv = (TextView) convertView2.findViewById(R.id.banner_gallery_item_title);
            tv.setText(b.iRecWord);
            TextView tv2 = (TextView) convertView2.findViewById(R.id.banner_gallery_item_count);
            // Once all banners are shown, the label is cleared and uses the plain unread badge.
            if (this.gallery.allShown) {
                tv2.setText("");
                tv2.setBackgroundResource(R.drawable.banner_gallery_bg_unread);
            } else {
                // The label shows bannerCount minus the showcount_today setting (default 1); e.g.
                // 5 banners with a setting of 2 show 3.
                int count2 = Config.GetInt("showcount_today", 1);
                tv2.setText(new StringBuilder().append(this.gallery.bannerCount - count2).toString());
                tv2.setBackgroundResource(R.drawable.banner_gallery_bg_unread2);
            }
            // Night mode shows the mask and gives both texts the dimmer colour; day mode hides the
            // mask and uses -1.
            if (Config.ReaderSec.iNightmode) {
                convertView2.findViewById(R.id.banner_gallery_item_masker).setVisibility(View.VISIBLE);
                int col = -7039852;
                tv.setTextColor(col);
                tv2.setTextColor(col);
            } else {
                convertView2.findViewById(R.id.banner_gallery_item_masker).setVisibility(View.GONE);
                int col2 = -1;
                tv.setTextColor(col2);
                tv2.setTextColor(col2);
            }
            // The listener is reattached on every bind, so recycled views stay clickable.
            tv2.setOnClickListener(this.gallery.clickListener);
        } else {
            // The cover layout uses the same count label and night-mode rules as the image layout,
            // plus a cover image and an indented description.
            MRecBanner b2 = this.gallery.banners.get(position);
            ImageView v2 = (ImageView) convertView2.findViewById(R.id.banner_gallery_item_image);
            v2.setTag(R.id.img_url, b2.iBookCoverUrl);
            // Cover images are displayed with the flag true, whereas banner images use false.
            ImageCache.getInstance().displayImage(v2, true);
            AlignedTextView desc = (AlignedTextView) convertView2.findViewById(R.id.banner_gallery_item_desc);
            desc.setParagraphIndent(1);
            desc.setTextLazy(b2.iRecDesc);
            TextView tv3 = (TextView) convertView2.findViewById(R.id.banner_gallery_item_title);
            tv3.setText(b2.iRecWord);
            TextView tv22 = (TextView) convertView2.findViewById(R.id.banner_gallery_item_count);
            if (this.gallery.allShown) {
                tv22.setText("");
                tv22.setBackgroundResource(R.drawable.banner_gallery_bg_unread);
            } else {
                int count3 = Config.GetInt("showcount_today", 1);
                tv22.setText(new StringBuilder().append(this.gallery.bannerCount - count3).toString());
                tv22.setBackgroundResource(R.drawable.banner_gallery_bg_unread2);
            }
            if (Config.ReaderSec.iNightmode) {
                convertView2.findViewById(R.id.banner_gallery_item_masker).setVisibility(View.VISIBLE);
                int col3 = -7039852;
                tv3.setTextColor(col3);
                tv22.setTextColor(col3);
            } else {
                convertView2.findViewById(R.id.banner_gallery_item_masker).setVisibility(View.GONE);
                int col4 = -1;
                tv3.setTextColor(col4);
                tv22.setTextColor(col4);
            }
            tv22.setOnClickListener(this.gallery.clickListener);
        }
        return convertView2;
    }
}

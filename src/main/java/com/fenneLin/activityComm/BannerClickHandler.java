/*
 * Supplies the views for a banner gallery from RecommendForMe's banner list, reading that list on
 * each call so counts and items match its contents at that moment. Each banner gets one of two
 * layouts, chosen by getItemViewType. getView inflates the matching layout only when no view is
 * passed in for reuse. It then binds the image URL, the caption and the night-mode styling.
 */
package com.fenneLin.activityComm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta.MRecBanner;
import com.fenneLin.image.ImageCache;
import com.fenneLin.views.AlignedTextView;

/**
 * Adapter for the RecommendForMe banner gallery, backed directly by recommendForMe.mbanners.
 */
final class BannerClickHandler extends BaseAdapter {
    /**
     * Owning activity: its mbanners list is the data, and it is the context for inflating. The
     * list must not shrink while the gallery still uses positions from an earlier getCount, or
     * get(i) throws.
     */
    final RecommendForMe recommendForMe;
    BannerClickHandler(RecommendForMe ac)
    {
        recommendForMe = ac;
    }

    @Override
    public final int getCount()
    {
        return recommendForMe.mbanners.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return recommendForMe.mbanners.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so a reused view is handed back only
        // to a position with the same layout.
        return 2;
    }

    // 0: large banner image, 1: book cover with description
    @Override
    public final int getItemViewType(int i) {
        MRecBanner recbanner = recommendForMe.mbanners.get(i);
        // A null URL, or one of 7 characters or fewer, falls back to type 1. For example, a
        // 7-character URL gives 1 and an 8-character one gives 0.
        return recbanner.iBannerUrl == null || recbanner.iBannerUrl.length() <= 7 ? 1 : 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        int j = getItemViewType(i);
        // A reused view is kept as is; because the adapter declares both types, it comes from the
        // same layout, so the lookups below find the expected ids.
        if (view == null)
            if (j == 0)
                view = LayoutInflater.from(recommendForMe).inflate(R.layout.gallery_banner_item, null);
            else
                view = LayoutInflater.from(recommendForMe).inflate(R.layout.gallery_banner_item_small, null);
        MRecBanner recbanner = recommendForMe.mbanners.get(i);
        if (j == 0) {
            ImageView autonightimageview = (ImageView) view.findViewById(R.id.gel_img_book);
            autonightimageview.setTag(R.id.tag_first, recbanner.iBannerUrl);
            // The URL reaches the image cache through tag_first; the boolean differs between the
            // layouts, false here and true for covers.
            ImageCache.getInstance().displayImage(autonightimageview, false);
            TextView textview = (TextView) view.findViewById(R.id.gel_text);
            textview.setText(recbanner.iRecWord);
            // Night mode shows the gel_mask overlay and gives the caption one fixed color;
            // otherwise the overlay is hidden and the caption gets the other color.
            if (Config.ReaderSec.iNightmode) {
                view.findViewById(R.id.gel_mask).setVisibility(View.VISIBLE);
                textview.setTextColor(-7039852);
            } else {
                view.findViewById(R.id.gel_mask).setVisibility(View.GONE);
                textview.setTextColor(-1);
            }
        } else {
            ImageView autonightimageview = (ImageView) view.findViewById(R.id.gel_img_book);
            autonightimageview.setTag(R.id.tag_first, recbanner.iBookCoverUrl);
            ImageCache.getInstance().displayImage(autonightimageview, true);
            AlignedTextView alignedtextview = (AlignedTextView) view.findViewById(R.id.gel_desc);
            // The one-unit paragraph indent is set before setTextLazy hands over the description.
            alignedtextview.setParagraphIndent(1);
            alignedtextview.setTextLazy(recbanner.iRecDesc);
            TextView textview = (TextView) view.findViewById(R.id.gel_text);
            textview.setText(recbanner.iRecWord);
            if (Config.ReaderSec.iNightmode) {
                view.findViewById(R.id.gel_mask).setVisibility(View.VISIBLE);
                textview.setTextColor(-7039852);
            } else {
                view.findViewById(R.id.gel_mask).setVisibility(View.GONE);
                textview.setTextColor(-1);
            }
        }
        return view;
    }
}

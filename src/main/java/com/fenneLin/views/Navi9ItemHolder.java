/*
 * View holder for MBookSimpleInfo rows with a cover image. createHolder styles a row and finds its
 * title, author and cover views. bindItem sets the name and the prefixed author, then tags the
 * cover view with the cover URL and the MyApplication.enabled flag. Only then does it ask
 * ImageCache to display the cover, passing it just the view, so the tags must be set first.
 */
package com.fenneLin.views;

import com.fenneLin.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class Navi9ItemHolder extends ViewHolderBase {
    final Navi_9_Fragment fragment;
    private AutoNightImageView coverView;
    private TextView authorView;
    private TextView titleView;

    private Navi9ItemHolder(Navi_9_Fragment navi9fragment) {
        super(null, null);
        fragment = navi9fragment;
    }

    public Navi9ItemHolder(Navi_9_Fragment navi9fragment, Context context, List list) {
        super(context, list);
        fragment = navi9fragment;
    }

    public final ViewHolderBase createHolder(View view) {
        view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(56, new boolean[] {
            false
        }));
        Navi9ItemHolder navi9holder = new Navi9ItemHolder(fragment);
        navi9holder.titleView = (TextView)view.findViewById(R.id.name_tv);
        navi9holder.titleView.setTextColor(SkinManager.getInstance().colors[2]);
        navi9holder.authorView = (TextView)view.findViewById(R.id.desc_tv);
        navi9holder.authorView.setTextColor(SkinManager.getInstance().colors[3]);
        navi9holder.coverView = (AutoNightImageView)view.findViewById(R.id.bookthumb_iv);
        return navi9holder;
    }

    public final void bindItem(int i, Object obj) {
        MBookSimpleInfo mbooksimpleinfo = (MBookSimpleInfo)obj;
        titleView.setText(mbooksimpleinfo.name);
        // StringBuilder.append writes "null" after the fixed prefix when author is null.
        authorView.setText((new StringBuilder("\u4F5C\u8005\uFF1A")).append(mbooksimpleinfo.author).toString());
        // The URL and flag are stored on the view itself, so a reused cover view carries the tags
        // of the item bound to it last.
        coverView.setTag(R.id.tag_first, mbooksimpleinfo.coverUrl);
        coverView.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.enabled));
        ImageCache.getInstance().displayImage(coverView, true);
    }
}

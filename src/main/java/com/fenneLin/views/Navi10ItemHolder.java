/*
 * View holder for lists of MBookSimpleInfo. The instance built with a context and list makes one
 * holder per row through createHolder, which styles the row and its two text views. bindItem then
 * fills them with a genre label joined to a subtitle or name, and the author. The genre comes from
 * BookStore.genreMap by category, with a fixed fallback label when the category has no entry.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityComm.BookStore;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class Navi10ItemHolder extends ViewHolderBase {
    final Navi_10_Fragment fragment;
    private TextView subtitleView;
    private TextView titleView;

    /**
     * Row holders need no context or list; they only keep the fragment and their two views.
     */
    private Navi10ItemHolder(Navi_10_Fragment navi10fragment) {
        super(null, null);
        fragment = navi10fragment;
    }

    public Navi10ItemHolder(Navi_10_Fragment navi10fragment, Context context, List list) {
        super(context, list);
        fragment = navi10fragment;
    }

    public final ViewHolderBase createHolder(View view) {
        // Background and text colours come from SkinManager when the row is created, and bindItem
        // does not set them again.
        view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(32, new boolean[] {
            false
        }));
        Navi10ItemHolder navi10holder = new Navi10ItemHolder(fragment);
        navi10holder.titleView = (TextView)view.findViewById(R.id.name_tv);
        navi10holder.titleView.setTextColor(SkinManager.getInstance().colors[2]);
        navi10holder.subtitleView = (TextView)view.findViewById(R.id.desc_tv);
        navi10holder.subtitleView.setTextColor(SkinManager.getInstance().colors[3]);
        return navi10holder;
    }

    public final void bindItem(int i, Object obj) {
        MBookSimpleInfo mbooksimpleinfo = (MBookSimpleInfo)obj;
        // The subtitle is used when it is non-null and non-empty, otherwise the name; e.g. an
        // unmapped category and subTitle "Vol 2" give the fallback label, " | ", then "Vol 2".
        if(mbooksimpleinfo.subTitle != null && mbooksimpleinfo.subTitle.length() > 0) {
            titleView.setText(String.format("%s | %s", new Object[] {
                BookStore.genreMap.containsKey(mbooksimpleinfo.category) ? (String)BookStore.genreMap.get(mbooksimpleinfo.category) : "\u7EFC\u5408", mbooksimpleinfo.subTitle
            }));
        } else
        {
            titleView.setText(String.format("%s | %s", new Object[] {
                BookStore.genreMap.containsKey(mbooksimpleinfo.category) ? (String)BookStore.genreMap.get(mbooksimpleinfo.category) : "\u7EFC\u5408", mbooksimpleinfo.name
            }));
        }
        subtitleView.setText(mbooksimpleinfo.author);
    }
}

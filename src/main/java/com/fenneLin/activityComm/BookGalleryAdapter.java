/*
 * Adapter for a gallery of book cards. Each row reuses or inflates a gallery_item view, shows the
 * cover through ImageCache, and fills in the name and author of an MBookSimpleInfo. Every element
 * of the list must be an MBookSimpleInfo, or the cast in getView fails.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.adapter.SelectableAdapter;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.image.ImageCache;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.MyGallery.LayoutParams;

import java.util.List;

final class BookGalleryAdapter extends SelectableAdapter {
    final TextReader reader;
    private Context context;
    private List<?> items;
    private int layoutId;
    /**
     * Width in pixels given to each card. The height wraps its content.
     */
    private int itemWidth;
    public BookGalleryAdapter(TextReader reader, Context c, List<?> objs, int iWidth) {
        this.reader = reader;
        context = c;
        items = objs;
        layoutId = R.layout.gallery_item;
        itemWidth = iWidth;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position is used as the id, so ids follow list order and are not tied to any book.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated view gets its LayoutParams. A recycled convertView keeps the width
        // set when it was first made.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutId, null);
            LayoutParams params = new LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(params);
        }
        MBookSimpleInfo item = (MBookSimpleInfo) items.get(position);
        AutoNightImageView coverImg = (AutoNightImageView) convertView.findViewById(R.id.imgIcon);
        // The cover URL is put on the view's tag before displayImage is called with that view, so
        // a recycled view carries the current book's URL and not an older one.
        coverImg.setTag(R.id.tag_first, item.coverUrl);
        ImageCache.getInstance().displayImage(coverImg, false);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.txtAuthor)).setText(item.author);
        return convertView;
    }
}

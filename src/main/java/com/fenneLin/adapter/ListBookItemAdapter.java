/*
 * Feeds a list of book rows from the host's items. groupBooks reshapes a flat book list into a mix
 * of single books and four-book sublists. getView renders each single book with the name-and-intro
 * layout and any other item with the cover-only view, reusing a recycled view only when its class
 * matches the item kind.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneLin.R;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.views.ListBookItem_CoverOnly;
import com.fenneLin.views.ListBookItem_Name_Intro;
import com.fenneLin.views.MBaseListBookItemAbstract;

import java.util.ArrayList;
import java.util.List;

public final class ListBookItemAdapter extends BaseAdapter
{
    public NaviHolder host = null;
    private LayoutInflater inflater;
    
    public ListBookItemAdapter(NaviHolder host)
    {
        this.host = host;
        inflater = LayoutInflater.from(host.context);
    }
    
    @SuppressWarnings("unchecked")
    public static <T> List<T> groupBooks(List<MBookSimpleInfo> books) {
        int startSingle = 0;
        int startDouble = 6;
        int size = books.size();
        List<Object> result;
        if (size >= startDouble)
        {
            result = new ArrayList<Object>();
            while (startSingle < size)
            {
                if (startDouble > size)
                {
                    break;
                }
                for (int i = startSingle;i < startDouble - 4;++i)
                {
                    result.add(books.get(i));
                }
                result.add(books.subList(startDouble - 4, startDouble));
                startSingle = startDouble;
                startDouble += 12;
            }
            for (int i = startSingle;i < size;++i)
            {
                result.add(books.get(i));
            }
            return (List<T>) result;
        }
        else
        {
            return (List<T>) books;
        }
    }
    
    @Override
    public final int getCount()
    {
        // A null items list counts as zero rows.
        return host.items != null ? host.items.size() : 0;
    }
    
    @Override
    public final Object getItem(int position)
    {
        return host.items.get(position);
    }
    
    @Override
    public final long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public final int getViewTypeCount()
    {
        return 2;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        Object item = getItem(position);
        // 0: single book row, 1: group of covers
        int type = item instanceof MBookSimpleInfo ? 0 : 1;
        MBaseListBookItemAbstract itemView;
        if (convertView == null)
        {
            switch (type)
            {
                case 1:
                    itemView = new ListBookItem_CoverOnly(host.context);
                    break;
                default:
                    itemView = (MBaseListBookItemAbstract)inflater.inflate(R.layout.list_bookitem_name_intro, parent, false);
                    break;
            }
        } else
        {
            itemView = null;
            // A recycled view can be of the other kind, so it is kept only when its class fits the
            // item; otherwise a new view is built below.
            if (type == 0 && convertView instanceof ListBookItem_Name_Intro)
            {
                itemView = (ListBookItem_Name_Intro)convertView;
            } else if (type == 1 && convertView instanceof ListBookItem_CoverOnly)
            {
                itemView = (ListBookItem_CoverOnly)convertView;
            }
            if (itemView == null)
            {
                switch (type)
                {
                    case 1:
                        itemView = new ListBookItem_CoverOnly(host.context);
                        break;
                    default:
                        itemView = (MBaseListBookItemAbstract)inflater.inflate(R.layout.list_bookitem_name_intro, parent, false);
                        break;
                }
            }
        }
        itemView.bindData(item);
        return (View)itemView;
    }
}

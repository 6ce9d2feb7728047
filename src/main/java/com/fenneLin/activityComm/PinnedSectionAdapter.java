/*
 * Adapter for MyBooksActivity's book list that adds sections and a pinned header. Rows are drawn
 * by a MyBooksListAdapter holder over the activity's bookItems. Section lookups go through the
 * SectionIndexHelper in sectionIndexer, which must be assigned before sections mean anything. On
 * scroll it tells a PinnedHeaderListView the first visible row, and createBinder and bindView
 * serve PageBinder to pick and fill the header.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.dictbackup.SectionIndexHelper;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.PageBinder;
import com.fenneLin.views.PinnedHeaderListView;

import java.util.List;

final class PinnedSectionAdapter extends HolderAdapter implements AbsListView.OnScrollListener, SectionIndexer, PageBinder {
	final MyBooksActivity activity;
	SectionIndexHelper sectionIndexer;
	
    /**
     * Sets only the layout and owner; the public constructor must then build and attach the holder
     * data.
     */
    private PinnedSectionAdapter(MyBooksActivity activity1) {
        super(null, R.layout.mybookslist_item);
        activity = activity1;	
    }

    public PinnedSectionAdapter(MyBooksActivity activity1, Context pContext, List pObjects) {
    	this(activity1);
        holderData = new MyBooksListAdapter(this, pContext, activity1.bookItems, pObjects);
        setHolderData(holderData);
    }

    // 0: no header, 1: regular item, 2: last item of its section
    public final int createBinder(int pPosition) {
        // A header state is reported only when there is an indexer, the list is not empty and the
        // position is non-negative.
        if(sectionIndexer != null && getCount() != 0 && pPosition >= 0) {
        	// Example: section 0 covers rows 0–4 and section 1 starts at row 5. Position 4 finds
        	// 5, and 4 == 5 - 1, so it returns 2; position 3 returns 1.
        	int position = getPositionForSection(1 + getSectionForPosition(pPosition));
	        if(position != -1 && pPosition == position - 1)
	            return 2;
        	return 1;
        }
        return 0;
    }

    /**
     * The header view must be a TextView. It gets its position's section title in skin colour 4.
     */
    public final void bindView(View pView, int pPosition) {
    	int section;
        TextView view = (TextView)pView;
        section = getSectionForPosition(pPosition);
        String title = (String)getSections()[section];
        view.setTextColor(SkinManager.getInstance().colors[4]);
        view.setText(title);
    }

    /**
     * Returns -1 when there is no indexer, which createBinder treats as no next section.
     */
    public final int getPositionForSection(int pSection) {
    	int ret;
    	if(sectionIndexer == null)
    		ret = -1;
    	else
    	    ret = sectionIndexer.getPositionForSection(pSection);
    	return ret;
    }

    public final int getSectionForPosition(int pPosition) {
    	int ret;
    	if(sectionIndexer == null)
    	    ret = -1;
    	else
    	    ret = sectionIndexer.getSectionForPosition(pPosition);
    	return ret;
    }

    /**
     * Without an indexer a one-element array holding a single space is returned.
     */
    public final Object[] getSections() {
    	Object ret[];
    	if(sectionIndexer == null) {
    		ret = (Object[])new String[] {
    	            " "
    	        };
    	} else {
    		ret = sectionIndexer.getSections();
    	}
        return ret;
    }

    public final void notifyDataSetChanged() {
        sectionIndexer.clearCache();
        super.notifyDataSetChanged();
    }

    public final void onScroll(AbsListView pView, int pFirstVisibleItem, int pVisibleItemCount, int pTotalItemCount) {
        // Only a PinnedHeaderListView has a header to move; other list types are ignored.
        if(pView instanceof PinnedHeaderListView)
            ((PinnedHeaderListView)pView).updatePinnedHeader(pFirstVisibleItem);
    }

    public final void onScrollStateChanged(AbsListView absListView, int i) {
    }
}

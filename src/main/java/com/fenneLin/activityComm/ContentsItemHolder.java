/*
 * View holder for table-of-contents rows. The public constructor makes a template bound to the
 * manager and the row data. createHolder then makes one small holder per row view, and bindItem
 * fills it with an indented, colour-coded title. Each row's trailing button shows only in edit
 * mode, and clicking it deletes that row's entry through the manager.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.util.List;
import java.util.Map;

final class ContentsItemHolder extends ViewHolderBase
    implements View.OnClickListener
{

    /**
     * Per-row holder with no context or list; only createHolder builds these.
     */
    private ContentsItemHolder(BookContentsManager bookcontentsmanager)
    {
        super(null, null);
        manager = bookcontentsmanager;
    }

    public ContentsItemHolder(BookContentsManager bookcontentsmanager, Context context, List list)
    {
        super(context, list);
        manager = bookcontentsmanager;
    }

    @Override
    public final ViewHolderBase createHolder(View view)
    {
        ContentsItemHolder contentsitemholder = new ContentsItemHolder(manager);
        contentsitemholder.titleView = (AlignedTextView)view.findViewById(R.id.name);
        contentsitemholder.titleView.setLeadingIcon(manager.markerDrawable);
        contentsitemholder.expandButton = (ImageView)view.findViewById(R.id.tail_btn);
        // The click listener is this template holder, not the new per-row one. onClick finds the
        // row from the clicked view, so it needs no per-row state.
        contentsitemholder.expandButton.setOnClickListener(this);
        return contentsitemholder;
    }

    @Override
    public final void bindItem(int i, Object obj)
    {
        obj = (Map)obj;
        int j = 0;
        if(((Map) (obj)).containsKey("level"))
            j = ((Integer)((Map) (obj)).get("level")).intValue();
        // The indent is 16 dp per nesting level, converted to pixels, so level 2 gives a 32 dp
        // left margin. Entries without "level" get no indent.
        j = CommonUtils.dpToPx(manager, 16F) * j;
        ViewGroup.LayoutParams layoutparams = titleView.getLayoutParams();
        LinearLayout.LayoutParams layoutparams1 = null;
        if(layoutparams != null)
            layoutparams1 = (LinearLayout.LayoutParams)layoutparams;
        if(layoutparams1 != null)
        {
            layoutparams1.leftMargin = j;
            titleView.setLayoutParams(layoutparams1);
        }
        titleView.setTextLazy(((Map) (obj)).get("name").toString());
        // The row at manager.selectedPosition uses the skin's primary colour; all other rows use
        // colors[2].
        if(i == manager.selectedPosition)
            titleView.setTextColor(SkinManager.getInstance().primaryColor);
        else
            titleView.setTextColor(SkinManager.getInstance().colors[2]);
        if(manager.editMode)
            expandButton.setVisibility(View.VISIBLE);
        else
            expandButton.setVisibility(View.GONE);
    }

    @Override
    public final void onClick(View view)
    {
        // getPositionForView maps the tapped button back to its list position, and that position
        // is the index given to deleteContentItem.
        int i = manager.listView.getPositionForView(view);
        manager.deleteContentItem(i);
    }

    private AlignedTextView titleView;
    private ImageView expandButton;
    final BookContentsManager manager;
}

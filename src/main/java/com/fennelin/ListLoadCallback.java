/*
 * Handles the result of loading the deep task list and updates the activity's views to match. gALF
 * shows the network failure state with a refresh icon. gALS either replaces deepTasks with the new
 * rows and sets up item clicks, or shows an empty-list state with a retry button. Both callbacks
 * hide the progress bar and call stopProgress(1). deepLoading becomes true only when a non-empty
 * list arrives.
 */
package com.fennelin;

import java.util.List;

final class ListLoadCallback implements GATLListener
{
    final WhszghNativeActivity activity;

    ListLoadCallback( WhszghNativeActivity whszghnativeactivity )
    {
        activity = whszghnativeactivity;
    }

    @Override
    public final void gALF( String s )
    {
        // Visibility values are the View constants: 0 is VISIBLE and 8 is GONE.
        activity.deepProgressBar.setVisibility( 8 );
        activity.stopProgress( 1 );
        // Clearing the rows and notifying the adapter stops old rows from staying on screen after
        // a failure.
        activity.deepTasks.clear();
        activity.deepAdapter.notifyDataSetChanged();
        activity.deepFailLayout.setVisibility( 0 );
        activity.deepFailTitle.setVisibility( 8 );
        activity.deepFailDesc.setText( "\u7F51\u7EDC\u4E0D\u7ED9\u529B,\u8BF7\u91CD\u8BD5" );
        // On failure the refresh icon is shown instead of the retry button; the empty-list branch
        // below does the opposite.
        activity.deepRetryButton.setVisibility( 8 );
        activity.deepRefreshIcon.setVisibility( 0 );
        activity.deepLoading = false;
    }

    @Override
    public final void gALS( List list )
    {
        activity.deepProgressBar.setVisibility( 8 );
        activity.deepFailLayout.setVisibility( 8 );
        activity.stopProgress( 1 );
        activity.deepFailLayout.setVisibility( 8 );
        if ( list.size() != 0 )
        {
            // New rows replace the current ones rather than being appended to them.
            if ( activity.deepTasks.size() > 0 )
            {
                activity.deepTasks.clear();
            }
            activity.deepLoading = true;
            activity.deepTasks.addAll( list );
            activity.deepAdapter.notifyDataSetChanged();
            // The click handler gets the same list that was just added, so row positions line up
            // with its entries.
            activity.deepList.setOnItemClickListener( new ItemClickHandler( this, list ) );
        }
        else
        {
            // An empty list counts as a result, not a failure, so it shows its own title and
            // message.
            activity.deepFailLayout.setVisibility( 0 );
            activity.deepFailTitle.setVisibility( 0 );
            activity.deepFailTitle.setText( "\u6DF1\u5EA6\u4efb\u52a1\u5217\u8868\u4E3A\u7A7A" );
            activity.deepFailDesc.setText( "\u8BF7\u5148\u53BB\u4efb\u52a1\u6C47\u603B\u4E0B\u8F7D\u5E94\u7528" );
            activity.deepRetryButton.setVisibility( 0 );
            activity.deepRefreshIcon.setVisibility( 8 );
            activity.deepLoading = false;
        }
    }
}

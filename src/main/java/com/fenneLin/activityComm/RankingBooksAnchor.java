/*
 * Adapts the ranking list screen to the empty-view callback. The content view is the list's
 * RelativeLayout parent, and the callback's setNightMode and onFlipFinished show and hide that
 * parent's third child.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.views.EmptyReaderCallback;

final class RankingBooksAnchor extends EmptyReaderCallback {
    final Publish_BsRankingBooks books;

    @Override // com.fenneLin.views.EmptyReaderCallback
    public final View getContentView() {
        return (RelativeLayout) this.books.rankingList.getParent();
    }

    /**
     * The on flag is ignored, so any call makes child index 2 visible.
     */
    @Override // com.fenneLin.views.EmptyReaderCallback
    public final void setNightMode(boolean on) {
        ((RelativeLayout) this.books.rankingList.getParent()).getChildAt(2).setVisibility(View.VISIBLE);
    }

    @Override // com.fenneLin.views.EmptyReaderCallback
    public final void onFlipFinished(boolean isSlide) {
        ((RelativeLayout) this.books.rankingList.getParent()).getChildAt(2).setVisibility(View.GONE);
    }

    RankingBooksAnchor(Publish_BsRankingBooks books2) {
        this.books = books2;
    }
}

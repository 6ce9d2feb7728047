/*
 * Supplies the board screen's content view to the empty-view callback, returning the
 * RelativeLayout that holds the pull list rather than the list itself.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.views.EmptyReaderCallback;

final class BoardsAnchor extends EmptyReaderCallback {
    final Publish_BsAllBoards boards;

    @Override // com.fenneLin.views.EmptyReaderCallback
    public final View getContentView() {
        return (RelativeLayout) this.boards.pullList.getParent();
    }

    BoardsAnchor(Publish_BsAllBoards boards2) {
        this.boards = boards2;
    }
}

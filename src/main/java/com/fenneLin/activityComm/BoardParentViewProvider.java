/*
 * Supplies the parent of the boards list as the content view for the EmptyReaderCallback hooks;
 * the cast requires listView to sit directly inside a RelativeLayout.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.views.EmptyReaderCallback;

final class BoardParentViewProvider extends EmptyReaderCallback
{
   final Ydx_BsAllBoards boards;
   
   BoardParentViewProvider(Ydx_BsAllBoards boards)
   {
      this.boards = boards;
   }
   @Override
   public final View getContentView()
   {
      return (RelativeLayout) boards.listView.getParent();
   }
   
}

/*
 * Gives EmptyReaderCallback the comment list of Comm_BookCommentDetail as its content view,
 * reading commentList on each call instead of keeping a copy.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.EmptyReaderCallback;

final class CommentDetailHeaderView extends EmptyReaderCallback {
   final Comm_BookCommentDetail detail;

   CommentDetailHeaderView(Comm_BookCommentDetail detail) {
      super();
      this.detail = detail;
   }

   @Override
   public final View getContentView() {
      return this.detail.commentList;
   }
}

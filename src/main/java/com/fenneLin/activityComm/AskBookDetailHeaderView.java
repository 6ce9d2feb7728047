/*
 * Gives EmptyReaderCallback the reply list of Comm_AskBookDetail as its content view, reading the
 * activity's replyList field on each call instead of keeping a copy.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.EmptyReaderCallback;

final class AskBookDetailHeaderView extends EmptyReaderCallback {
   final Comm_AskBookDetail detail;

   AskBookDetailHeaderView(Comm_AskBookDetail detail) {
      super();
      this.detail = detail;
   }

   @Override
   public final View getContentView() {
      return this.detail.replyList;
   }
}

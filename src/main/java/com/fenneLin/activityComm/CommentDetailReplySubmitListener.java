/*
 * Sends a comment reply typed in the book comment detail screen. Text of 5 to 200 characters goes
 * to CommentRequester.addCommentReply with the user's id, the activity's topicId and the activity
 * as callback, and then onPostResult(1) is called. Any other length, empty included, only shows a
 * toast with the allowed range.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneLin.community.CommentRequester;
import com.fenneLin.syn.InforSyn;

final class CommentDetailReplySubmitListener implements View.OnClickListener {
   final Comm_BookCommentDetail detail;
   private final EditText input;

   CommentDetailReplySubmitListener(Comm_BookCommentDetail detail, EditText input) {
      this.detail = detail;
      this.input = input;
   }

   @Override
   public final void onClick(View view) {
      String content = this.input.getText().toString();
      int length = content.length();
      if(length >= 5 && length <= 200) {
         CommentRequester.getInstance().addCommentReply(String.valueOf(InforSyn.getInstance().getUser().getUserId()), this.detail.topicId, content, this.detail);
         this.detail.onPostResult(1);
      } else {
         Toast.makeText(this.detail, "评论内容长度超限: 5~200字", Toast.LENGTH_SHORT).show();
      }
   }
}

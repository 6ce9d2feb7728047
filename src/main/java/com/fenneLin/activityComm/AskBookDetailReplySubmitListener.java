/*
 * Sends a reply typed in the detail screen. Text of 5 to 200 characters goes to
 * CommentRequester.addTopic with the user's id, the activity's topicId, no title and the activity
 * as callback, and then updateReplyStatus(1) is called. Any other length, empty included, only
 * shows a toast with the allowed range.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneLin.community.CommentRequester;
import com.fenneLin.syn.InforSyn;

final class AskBookDetailReplySubmitListener implements View.OnClickListener {
   final Comm_AskBookDetail detail;
   private final EditText input;

   AskBookDetailReplySubmitListener(Comm_AskBookDetail detail, EditText input) {
      this.detail = detail;
      this.input = input;
   }

   @Override
   public final void onClick(View view) {
      String content = this.input.getText().toString();
      int length = content.length();
      if(length >= 5 && length <= 200) {
         CommentRequester.getInstance().addTopic(String.valueOf(InforSyn.getInstance().getUser().getUserId()), this.detail.topicId, (String)null, content, this.detail);
         this.detail.updateReplyStatus(1);
      } else {
         Toast.makeText(this.detail, "回复内容长度超限: 5~200字", Toast.LENGTH_SHORT).show();
      }
   }
}

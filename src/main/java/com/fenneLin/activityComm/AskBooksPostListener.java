/*
 * Validates and sends a new topic from the post form. The title must be 5 to 30 characters and the
 * content 5 to 200; the title is checked first, so only its toast appears when both are out of
 * range. Valid input goes to CommentRequester.addTopic with topic id 0 and the activity as
 * callback, and then onPublishResult(1) is called.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneLin.community.CommentRequester;
import com.fenneLin.syn.InforSyn;

final class AskBooksPostListener implements View.OnClickListener {
   final Comm_AskBooks books;
   private final EditText titleInput;
   private final EditText contentInput;

   AskBooksPostListener(Comm_AskBooks books, EditText titleInput, EditText contentInput) {
      this.books = books;
      this.titleInput = titleInput;
      this.contentInput = contentInput;
   }

   @Override
   public final void onClick(View view) {
      String title = this.titleInput.getText().toString();
      String content = this.contentInput.getText().toString();
      int titleLength = title.length();
      int contentLength = content.length();
      if(titleLength >= 5 && titleLength <= 30) {
         if(contentLength >= 5 && contentLength <= 200) {
            CommentRequester.getInstance().addTopic(String.valueOf(InforSyn.getInstance().getUser().getUserId()), 0, title, content, this.books);
            this.books.onPublishResult(1);
         } else {
            Toast.makeText(this.books, "内容长度超限: 5~200字", Toast.LENGTH_SHORT).show();
         }
      } else {
         Toast.makeText(this.books, "标题长度超限: 5~30字", Toast.LENGTH_SHORT).show();
      }
   }
}

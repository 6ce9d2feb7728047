/*
 * Checks the title and content typed into the post form. It then sends them, with the user id,
 * post type, book id, book name and rating, through CommentRequester.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneLin.community.CommentRequester;
import com.fenneLin.syn.InforSyn;

final class PostCommentSubmitListener implements View.OnClickListener 
{
	final Comm_PostBookComment comment;
	private final EditText titleEdit;
	private final EditText contentEdit;
	private final int postType;
	private final String bookId;
	private final String bookName;
	
	PostCommentSubmitListener(Comm_PostBookComment comment,EditText titleEdit,EditText contentEdit,int postType,String bookId,String bookName) 
	{
		this.comment=comment;
		this.titleEdit=titleEdit;
		this.contentEdit=contentEdit;
		this.postType=postType;
		this.bookId=bookId;
		this.bookName=bookName;
	}
	
	@Override
	public final void onClick(View v) 
	{
		String title = titleEdit.getText().toString();
		String content = contentEdit.getText().toString();
		int tlength = title.length();
		int clength = content.length();
		
		// Lengths are String.length values. A title of 4 or 31 characters, or content of 201,
		// shows a toast and sends nothing; empty content passes.
		if(tlength < 5 || tlength > 30)
		{
			Toast.makeText(comment, "标题长度超限: 5~30字", Toast.LENGTH_SHORT).show();
			return;
		}
		if(clength > 200)
		{
			Toast.makeText(comment, "内容长度超限: 0~200字", Toast.LENGTH_SHORT).show();
			return;
		}
		
		long uid = InforSyn.getInstance().getUser().getUserId();
		// onCommentSubmitted runs as soon as addCommentTopic returns, without checking any result;
		// the activity itself is also handed to the requester.
		CommentRequester.getInstance().addCommentTopic(String.valueOf(uid), postType, bookId, bookName, title, content,comment.rating,comment);
		comment.onCommentSubmitted();
	}
	
}

/*
 * Runs a new cover search with the text typed into the dialog's field when button 0 is pressed;
 * empty text and other buttons do nothing.
 */
package com.fenneLin.activityComm;

import android.widget.EditText;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class CoverSearchRetryListener extends SimpleButtonListener
{
	final Bookshelf bookshelf;
	private final EditText input;

	CoverSearchRetryListener(Bookshelf bookshelf, EditText input)
	{
		super();
		this.bookshelf = bookshelf;
		this.input = input;
	}

	@Override
	public final void onButtonClick(BaseDialog dialog, Object tag, Object extra, int which)
	{
		if(0 == which)
		{
			String s = input.getText().toString();
			if(s != null && s.length() > 0)
				Bookshelf.searchCover(bookshelf, s);
		}
	}
}

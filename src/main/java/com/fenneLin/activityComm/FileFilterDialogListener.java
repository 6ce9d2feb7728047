/*
 * Reads the file filter dialog when one of its buttons is pressed. OK builds a file-name regex
 * from the checked types, adds a size limit and starts a local search for the owner. Cancel brings
 * MyBooksActivity back on top.
 */
package com.fenneLin.activityComm;

import android.widget.CheckBox;
import android.widget.SeekBar;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class FileFilterDialogListener extends SimpleButtonListener
{
	final Bookshelf owner;
	private final SeekBar sizeBar;
	private final CheckBox txtBox, umdBox, epubBox;
	FileFilterDialogListener(Bookshelf owner, SeekBar bar, CheckBox txtBox, CheckBox umdBox, CheckBox epubBox)
	{
		super();
		this.owner = owner;
		this.sizeBar = bar;
		this.txtBox = txtBox;
		this.umdBox = umdBox;
		this.epubBox = epubBox;
	}
	@Override
	public void onButtonClick(BaseDialog dialog, Object key, Object param, int which)
	{
		if(0==which)////确定
		{
			// The bar counts kilobytes, as its label shows, so 50 becomes 51200.
			int sizeLimit = sizeBar.getProgress()*1024;
			StringBuilder regex = new StringBuilder("(.+(\\.(?i)(");
			// Each checked box shifts the value left and adds one, so it is above zero exactly
			// when at least one type is checked; txt and umd give 1, then 3.
			int fileTypes = 0;
            if(txtBox.isChecked())
            {
            	regex.append("txt|");
            	++fileTypes;
            }
			if(umdBox.isChecked())
			{
				regex.append("umd|");
				fileTypes = fileTypes<<1;
				++fileTypes;
			}
			if(epubBox.isChecked())
			{
				regex.append("epub");
				fileTypes = fileTypes<<1;
				++fileTypes;
			}
			if(fileTypes>0)////至少必须选中一种
			{
				// With only txt and umd checked, the trailing pipe is dropped, giving
				// (.+(\.(?i)(txt|umd))$).
				if('|' == regex.charAt(regex.length()-1))
	            {
					regex.deleteCharAt(regex.length() - 1);
	            }
				regex.append("))$)");
				Bookshelf.startLocalSearch(owner, regex.toString(), sizeLimit);
			}
		}
		else if(1==which)////取消
		{
			ActivityStack.getInstance().restartOnTop(MyBooksActivity.class);
		}
	}

}

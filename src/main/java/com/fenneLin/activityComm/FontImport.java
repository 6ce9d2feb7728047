/*
 * Confirms adding a font file to the reader: on button 0 it passes the stored path and name to
 * Config.AddReadTtfs and reports the result in a toast on the application context, a long one on
 * success and a short one on failure.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class FontImport extends SimpleButtonListener
{
    final FileSearchResult owner;
	private final String fontPath;
	private final String fontName;
	FontImport(FileSearchResult result, String fontPath, String fontName)
	{
	    owner = result;
		this.fontPath = fontPath;
		this.fontName = fontName;
	}

	@Override
	public final void onButtonClick(BaseDialog dialog, Object sender, Object data, int btn)
	{
		if (btn == 0)
		{
			if (Config.AddReadTtfs(fontPath, fontName))
			{
				Toast.makeText(owner.getApplicationContext(),
						"~添加字体成功~", Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(owner.getApplicationContext(),
						"~添加字体失败~", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

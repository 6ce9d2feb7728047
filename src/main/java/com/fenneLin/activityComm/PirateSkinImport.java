/*
 * Confirms importing a skin package: on button 0 Config.AddAppTheme is given the file at
 * themePath. A non-null theme name is applied at once through MyApplication, and the theme list in
 * MyApplication.cachedItems is refilled; a null result shows a failure toast instead.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class PirateSkinImport extends SimpleButtonListener
{
    final FileSearchResult owner;
	private final String themePath;
	PirateSkinImport(FileSearchResult result, String themePath)
	{
	    owner = result;
		this.themePath = themePath;
	}

	@Override
	public final void onButtonClick(BaseDialog dialog, Object sender, Object data, int btn)
	{
		if (btn == 0)
		{
			String theme = Config.AddAppTheme(themePath);
			if (theme != null)
			{
				MyApplication.getInstance().applySkin(theme);
				Config.GetAppThemes(MyApplication.cachedItems);
			}
			else
			{
				Toast.makeText(owner.getApplicationContext(), "~导入皮肤包失败~", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

/*
 * Dialog button handler that registers the online shelf and then makes the owning detail screen
 * reload through loadChapter(-1).
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class AddBookshelfButtonListener extends SimpleButtonListener {
        AddBookshelfButtonListener(Cnet_BsBookDetail owner) {
			this.owner = owner;
		}

		@Override
		public final void onButtonClick(BaseDialog dialog, Object tag, Object data, int which) {
			// Other buttons, or a nonzero result from the config call, do nothing.
			if (which == 0 && Config.AddBookshelfForOnline("网络书架") == 0){
				Bookshelf.getInstance().addShelf("网络书架", new int[] {Integer.MAX_VALUE});
				owner.loadChapter(-1);
			}
		}
		

		final Cnet_BsBookDetail owner;
}

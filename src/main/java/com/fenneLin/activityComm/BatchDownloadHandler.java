/*
 * Turns batch download messages into changes on the chapter contents screen. A what of 1 shows the
 * progress row with arg1/arg2 in the title. Any negative what hides the row and ends the batch,
 * and a what of 2 opens a pay dialog built from a list of strings.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.baidupcs.FileSynHelper;

import java.util.List;

final class BatchDownloadHandler extends Handler {
   final YdxOnline_BookContentsManager manager;

   BatchDownloadHandler(YdxOnline_BookContentsManager m) {
      super();
      manager = m;
   }

   @Override
   public final void handleMessage(Message message) {
      if (message.what == 1) {
         ((LinearLayout) manager.titleView.getParent()).setVisibility(View.VISIBLE);
         manager.titleView.setText("章节批量下载中：" + message.arg1 + "/" + message.arg2);
      } else if (message.what < 0) {
         ((LinearLayout) manager.titleView.getParent()).setVisibility(View.GONE);
         // A positive arg1 on an ending message also closes the contents screen with its
         // animation.
         if (message.arg1 > 0) {
            manager.closeWithAnimation();
         }
         // On -2 the manager is added as a login observer before login is called on the cloud sync
         // helper. On -3 the charge screen is opened instead.
         if (message.what == -2) {
            FileSynHelper.getInstance().addLoginOvserver(manager);
            FileSynHelper.getInstance().login(manager);
         } else if (message.what == -3) {
            Intent intent = new Intent(manager, Ydx_PrepareCharge.class);
            manager.startActivity(intent);
         }
      } else if (message.what == 2) {
         // obj must be a list of at least four strings: message, order URL, button label, user name.
         @SuppressWarnings("unchecked")
         List<String> list = (List<String>) message.obj;
         YdxOnline_BookContentsManager.showPayDialog(manager, list.get(0), list.get(1), list.get(2), list.get(3));
      }
   }
}

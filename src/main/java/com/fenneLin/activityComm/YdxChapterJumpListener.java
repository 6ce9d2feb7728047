/*
 * Confirm handler that moves an open TextReader to a chosen chapter. On button position 0 it sends
 * the chapter index with an override flag through onSetupComplete with code 104, then closes the
 * contents screen.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class YdxChapterJumpListener extends SimpleButtonListener
{
   private final ChapterInfo chapter;
   final YdxOnline_BookContentsManager manager;
   YdxChapterJumpListener(YdxOnline_BookContentsManager manager, ChapterInfo chapter){
      this.manager = manager;
      this.chapter = chapter;
   }
   
   @Override
   public final void onButtonClick(BaseDialog dialog, Object data, Object button, int buttonPosition)
   {
      if(buttonPosition == 0){
         Bundle bundle = new Bundle();
         bundle.putInt("nextindex", chapter.chapterIndex);
         bundle.putBoolean("override", true);
         // If no TextReader is on the activity stack, nothing is sent and the contents screen
         // stays open.
         BaseActivity reader = (BaseActivity) ActivityStack.getInstance().findActivity(TextReader.class);
         if(reader != null){
            reader.onSetupComplete(104, bundle);
            manager.getParent().finish();
         }
      }
   }
}

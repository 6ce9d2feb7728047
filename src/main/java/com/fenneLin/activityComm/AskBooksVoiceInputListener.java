/*
 * Launches an external voice-input activity for the topic list screen with request code 1, passing
 * a params string, a vad_eos value and the confirm and cancel captions as extras. If no installed
 * app handles the action, TextReader shows its missing-engine dialog.
 */
package com.fenneLin.activityComm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

final class AskBooksVoiceInputListener implements View.OnClickListener {
   final Comm_AskBooks books;

   AskBooksVoiceInputListener(Comm_AskBooks books) {
      this.books = books;
   }

   @Override
   public final void onClick(View view) {
      try {
         Intent intent = new Intent();
         intent.setAction("com.iflytek.speech.action.voiceinput");
         intent.putExtra("params", "caller.appid=YOUR_APP_ID,asr_ptt=1");
         intent.putExtra("vad_eos", "1000");
         intent.putExtra("title_done", "确定");
         intent.putExtra("title_cancel", "取消");
         this.books.startActivityForResult(intent, 1);
      } catch (ActivityNotFoundException e) {
         TextReader.showVoiceEngineMissingDialog(this.books);
      } catch (Exception e) {
      }

   }
}

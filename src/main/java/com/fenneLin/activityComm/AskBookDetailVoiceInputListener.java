/*
 * Launches an external voice-input activity for the detail screen with request code 1, passing a
 * params string, a vad_eos value and the confirm and cancel button captions as extras. If no
 * installed app handles the action, TextReader shows its missing-engine dialog instead.
 */
package com.fenneLin.activityComm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

final class AskBookDetailVoiceInputListener implements View.OnClickListener {
   final Comm_AskBookDetail detail;

   AskBookDetailVoiceInputListener(Comm_AskBookDetail detail) {
      this.detail = detail;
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
         this.detail.startActivityForResult(intent, 1);
      } catch (ActivityNotFoundException e) {
         TextReader.showVoiceEngineMissingDialog(this.detail);
      } catch (Exception e) {
      }

   }
}

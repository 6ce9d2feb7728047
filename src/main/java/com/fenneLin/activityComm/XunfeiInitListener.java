/*
 * Receives the initialisation result of the com.iflytek.speech module for the TTS panel. It logs
 * the code, starts speaking when the code is 0, and for any other code calls the panel's failure
 * handler.
 */
package com.fenneLin.activityComm;

import com.fenneLin.util.Logger;
import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;

final class XunfeiInitListener implements InitListener {
   final TtsPlayerPanel owner;

   XunfeiInitListener(TtsPlayerPanel owner) {
      this.owner = owner;
   }

   public final void onInit(ISpeechModule module, int code) {
      Logger.logWithCaller((new StringBuilder("xunfei InitListener init() code = ")).append(code).toString());
      if(code == 0) {
         TtsPlayerPanel.startXunfeiSpeaking(this.owner);
      } else {
         TtsPlayerPanel.onXunfeiInitFailed(this.owner);
      }

   }
}

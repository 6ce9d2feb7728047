/*
 * Pauses TTS while a call rings or is answered and, when auto-resume is enabled in config,
 * restarts it once the line goes idle. The panel's play state of 5 links the two branches.
 */
package com.fenneLin.activityComm;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenneLin.config.Config;
import com.fenneLin.util.Logger;

final class PhoneCallStateListener extends PhoneStateListener {
   final TtsPlayerPanel panel;

   PhoneCallStateListener(TtsPlayerPanel p) {
      super();
      panel = p;
   }

   @Override
   public final void onCallStateChanged(int state, String incomingNumber) {
      super.onCallStateChanged(state, incomingNumber);
      switch (state) {
         case TelephonyManager.CALL_STATE_IDLE: {
            Logger.logWithCaller("挂机");
            // resume only if playback was paused by an incoming call
            if (panel.playState == 5) {
               panel.startPlayback();
            }
            break;
         }
         case TelephonyManager.CALL_STATE_RINGING:
         case TelephonyManager.CALL_STATE_OFFHOOK: {
            Logger.logWithCaller("来电响铃或接听");
            if (panel.isPlaying()) {
               panel.pauseSpeaking(false);
               // The state is set to 5, the value the idle branch checks, only when the
               // auto-resume setting is on.
               if (Config.ReaderSec.iTtsAutoResumeWhenHangup) {
                  panel.playState = 5;
               }
            }
            break;
         }
      }
   }
}

/*
 * Starts the wizard's countdown on any message it receives, whatever its what code.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

final class WizardHandler extends Handler {
   final WizardLocal wizard;

   WizardHandler(WizardLocal wl) {
      super();
      wizard = wl;
   }

   @Override
   public final void handleMessage(Message message) {
      wizard.startCountdown();
   }
}

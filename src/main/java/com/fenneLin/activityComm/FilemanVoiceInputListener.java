/*
 * Launches an external voice-input activity with fixed extras. Its result returns to fileman under
 * request code 101.
 */
package com.fenneLin.activityComm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

final class FilemanVoiceInputListener
  implements View.OnClickListener
{
  final Fileman fileman;

  FilemanVoiceInputListener(Fileman fileman)
  {
    this.fileman = fileman;
  }

  @Override
  public final void onClick(View view)
  {
    try
    {
      Intent intent = new Intent();
      intent.setAction("com.iflytek.speech.action.voiceinput");
      intent.putExtra("params", "caller.appid=YOUR_APP_ID,asr_ptt=0");
      intent.putExtra("vad_eos", "1000");
      intent.putExtra("title_done", "确定");
      intent.putExtra("title_cancel", "取消");
      this.fileman.startActivityForResult(intent, 101);
      return;
    }
    catch (ActivityNotFoundException e)
    {
      TextReader.showVoiceEngineMissingDialog(this.fileman);
      return;
    }
    catch (Exception e)
    {
    }
  }
}

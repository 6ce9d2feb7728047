/*
 * Starts an external speech-input activity from the comment detail screen, and shows a dialog
 * instead when no installed app handles the action.
 */
package com.fenneLin.activityComm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

final class CommentDetailVoiceInputListener implements View.OnClickListener
{
	final Comm_BookCommentDetail detail;
	
	CommentDetailVoiceInputListener(Comm_BookCommentDetail tieba)
	{
		detail = tieba;
	}
    @Override
    public final void onClick(View v) {
        try
        {
            Intent intent=new Intent();
            intent.setAction("com.iflytek.speech.action.voiceinput");
            intent.putExtra("params", "caller.appid=YOUR_APP_ID,asr_ptt=1");
            intent.putExtra("vad_eos", "1000");
            intent.putExtra("title_done", "确定");
            intent.putExtra("title_cancel", "取消");
            // The result comes back to the activity's onActivityResult under request code 1, which
            // is how it is matched there.
            detail.startActivityForResult(intent, 1);
        }
        catch (android.content.ActivityNotFoundException e) {
           // Raised when no installed activity answers the voice-input action.
           TextReader.showVoiceEngineMissingDialog(detail);
        }
        catch (Exception e) {
             // other failures are ignored
        }
    }
}

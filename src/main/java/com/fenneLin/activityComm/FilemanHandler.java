/*
 * Turns numeric messages from a search into feedback on the file manager screen. 0 shows a
 * nothing-found toast, 1 a regular-expression syntax error and 4 a cancelled notice, while 2
 * brings the FileSearchResult activity to the top through ActivityStack. Code 3 and any other
 * value are ignored.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;

final class FilemanHandler extends Handler
{
    final Fileman owner;
    FilemanHandler(Fileman fileman)
    {
        owner = fileman;
    }
    
	@Override
    public final void handleMessage(Message msg)
    {
		switch(msg.what)
		{
		case 0:
			Toast.makeText(owner, "搜索完成,找不到符合的文件", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(owner, "正则表达式语法错误", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			ActivityStack.getInstance().restartOnTop(FileSearchResult.class);
			break;
		case 4:
			Toast.makeText(owner, "搜索已取消", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
    }
}

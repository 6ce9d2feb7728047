/*
 * Dismisses the task dialog and then acts on the task entry at the tapped view's index. Types 1
 * and 3 start an activity named by class in the entry's "url", with "desc" as an extra. Type 2
 * restarts GroupTaskActivity. Any other type only closes the dialog.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.OnlineParams;

import java.util.Map;

final class TaskListClickListener implements View.OnClickListener {
    final TextReader reader;
    private final Dialog taskDialog;

    TaskListClickListener(TextReader reader, Dialog dlg) {
        this.reader = reader;
        taskDialog = dlg;
    }
    @Override
    public void onClick(View view) {
        taskDialog.dismiss();
        // The view's tag must be an Integer index into OnlineParams.iTaskList. The entry's "type"
        // must also be an Integer, or these casts throw.
        int index = (Integer) view.getTag();
        Map<String, Object> item = OnlineParams.iTaskList.get(index);
        int type = (Integer) item.get("type");
        if (type == 1) {
            try {
                String clsName = (String) item.get("url");
                // The class is loaded by its full name. If it is not found, the stack trace is
                // printed and nothing starts, and the dialog is already gone.
                Class<?> cls = Class.forName(clsName);
                Intent intt = new Intent(reader, cls);
                intt.putExtra("default_intent_key", (String) item.get("desc"));
                // The new activity goes through ActivityStack.startOnTop, not through
                // reader.startActivity.
                ActivityStack.getInstance().startOnTop(intt);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            ActivityStack.getInstance().restartOnTop(GroupTaskActivity.class);
        } else if (type == 3) {
            try {
                String clsName = (String) item.get("url");
                Class<?> cls = Class.forName(clsName);
                Intent intt = new Intent(reader, cls);
                intt.putExtra("default_intent_key", (String) item.get("desc"));
                ActivityStack.getInstance().startOnTop(intt);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}

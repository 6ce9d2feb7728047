/*
 * Starts the delete confirmed in MyBooksActivity's dialog. On button 0 it builds a
 * GeneralAsyncTask from the activity (passed twice), a progress text and the value 2, then starts
 * it with one map whose "type" is 0. The dialog itself deletes nothing, and other buttons do
 * nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.util.GeneralAsyncTask;

import java.util.HashMap;

final class DeleteDialogButtonListener extends com.fenneLin.dialog.SimpleButtonListener {
	final MyBooksActivity activity;

    DeleteDialogButtonListener(MyBooksActivity activity) {
    	super();
    	this.activity = activity;
    }

    public final void onButtonClick(com.fenneLin.dialog.BaseDialog basedialog, Object obj, Object obj1, int i) {

        if(i == 0) {
        	HashMap<String, Object> hashmap = new HashMap<String, Object>();
        	hashmap.put("type", Integer.valueOf(0));
            (new GeneralAsyncTask(activity, "正在删除...", 2, activity)).start(new Object[] {hashmap});        	
        }
    }
}

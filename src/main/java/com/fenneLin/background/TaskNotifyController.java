/*
 * Lazily creates a shared controller with its TaskNotifyTask worker and forwards task-completion
 * notifications to it. When no network is available, each call does nothing.
 */
package com.fenneLin.background;

import com.fenneLin.util.CommonUtils;

public final class TaskNotifyController extends BaseWorker {
	private static TaskNotifyController controller = null;

	private TaskNotifyTask task = new TaskNotifyTask();

	public TaskNotifyController() {
		task.start();
	}
	
	public static void syncNow() {
		if (controller == null) {
			controller = new TaskNotifyController();
		}
		if (CommonUtils.getNetworkType() != 0) {
			controller.task.notifyCompletedTasks();
		}
	}
	
	public static void notifyTaskComplete(long taskId) {
		if (controller == null) {
			controller = new TaskNotifyController();
		}
		if (CommonUtils.getNetworkType() != 0) {
			controller.task.notifyTaskComplete(taskId);
		}
	}
}

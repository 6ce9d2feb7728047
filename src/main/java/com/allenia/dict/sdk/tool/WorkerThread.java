/*
 * Loads data on its own thread, from assets when the owner's dataDir is empty and otherwise from
 * that path, then clears TaskOwner.loading.
 */
package com.allenia.dict.sdk.tool;

/**
 * 直接使用线程去加载数据
 */
final class WorkerThread extends Thread {

	final TaskOwner owner;
	
	WorkerThread(TaskOwner taskOwner) {
		owner = taskOwner;
	}

	@Override
	public final void run() {
		if (CommonUtil.isEmpty(owner.dataDir)) {
			owner.loadFromAssets();
		} else {
			owner.loadFromPath(owner.dataDir);
		}
		TaskOwner.loading = false;
	}
}

/*
 * Holds one long value, set in the constructor and read back through the public field or the
 * getter.
 */
package com.welravia.sdk.main.event;

public class DownloadProcessEvent {
	public long process;

	public DownloadProcessEvent(long process) {
		this.process = process;
	}

	public long getDownloadingProcessState() {
		return process;
	}

}

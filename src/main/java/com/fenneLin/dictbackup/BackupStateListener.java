package com.fenneLin.dictbackup;

/**
 * Told how a cloud backup transfer ended: BackupManager.RESULT_OK (1) when the archive was
 * uploaded or fetched, RESULT_FAILED (0) on an error, RESULT_NO_BACKUP (2) when the cloud holds no
 * backup to fetch. Called on the main thread.
 */
public interface BackupStateListener {
	void onResult(int result);
}

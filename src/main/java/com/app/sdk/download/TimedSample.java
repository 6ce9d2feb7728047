/*
 * Holds a timestamp and a completion flag together with the DownloadManager they belong to; it has
 * no behaviour of its own.
 */
package com.app.sdk.download;

final class TimedSample {
    long timestamp;
    boolean completed;
    final DownloadManager owner;
    
    public TimedSample(final DownloadManager owner, final long timestamp, final boolean completed) {
        super();
        this.owner = owner;
        this.timestamp = timestamp;
        this.completed = completed;
    }
}

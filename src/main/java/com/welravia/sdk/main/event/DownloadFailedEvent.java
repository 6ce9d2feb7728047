/*
 * Empty class with no fields or methods, so an instance carries nothing beyond its type.
 */
package com.welravia.sdk.main.event;

public class DownloadFailedEvent {
}

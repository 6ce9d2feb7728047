package com.fenneLin.http;

import com.google.gson.annotations.Expose;

/**
 * The custom splash ("logo") the server hands out with bootstrap_image, kept as JSON under the
 * Config key "logoinfo" and read back at start into MyApplication.logoInfo. Splash shows the
 * downloaded logo while status is 1 and the day is not past expireTime.
 */
public class AdInfo
{
    /** 1: show the logo; anything else: don't. */
    @Expose
    public int status;

    /** The last day to show the logo, in milliseconds since 1970. */
    @Expose
    public long expireTime;

    /** The logo's version; sent back with the next request so the server can tell it is current. */
    @Expose
    public int version;

    /** The region the logo was chosen for; sent back with the next request. */
    @Expose
    public String regionId;
}

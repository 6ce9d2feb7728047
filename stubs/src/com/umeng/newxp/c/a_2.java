/*
 * Stand-in for the Umeng app-recommendation SDK (com.umeng.newxp, obfuscated class c.a_2 = the
 * request parameters of a recommendation list). Ads are a plain stand-in: no recommendations.
 * Only the members the app calls.
 */
package com.umeng.newxp.c;

public class a_2 {
    /** The kind of list asked for (0: apps). */
    public int c;
}

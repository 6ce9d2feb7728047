/*
 * Final class with no members, so it holds no state or behavior.
 */
package com.umeng.newxp.request;

public final class RequestHelper {
}

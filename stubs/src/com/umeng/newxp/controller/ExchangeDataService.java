/*
 * Stand-in for the Umeng app-recommendation SDK's ExchangeDataService
 * (com.umeng.newxp.controller.ExchangeDataService, the request parameters of a recommendation
 * list). Ads are a plain stand-in: no recommendations. Only the members the app calls.
 */
package com.umeng.newxp.controller;

public class ExchangeDataService {
    /** The kind of list asked for (0: apps); its name in the SDK is not known. */
    public int c;
}

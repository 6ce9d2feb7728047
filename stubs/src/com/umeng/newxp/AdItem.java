// Stand-in for the ad record of Umeng's app-recommendation SDK (com.umeng.newxp.AdItem): carries nothing; no ad is ever fetched.
package com.umeng.newxp;

public class AdItem {
}

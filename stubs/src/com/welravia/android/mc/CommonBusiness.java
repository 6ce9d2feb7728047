package com.welravia.android.mc;

import android.content.Context;

/**
 * Stand-in for the carrier SMS billing SDK (com.welravia.android.mc) that the comic portal's order
 * dialog calls. No billing service is reached here: nothing is ordered, so the portal's order
 * poll keeps reading "not ordered".
 */
public class CommonBusiness {

	/** Would start the carrier's billing; the stand-in orders nothing. */
	public static void callCommonBusiness(Context context) {
	}
}

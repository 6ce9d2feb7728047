package com.unicom.woopenoneway.a;

/** The SDK's constants (obfuscated name kept as the caller uses it). */
public final class l {
	/** Request code of the payment screen. */
	public static int a = 4097;
}

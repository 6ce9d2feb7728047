package com.unicom.woopenoneway;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/** Key listener of the SMS code field: digits only. */
final class NoopKeyListener extends NumberKeyListener {
	private static final char[] DIGITS = "0123456789".toCharArray();

	@Override
	protected char[] getAcceptedChars() {
		return DIGITS;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_NUMBER;
	}
}

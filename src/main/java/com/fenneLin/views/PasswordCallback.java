/*
 * Callback interface for password set, password failed and reset events, the first two with the
 * password string.
 */
package com.fenneLin.views;

public interface PasswordCallback
{
	void onPasswordSet(String password);
	void onPasswordFailed(String password);
	void onReset();
}

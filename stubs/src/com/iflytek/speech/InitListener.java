/*
 * Stand-in for com.iflytek.speech.InitListener of the iFlytek "语音+" SDK: told when the engine
 * service is connected; code 0 is success.
 */
package com.iflytek.speech;

public interface InitListener {
	void onInit(ISpeechModule module, int code);
}

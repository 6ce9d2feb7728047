/*
 * Stand-in for com.iflytek.speech.ISpeechModule of the iFlytek "语音+" SDK (its engine runs in
 * another app). Only what the reader uses: the module handed to InitListener.onInit.
 */
package com.iflytek.speech;

public interface ISpeechModule {
}

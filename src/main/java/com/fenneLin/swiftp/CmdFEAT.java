package com.fenneLin.swiftp;

import com.fenneLin.util.Logger;

public class CmdFEAT extends FtpCmd implements Runnable {
	public static final String message = "TEMPLATE!!";

	public CmdFEAT(SessionThread sessionThread, String input) {
		super(sessionThread, CmdFEAT.class.toString());
	}

	@Override
	public void run() {
		// This is a multi-line 211 reply: "211-" opens it and "211 " closes it. UTF8 is the only
		// feature listed.
		sessionThread.writeString("211-Features supported\r\n");
		sessionThread.writeString(" UTF8\r\n");
		sessionThread.writeString("211 End\r\n");
		Logger.logWithCaller("Gave FEAT response");
	}
}

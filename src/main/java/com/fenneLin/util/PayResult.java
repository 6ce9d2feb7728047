package com.fenneLin.util;

/**
 * The answer string of the Alipay plugin, "resultStatus={9000};memo={...};result={...}".
 * After parse(), getResult() is the resultStatus part (9000 paid, 8000 processing, 4000 failed,
 * 6001 cancelled, 6002 network error), empty when the answer has none.
 */
public final class PayResult {
	private final String raw;
	private String resultStatus = "";
	private String memo = "";

	public PayResult(String raw) {
		this.raw = raw;
	}

	public void parse() {
		if (raw == null)
			return;
		for (String part : raw.split(";")) {
			int open = part.indexOf("={");
			if (open < 0 || !part.endsWith("}"))
				continue;
			String key = part.substring(0, open);
			String value = part.substring(open + 2, part.length() - 1);
			if (key.equals("resultStatus"))
				resultStatus = value;
			else if (key.equals("memo"))
				memo = value;
		}
	}

	public String getResult() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}

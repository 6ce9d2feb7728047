package com.allenia.dict.sdk.tool;

/** A dictionary the dictionary app recommends for the key: its name and a sample definition. */
public class RecommendItem {
	private String label;
	private String define;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDefine() {
		return define;
	}

	public void setDefine(String define) {
		this.define = define;
	}
}

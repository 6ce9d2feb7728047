/*
 * Plugin entry pairing a package name with a display label, reachable directly or through
 * accessors.
 */
package com.welravia.sdk.main.bean;

/**
 * 插件实体类
 */
public class PluginBean {
	public String pakageName;
	public String label;
	public String getLabel() {
		return label;
	}
	public String getPakageName() {
		return pakageName;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setPakageName(String pakageName) {
		this.pakageName = pakageName;
	}
}

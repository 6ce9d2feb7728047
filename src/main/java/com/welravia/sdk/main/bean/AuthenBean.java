/*
 * Authentication response carrying result code, description, tracking data, status and the
 * returned product list.
 */
package com.welravia.sdk.main.bean;

import java.util.ArrayList;

/**
 * 鉴权返回数据结构
 */
public class AuthenBean {
	/**
	 * 结果代码
	 */
	public String resultcode;
	/**
	 * 结果描述
	 */
	public String errordescription;
	public String trackid;
	public String extension;
	/**
	 * 增值产品集合
	 */
	public ArrayList<AuthListBean> products;

	public String status;

}

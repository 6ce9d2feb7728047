/*
 * Maps numeric result codes from initialization, networking, encoding, exchange requests, install
 * reporting and app activation to constants that carry a display message. getInstance scans
 * values() in order and falls back to UNKNOWN, so a code absent from the table, such as 5000,
 * yields UNKNOWN with code -1.
 */
package com.fennelin.net.request;

public enum ActivationError {
	// Success
	SUCCEED(0, "成功"),
	// Init error
	UNINIT_APPKEY(-1000, "appKey没有准备"), UNINIT_APPSECRETE(-1001, "appSecrete没有准备"),
	APP_NOT_AUTHORIZED(-1002, "App未授权接入"), SDK_DEPRECATED(-1003, "SDK已经过期"),
	// Network error
	NET_DISCONNECT(-99, "没有连接网络"), SERVER_ERROR(-102, "服务器错误"), NET_ERROR(-103, "网络错误"),
	// General error
	ENCODE_ERROR(-104, "数据组装错误"), DECODE_ERROR(-105, "数据解析错误"),
	// 兑换请求错误码
	REQUEST_FAILED(6001, "支付请求失败"),
	NOT_ENOUGH(6002, "余额不足"),
	USER_INVAILD(6003, " 账号不存在"),
	ORDER_REPEAT(6004, "   订单号重复"),
	PASS_MAX(6005, "一次性交易金额超过最大限定金额"),
	ACTION_INVAILD(6006, "  不存在该类型的消费动作ID"),
	
	// Install errors
	DUPLICATE_INSTALL(3000, "重复安装"),
	INSTALL_FAILURE(3001, "上报安装完成失败"),
	// App activation
	DUPLICATE_ACTIVATION(4000, "重复激活"),
	ACTIVATION_FAILURE(4001, "应用激活失败"),
	ADVERTSING_EXPIRED(4004, "激活的广告应用已下架"),
	
	UNKNOWN(-1, "未知错误");

	public int code;
	public String message;

	ActivationError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public static ActivationError getInstance(int errorCode) {
		ActivationError actionError = UNKNOWN;
		ActivationError[] vals = values();
		// Every code in this table is distinct, so at most one constant can match, and the break
		// only skips the remaining checks.
		for (ActivationError activationError : vals) {
			if (activationError.code == errorCode) {
				actionError = activationError;
				break;
			}
		}
		return actionError;
	}
}

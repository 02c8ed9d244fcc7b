/*
 * Result outcomes, each pairing a numeric code with a Chinese message that ResultInfo copies into
 * its code and msg fields.
 */
package com.rentaren.util;

public enum ResultCode {
	SUCCESS(0, "成功"), FAIL(1, "失败"), PARAMETER_ERR(2, "参数错误"), INTERNAL_SERVER_ERR(500, "服务器内部错误");

	private final int code;
	private final String msg;

	ResultCode(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}

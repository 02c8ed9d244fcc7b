/*
 * Builds code/msg results and serializes them with fastjson; success and done both end in error,
 * which only sets the two fields, whatever the code.
 */
package com.rentaren.util;

import com.alibaba.fastjson.JSON;

public class ResultInfo {
	public int code;
	public String msg;

	public static ResultInfo success() {
		return done(ResultCode.SUCCESS);
	}

	public static ResultInfo done(ResultCode resultCode) {
		return error(resultCode.getCode(), resultCode.getMsg());
	}

	public static ResultInfo error(int code, String msg) {
		ResultInfo resultInfo = new ResultInfo();
		resultInfo.code = code;
		resultInfo.msg = msg;
		return resultInfo;
	}

	/**
	 * Tests compare these strings exactly, so the serialized field names and order must stay
	 * stable.
	 */
	public String toJsonString() {
		return JSON.toJSONString(this);
	}
}

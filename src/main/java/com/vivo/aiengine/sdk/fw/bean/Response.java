/*
 * A mutable result of an ability call: a response code, an optional message and an optional JSON
 * result. BridgeDataConverterExtra fills it from bridge replies and maps bridge codes, e.g. 200
 * stays 200 and 404 becomes 82001.
 */
package com.vivo.aiengine.sdk.fw.bean;

import org.json.JSONObject;

public class Response {
	private int mRespCode;
	private String mRespMsg;
	private JSONObject mResult;

	public Response(int respCode) {
		this.mRespCode = respCode;
	}

	public Response(int respCode, String respMsg) {
		this.mRespCode = respCode;
		this.mRespMsg = respMsg;
	}

	public int getRespCode() {
		return mRespCode;
	}

	public void setRespCode(int respCode) {
		this.mRespCode = respCode;
	}

	public String getRespMsg() {
		return mRespMsg;
	}

	public void setRespMsg(String respMsg) {
		this.mRespMsg = respMsg;
	}

	public JSONObject getResult() {
		return mResult;
	}

	public void setResult(JSONObject result) {
		this.mResult = result;
	}


}

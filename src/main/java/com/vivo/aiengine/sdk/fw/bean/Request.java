/*
 * A mutable holder for one ability call: the ability id given at construction, optional JSON
 * params and an extras string, which BridgeDataConverterExtra copies into a bridge request.
 */
package com.vivo.aiengine.sdk.fw.bean;

import org.json.JSONObject;

public class Request {
	private String mAbilityId;

	private JSONObject mParams;

	private String mExtras;

	public Request(String abilityId) {
		this.mAbilityId = abilityId;
	}

	public String getAbilityId() {
		return mAbilityId;
	}

	public void setAbilityId(String abilityId) {
		this.mAbilityId = abilityId;
	}

	public JSONObject getParams() {
		return mParams;
	}

	public void setParams(JSONObject params) {
		this.mParams = params;
	}

	public String getExtras() {
		return mExtras;
	}

	public void setExtras(String extras) {
		this.mExtras = extras;
	}
}

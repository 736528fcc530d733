/*
 * Converts between the SDK's Request/Response beans and the bridge's BridgeRequest/BridgeResponse.
 * Each outgoing request gets the process id, package name, business id as app id, a random
 * non-negative request id, version 1000 and a callback id. Its payload is JSON with abilityId and
 * optional params. Replies have their codes mapped to SDK codes and a JSON result taken from an
 * object or array payload.
 */
package com.vivo.aiengine.sdk.fw.extra;

import android.text.TextUtils;

import com.vivo.aiengine.abilityhub.BridgeRequest;
import com.vivo.aiengine.abilityhub.BridgeResponse;
import com.vivo.aiengine.sdk.fw.bean.Request;
import com.vivo.aiengine.sdk.fw.bean.Response;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import vivo.util.VLog;

public class BridgeDataConverterExtra {
	private final static String TAG = "AISDK-DataConverter";

	private final static String KEY_CODE = "code";
	private final static String KEY_ABILITY_ID = "abilityId";
	private final static String KEY_PARAMS = "params";

	static BridgeRequest convertSubscribeRequest(Request request, String pkgName, String businessId) {
		return convertRequest(request, pkgName, businessId, true);
	}

	static BridgeRequest convertQueryRequest(Request request, String pkgName, String businessId) {
		return convertRequest(request, pkgName, businessId, false);
	}

	private static BridgeRequest convertRequest(Request request, String pkgName,
												String businessId, boolean isSubscribe) {
		int pid = android.os.Process.myPid();
		BridgeRequest bridgeRequest = new BridgeRequest();
		bridgeRequest.setAppId(businessId);
		bridgeRequest.setPid(pid);
		bridgeRequest.setPkgName(pkgName);
		int reqId = generateRequestId();
		bridgeRequest.setRequestId(reqId);
		bridgeRequest.setVersion(1000);
		bridgeRequest.setExtras(request.getExtras());
		// Order matters here: the subscribe id hashes app id, pid, package name and version, so
		// those must be set first. The query id is random.
		int callbackId = isSubscribe ? generateCallbackId(request.getAbilityId(), bridgeRequest)
				: generateCallbackId(businessId + request.getAbilityId());
		bridgeRequest.setCallbackId(callbackId);

		// If building the payload throws, the error is only logged and the request is returned
		// without a payload.
		try {
			JSONObject payload = new JSONObject();
			payload.put(KEY_ABILITY_ID, request.getAbilityId());
			JSONObject params = request.getParams();
			if (params != null) {
				payload.put(KEY_PARAMS, params);
			}
			bridgeRequest.setPayload(payload.toString());
		} catch (Exception e) {
			VLog.e(TAG, "params convert fail." + e);
		}
		return bridgeRequest;
	}

	/**
	 * Arrays.hashCode over six strings gives the same id for the same ability and request fields,
	 * which lets unsubscribe find the subscribe callbacks. Different inputs can still collide.
	 */
	private static int generateCallbackId(String abilityId, BridgeRequest request) {
		return Arrays.hashCode(new String[]{abilityId, request.getAppId(), request.getAppKey(),
				String.valueOf(request.getPid()), request.getPkgName(), String.valueOf(request.getVersion())});
	}

	/**
	 * The random UUID makes two queries for the same ability get different ids, apart from hash
	 * collisions.
	 */
	private static int generateCallbackId(String abilityId) {
		return (UUID.randomUUID().toString() + abilityId).hashCode();
	}

	private static int generateRequestId() {
		int requestId = UUID.randomUUID().hashCode();
		// Negative hashes are negated, e.g. -5 becomes 5; Integer.MIN_VALUE negates to itself and
		// stays negative.
		if (requestId < 0) {
			return -requestId;
		}
		return requestId;
	}

	static Response convertResponse(BridgeResponse response) {
		Response abilityResponse = new Response(convertCode(response.getRespCode()));
		abilityResponse.setRespMsg(response.getRespMsg());

		String payload = response.getPayload();
		// With an empty payload the result stays null and the mapped code is kept.
		if (!TextUtils.isEmpty(payload)) {
			try {
				Object json = new JSONTokener(payload).nextValue();
				JSONObject result = null;
				// For an object payload the result is its "params" object, or null if that is
				// absent. For an array payload it is the first element, whose positive "code" is
				// mapped too, e.g. 404 becomes 82001. A code of 0 or a missing code is left as is.
				if (json instanceof JSONObject) {
					result = ((JSONObject) json).optJSONObject(KEY_PARAMS);
				} else if (json instanceof JSONArray) {
					JSONArray jsonArray = (JSONArray) json;
					if (jsonArray.length() > 0) {
						result = jsonArray.getJSONObject(0);
						int resultCode = result.optInt(KEY_CODE);
						if (resultCode > 0) {
							result.put(KEY_CODE, convertCode(resultCode));
						}
					}
				}
				// 结果payload可能是 json 对象或 json 数组
				abilityResponse.setResult(result);
			} catch (Exception exception) {
				// A parse failure, including a first array element that is not an object,
				// overrides the mapped code with 82100.
				VLog.e(TAG, "parse result error." + exception);
				abilityResponse.setRespCode(82100);
				abilityResponse.setRespMsg("parse result error.");
			}
		} else {
			VLog.d(TAG, "response payload is null.");
		}
		return abilityResponse;
	}

	/**
	 * Any bridge code not listed, e.g. 403, maps to 82100.
	 */
	private static int convertCode(int bridgeCode) {
		switch (bridgeCode) {
			case 200:
				return 200;
			case 400:
			case 404:
				return 82001;
			case 401:
			case 405:
				return 82003;
			case 406:
				return 82005;
			case 500:
				return 82006;
			default:
				return 82100;
		}
	}
}

/*
 * Converts the SDK's own Request and Response beans to and from the BridgeRequest and
 * BridgeResponse objects exchanged with the bridge server. An outgoing request gets the caller's
 * app key, package name and process id, a fresh request ID, the fixed version 1000, and a JSON
 * payload holding the ability ID and any params. Subscriptions get a callback ID derived from
 * those fields, so it repeats, while queries get a random one. An incoming response has its
 * HTTP-style status mapped to the SDK's 82xxx codes, and its params object is extracted as the
 * result.
 */
package com.vivo.aiengine.sdk.fw;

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

/**
 * 数据转换器
 */
class BridgeDataConverter {
    private static final String TAG = "AISDK-DataConverter";

    /**
     * JSON keys shared by the outgoing payload (abilityId, params) and the incoming result
     * (params, code).
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_ABILITY_ID = "abilityId";
    private static final String KEY_PARAMS = "params";

    /**
     * The callback ID here depends only on the ability ID and the caller fields, so subscribing to
     * the same ability again from the same package and process yields the same ID.
     */
    static BridgeRequest convertSubscribeRequest(Request request, String pkgName, String appKey) {
        return convertRequest(request, pkgName, appKey, true);
    }

    /**
     * A query gets a fresh random callback ID on every call.
     */
    static BridgeRequest convertQueryRequest(Request request, String pkgName, String appKey) {
        return convertRequest(request, pkgName, appKey, false);
    }

    /**
     * 转换请求
     */
    private static BridgeRequest convertRequest(Request request, String pkgName, String appKey, boolean isSubscribe) {
        int pid = android.os.Process.myPid();
        BridgeRequest bridgeRequest = new BridgeRequest();
        bridgeRequest.setAppId(appKey);
        bridgeRequest.setPid(pid);
        bridgeRequest.setPkgName(pkgName);
        bridgeRequest.setRequestId(generateRequestId());
        bridgeRequest.setVersion(1000);
        bridgeRequest.setExtras(request.getExtras());

        // Must come after the setters above, because the subscribe variant hashes the app ID, pid,
        // package name and version read back from bridgeRequest.
        if (isSubscribe) {
            bridgeRequest.setCallbackId(generateCallbackId(request.getAbilityId(), bridgeRequest));
        } else {
            bridgeRequest.setCallbackId(generateCallbackId(appKey + request.getAbilityId()));
        }

        // A JSON failure is only logged, and the request is still returned with no payload set.
        try {
            JSONObject paramsJson = new JSONObject();
            paramsJson.put(KEY_ABILITY_ID, request.getAbilityId());
            JSONObject params = request.getParams();
            // With null params the key is left out, so the payload is just the abilityId member.
            if (params != null) {
                paramsJson.put(KEY_PARAMS, params);
            }
            bridgeRequest.setPayload(paramsJson.toString());
        } catch (Exception e) {
            VLog.e(TAG, "params convert fail." + e);
        }
        return bridgeRequest;
    }

    /**
     * 根据能力ID和请求来源生成固定的callbackId
     */
    private static int generateCallbackId(String abilityId, BridgeRequest request) {
        // Arrays.hashCode combines element hashes in order and counts a null element as 0;
        // String.hashCode is fixed by the language, so equal fields always give the same ID.
        return Arrays.hashCode(new String[]{
                abilityId,
                request.getAppId(),
                request.getAppKey(),
                String.valueOf(request.getPid()),
                request.getPkgName(),
                String.valueOf(request.getVersion())
        });
    }

    /**
     * 生成随机的callbackId
     */
    private static int generateCallbackId(String key) {
        // The random UUID prefix makes every result differ; the key alone adds no uniqueness, and
        // the value may be negative.
        return (UUID.randomUUID().toString() + key).hashCode();
    }

    /**
     * 生成请求ID
     */
    private static int generateRequestId() {
        int hashCode = UUID.randomUUID().hashCode();
        // Negative hashes are flipped so the ID is normally non-negative; for example, -12345
        // becomes 12345.
        return hashCode < 0 ? -hashCode : hashCode;
    }

    static Response convertResponse(BridgeResponse response) {
        int respCode = convertCode(response.getRespCode());
        Response convertResponse = new Response(respCode);
        convertResponse.setRespMsg(response.getRespMsg());

        String payload = response.getPayload();
        // A null or empty payload leaves the result unset and keeps the mapped code.
        if (!TextUtils.isEmpty(payload)) {
            try {
                // nextValue decides the shape: an object yields its params member (null if
                // absent), an array yields its first element, and any other value leaves the
                // result null.
                Object jsonObject = new JSONTokener(payload).nextValue();
                JSONObject paramsJson = null;
                if (jsonObject instanceof JSONObject) {
                    paramsJson = ((JSONObject) jsonObject).optJSONObject(KEY_PARAMS);
                } else if (jsonObject instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) jsonObject;
                    if (jsonArray.length() > 0) {
                        paramsJson = jsonArray.getJSONObject(0);
                        // optInt gives 0 when code is missing, so only positive codes are
                        // remapped; for example, 404 becomes 82001 and an unlisted 302 becomes
                        // 82100.
                        int code = paramsJson.optInt(KEY_CODE);
                        if (code > 0) {
                            paramsJson.put(KEY_CODE, convertCode(code));
                        }
                    }
                }
                // Set even when paramsJson is null, as with a bare string or an empty array.
                convertResponse.setResult(paramsJson);
            } catch (Exception e) {
                VLog.e(TAG, "parse result error." + e);
                // Any parse failure, such as a first array element that is not an object, replaces
                // the mapped code with 82100.
                convertResponse.setRespCode(82100);
                convertResponse.setRespMsg("parse result error.");
            }
        } else {
            VLog.d(TAG, "response payload is null.");
        }
        return convertResponse;
    }

    /**
     * 转换code码
     */
    private static int convertCode(int code) {
        // Maps the server's HTTP-style statuses to SDK codes; anything unlisted, including 0,
        // falls to 82100.
        switch (code) {
            case 200:
                return 200;
            //错误的请求
            case 400:
            case 404:
                return 82001;
            //未认证
            case 401:
            case 405:
                return 82003;
            //无权限
            case 406:
                return 82005;
            //内部服务出现异常
            case 500:
                return 82006;
            default:
                return 82100;
        }
    }
}

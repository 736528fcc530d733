// Stand-in for the AI engine's bridge server (IMixBridgeServer): keeps the bridge clients, and
// answers queries for an ability (a bridge per client process id) with the params it was given for that ability.
package com.vivo.aiengine.standin;

import android.os.RemoteException;

import com.vivo.aiengine.abilityhub.BridgeRequest;
import com.vivo.aiengine.abilityhub.BridgeResponse;
import com.vivo.aiengine.abilityhub.IBridgeClient;
import com.vivo.aiengine.abilityhub.binder.MixBridgeServerStub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class StandInBridgeServer extends MixBridgeServerStub {
    private static final int SUCCESS = 200;
    private static final int BAD_REQUEST = 400;
    private static final int NOT_FOUND = 404;

    private final Map<String, JSONObject> mAbilityParams = new ConcurrentHashMap<>();
    private final Map<Integer, IBridgeClient> mClients = new ConcurrentHashMap<>();
    private final List<String> mReceivedPayloads = Collections.synchronizedList(new ArrayList<>());

    void setAbilityParams(String abilityId, JSONObject params) {
        mAbilityParams.put(abilityId, params);
    }

    List<String> getReceivedPayloads() {
        return new ArrayList<>(mReceivedPayloads);
    }

    boolean hasClient() {
        return !mClients.isEmpty();
    }

    @Override
    public BridgeResponse createBridge(IBridgeClient bridgeCallback, String pkgName, int pid) {
        if (bridgeCallback == null || pkgName == null) {
            return response(BAD_REQUEST, "no client", null, 0);
        }
        mClients.put(pid, bridgeCallback);
        return response(SUCCESS, "ok", null, 0);
    }

    @Override
    public BridgeResponse destroyBridge(String pkgName, int pid) {
        boolean removed = mClients.remove(pid) != null;
        return response(removed ? SUCCESS : NOT_FOUND, removed ? "ok" : "no bridge", null, 0);
    }

    @Override
    public BridgeResponse subscribe(ArrayList<BridgeRequest> requests) {
        return response(requests == null ? BAD_REQUEST : SUCCESS, "ok", null, 0);
    }

    @Override
    public BridgeResponse unsubscribe(ArrayList<BridgeRequest> requests) {
        return response(requests == null ? BAD_REQUEST : SUCCESS, "ok", null, 0);
    }

    @Override
    public BridgeResponse unsubscribeAll(String pkgName, int pid) {
        return response(SUCCESS, "ok", null, 0);
    }

    @Override
    public BridgeResponse querySync(BridgeRequest request) {
        if (request == null || request.getPayload() == null) {
            return response(BAD_REQUEST, "no request", null, 0);
        }
        mReceivedPayloads.add(request.getPayload());
        String abilityId;
        try {
            abilityId = new JSONObject(request.getPayload()).optString("abilityId");
        } catch (JSONException e) {
            return response(BAD_REQUEST, "bad payload", null, request.getCallbackId());
        }
        JSONObject params = mAbilityParams.get(abilityId);
        if (params == null) {
            return response(NOT_FOUND, "unknown ability " + abilityId, null, request.getCallbackId());
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put("abilityId", abilityId);
            payload.put("params", params);
            return response(SUCCESS, "ok", payload.toString(), request.getCallbackId());
        } catch (JSONException e) {
            return response(BAD_REQUEST, e.getMessage(), null, request.getCallbackId());
        }
    }

    @Override
    public void queryAsync(BridgeRequest request) throws RemoteException {
        BridgeResponse response = querySync(request);
        if (request == null) {
            return;
        }
        IBridgeClient client = mClients.get(request.getPid());
        if (client != null) {
            client.onCallback(response);
        }
    }

    private static BridgeResponse response(int code, String msg, String payload, int callbackId) {
        BridgeResponse response = new BridgeResponse();
        response.setRespCode(code);
        response.setRespMsg(msg);
        response.setPayload(payload);
        response.setCallbackId(callbackId);
        return response;
    }
}

// Stand-in for the AI engine app (package com.vivo.aiengine): the binder its intention service
// returns for action "vivo.intent.action.BIND_INTENTION_PLUS_SERVICE". queryBinder(2) hands out
// its bridge server, which answers each ability from the data given through setAbilityParams.
package com.vivo.aiengine.standin;

import android.os.IBinder;

import com.vivo.intentionplus.server.IIntentionPlus;

import org.json.JSONObject;

import java.util.List;

public class AiEngineStandIn extends IIntentionPlus.Stub {
    public static final String PACKAGE_NAME = "com.vivo.aiengine";
    public static final String ACTION_BIND = "vivo.intent.action.BIND_INTENTION_PLUS_SERVICE";
    /** The function id of the ability bridge. */
    public static final int FUNC_BRIDGE = 2;

    private final StandInBridgeServer mBridgeServer = new StandInBridgeServer();

    @Override
    public IBinder queryBinder(int funcId) {
        return funcId == FUNC_BRIDGE ? mBridgeServer : null;
    }

    /**
     * The "params" object the engine answers for an ability, e.g. {"services":[...]} for the
     * scene tiles "1000-FF000010" or {"apps":[...]} for the recommendations "1000-FF000013".
     * An ability given no params is answered 404.
     */
    public void setAbilityParams(String abilityId, JSONObject params) {
        mBridgeServer.setAbilityParams(abilityId, params);
    }

    /** The payloads of every query received, oldest first. */
    public List<String> getReceivedPayloads() {
        return mBridgeServer.getReceivedPayloads();
    }

    public boolean hasBridge() {
        return mBridgeServer.hasClient();
    }
}

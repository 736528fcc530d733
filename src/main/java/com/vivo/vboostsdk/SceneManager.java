/*
 * Registers app callbacks for scene ids 1000–1999. It validates the input, checks the cached
 * permission, then either replaces an existing callback locally or asks the service, passing this
 * manager's CallbackBinder, and stores the callback and permission from the reply. CallbackBinder
 * reads the static callbacks map under the same class lock.
 */
package com.vivo.vboostsdk;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

public final class SceneManager extends RateLimiter {

    public final static int queueSize = Math.max(5, CpuUtils.cpuCount) * 5;
    public final static SparseArray<OnVBoostCallback> callbacks = new SparseArray<>();
    public final CallbackBinder callbackBinder;

    public SceneManager() {
        super(queueSize);
        callbackBinder = new CallbackBinder(0);
    }

    public final int registerScene(int sceneId, OnVBoostCallback callback) {
        synchronized (SceneManager.class) {
            if (sceneId < 1000 || sceneId > 1999 || callback == null) {
                String errMsg = "param err sceneId:" + sceneId + " callback:" + (callback == null ? "" : callback);
                Log.w(LogUtils.logTag("SceneManager"), errMsg);
                return -2;
            }

            int permissionCode = PermissionHolder.permissionCache.getPermission(sceneId);
            // Only a cached 1 stops here; 0 means no answer has been stored yet, and codes above 1
            // proceed.
            if (permissionCode == 1) {
                String errMsg = "don't have permission to register this sceneId:" + sceneId;
                Log.w(LogUtils.logTag("SceneManager"), errMsg);
                return permissionCode;
            }

            OnVBoostCallback cb = callbacks.get(sceneId);
            if (cb != null) {
                // Registering again replaces the callback locally and returns 0 without contacting
                // the service.
                if (cb != callback) {
                    callbacks.put(sceneId, callback);
                }
                return 0;
            }

            Bundle bundle = new Bundle();
            bundle.putBinder("binder", callbackBinder);
            int result = VBoostServiceProxy.getInstance().transactInt(sceneId, 1, bundle);
            // A result of 1 is cached but stores no callback, so later calls return 1 without a
            // service call; -2 from an absent binder is neither cached nor stored.
            if (result >= 1) {
                if (permissionCode == 0) {
                    PermissionCache.setPermission(sceneId, result);
                }
                if (result > 1) {
                    callbacks.put(sceneId, callback);
                }
            }
            return result;
        }
    }
}

/*
 * Holds per-id permission codes under a class lock; an id with nothing stored reads as 0 inside
 * 1000–1999 and as 1 elsewhere.
 */
package com.vivo.vboostsdk;

import android.util.SparseIntArray;

public final class PermissionCache {

    public final static SparseIntArray permissions = new SparseIntArray();

    public PermissionCache() {
    }

    public static int getPermission(int sceneId) {
        synchronized (PermissionCache.class) {
            int permissionCode = permissions.get(sceneId);
            // So getPermission(1500) returns 0 before any store, while getPermission(100) returns
            // 1.
            if (permissionCode == 0 && (sceneId < 1000 || sceneId > 1999)) {
                return 1;
            }
            return permissionCode;
        }
    }

    public static void setPermission(int sceneId, int permissionCode) {
        synchronized (PermissionCache.class) {
            // Codes below 1 are ignored, so a failed query never overwrites a stored code.
            if (permissionCode >= 1) {
                permissions.put(sceneId, permissionCode);
            }
        }
    }
}

/*
 * Holds one shared PermissionCache, whose lookup methods are static.
 */
package com.vivo.vboostsdk;

public abstract class PermissionHolder {
    public static final PermissionCache permissionCache = new PermissionCache();
}

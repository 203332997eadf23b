/*
 * Receives exactly one of three outcomes for each request ActivityManagePermission makes.
 */
package com.valvonex.permissionhelper;

/**
 * Outcome of ActivityManagePermission.askCompactPermissions.
 */
public interface PermissionResult {

    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}

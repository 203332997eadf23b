/*
 * Base activity that asks for runtime permissions and reports one outcome to the stored
 * PermissionResult. askCompactPermissions keeps the callback and reports granted at once if every
 * permission is held; otherwise it requests them and onRequestPermissionsResult maps the answer to
 * granted, denied or forever denied. Only the latest callback is kept, so overlapping requests all
 * report to the last one.
 */
package com.valvonex.permissionhelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity that asks for runtime permissions and reports the answer to a PermissionResult.
 */
public class ActivityManagePermission extends AppCompatActivity {

    private static final int KEY_PERMISSION = 200;
    private PermissionResult permissionResult;

    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
        this.permissionResult = permissionResult;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole array is requested, including permissions already held; the system
                // returns those as granted.
                ActivityCompat.requestPermissions(this, permissions, KEY_PERMISSION);
                return;
            }
        }
        // An empty array skips the loop, so granted is reported.
        permissionResult.permissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != KEY_PERMISSION || permissionResult == null) {
            return;
        }
        // An empty result means the request was interrupted, which counts as a denial.
        if (grantResults.length == 0) {
            permissionResult.permissionDenied();
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Only the first refused permission decides. If a rationale can still be shown,
                // the user can be asked again; if not after a refusal, it is treated as a
                // permanent refusal.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    permissionResult.permissionDenied();
                } else {
                    permissionResult.permissionForeverDenied();
                }
                return;
            }
        }
        permissionResult.permissionGranted();
    }

    public void openSettingsApp(Context context) {
        // Opens this app's details page in system settings, the only place a permanently refused
        // permission can still be granted.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}

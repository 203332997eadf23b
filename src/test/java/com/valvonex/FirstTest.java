/*
 * Tests First's permission flow for READ_PHONE_STATE. With the permission granted, First fetches
 * the API config from the backend, stores it and starts Second. When it is denied, First stays put
 * while a rationale can still be shown, and opens the app's settings page once the denial is
 * permanent.
 */
package com.valvonex;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FirstTest extends AppTestBase {

    @Test
    public void grantedPermissionStoresApiConfigAndOpensSecond() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        First first = Robolectric.buildActivity(First.class).setup().get();
        // Second is started after the asynchronous config request, so the looper is pumped until a
        // started activity appears.
        waitFor(() -> nextStarted(first) != null);
        assertEquals(Second.class.getName(), nextStarted(first).getComponent().getClassName());
        assertEquals("https://api.example/recharge_wallet/api/impression", Constant.getAPI(app, "impression_api"));
    }

    @Test
    public void denialStaysAndPermanentDenialOpensAppSettings() {
        String permission = Manifest.permission.READ_PHONE_STATE;
        First first = Robolectric.buildActivity(First.class).setup().get();
        int code = shadowOf(first).getLastRequestedPermission().requestCode;
        // Removes any activity started during setup, so the assertions below see only what the
        // permission results start.
        shadowOf(first).getNextStartedActivity();
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // A true rationale flag reads as an ordinary denial; false reads as a permanent one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        first.onRequestPermissionsResult(code, new String[]{permission}, denied);
        assertNull(nextStarted(first));
        assertFalse(first.isFinishing());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        first.onRequestPermissionsResult(code, new String[]{permission}, denied);
        Intent settings = nextStarted(first);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.valvonex", settings.getDataString());
    }
}

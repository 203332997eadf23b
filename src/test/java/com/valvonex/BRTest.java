/*
 * Checks that BR is the manifest receiver for package-added broadcasts, and that delivering one
 * sets its static isSuccessfulInstall flag.
 */
package com.valvonex;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BRTest extends AppTestBase {

    @Test
    public void manifestReceiverNotesPackageAdded() {
        // The flag is static, so it is cleared first to prove that this broadcast is what set it.
        BR.isSuccessfulInstall = false;
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x.y"));
        assertEquals(BR.class.getName(), app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);
        // Robolectric registers manifest receivers by their actions only, so it delivers the intent without data.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        shadowOf(getMainLooper()).idle();
        assertTrue(BR.isSuccessfulInstall);
    }
}

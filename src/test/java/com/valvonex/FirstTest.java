package com.valvonex;

import android.Manifest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FirstTest extends AppTestBase {

    @Test
    public void grantedPermissionStoresApiConfigAndOpensSecond() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        First first = Robolectric.buildActivity(First.class).setup().get();
        waitFor(() -> nextStarted(first) != null);
        assertEquals(Second.class.getName(), nextStarted(first).getComponent().getClassName());
        assertEquals("https://api.example/recharge_wallet/api/impression", Constant.getAPI(app, "impression_api"));
    }
}

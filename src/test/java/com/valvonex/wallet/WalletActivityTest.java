/*
 * Robolectric tests of the wallet screen. They check that every point value is shown with a rupee
 * sign after loading. They check that a pull-to-refresh after a transfer request shows the new
 * totals. They also check that with no active network an internet dialog appears instead.
 */
package com.valvonex.wallet;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.valvonex.AppTestBase;
import com.valvonex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WalletActivityTest extends AppTestBase {

    private static String text(WalletActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEveryValueWithRupeeSignAndReloadsOnPull() throws Exception {
        loggedIn();
        WalletActivity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // A total of 35 is the loaded value for user 1, and waiting for it means the load has
        // finished before the other fields are read.
        waitFor(() -> text(a, R.id.txtTotal).equals("₹ 35"));
        int[] ids = {R.id.txtImpression, R.id.txtInstall, R.id.txtWelcomePoints, R.id.txtYourPoints, R.id.txtRefPoints,
                R.id.txtFriendsPoints, R.id.txtAppPoints, R.id.txtBankPoints, R.id.txtPendingPoints};
        String[] values = {"20", "10", "10", "30", "5", "2", "3", "10", "5"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals("₹ " + values[i], text(a, ids[i]));
        }
        // A transfer request of 5 points before the refresh lowers the total from 35 to 30 and
        // raises the pending points from 5 to 10.
        post("domestic_transfer_request", "user_id=1&point=5&account_id=9876543210");
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> text(a, R.id.txtTotal).equals("₹ 30"));
        assertEquals("₹ 10", text(a, R.id.txtPendingPoints));
    }

    @Test
    public void noNetworkShowsInternetDialog() throws Exception {
        loggedIn();
        // A null active network sends setup down the no-connection path, and the dialog appears
        // during setup.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(WalletActivity.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", ((TextView) d.findViewById(R.id.txtTitle)).getText().toString());
    }
}

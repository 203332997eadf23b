/*
 * Robolectric tests of the redeem history screen. Each test calls loggedIn(), builds
 * RedeemHistoryActivity, waits until its list has an adapter, then checks rows built through the
 * adapter's getView. The tests cover the four rows for user 1 and their status lines. They check
 * that sharing a row goes to WhatsApp only when that package is installed and shows a dialog
 * otherwise. They also check the empty state for user 2.
 */
package com.valvonex.redeem;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvonex.AppTestBase;
import com.valvonex.Constant;
import com.valvonex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedeemHistoryActivityTest extends AppTestBase {

    /**
     * Builds and sets up a fresh activity, then polls with waitFor until the adapter is set,
     * because the list gets its adapter only after the history has loaded. Callers get the list,
     * not the activity.
     */
    private ListView loadedList() {
        RedeemHistoryActivity a = Robolectric.buildActivity(RedeemHistoryActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Asks the adapter for a new row view with no recycled view, so texts and click listeners set
     * in getView can be checked without laying the list out.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void oneRowPerRequestSharesToWhatsApp() throws Exception {
        loggedIn();
        // Registering a package named com.whatsapp with the shadow package manager sends the share
        // through the WhatsApp branch. Without it the click shows the not-found dialog checked in
        // the next test.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        ListView list = loadedList();
        assertEquals(4, list.getAdapter().getCount());
        View first = row(list, 0);
        assertTrue(((TextView) first.findViewById(R.id.txtTransactionID)).getText().toString().endsWith("TXN1-4"));
        first.findViewById(R.id.layoutWhatsApp).performClick();
        // The started activity is a chooser, and the actual send intent is in its EXTRA_INTENT
        // extra.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("TransactionId: TXN1-4"));
    }

    @Test
    public void statusTextsAndWhatsAppAbsentDialog() throws Exception {
        loggedIn();
        ListView list = loadedList();
        String[] status = {"Your Transaction is Pending", "Your Transaction is Failed",
                "Your Transaction is Rejected\nReject Reason: Invalid mobile number", "Your Transaction is Successful"};
        for (int i = 0; i < status.length; i++) {
            assertEquals(status[i], ((TextView) row(list, i).findViewById(R.id.txtStatus)).getText().toString());
        }
        // No com.whatsapp package is installed in this test, so the click shows a dialog instead
        // of starting an activity.
        row(list, 0).findViewById(R.id.layoutWhatsApp).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("WhatsApp Not Found In your Phone", ((TextView) d.findViewById(R.id.txtMessage)).getText().toString());
    }

    @Test
    public void emptyHistoryShowsNoHistoryFound() throws Exception {
        loggedIn();
        // This is set after loggedIn() so that the request is made for user 2, whose history is
        // empty.
        Constant.userId = "2";
        RedeemHistoryActivity a = Robolectric.buildActivity(RedeemHistoryActivity.class).setup().get();
        TextView none = a.findViewById(R.id.txtNoItemFound);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No History Found", none.getText().toString());
        assertEquals(0, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
    }
}

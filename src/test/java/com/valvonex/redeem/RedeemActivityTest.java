/*
 * Tests RedeemActivity's transfer against the stub backend. A valid request shows a confirmation
 * toast and lowers the wallet credit. Blank fields are rejected with toasts, and a request above
 * the balance shows the server's refusal and leaves the credit unchanged. A hung request shows an
 * error dialog only if its screen is still open. Backend state is checked by posting to the wallet
 * endpoint directly.
 */
package com.valvonex.redeem;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.valvonex.AppTestBase;
import com.valvonex.Constant;
import com.valvonex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RedeemActivityTest extends AppTestBase {

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or no message view, so waitFor conditions can poll
        // it before anything is shown.
        TextView t = d == null ? null : d.findViewById(R.id.txtMessage);
        return t == null ? null : t.getText().toString();
    }

    /** Opens the screen and taps transfer with 5 points to the stored mobile number. */
    private static RedeemActivity transferFive() {
        RedeemActivity a = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etAmount)).setText("5");
        a.findViewById(R.id.btnTransfer).performClick();
        return a;
    }

    @Test
    public void validRequestLowersBalanceAndShowsMessage() throws Exception {
        loggedIn();
        transferFive();
        waitFor(() -> "Your request for 5 Points has been received".equals(ShadowToast.getTextOfLatestToast()));
        // The seed credit of 35, minus the 5 points transferred, leaves 30.
        assertTrue(post("wallet", "user_id=1").contains("\"total_credit\":\"30\""));
    }

    @Test
    public void emptyFieldsToastAndRefusedRequestShowsServerMessage() throws Exception {
        loggedIn();
        // Clearing the stored mobile number leaves the field blank, so the first tap fails on it
        // before the amount is checked.
        Constant.mobileNo = "";
        RedeemActivity a = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        a.findViewById(R.id.btnTransfer).performClick();
        assertEquals("Please Enter the Mobile Number", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.etMobile)).setText("9876543210");
        a.findViewById(R.id.btnTransfer).performClick();
        assertEquals("Please Enter the Amount", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.etAmount)).setText("100");
        a.findViewById(R.id.btnTransfer).performClick();
        waitFor(() -> "Insufficient balance".equals(dialogMessage()));
        // A refused request leaves the credit at 35.
        assertTrue(post("wallet", "user_id=1").contains("\"total_credit\":\"35\""));
    }

    @Test
    public void stalledServerEndsInErrorDialogOnlyOnAScreenStillOpen() throws Exception {
        loggedIn();
        int[] finished = {0};
        Constant.getRequestQueue(app).addRequestFinishedListener(request -> finished[0]++);
        // This socket is bound but never accepts, so requests sent through it hang until they
        // fail.
        try (ServerSocket stalled = new ServerSocket(0)) {
            httpsProxy(stalled.getLocalPort());
            // The first screen is finished at once. Its request still completes, but no dialog
            // appears because the screen is gone.
            transferFive().finish();
            waitFor(() -> finished[0] == 1);
            assertNull(dialogMessage());
            transferFive();
            waitFor(() -> finished[0] == 2);
            assertEquals("Internal Server Error", dialogMessage());
        }
    }
}

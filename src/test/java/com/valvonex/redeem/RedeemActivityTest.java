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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RedeemActivityTest extends AppTestBase {

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.txtMessage);
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void validRequestLowersBalanceAndShowsMessage() throws Exception {
        loggedIn();
        RedeemActivity a = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etAmount)).setText("5");
        a.findViewById(R.id.btnTransfer).performClick();
        waitFor(() -> "Your request for 5 Points has been received".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post("wallet", "user_id=1").contains("\"total_credit\":\"30\""));
    }

    @Test
    public void emptyFieldsToastAndRefusedRequestShowsServerMessage() throws Exception {
        loggedIn();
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
        assertTrue(post("wallet", "user_id=1").contains("\"total_credit\":\"35\""));
    }
}

/*
 * Tests LoginActivity against the stub backend. Blank fields are rejected with a toast before any
 * request is made. Correct credentials store the user, set the login flag and start Second. A
 * wrong password shows the server's message in a dialog and leaves the flag unset.
 */
package com.valvonex.login;

import android.widget.EditText;
import android.widget.TextView;

import com.valvonex.AppTestBase;
import com.valvonex.Constant;
import com.valvonex.First;
import com.valvonex.R;
import com.valvonex.Second;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity login(String email, String password) {
        // LoginActivity builds its request URL from First.API_PATH, which First would normally
        // have set, so the test points it at the backend base.
        First.API_PATH = BASE;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void emptyEmailOrPasswordShowsToast() {
        // Each blank field is caught locally, so both toasts appear without waiting for the
        // looper.
        login("", "secret1");
        assertEquals("Please Enter the Email", ShadowToast.getTextOfLatestToast());
        login("active@example.com", "");
        assertEquals("Please Enter the Password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodCredentialsStoreUserAndOpenSecond() {
        LoginActivity activity = login("active@example.com", "secret1");
        waitFor(() -> nextStarted(activity) != null);
        assertEquals(Second.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(Constant.getLoginDetail(app));
        // getUserDetail reloads the static fields from storage, proving the user was saved and not
        // only held in memory.
        Constant.getUserDetail(app);
        assertEquals("1", Constant.userId);
        assertEquals("35", Constant.balance);
    }

    @Test
    public void badPasswordShowsServerMessage() {
        login("active@example.com", "wrong");
        // Pumps the looper until the failure dialog and its message view are shown.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage) != null);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        assertEquals("Wrong email or password", message.getText().toString());
        assertFalse(Constant.getLoginDetail(app));
    }
}

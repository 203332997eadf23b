/*
 * Tests how Second routes after its five-second delay, based on the stored config and user. It
 * goes to LoginActivity with no config or no login, and to MainActivity for an active logged-in
 * user. It shows a dialog for a blocked user, an outdated app, a failure answer or a network
 * error. route stores the config and user, starts Second and waits for either an activity start or
 * a dialog, so each test can read the outcome right after it.
 */
package com.valvonex;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.valvonex.login.LoginActivity;
import com.valvonex.menu.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SecondTest extends AppTestBase {

    @Before
    public void grant() {
        // Every test starts with the phone-state permission granted; the one that needs it denied
        // revokes it itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Stores the config and the given user, starts Second and waits past its 5 s for its route. */
    private Second route(String userId, String email, boolean login) throws Exception {
        // The config holds only main_api, pointing at the stub backend's base.
        Constant.setAPI(app, "{\"status\":\"success\",\"main_api\":\"" + BASE + "\"}");
        Constant.setUserDetail(new JSONObject().put("content",
                new JSONObject().put("user_id", userId).put("email", email)), app);
        Constant.setLoginDetail(app, login);
        Second second = Robolectric.buildActivity(Second.class).setup().get();
        // Five seconds of looper time pass the delay. The network answer still arrives
        // asynchronously afterwards, hence the waitFor.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> nextStarted(second) != null || ShadowDialog.getLatestDialog() != null);
        return second;
    }

    private static String started(Second second) {
        return shadowOf(second).getNextStartedActivity().getComponent().getClassName();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void noConfigNoUserGoesToLoginAfterFiveSeconds() {
        // Confirms the stored config is empty, so the route below comes from the missing config,
        // not from a backend answer.
        assertEquals("", Constant.getAPI(app, "main_api"));
        Second second = Robolectric.buildActivity(Second.class).setup().get();
        // At 4900 ms nothing has started yet. The extra 100 ms reaches exactly five seconds, when
        // LoginActivity is started.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(nextStarted(second));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), started(second));
    }

    @Test
    public void withoutPhoneStatePermissionStillRoutesAfterFiveSeconds() {
        // A denied permission must not block routing: with nothing stored, Second still opens
        // LoginActivity at five seconds.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Second second = Robolectric.buildActivity(Second.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(LoginActivity.class.getName(), started(second));
    }

    @Test
    public void leavingBeforeOrDuringTheInitRequestRoutesNowhere() throws Exception {
        ActivityController<Second> before = Robolectric.buildActivity(Second.class).setup();
        // Destroying Second before the delay ends must cancel the pending route, so nothing is
        // started even after five seconds.
        before.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStarted(before.get()));

        Constant.setAPI(app, "{\"status\":\"success\",\"main_api\":\"" + BASE + "\"}");
        Constant.setUserDetail(new JSONObject().put("content",
                new JSONObject().put("user_id", "1").put("email", "active@example.com")), app);
        boolean[] finished = {false};
        // The listener flags when the init request finishes, whatever its result, so the test can
        // wait until the answer has come back after the activity is gone.
        Constant.getRequestQueue(app).addRequestFinishedListener(request -> finished[0] = true);
        ActivityController<Second> during = Robolectric.buildActivity(Second.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Destroying Second after the delay but before the answer arrives checks that a late
        // answer routes nowhere.
        during.pause().stop().destroy();
        waitFor(() -> finished[0]);
        assertNull(nextStarted(during.get()));
    }

    @Test
    public void activeUserStoresInitAndOpensMainOnlyWhenLoggedIn() throws Exception {
        // Without the login flag, Second still stores the init data (menu, ad ids, balance) but
        // routes to LoginActivity. The same user with the flag set goes to MainActivity.
        assertEquals(LoginActivity.class.getName(), started(route("1", "active@example.com", false)));
        assertEquals(5, Constant.getMenu(app).length());
        assertEquals("full-screen-unit-1", Constant.fullScreenIds.getString(0));
        assertEquals("35", Constant.balance);
        assertEquals(MainActivity.class.getName(), started(route("1", "active@example.com", true)));
    }

    @Test
    public void blockedUserSeesBlockedDialogThatExits() throws Exception {
        // A blocked user gets a dialog instead of a route, and the dialog's OK button finishes
        // Second.
        Second second = route("2", "blocked@example.com", true);
        assertNull(nextStarted(second));
        assertEquals("You Are Blocked", dialogText(R.id.txtTitle));
        assertEquals("Your account has been blocked. Please contact support.", dialogText(R.id.txtMessage));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOkay).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void pendingUserGoesToLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), started(route("3", "pending@example.com", true)));
    }

    @Test
    public void failAnswerShowsServerMessage() throws Exception {
        // An unknown user gets a failure answer, and its message is shown under the generic error
        // title.
        Second second = route("99", "nobody@example.com", true);
        assertNull(nextStarted(second));
        assertEquals(Constant.exceptionErrorTitle, dialogText(R.id.txtTitle));
        assertEquals("User not found", dialogText(R.id.txtMessage));
    }

    @Test
    public void oldVersionSeesUpdateDialogOpeningPackage() throws Exception {
        // Raising the seed's min_version_code to 2 makes the running app count as outdated, so the
        // update dialog is shown instead of a route.
        restartBackend(seed().replace("\"min_version_code\": 1", "\"min_version_code\": 2"));
        Second second = route("1", "active@example.com", true);
        assertEquals("Update the App", dialogText(R.id.txtTitle));
        assertEquals("A new version is available. Please update the app.", dialogText(R.id.txtMessage));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOkay).performClick();
        Intent intent = nextStarted(second);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.valvonex", intent.getDataString());
        assertTrue(second.isFinishing());
    }

    @Test
    public void networkErrorShowsGenericDialog() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket yields a free port with nothing listening. The
        // proxy connection is therefore refused and the request fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        httpsProxy(closedPort);
        Second second = route("1", "active@example.com", true);
        assertNull(nextStarted(second));
        assertEquals(Constant.exceptionErrorMessage, dialogText(R.id.txtMessage));
    }
}

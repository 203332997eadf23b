/*
 * Gives each Robolectric test a StubBackend, started before the test on port 443 from
 * stubs/seed.json and stopped after it, plus helpers that drive the app the way its screens do.
 * Tests call loggedIn to store config and user data, post to query or change backend state
 * directly, httpsProxy to make app requests fail or hang, and waitFor to pump the main looper
 * while background network work completes. The @After step also clears the proxy properties and
 * the shared request queue so no state carries into the next test.
 */
package com.valvonex;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stub.backend.StubBackend;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in backend on api.example (127.0.0.1:443) and waits for
 * answers that Volley, AsyncTask and the ad stand-in deliver on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String BASE = "https://api.example/recharge_wallet/api/";

    protected Application app;
    private StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a backend built from the unmodified seed, so changes a test makes through
        // requests do not carry over.
        backend = StubBackend.start(443, new StringReader(seed()));
    }

    /** The stand-in backend's seed data. */
    protected static String seed() throws Exception {
        return Files.readString(Paths.get("stubs/seed.json"));
    }

    /** Restarts the stand-in backend with fresh state from the given seed. */
    protected void restartBackend(String seed) throws Exception {
        // The old backend must stop first because the new one binds the same port.
        backend.stop();
        backend = StubBackend.start(443, new StringReader(seed));
    }

    @After
    public void stopBackend() {
        backend.stop();
        // These are JVM-wide properties set by httpsProxy. Without clearing them here, they would
        // reroute every later test's requests.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        // The app's one request queue belongs to this test's application, so the next gets a new one.
        if (Constant.requestQueue != null) {
            Constant.requestQueue.stop();
            Constant.requestQueue = null;
        }
    }

    /**
     * Sends this test's https requests through a proxy on the given loopback port: a closed port
     * fails them, a socket that never accepts stalls them.
     */
    protected static void httpsProxy(int port) {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + port);
    }

    /** Posts a form to the stand-in backend's endpoint and returns its answer. */
    protected static String post(String endpoint, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(UTF_8));
        }
        // HttpURLConnection.getInputStream throws for an error status, so a failed request shows
        // up here as an exception rather than as an error body.
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    /**
     * Leaves the app as First and Second leave it for the active seed user: API config, user,
     * login flag, ad ids, menu and font stored.
     */
    protected void loggedIn() throws Exception {
        // The order matters. API_PATH is read from the config just stored, and getUserDetail runs
        // after setUserDetail so the static user fields are loaded from what was just saved.
        Constant.setAPI(app, post("getAPI", "version_code=1"));
        First.API_PATH = Constant.getAPI(app, "main_api");
        String init = post("init", "user_id=1&email=active%40example.com&version_code=1");
        JSONObject json = new JSONObject(init);
        Constant.setUserDetail(json, app);
        Constant.getUserDetail(app);
        Constant.setData(json, app);
        Constant.setMenu(init, app);
        Constant.setLoginDetail(app, true);
        Constant.font = Typeface.createFromAsset(app.getAssets(), Constant.fontName);
    }

    /** Idles the main looper until the condition holds, for at most 15 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each round idles the looper first, so callbacks already posted run before the check. The
        // 20 ms sleep gives background threads time to post more.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in 15 s");
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }
}

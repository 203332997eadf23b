/*
 * Robolectric tests of ViewTaskActivity, opened the way TaskActivity opens it and judged by the
 * result it finishes with. An impression is canceled by Back and succeeds when its timer runs out.
 * An install succeeds once a banner or the full-screen ad is opened, and a video succeeds after
 * the rewarded ad. Which kind the screen runs depends on the impressions already posted for the
 * task, not on the type extra. The ad stubs post their callbacks to the main looper, so results
 * are read after stepping it.
 */
package com.valvonex.task;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvonex.AppTestBase;
import com.valvonex.R;
import com.valvonex.progressbar.CircularProgressBarMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewTaskActivityTest extends AppTestBase {

    /** Opens the task as TaskActivity does and waits for the server's API_TASK answer. */
    private ViewTaskActivity open(String name) {
        Intent intent = new Intent(app, ViewTaskActivity.class).putExtra("type", "impression").putExtra("name", name);
        ViewTaskActivity activity = Robolectric.buildActivity(ViewTaskActivity.class, intent).setup().get();
        TextView message = activity.findViewById(R.id.txtMessage);
        // txtMessage gets text only once the server's answer is shown, so a non-zero length
        // signals that the screen is ready.
        waitFor(() -> message.length() > 0);
        return activity;
    }

    /** Runs the main looper task by task up to the first finish(), whose result is the one Android delivers. */
    private static void assertResult(Activity activity, int code, String task) {
        // At most 20 looper tasks are run. If the activity has not finished by then, the assert
        // below fails instead of the loop running on.
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        assertTrue(activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
        assertEquals(task, shadowOf(activity).getResultIntent().getStringExtra("task"));
    }

    @Test
    public void impressionIsCanceledByBackAndOkWhenTheTimerEnds() throws Exception {
        loggedIn();
        ViewTaskActivity left = open("Quick Task");
        left.onBackPressed();
        assertResult(left, Activity.RESULT_CANCELED, "impression");

        ViewTaskActivity activity = open("Quick Task");
        View beer = activity.findViewById(R.id.beerProgressView);
        CircularProgressBarMain ring = activity.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, beer.getVisibility());
        // After 2.5 s of the timer, which has ended by 5.1 s, the countdown must read 02 or 03 and
        // the ring must be between 40 and 60; 2.5 of about 5 seconds gives 50. The ranges allow
        // slack either way.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(((TextView) activity.findViewById(R.id.txtTimer)).getText().toString().matches("0[23]"));
        assertTrue(ring.getProgress() >= 40 && ring.getProgress() < 60);
        // The beer view's private beerProgress field must match the ring's progress exactly.
        assertEquals(ring.getProgress(), (int) ReflectionHelpers.getField(beer, "beerProgress"));
        // A further 2.6 s, 5.1 s in all, takes the timer past its end.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertResult(activity, Activity.RESULT_OK, "impression");
    }

    @Test
    public void installIsOkOnceABannerOrTheFullScreenAdIsOpened() throws Exception {
        loggedIn();
        post("impression", "user_id=1&name=App+Task&impression_status=1");
        // One posted impression moves App Task on to its install step, so the result names install
        // even though open() passes the impression type. Child 0 of adView1 is the banner, and the
        // AdView stub answers its click with posted opened, left-application and closed callbacks.
        ViewTaskActivity banner = open("App Task");
        ((ViewGroup) banner.findViewById(R.id.adView1)).getChildAt(0).performClick();
        assertResult(banner, Activity.RESULT_OK, "install");

        ViewTaskActivity full = open("App Task");
        View button = full.findViewById(R.id.txtFullScreen);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertResult(full, Activity.RESULT_OK, "install");
    }

    @Test
    public void videoIsOkAfterTheRewardedAd() throws Exception {
        loggedIn();
        // Two posted impressions move Quick Task on to its video step, so the full-screen button
        // reads Watch Video.
        post("impression", "user_id=1&name=Quick+Task&impression_status=1");
        post("impression", "user_id=1&name=Quick+Task&impression_status=1");
        ViewTaskActivity activity = open("Quick Task");
        TextView button = activity.findViewById(R.id.txtFullScreen);
        assertEquals("Watch Video", button.getText().toString());
        // The rewarded stub posts opened, started, completed, rewarded and closed in that order,
        // and assertResult stops at whichever of them finishes the activity.
        button.performClick();
        assertResult(activity, Activity.RESULT_OK, "video");
    }

    @Test
    public void completeTaskShowsTheServersMessage() throws Exception {
        loggedIn();
        // The loaded answer for Daily Bonus marks it completed, so the tap on imageView1 shows the
        // message in a dialog instead of running the task.
        ViewTaskActivity activity = open("Daily Bonus");
        activity.findViewById(R.id.imageView1).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        assertEquals("This task is already completed", message.getText().toString());
    }
}

/*
 * Robolectric tests of TaskActivity. Each test opens it for a named task, waits for the totals to
 * load, then drives it through its Start button and through results fed in as if ViewTaskActivity
 * had finished with request code 100. They check the counts shown for each kind of task
 * (impression, install, video). They check that a result raises the success or fail count of the
 * kind named in its task extra. They also check that a video that failed to load can be started
 * again.
 */
package com.valvonex.task;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valvonex.AppTestBase;
import com.valvonex.BR;
import com.valvonex.Constant;
import com.valvonex.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskActivityTest extends AppTestBase {

    /**
     * Waits for txtTotalImpression to reach the expected total because the stats arrive
     * asynchronously; once loaded, "Quick Task" shows 2 and "App Task" shows 1.
     */
    private TaskActivity open(String name, String total) throws Exception {
        loggedIn();
        Intent intent = new Intent(app, TaskActivity.class).putExtra("name", name).putExtra("task", "impression");
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
        waitFor(() -> text(activity, R.id.txtTotalImpression).equals(total));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands the activity a ViewTaskActivity result and waits until the given stat shows the value. */
    private static void result(Activity activity, int code, String task, int id, String value) {
        // Request code 100 is the code the first test sees TaskActivity use when it starts
        // ViewTaskActivity. The task extra names which counter the result belongs to.
        shadowOf(activity).callOnActivityResult(100, code, new Intent().putExtra("task", task));
        waitFor(() -> text(activity, id).equals(value));
    }

    @Test
    public void showsStatsAndStartOpensViewTask() throws Exception {
        TaskActivity activity = open("Quick Task", "2");
        assertEquals("0", text(activity, R.id.txtSuccessImpression));
        assertEquals("0", text(activity, R.id.txtTotalInstall));
        assertEquals("1", text(activity, R.id.txtTotalVideo));

        activity.findViewById(R.id.btnStart).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(ViewTaskActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("impression", started.intent.getStringExtra("type"));
        assertEquals("Quick Task", started.intent.getStringExtra("name"));
    }

    @Test
    public void postsEachResultToItsEndpoint() throws Exception {
        TaskActivity activity = open("App Task", "1");
        result(activity, Activity.RESULT_CANCELED, "impression", R.id.txtFailImpression, "1");
        result(activity, Activity.RESULT_OK, "impression", R.id.txtSuccessImpression, "1");
        // After the OK impression result above, the text returned by post for click_config must
        // report successImpression 1 for App Task.
        assertTrue(post("click_config", "user_id=1&name=App+Task").contains("\"successImpression\":\"1\""));
        result(activity, Activity.RESULT_OK, "video", R.id.txtSuccessVideo, "1");

        // BR.isSuccessfulInstall decides how an OK install result is counted: while it is false,
        // the result raises txtFailInstall even though the result code is OK.
        BR.isSuccessfulInstall = false;
        result(activity, Activity.RESULT_OK, "install", R.id.txtFailInstall, "1");
        BR.isSuccessfulInstall = true;
        // With the flag true and a click posted for App Task, the next OK install result raises
        // txtSuccessInstall, while the fail count stays at 1.
        post("click", "user_id=1&name=App+Task&click_status=1&package_name=x.y&wifi_status=0");
        result(activity, Activity.RESULT_OK, "install", R.id.txtSuccessInstall, "1");
        assertEquals("1", text(activity, R.id.txtFailInstall));
    }

    @Test
    public void videoThatFailsToLoadCanBeStartedAgain() throws Exception {
        loggedIn();
        // Leaves one empty id in Constant.videoIds; the ad stubs treat an empty ad unit id as a
        // load failure.
        Constant.videoIds = new JSONArray().put("");
        Intent intent = new Intent(app, TaskActivity.class).putExtra("name", "Quick Task").putExtra("task", "video");
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
        activity.findViewById(R.id.btnStart).performClick();
        // Idling the main looper runs the posted failure callback before the second click.
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.btnStart).performClick();
        // No toast at all after the second click is the expected outcome.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

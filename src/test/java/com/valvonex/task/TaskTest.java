/*
 * Robolectric tests of the Task grid. The first test opens a completed task and an open task, then
 * checks that a result returned to the grid makes it reload with fresh completion data. The second
 * test points HTTPS traffic at a socket that never answers, so the loading dialog stays up, and
 * then checks that tearing the activity down dismisses it.
 */
package com.valvonex.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valvonex.AppTestBase;
import com.valvonex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskTest extends AppTestBase {

    @Test
    public void gridOpensOpenTaskAfterInterstitialAndReloadsOnReturn() throws Exception {
        loggedIn();
        Task task = Robolectric.buildActivity(Task.class).setup().get();
        GridView grid = task.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter() != null);
        // User 1 has three tasks: position 0 is already completed and position 1 is Quick Task.
        assertEquals(3, grid.getCount());

        grid.getAdapter().getView(0, null, grid).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        assertEquals("This task is already completed", message.getText().toString());

        grid.getAdapter().getView(1, null, grid).performClick();
        // Nothing is started during the click itself, so the test polls until the launch shows up.
        assertNull(shadowOf(task).peekNextStartedActivityForResult());
        waitFor(() -> shadowOf(task).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(task).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(TaskActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Quick Task", started.intent.getStringExtra("name"));
        assertEquals("impression", started.intent.getStringExtra("task"));

        // Two impressions and one video are posted for Quick Task, so after the reload position 1
        // carries isComplete "1".
        post("impression", "user_id=1&name=Quick+Task&impression_status=1");
        post("impression", "user_id=1&name=Quick+Task&impression_status=1");
        post("video_task", "user_id=1&name=Quick+Task&video_status=1");
        ListAdapter before = grid.getAdapter();
        // Returns RESULT_OK for the intent started with code 100. The old adapter is kept in
        // before so that waitFor can see when a new adapter replaces it.
        shadowOf(task).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> grid.getAdapter() != before);
        assertEquals("1", ((TaskItem.Content) grid.getItemAtPosition(1)).isComplete);
    }

    @Test
    public void leavingWhileLoadingDismissesTheLoadingDialog() throws Exception {
        loggedIn();
        // A ServerSocket on a free port accepts connections but never replies, so the load stays
        // pending. Try-with-resources closes the socket after the checks.
        try (ServerSocket stalled = new ServerSocket(0)) {
            httpsProxy(stalled.getLocalPort());
            ActivityController<Task> controller = Robolectric.buildActivity(Task.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Destroying the activity while the request is still pending must dismiss the dialog
            // shown at setup.
            controller.pause().stop().destroy();
            assertFalse(loading.isShowing());
        }
    }
}

/*
 * A Robolectric test that reaches the support history through MainActivity's menu, checks its two
 * query rows, then follows a tap on the pending row into SupportAnswerActivity. The intent
 * captured from MainActivity is passed to a fresh SupportAnswerActivity, so the answer screen's
 * texts are checked against exactly the extras the row put in it.
 */
package com.valvonex.support;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvonex.AppTestBase;
import com.valvonex.R;
import com.valvonex.menu.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SupportHistoryFragmentTest extends AppTestBase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsQueriesAndOpensAnswerOfTappedOne() throws Exception {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.listView);
        // Position 4 of the menu list is the item that puts SupportHistoryFragment into
        // R.id.container. The fragment appears later, so the test waits for it before reading it.
        menu.performItemClick(null, 4, 4);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(f instanceof SupportHistoryFragment);
        ListView list = f.getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.txtStatus).endsWith("Solved"));
        View pending = list.getAdapter().getView(1, null, list);
        assertTrue(text(pending, R.id.txtStatus).endsWith("Pending"));
        // Row 1 is the pending query. Its tap goes through R.id.linearLayout inside the row, not
        // through the list's item click.
        pending.findViewById(R.id.linearLayout).performClick();
        Intent intent = nextStarted(main);
        assertEquals(SupportAnswerActivity.class.getName(), intent.getComponent().getClassName());
        SupportAnswerActivity answer = Robolectric.buildActivity(SupportAnswerActivity.class, intent).setup().get();
        View root = answer.getWindow().getDecorView();
        assertEquals("Ticket No: T101", text(root, R.id.txtTicketNo));
        assertEquals("Question: My task did not count.", text(root, R.id.txtQuestion));
        assertEquals("Status: pending", text(root, R.id.txtStatus));
        assertEquals("Query Date: 2024-01-11", text(root, R.id.txtQuestionDate));
    }
}

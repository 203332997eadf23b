/*
 * Checks that MainActivity lists the five menu titles stored by loggedIn, and that each entry
 * opens its screen. The first four entries start activities. Support swaps SupportHistoryFragment
 * into the container, hides the list and loads the user's queries from the backend.
 */
package com.valvonex.menu;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.valvonex.AppTestBase;
import com.valvonex.R;
import com.valvonex.redeem.RedeemActivity;
import com.valvonex.redeem.RedeemHistoryActivity;
import com.valvonex.support.SupportHistoryFragment;
import com.valvonex.task.Task;
import com.valvonex.wallet.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void listsStoredMenuAndEachEntryOpensItsScreen() throws Exception {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        String[] titles = {"Tasks", "Wallet", "Redeem", "Redeem History", "Support"};
        Class<?>[] screens = {Task.class, WalletActivity.class, RedeemActivity.class, RedeemHistoryActivity.class};
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], list.getItemAtPosition(i));
        }
        // Each getNextStartedActivity call consumes the intent, so every click is checked against
        // its own screen.
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        list.performItemClick(null, 4, 4);
        // Fragment transactions are committed asynchronously, so the looper is idled before the
        // fragment is looked up.
        shadowOf(getMainLooper()).idle();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof SupportHistoryFragment);
        assertEquals(View.GONE, list.getVisibility());
        ListView queries = fragment.getView().findViewById(R.id.listView);
        // The count reaches two only after the fragment's network load has filled its list, so it
        // is polled with waitFor.
        waitFor(() -> queries.getCount() == 2);
    }
}

/*
 * Builds the home list from the menu Constant stored, keeping titles and screen keys in two
 * parallel lists so a tapped position maps to its key. openScreen starts an activity for a known
 * key, or for "support" puts SupportHistoryFragment into the container on the back stack. A
 * back-stack listener hides the list while that fragment is shown and shows it again when it is
 * popped. The toolbar balance comes from Constant.balance and is refreshed on every resume.
 */
package com.valvonex.menu;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvonex.Constant;
import com.valvonex.R;
import com.valvonex.redeem.RedeemActivity;
import com.valvonex.redeem.RedeemHistoryActivity;
import com.valvonex.support.SupportHistoryFragment;
import com.valvonex.task.Task;
import com.valvonex.wallet.WalletActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen. It lists the menu stored by Constant.setMenu and opens the screen of a tapped entry.
 */
public class MainActivity extends AppCompatActivity {

    private TextView txtBalance;
    private ListView listView;
    /**
     * titles and screens grow together, so index i in one matches index i in the other; the
     * adapter shows titles, and a click reads screens.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> screens = new ArrayList<>();

    private void initToolbar(String title) {
        txtBalance = findViewById(R.id.txtBalance);
        txtBalance.setTypeface(Constant.font, Typeface.NORMAL);
        txtBalance.setText(Constant.balance);

        TextView txtName = findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font, Typeface.NORMAL);
        txtName.setText(title);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initToolbar(getString(R.string.app_name));

        JSONArray menu = Constant.getMenu(this);
        for (int i = 0; i < menu.length(); i++) {
            JSONObject item = menu.optJSONObject(i);
            // An entry that is not an object is skipped in both lists at once, which keeps them
            // aligned. A missing title or screen gives "".
            if (item != null) {
                titles.add(item.optString("title"));
                screens.add(item.optString("screen"));
            }
        }

        listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 rows are plain TextViews, so the cast holds; recycled rows
                // get the font again too.
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTypeface(Constant.font, Typeface.BOLD);
                return textView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openScreen(screens.get(position));
            }
        });

        // The list is hidden while a fragment (support history) is shown in the container.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                showListIfNoFragment();
            }
        });
        // The listener reacts only to later changes, so the direct call covers a screen recreated
        // with the fragment already on the restored back stack.
        showListIfNoFragment();
    }

    private void showListIfNoFragment() {
        listView.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.GONE : View.VISIBLE);
    }

    private void openScreen(String screen) {
        // A key matching no case, "" included, does nothing.
        switch (screen) {
            case "task":
                startActivity(new Intent(this, Task.class));
                break;
            case "wallet":
                startActivity(new Intent(this, WalletActivity.class));
                break;
            case "redeem":
                startActivity(new Intent(this, RedeemActivity.class));
                break;
            case "redeem_history":
                startActivity(new Intent(this, RedeemHistoryActivity.class));
                break;
            case "support":
                // Because the transaction is on the back stack, back pops the fragment, the count
                // drops to 0, and the list shows again.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new SupportHistoryFragment()).addToBackStack(null).commit();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Constant.balance is read again, so a value changed while this screen was covered shows
        // on return.
        txtBalance.setText(Constant.balance);
    }
}

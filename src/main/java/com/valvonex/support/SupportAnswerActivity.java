/*
 * Displays a single support query read entirely from the starting intent's string extras. onCreate
 * sets the layout, then initToolbar fills the toolbar with the shared balance and a title, then
 * setField writes one labelled line per extra key. No network or saved state is used, so the
 * screen shows only what the caller put in the intent. The font and balance come from static
 * Constant fields that are set elsewhere.
 */
package com.valvonex.support;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.valvonex.Constant;
import com.valvonex.R;

/**
 * Shows one support query with its answer, from the extras SupportHistoryFragment puts in.
 */
public class SupportAnswerActivity extends AppCompatActivity {

    /**
     * Both toolbar labels use the shared font. The balance text is whatever Constant.balance holds
     * when the screen is created, and it is not refreshed while the screen stays open.
     */
    private void initToolbar(String title) {
        TextView txtBalance = findViewById(R.id.txtBalance);
        txtBalance.setTypeface(Constant.font, Typeface.NORMAL);
        txtBalance.setText(Constant.balance);

        TextView txtName = findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font, Typeface.NORMAL);
        txtName.setText(title);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // A tap anywhere on the toolbar and a tap on the up arrow both just finish, returning to
        // whichever screen started this one.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Guarded because getSupportActionBar is nullable. With the toolbar installed above, this
        // shows the up arrow whose clicks the navigation listener handles.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_answer);

        // initToolbar must run after setContentView, since it looks up views in that layout.
        initToolbar("Support");

        // Each key is read on its own, so a caller that omits some extras still gets every row,
        // with an empty value after the label, for example "Status: ".
        setField(R.id.txtTicketNo, "Ticket No", "ticket_no");
        setField(R.id.txtQuestion, "Question", "question");
        setField(R.id.txtAnswer, "Answer", "answer");
        setField(R.id.txtStatus, "Status", "status");
        setField(R.id.txtQuestionDate, "Query Date", "question_date");
        setField(R.id.txtAnswerDate, "Solve Date", "answer_date");
    }

    /**
     * Shows "label: value" for the extra of the given key; a missing extra shows an empty value.
     */
    private void setField(int id, String label, String key) {
        String value = getIntent().getStringExtra(key);
        TextView textView = findViewById(id);
        textView.setTypeface(Constant.font, Typeface.NORMAL);
        textView.setText(label + ": " + (value == null ? "" : value));
    }
}

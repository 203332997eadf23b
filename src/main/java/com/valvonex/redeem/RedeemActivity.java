/*
 * Activity screen where the user enters a mobile number and an amount, sends them to the server as
 * a transfer request and sees the server's reply. onCreate builds the banner ad, toolbar, balance
 * display and input fields. The transfer button checks that both fields are filled, then calls
 * sendTransactionDetail, which shows a progress dialog and queues a Volley POST. Its response goes
 * to parseTransactionDetailResponse, which updates the shared Constant.balance and shows a toast
 * or an error dialog. State shared with the rest of the app lives in static Constant fields such
 * as balance, userId, mobileNo, font and the ad flags.
 */
package com.valvonex.redeem;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valvonex.APIC;
import com.valvonex.Constant;
import com.valvonex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemActivity extends AppCompatActivity {

    /**
     * Kept as fields because the transfer button's listener and sendTransactionDetail both read
     * them after onCreate returns.
     */
    private EditText etMobile;
    private EditText etAmount;
    /** The request's loading dialog, dismissed in onDestroy so its window does not leak. */
    private Dialog loadingDialog;

    private void initAds() {
        ImageView ivClickedForAds = findViewById(R.id.imageView);
        // The image is hidden when ads may be clicked and shown otherwise, so that its empty
        // listener below takes the taps.
        if (Constant.isAdsClickable)
            ivClickedForAds.setVisibility(View.INVISIBLE);
        else
            ivClickedForAds.setVisibility(View.VISIBLE);
        // Swallows clicks so they don't reach the ad underneath
        ivClickedForAds.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        // Only the first banner id is used. Any exception while reading the id or building the
        // view is printed, and the screen then has no banner.
        if (Constant.bannerIds != null) {
            try {
                AdRequest adRequestBanner = new AdRequest.Builder().build();
                AdView mAdViewBanner = new AdView(this);
                mAdViewBanner.setAdSize(AdSize.BANNER);
                mAdViewBanner.setAdUnitId(Constant.bannerIds.getString(0));
                if (mAdViewBanner.getAdSize() != null || mAdViewBanner.getAdUnitId() != null)
                    mAdViewBanner.loadAd(adRequestBanner);
                final LinearLayout adViewLayout = findViewById(R.id.adView);
                adViewLayout.addView(mAdViewBanner);
                // Keeps the shared Constant.isClickedOnFullScreen flag true while the ad is open
                // and false once it closes, so other code can tell that an ad covers the app.
                mAdViewBanner.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Constant.isClickedOnFullScreen = true;
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Constant.isClickedOnFullScreen = false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initToolbar(String name) {
        TextView txtBalanceToolbar = findViewById(R.id.txtBalance);
        txtBalanceToolbar.setTypeface(Constant.font, Typeface.NORMAL);
        // Shows Constant.balance as it stands when the screen is created.
        txtBalanceToolbar.setText(Constant.balance);
        TextView txtNameToolbar = findViewById(R.id.txtName);
        txtNameToolbar.setTypeface(Constant.font, Typeface.NORMAL);
        txtNameToolbar.setText(name);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both a tap anywhere on the toolbar and the navigation arrow close the screen.
        mToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        initAds();
        initToolbar("Redeem");
        ImageView ivWallet = findViewById(R.id.ivWallet);
        // The wallet icon is a square one fifth of the screen width wide; for example, a width of
        // 1080 gives 216 by 216.
        ivWallet.getLayoutParams().width = (Constant.screenWidth / 5);
        ivWallet.getLayoutParams().height = (Constant.screenWidth / 5);
        TextView lblTotal = findViewById(R.id.lblTotal);
        lblTotal.setTypeface(Constant.font, Typeface.NORMAL);
        lblTotal.setText("Current Amount");
        TextView txtTotal = findViewById(R.id.txtTotal);
        txtTotal.setTypeface(Constant.font, Typeface.NORMAL);
        txtTotal.setText(getString(R.string.rupee_symbol) + " " + Constant.balance);
        // Integer division gives the size, which an int argument sets in scaled pixels; for
        // example, 1080 / 20 gives 54.
        txtTotal.setTextSize((Constant.screenWidth / 20));
        etMobile = findViewById(R.id.etMobile);
        etMobile.getLayoutParams().height = Constant.textBoxSize;
        etMobile.setTypeface(Constant.font, Typeface.NORMAL);
        // A mobile number already known to the app is filled in and locked, so every request goes
        // to that number.
        if (Constant.mobileNo != null && !Constant.mobileNo.equals("")) {
            etMobile.setText(Constant.mobileNo);
            etMobile.setEnabled(false);
        }
        etAmount = findViewById(R.id.etAmount);
        etAmount.getLayoutParams().height = Constant.textBoxSize;
        etAmount.setTypeface(Constant.font, Typeface.NORMAL);
        Button btnTransfer = findViewById(R.id.btnTransfer);
        btnTransfer.setTypeface(Constant.font, Typeface.NORMAL);
        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty fields are rejected. Whitespace or non-numeric text passes and is
                // sent to the server as typed.
                if (etMobile.getText().toString().equals(""))
                    Toast.makeText(RedeemActivity.this, "Please Enter the Mobile Number", Toast.LENGTH_SHORT).show();
                else if (etAmount.getText().toString().equals(""))
                    Toast.makeText(RedeemActivity.this, "Please Enter the Amount", Toast.LENGTH_SHORT).show();
                else
                    sendTransactionDetail(APIC.API_DOMESTIC_TRANSFER_REQUEST);
            }
        });
    }

    /**
     * The balance is replaced before the status is checked, so it changes even on a "fail" reply.
     * A reply without "status" throws JSONException and shows the generic error dialog. The
     * balance may already be updated by then. A reply without "message" shows nothing at all.
     */
    private void parseTransactionDetailResponse(String result) {
        try {
            JSONObject mainJsonObject = new JSONObject(result);
            Constant.balance = (mainJsonObject.has("balance")) ? mainJsonObject.getString("balance") : Constant.balance;
            if (mainJsonObject.getString("status").equals("success")) {
                if (mainJsonObject.has("message"))
                    Toast.makeText(RedeemActivity.this, mainJsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            } else if (mainJsonObject.getString("status").equals("fail")) {
                if (mainJsonObject.has("message"))
                    Constant.showErrorDialog(RedeemActivity.this, "Response From Server", mainJsonObject.getString("message"));
            } else {
                if (mainJsonObject.has("message"))
                    Constant.showErrorDialog(RedeemActivity.this, "Response From Server", mainJsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Constant.showErrorDialog(RedeemActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }

    }

    @Override
    protected void onDestroy() {
        // Holds only the most recent request's dialog, so earlier dialogs are not dismissed here.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void sendTransactionDetail(String url) {
        // The field values are read once, at click time, into final locals. getParams then sends
        // exactly these values even if the fields change before the request is sent.
        final String point = etAmount.getText().toString();
        final String account_id = etMobile.getText().toString();
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        loadingDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        // Cancelling the dialog only closes it and does not cancel the queued request.
        dialog.setCancelable(Constant.isDialogCancelable);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        TextView txtPleaseWait = dialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so any toast or error dialog from the
                // reply appears without the progress overlay.
                dialog.dismiss();
                parseTransactionDetailResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Every Volley failure, including a timeout or no network, shows this same
                // message.
                Constant.showErrorDialog(RedeemActivity.this, "Error", "Internal Server Error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", Constant.userId);
                params.put("point", point);
                params.put("account_id", account_id);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        int socketTimeOut = Constant.requestTimeout;
        // No retry, so a transfer that timed out is not requested twice.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(retryPolicy);
        // The shared queue from Constant is used, not a new queue for each request.
        RequestQueue requestQueue = Constant.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}

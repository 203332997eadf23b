/*
 * Shows one earning task's impression, install and video counts and the user's balance, starts
 * that task, and reports how it went to the server. onCreate wires the views and loads the counts
 * through getData. The start button either opens ViewTaskActivity for a result or loads a rewarded
 * video here. onActivityResult and the video listener set a status field and then call one of the
 * send methods. Each send method posts a form request behind a loading dialog and passes the reply
 * to its own parse method. Every parse method updates the shared Constant.balance, refreshes the
 * counts through setData and shows any server message.
 */
package com.valvonex.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.abdularis.piv.VerticalScrollParallaxImageView;
import com.github.abdularis.piv.transformer.VerticalParallaxTransformer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valvonex.APIC;
import com.valvonex.BR;
import com.valvonex.Constant;
import com.valvonex.R;
import com.valvonex.utils.TextDrawable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskActivity extends AppCompatActivity {

    /**
     * Count cells that show placeholder dashes until setData fills them from a response that
     * carries the matching keys.
     */
    private TextView txtTotalImpression, txtSuccessImpression, txtFailImpression, txtBalance;
    private TextView txtTotalInstall, txtSuccessInstall, txtFailInstall;
    private TextView txtTotalVideo, txtSuccessVideo, txtFailVideo;
    /**
     * Selects what the start button does: "impression", "install" or "video". It stays null when
     * the launching intent has no "task" extra.
     */
    private String task;
    /**
     * Sent as the "name" form field on every request and shown in the header. It is replaced by
     * the intent's "name" extra only when a "task" extra is present too.
     */
    private String name = "Task";
    /**
     * Set to "1" or "0" in onActivityResult just before sendImpression runs, and read when that
     * request builds its form body.
     */
    private String impression_status = "";
    private String video_status = "";
    /**
     * Set by onRewarded and read and cleared when the video closes, so that close can report "1"
     * or "0" as video_status.
     */
    private boolean isVideoWatched = false;

    /**
     * Guards against starting a second ad load while one is pending. It is reset when the load
     * fails, when the reward is granted, when the ad closes, or when the ad id can't be read.
     */
    private boolean isClickedOnVideo = false;
    /** The latest request's loading dialog, dismissed in onDestroy so its window does not leak. */
    private Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set layout
        setContentView(R.layout.activity_task);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("task")) {
            task = bundle.getString("task");
            name = bundle.getString("name");
        }


        VerticalScrollParallaxImageView viewTransformImage1 = findViewById(R.id.iv1);
        // Square images one fifth of the screen width, e.g. 1080 / 5 = 216 px.
        viewTransformImage1.getLayoutParams().width = Constant.screenWidth / 5;
        viewTransformImage1.getLayoutParams().height = Constant.screenWidth / 5;
        viewTransformImage1.setViewTransformer(new VerticalParallaxTransformer());

        VerticalScrollParallaxImageView viewTransformImage2 = findViewById(R.id.iv2);
        viewTransformImage2.getLayoutParams().width = Constant.screenWidth / 5;
        viewTransformImage2.getLayoutParams().height = Constant.screenWidth / 5;
        viewTransformImage2.setViewTransformer(new VerticalParallaxTransformer());

        LinearLayout layoutImpression = findViewById(R.id.layoutImpression);
        layoutImpression.setVisibility(View.VISIBLE);

        LinearLayout layoutInstall = findViewById(R.id.layoutInstall);
        layoutInstall.setVisibility(View.VISIBLE);

        LinearLayout layoutVideo = findViewById(R.id.layoutVideo);
        layoutVideo.setVisibility(View.VISIBLE);


        //get int color
        int intColor = ContextCompat.getColor(this, R.color.colorPrimary);
        TextDrawable.builder().buildRound(" GO ", intColor);


        Button btnStart = findViewById(R.id.btnStart);
        btnStart.setTypeface(Constant.font, Typeface.BOLD);
        btnStart.setVisibility(View.VISIBLE);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any value of task other than the three cases does nothing on a tap.
                switch (task) {
                    case "impression": {
                        Intent intent = new Intent(TaskActivity.this, ViewTaskActivity.class);
                        intent.putExtra("type", "impression");
                        intent.putExtra("name", name);
                        // Request code 100 is not checked in onActivityResult; the returned
                        // intent's "task" extra decides how the result is handled.
                        startActivityForResult(intent, 100);
                        break;
                    }

                    case "install": {
                        Intent intent = new Intent(TaskActivity.this, ViewTaskActivity.class);
                        intent.putExtra("type", "install");
                        intent.putExtra("name", name);
                        startActivityForResult(intent, 100);
                        break;
                    }


                    case "video": {
                        // The first tap starts the ad load. Further taps only show a toast until a
                        // listener callback clears the flag.
                        if (!isClickedOnVideo) {
                            isClickedOnVideo = true;
                            showVideoAds();
                        } else {
                            Toast.makeText(TaskActivity.this, "Please wait, video will load soon", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
            }
        });


        TextView txtImpression = findViewById(R.id.txtImpression);
        txtImpression.setTypeface(Constant.font, Typeface.BOLD);

        TextView txtInstall = findViewById(R.id.txtInstall);
        txtInstall.setTypeface(Constant.font, Typeface.BOLD);

        TextView txtVideo = findViewById(R.id.txtVideo);
        txtVideo.setTypeface(Constant.font, Typeface.BOLD);


        txtTotalImpression = findViewById(R.id.txtTotalImpression);
        txtTotalImpression.setTypeface(Constant.font, Typeface.BOLD);
        // Row height uses integer division of the screen height, e.g. 1920 / 13 = 147 px, with the
        // fraction dropped.
        txtTotalImpression.getLayoutParams().height = Constant.screenHeight / 13;
        txtTotalImpression.setText("----");

        txtSuccessImpression = findViewById(R.id.txtSuccessImpression);
        txtSuccessImpression.setTypeface(Constant.font, Typeface.BOLD);
        txtSuccessImpression.getLayoutParams().height = Constant.screenHeight / 13;
        txtSuccessImpression.setText("----");

        txtFailImpression = findViewById(R.id.txtFailImpression);
        txtFailImpression.setTypeface(Constant.font, Typeface.BOLD);
        txtFailImpression.getLayoutParams().height = Constant.screenHeight / 13;
        txtFailImpression.setText("----");


        txtTotalInstall = findViewById(R.id.txtTotalInstall);
        txtTotalInstall.setTypeface(Constant.font, Typeface.BOLD);
        txtTotalInstall.getLayoutParams().height = Constant.screenHeight / 13;
        txtTotalInstall.setText("-----------");

        txtSuccessInstall = findViewById(R.id.txtSuccessInstall);
        txtSuccessInstall.setTypeface(Constant.font, Typeface.BOLD);
        txtSuccessInstall.getLayoutParams().height = Constant.screenHeight / 13;
        txtSuccessInstall.setText("-----------");

        txtFailInstall = findViewById(R.id.txtFailInstall);
        txtFailInstall.setTypeface(Constant.font, Typeface.BOLD);
        txtFailInstall.getLayoutParams().height = Constant.screenHeight / 13;
        txtFailInstall.setText("-----------");


        txtTotalVideo = findViewById(R.id.txtTotalVideo);
        txtTotalVideo.setTypeface(Constant.font, Typeface.BOLD);
        txtTotalVideo.getLayoutParams().height = Constant.screenHeight / 13;
        txtTotalVideo.setText("-----------");

        txtSuccessVideo = findViewById(R.id.txtSuccessVideo);
        txtSuccessVideo.setTypeface(Constant.font, Typeface.BOLD);
        txtSuccessVideo.getLayoutParams().height = Constant.screenHeight / 13;
        txtSuccessVideo.setText("-----------");

        txtFailVideo = findViewById(R.id.txtFailVideo);
        txtFailVideo.setTypeface(Constant.font, Typeface.BOLD);
        txtFailVideo.getLayoutParams().height = Constant.screenHeight / 13;
        txtFailVideo.setText("-----------");


        txtBalance = findViewById(R.id.txtBalance);
        txtBalance.setTypeface(Constant.font, Typeface.NORMAL);
        // Starts from the shared cached balance, which every parse method later overwrites when a
        // response includes "balance".
        txtBalance.setText(Constant.balance);
        TextView txtName = findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font, Typeface.NORMAL);
        txtName.setText(name);


        //set action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        //set on click listener for action bar
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskActivity.this.finish();
            }
        });

        //set nav click
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskActivity.this.finish();
            }
        });


        //enable back navigation

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // Ads are set up before the first request, so the banner loads while the stats dialog is
        // showing.
        initAds();

        // First stats load. The reply goes through parseDataResponse into setData.
        getData(APIC.API_CLICK_CONFIG);
    }

    private void initAds() {
        ImageView imageView = findViewById(R.id.imageView);
        // The image is hidden when ads may be clicked and shown otherwise. Its empty click
        // listener still makes it clickable, so it takes the taps that land on it.
        if (Constant.isAdsClickable) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // The banner is added only when banner ids are configured. It uses the id at index 1, and
        // a failed lookup is caught and only logged.
        if (Constant.bannerIds != null) {
            try {

                AdRequest adRequest = new AdRequest.Builder().build();

                final AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(Constant.bannerIds.getString(1));
                if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                    adView.loadAd(adRequest);
                }


                LinearLayout adLayout = findViewById(R.id.adView);
                adLayout.addView(adView);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        // Shared flag that other code can read while the banner's full-screen
                        // content is open; onAdClosed clears it.
                        Constant.isClickedOnFullScreen = true;

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Constant.isClickedOnFullScreen = false;
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Parses the stats reply. Balance is updated first, so it changes even when status is not
     * "success". The message dialog is shown whatever the status is. Any exception, including a
     * missing "status" key, shows the internet error dialog.
     */
    private void parseDataResponse(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            // Keeps the previous balance when the reply has no "balance" key.
            Constant.balance = jsonObject.has("balance") ? jsonObject.getString("balance") : Constant.balance;
            txtBalance.setText(Constant.balance);

            if (jsonObject.getString("status").equals("success")) {

                setData(jsonObject);
            }
            if (jsonObject.has("message")) {
                showDialog(TaskActivity.this, jsonObject.getString("message"));
            }


        } catch (Exception exp) {
            exp.printStackTrace();
            Constant.showErrorDialog(TaskActivity.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
        }
    }

    /**
     * Same handling as parseDataResponse, but it catches only JSONException and shows the generic
     * exception error instead of the internet error.
     */
    private void parseImpressionResponse(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            Constant.balance = jsonObject.has("balance") ? jsonObject.getString("balance") : Constant.balance;
            txtBalance.setText(Constant.balance);

            if (jsonObject.getString("status").equals("success")) {
                setData(jsonObject);
            }
            if (jsonObject.has("message")) {
                showDialog(TaskActivity.this, jsonObject.getString("message"));
            }


        } catch (JSONException exp) {
            exp.printStackTrace();
            Constant.showErrorDialog(TaskActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }
    }

    /**
     * Handles the reply to a video report exactly as parseImpressionResponse handles an impression
     * report.
     */
    private void parseVideoResponse(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            Constant.balance = jsonObject.has("balance") ? jsonObject.getString("balance") : Constant.balance;
            txtBalance.setText(Constant.balance);

            if (jsonObject.getString("status").equals("success")) {
                setData(jsonObject);
            }
            if (jsonObject.has("message")) {
                showDialog(TaskActivity.this, jsonObject.getString("message"));
            }


        } catch (JSONException exp) {
            exp.printStackTrace();
            Constant.showErrorDialog(TaskActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }
    }

    /**
     * Handles the click report reply. On a JSON failure it shows fixed "Error" / "Internal Server
     * Error" text instead of the Constant messages.
     */
    private void parseClickResponse(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            Constant.balance = jsonObject.has("balance") ? jsonObject.getString("balance") : Constant.balance;
            txtBalance.setText(Constant.balance);

            if (jsonObject.getString("status").equals("success")) {
                setData(jsonObject);
            }
            if (jsonObject.has("message")) {
                showDialog(TaskActivity.this, jsonObject.getString("message"));
            }


        } catch (JSONException exp) {
            exp.printStackTrace();
            Constant.showErrorDialog(TaskActivity.this, "Error", "Internal Server Error");
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy while the activity window still exists. A reply that
        // arrives later still runs its callbacks.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Posts user_id and name as a form to url behind a full-screen translucent loading dialog. The
     * dialog is dismissed before either callback goes on. This request keeps Volley's default
     * retry count, unlike the report requests.
     */
    private void getData(String url) {

        //show dialog
        final Dialog progressDialog = new Dialog(TaskActivity.this, android.R.style.Theme_Translucent);
        loadingDialog = progressDialog;
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        // Whether a back press can close the loading dialog comes from a shared setting. Closing
        // it does not cancel the request.
        progressDialog.setCancelable(Constant.isDialogCancelable);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();

        TextView txtPleaseWait = progressDialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                //hide progress dialog
                progressDialog.dismiss();
                // Dismissing comes first, so a message or error dialog from parsing is not hidden
                // behind the loading overlay.
                parseDataResponse(data);


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //hide progress dialog
                progressDialog.dismiss();
                Constant.showErrorDialog(TaskActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so the current value of name at
                // send time is what gets posted.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", Constant.userId);
                params.put("name", name);
                return params;
            }


            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }


        };

        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue mRequestQueue = Constant.getRequestQueue(this);

        mRequestQueue.add(stringRequest);
    }

    /**
     * Reports an impression result with the same dialog and request flow as getData. It adds
     * impression_status and the Wi-Fi state, and sends the reply to parseImpressionResponse.
     */
    private void sendImpression(String url) {

        //show dialog
        final Dialog progressDialog = new Dialog(TaskActivity.this, android.R.style.Theme_Translucent);
        loadingDialog = progressDialog;
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(Constant.isDialogCancelable);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();

        TextView txtPleaseWait = progressDialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                //hide progress dialog
                progressDialog.dismiss();

                // A successful reply may also carry updated counts, which setData shows through
                // the parse method.
                parseImpressionResponse(data);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //hide progress dialog
                progressDialog.dismiss();
                Constant.showErrorDialog(TaskActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", Constant.userId);
                params.put("name", name);
                // Read when the body is built, so it carries whatever onActivityResult last set,
                // "1" or "0".
                params.put("impression_status", impression_status);
                params.put("wifi_status", Constant.getWiFiStatus(TaskActivity.this));
                return params;
            }


            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }


        };

        // No retry, so a report that timed out is not counted twice.
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue mRequestQueue = Constant.getRequestQueue(this);

        mRequestQueue.add(stringRequest);
    }

    /**
     * Reports a video result the same way as sendImpression, with video_status in place of
     * impression_status. The reply goes to parseVideoResponse.
     */
    private void sendVideo(String url) {

        //show dialog
        final Dialog progressDialog = new Dialog(TaskActivity.this, android.R.style.Theme_Translucent);
        loadingDialog = progressDialog;
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(Constant.isDialogCancelable);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();

        TextView txtPleaseWait = progressDialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                //hide progress dialog
                progressDialog.dismiss();

                parseVideoResponse(data);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //hide progress dialog
                progressDialog.dismiss();
                Constant.showErrorDialog(TaskActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", Constant.userId);
                params.put("name", name);
                // "1" when the reward fired or the activity result was OK, "0" otherwise.
                params.put("video_status", video_status);
                params.put("wifi_status", Constant.getWiFiStatus(TaskActivity.this));
                return params;
            }


            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }


        };

        // No retry, so a report that timed out is not counted twice.
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue mRequestQueue = Constant.getRequestQueue(this);

        mRequestQueue.add(stringRequest);
    }

    /**
     * Reports an install attempt that BR did not flag as successful. It always sends click_status
     * "0" and package_name "invalid", and the reply goes to parseClickResponse.
     */
    private void sendClickInfo(String url) {

        //show dialog
        final Dialog progressDialog = new Dialog(TaskActivity.this, android.R.style.Theme_Translucent);
        loadingDialog = progressDialog;
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(Constant.isDialogCancelable);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();

        TextView txtPleaseWait = progressDialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                //hide progress dialog
                progressDialog.dismiss();

                parseClickResponse(data);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //hide progress dialog
                progressDialog.dismiss();
                // Uses the same fixed error text as parseClickResponse instead of the Constant
                // error strings.
                Constant.showErrorDialog(TaskActivity.this, "Error", "Internal Server Error");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", Constant.userId);
                params.put("click_status", "0");
                params.put("name", name);
                params.put("package_name", "invalid");
                params.put("wifi_status", Constant.getWiFiStatus(TaskActivity.this));
                return params;
            }


            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }


        };

        // No retry, so a report that timed out is not counted twice.
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue mRequestQueue = Constant.getRequestQueue(this);

        mRequestQueue.add(stringRequest);
    }


    /**
     * Updates each of the three count rows only when the reply has all three of its keys. A
     * partial group leaves that row as it was. Errors are logged and swallowed, so the parse
     * method still goes on to show the message.
     */
    private void setData(JSONObject jsonObject) {
        try {


            if (jsonObject.has("totalImpression") &&
                    jsonObject.has("successImpression") &&
                    jsonObject.has("failImpression")) {

                // getString converts numeric JSON values to text, so counts can arrive as numbers
                // or strings.
                txtTotalImpression.setText(jsonObject.getString("totalImpression"));
                txtSuccessImpression.setText(jsonObject.getString("successImpression"));
                txtFailImpression.setText(jsonObject.getString("failImpression"));
            }


            if (jsonObject.has("totalInstall") &&
                    jsonObject.has("successInstall") &&
                    jsonObject.has("failInstall")) {

                txtTotalInstall.setText(jsonObject.getString("totalInstall"));
                txtSuccessInstall.setText(jsonObject.getString("successInstall"));
                txtFailInstall.setText(jsonObject.getString("failInstall"));
            }


            if (jsonObject.has("totalVideo") &&
                    jsonObject.has("successVideo") &&
                    jsonObject.has("failVideo")) {

                txtTotalVideo.setText(jsonObject.getString("totalVideo"));
                txtSuccessVideo.setText(jsonObject.getString("successVideo"));
                txtFailVideo.setText(jsonObject.getString("failVideo"));
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // RESULT_OK means the task was completed and sends status "1". RESULT_CANCELED sends "0"
        // for impression and video only. Install is handled only on OK.
        if (resultCode == RESULT_OK) {

            if (data.getStringExtra("task").equals("impression")) {
                impression_status = "1";
                sendImpression(Constant.getAPI(this, "impression_api"));
            }

            if (data.getStringExtra("task").equals("video")) {
                video_status = "1";
                sendVideo(APIC.API_VIDEO_TASK);
            }
            if (data.getStringExtra("task").equals("install")) {
                // A failed install is reported through sendClickInfo. A successful one reloads the
                // stats with getData instead of sending a report.
                if (!BR.isSuccessfulInstall) {
                    BR.isSuccessfulInstall = false;
                    sendClickInfo(Constant.getAPI(this, "click_api"));
                } else {
                    getData(APIC.API_CLICK_CONFIG);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {

            if (data.getStringExtra("task").equals("impression")) {
                impression_status = "0";
                sendImpression(Constant.getAPI(this, "impression_api"));
            }

            if (data.getStringExtra("task").equals("video")) {
                video_status = "0";
                sendVideo(APIC.API_VIDEO_TASK);
            }
        }
    }

    /**
     * Shows a server message in a dialog that can't be cancelled. Only the Okay text closes it.
     * Exceptions raised while building or showing it are logged and swallowed.
     */
    private void showDialog(Context context, String message) {

        try {


            final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_main);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(false);


            TextView txtMessage = dialog.findViewById(R.id.txtMessage);
            txtMessage.setTypeface(Constant.font, Typeface.BOLD);
            txtMessage.setText(message);
            txtMessage.setGravity(Gravity.CENTER);


            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(Constant.font, Typeface.BOLD);
            txtTitle.setText("Response");


            TextView txtOkay = dialog.findViewById(R.id.txtOkay);
            txtOkay.setTypeface(Constant.font, Typeface.BOLD);
            txtOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }


    /**
     * Loads a rewarded video with the first configured video id and shows it from
     * onRewardedVideoAdLoaded as soon as it is ready. Because isVideoWatched is set by onRewarded
     * before onRewardedVideoAdClosed runs, closing reports status "1" after a reward and "0" after
     * an early close.
     */
    private void showVideoAds() {
        try {

            final RewardedVideoAd mAd = MobileAds.getRewardedVideoAdInstance(this);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Reading the id can throw JSONException, which is caught below and clears the pending
            // flag so the button works again.
            mAd.loadAd(Constant.videoIds.getString(0), adRequest);

            mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    if (mAd.isLoaded()) {
                        mAd.show();
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if (isVideoWatched) {
                        // Cleared before reporting so that the next video starts out as not
                        // watched.
                        isVideoWatched = false;
                        video_status = "1";
                        sendVideo(APIC.API_VIDEO_TASK);
                    } else {
                        video_status = "0";
                        sendVideo(APIC.API_VIDEO_TASK);
                    }
                    // Re-enables the start button for another video once the current one has
                    // closed.
                    isClickedOnVideo = false;
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    isVideoWatched = true;
                    isClickedOnVideo = false;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // A failed load sends no report. It only clears the flag so the user can tap
                    // again.
                    isClickedOnVideo = false;
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });

        } catch (JSONException e) {
            isClickedOnVideo = false;
            e.printStackTrace();
        }
    }
}

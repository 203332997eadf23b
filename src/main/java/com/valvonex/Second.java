/*
 * Second launch screen: it repeats First's shared setup in Constant, waits, then routes the user.
 * With no stored user id it opens LoginActivity. Otherwise getUserDetail posts the user id, email
 * and version code through Volley. parseJSONResponse then turns the reply's status and user_status
 * into a move to LoginActivity or MainActivity, or into a dialog whose button finishes this
 * screen.
 */
package com.valvonex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valvonex.login.LoginActivity;
import com.valvonex.menu.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Second extends Activity {

    /**
     * Cleared in onPause, onStop and onDestroy. showInterstitial shows a loaded ad only while this
     * is still true, so an ad that finishes loading after the screen loses the foreground is
     * skipped and MainActivity opens instead.
     */
    private boolean canLoadInterstitial = true;
    /**
     * Built while the activity is constructed on the main thread, so the posted routing runnable
     * also runs there, where starting activities and queueing requests happen.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Read before Init. First.parseJSONResponse passes a successful config reply to
        // Constant.setAPI before this screen opens.
        First.API_PATH = Constant.getAPI(this, "main_api");
        Init();
    }

    /**
     * Fills the same Constant fields as First.init, schedules the routing, then sizes the views of
     * the same activity_splash layout First uses.
     */
    private void Init() {
        Constant.getUserDetail(this);
        Constant.font = Typeface.createFromAsset(getAssets(), Constant.fontName);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Same conversion as First: the int version code becomes a string, with "1" when the
            // package lookup fails.
            Constant.version_code = "" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Constant.version_code = "1";
            e.printStackTrace();
        }

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        Constant.screenWidth = metrics.widthPixels;
        Constant.screenHeight = metrics.heightPixels;
        Constant.textBoxSize = metrics.heightPixels / 14;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Without the permission the device id is skipped, and the routing below still runs.
            if (ActivityCompat.checkSelfPermission(Second.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                Constant.imeiNo = telephonyManager.getDeviceId();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fixed 5000 ms delay before routing. onDestroy removes it, so a screen that was left
        // routes nowhere.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // TextUtils.isEmpty covers both null and "", so a user id that was never loaded
                // still goes to login. Only a non-empty id reaches the server check.
                if (TextUtils.isEmpty(Constant.userId)) {
                    Intent intent = new Intent(Second.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // The routing decision now waits for the reply, which arrives in
                    // parseJSONResponse.
                    getUserDetail(APIC.API_INIT);
                }
            }
        }, 5000);

        // Same sizing as First: text at screenWidth / 20 sp, image at half the screen in each
        // direction.
        TextView txtPleaseWait = findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);
        txtPleaseWait.setTextSize(Constant.screenWidth / 20);
        ImageView imgLoading = findViewById(R.id.imageView);
        imgLoading.getLayoutParams().width = Constant.screenWidth / 2;
        imgLoading.getLayoutParams().height = Constant.screenHeight / 2;

    }

    /**
     * Routes on the reply in priority order. On status "success" it stores data first: user detail
     * only when "content" is present, then data and menu always. user_status then decides: "block"
     * shows the blocking dialog and "pending" opens login. Any other value opens MainActivity if
     * Constant.getLoginDetail returns true, else login. A missing user_status opens login. A
     * status other than "success" shows a dialog with the reply's message, and "update" also reads
     * package_name.
     */
    private void parseJSONResponse(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                if (jsonObject.has("content")) {
                    Constant.setUserDetail(jsonObject, this);
                    Constant.getUserDetail(this);
                }
                Constant.setData(jsonObject, this);
                Constant.setMenu(responseString, this);
                if (jsonObject.has("user_status")) {
                    // toLowerCase makes the match case-insensitive: "BLOCK" and "Block" both show
                    // the blocking dialog, while "Active" falls through to the login check below.
                    if (jsonObject.getString("user_status").toLowerCase().equals("block")) {
                        showBlockedDialog(jsonObject.getString("message"));
                    } else if (jsonObject.getString("user_status").toLowerCase().equals("pending")) {
                        startActivity(new Intent(Second.this, LoginActivity.class));
                        finish();
                    } else {
                        // The user detail is reloaded before MainActivity starts. Both branches
                        // then finish this screen.
                        if (Constant.getLoginDetail(this)) {
                            Constant.getUserDetail(this);
                            Intent intent = new Intent(Second.this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(Second.this, LoginActivity.class));
                        }
                        finish();
                    }
                } else {
                    startActivity(new Intent(Second.this, LoginActivity.class));
                    finish();
                }
            } else if (jsonObject.getString("status").equals("fail")) {
                showDialog(jsonObject.getString("message"));
            } else if (jsonObject.getString("status").equals("update")) {
                // getString throws if package_name is missing, which lands in the catch below and
                // shows the generic error dialog instead.
                String package_name = jsonObject.getString("package_name");
                showUpdateDialog(jsonObject.getString("message"), package_name);
            } else {
                showDialog(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showDialog(Constant.exceptionErrorMessage);
        }
    }

    /**
     * Non-cancelable, so Back cannot dismiss it. The only way out is the button, which closes the
     * dialog and finishes this screen.
     */
    private void showBlockedDialog(String msg) {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_block);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        txtMessage.setTypeface(Constant.font, Typeface.BOLD);
        txtMessage.setText(msg);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(Constant.font, Typeface.BOLD);
        txtTitle.setText("You Are Blocked");

        TextView txtOkay = dialog.findViewById(R.id.txtOkay);
        txtOkay.setTypeface(Constant.font, Typeface.BOLD);

        txtOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Second.this.finish();
            }
        });
        txtOkay.setText("Exit App");
        dialog.show();
    }


    /**
     * Generic exit dialog for non-success replies, parse errors and request errors. Its title
     * comes from Constant.exceptionErrorTitle, and like the blocked dialog it cannot be cancelled
     * and its button finishes this screen.
     */
    private void showDialog(String msg) {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_main);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        txtMessage.setTypeface(Constant.font, Typeface.BOLD);
        txtMessage.setText(msg);
        txtMessage.setGravity(Gravity.CENTER);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(Constant.font, Typeface.BOLD);
        txtTitle.setText(Constant.exceptionErrorTitle);

        TextView txtOkay = dialog.findViewById(R.id.txtOkay);
        txtOkay.setTypeface(Constant.font, Typeface.BOLD);

        txtOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Second.this.finish();
            }
        });
        txtOkay.setText("Exit App");
        dialog.show();
    }

    /**
     * package_name is parsed as-is into the ACTION_VIEW URI, so the server must send a full URI
     * that some app can open. If none can, the exception is caught, and the dialog still closes
     * and this screen still finishes.
     */
    private void showUpdateDialog(String msg, final String package_name) {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_main);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        txtMessage.setTypeface(Constant.font, Typeface.BOLD);
        txtMessage.setText(msg);
        txtMessage.setGravity(Gravity.CENTER);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(Constant.font, Typeface.BOLD);
        txtTitle.setText("Update the App");

        TextView txtOkay = dialog.findViewById(R.id.txtOkay);
        txtOkay.setTypeface(Constant.font, Typeface.BOLD);

        txtOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(package_name));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                Second.this.finish();
            }
        });
        txtOkay.setText("Update Now");
        dialog.show();
    }


    /**
     * Volley sends the request on its own threads and delivers both callbacks on the main thread.
     * The error callback runs for a failed or non-success response once retries are used up, and
     * shows the generic exit dialog.
     */
    private void getUserDetail(String url) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseJSONResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showDialog(Constant.exceptionErrorMessage);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", Constant.userId);
                map.put("email", Constant.email);
                map.put("version_code", Constant.version_code);
                return map;

            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Initial timeout of Constant.requestTimeout with the default retry count. Each retry adds
        // timeout × multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This screen issues the request only once, from the delayed callback. onDestroy cancels
        // it, so no answer routes or shows a dialog from a screen that was left.
        request.setTag(this);
        RequestQueue requestQueue = Constant.getRequestQueue(this);
        requestQueue.add(request);
    }


    /**
     * Loads one interstitial with the first id in Constant.fullScreenIds. An empty id, a load
     * failure, a thrown exception, or a screen that has lost the foreground each skip the ad and
     * go to intentAfterInterstitial, and closing a shown ad goes there too.
     */
    private void showInterstitial() {
        try {
            final AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitial.isLoaded() && canLoadInterstitial) {
                        interstitial.show();
                    } else {
                        intentAfterInterstitial();
                    }
                }

                @Override
                public void onAdClosed() {
                    intentAfterInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    intentAfterInterstitial();
                }

                @Override
                public void onAdOpened() {
                }
            });
            interstitial.setAdUnitId(Constant.fullScreenIds.getString(0));
            if (!interstitial.getAdUnitId().equals("")) {
                interstitial.loadAd(adRequest);
            } else {
                intentAfterInterstitial();
            }

        } catch (Exception e) {
            intentAfterInterstitial();
            e.printStackTrace();
        }

    }


    /**
     * Opens MainActivity without finishing this screen.
     */
    private void intentAfterInterstitial() {
        Intent intent = new Intent(Second.this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        canLoadInterstitial = false;
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Pausing alone is enough to block a late ad. onStop and onDestroy set the flag again for
        // the paths that reach them.
        canLoadInterstitial = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        canLoadInterstitial = false;
        // A null token removes every pending runnable and message on this handler, not just the
        // routing one.
        handler.removeCallbacksAndMessages(null);
        // Cancellation matches by tag, so only requests tagged with this activity in getUserDetail
        // are dropped. Other requests in the queue keep running.
        Constant.getRequestQueue(this).cancelAll(this);
        super.onDestroy();
    }
}

/*
 * Runs the launch screen. A READ_PHONE_STATE request gates init. init fills shared values in
 * Constant (user detail, font, version code, screen size, device id), sizes the wait text and
 * image, and starts a background request to the config endpoint that carries the version code. A
 * failed request and every branch of the reply parser end in close, which opens Second.
 */
package com.valvonex;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonex.https.DataLoader;
import com.valvonex.permissionhelper.ActivityManagePermission;
import com.valvonex.permissionhelper.PermissionResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen that asks for the phone state permission, loads the API
 * configuration and then opens {@link Second}.
 */

public class First extends ActivityManagePermission {

    /**
     * Shared across screens: Second.onCreate assigns it from Constant.getAPI with the "main_api"
     * key, and this class never writes it.
     */
    public static String API_PATH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // init runs only from the granted callback, so the shared setup and the config request
        // wait on this permission. A plain denial leaves the splash on screen with nothing
        // scheduled.
        askCompactPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                init();
            }

            @Override
            public void permissionDenied() {
                //permission denied
            }

            @Override
            public void permissionForeverDenied() {
                openSettingsApp(First.this);
            }
        });

    }

    /**
     * Single exit point: finishing here keeps Back from returning to the splash.
     */
    private void close() {
        startActivity(new Intent(First.this, Second.class));
        finish();
    }

    private void init() {
        Constant.getUserDetail(this);
        Constant.font = Typeface.createFromAsset(getAssets(), Constant.fontName);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The empty-string concatenation turns the int into the string the request sends, e.g.
            // 12 becomes "12".
            Constant.version_code = "" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Constant.version_code = "1";
            e.printStackTrace();
        }
        // init device width and height
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        Constant.screenWidth = metrics.widthPixels;
        Constant.screenHeight = metrics.heightPixels;
        // Integer division: a 1920-pixel-tall screen gives 1920 / 14 = 137.
        Constant.textBoxSize = metrics.heightPixels / 14;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // init is only called after the grant, so this normally passes. If it does not, init
            // returns here and the view sizing and config request below never run.
            if (ActivityCompat.checkSelfPermission(First.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Constant.imeiNo = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }


        TextView txtPleaseWait = findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);
        // setTextSize(float) takes scaled pixels, so a 1080-pixel-wide screen gives 1080 / 20 = 54
        // sp.
        txtPleaseWait.setTextSize(Constant.screenWidth / 20);

        ImageView imgLoading = findViewById(R.id.imageView);
        imgLoading.getLayoutParams().width = Constant.screenWidth / 2;
        imgLoading.getLayoutParams().height = Constant.screenHeight / 2;

        new initData().execute("https://api.example/recharge_wallet/api/getAPI");
    }


    /**
     * Inner task that calls the outer activity's parseJSONResponse or close from onPostExecute on
     * the main thread. responseString is written on the worker thread and read only after
     * doInBackground returns.
     */
    private class initData extends AsyncTask<String, Void, Boolean> {

        private String responseString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("version_code", Constant.version_code));
                DataLoader dataLoader = new DataLoader();
                HttpResponse httpResponse = dataLoader.secureLoadData(strings[0], nameValuePairs);
                // A reply without a body counts as failure. Any thrown exception, including one
                // from a null response, is caught below and also reports false.
                if (httpResponse.getEntity() != null) {
                    responseString = EntityUtils.toString(httpResponse.getEntity());
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // True only means a body was read. Parsing decides whether it is usable.
            if (aBoolean) {
                parseJSONResponse(responseString);
            } else {
                close();
            }
        }
    }


    /**
     * Both status branches close, and they differ only in whether the raw reply goes to
     * Constant.setAPI. A reply that is not JSON or lacks "status" throws JSONException and also
     * closes.
     */
    private void parseJSONResponse(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                Constant.setAPI(this, responseString);
                close();
            } else {
                close();
            }
        } catch (JSONException e) {
            close();
        }
    }
}

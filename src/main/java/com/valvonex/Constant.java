/*
 * Holds app-wide static state and helpers that the screens share: screen metrics, the font, and
 * in-memory user fields, backed by one private SharedPreferences file for the user, login flag,
 * config answer and menu. Server answers are saved through the set methods, and the get methods
 * load them back into fields or parse them again. getUserDetail must therefore follow
 * setUserDetail before the static fields show a new login. The class also owns the single Volley
 * queue, the network checks and the error dialog that every screen uses.
 */
package com.valvonex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state of the app: screen sizes, font, the stored user, config and menu, and common dialogs.
 */
public class Constant {

    /**
     * Every stored value lives in this one file; renaming it would leave the saved login, config
     * and menu behind in the old file.
     */
    private static final String PREFS = "valvonex";

    public static Typeface font;
    public static String fontName = "font.ttf";
    public static String version_code = "";
    public static int screenWidth, screenHeight, textBoxSize;
    /**
     * getUserDetail fills these from preferences, and "" means not loaded or not stored.
     */
    public static String imeiNo = "", userId = "", email = "", mobileNo = "", balance = "";
    public static String incomeType = "";
    public static String exceptionErrorTitle = "Something Went Wrong";
    public static String exceptionErrorMessage = "Something went wrong. Please try again later.";
    public static String internetErrorTitle = "No Internet Connection";
    public static String internetErrorMessage = "Please check your internet connection and try again.";
    /**
     * Each stays null until setData sees its key in an answer.
     */
    public static JSONArray bannerIds, fullScreenIds, videoIds;
    public static boolean isAdsClickable = false;
    public static boolean isClickedOnFullScreen = false;
    public static boolean isDialogCancelable = false;
    /** Each request's timeout in ms. Volley's 0 would wait on a stalled server without a limit. */
    public static final int requestTimeout = 10000;
    /** The app's one Volley queue, so a request starts no dispatcher threads of its own. */
    static RequestQueue requestQueue;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never stored comes back as "", so before any login every field is empty.
     */
    public static void getUserDetail(Context context) {
        SharedPreferences sp = prefs(context);
        userId = sp.getString("user_id", "");
        email = sp.getString("email", "");
        mobileNo = sp.getString("mobile", "");
        balance = sp.getString("balance", "");
    }

    /**
     * Only the "content" object is read, and a json without it changes nothing. A key missing
     * inside content is written as "", which overwrites any earlier value. apply updates the
     * in-memory preferences at once, so an immediate getUserDetail already sees the new values.
     */
    public static void setUserDetail(JSONObject json, Context context) {
        JSONObject content = json.optJSONObject("content");
        if (content == null) {
            return;
        }
        prefs(context).edit()
                .putString("user_id", content.optString("user_id", ""))
                .putString("email", content.optString("email", ""))
                .putString("mobile", content.optString("mobile", ""))
                .putString("balance", content.optString("balance", ""))
                .apply();
    }

    public static boolean getLoginDetail(Context context) {
        // Reports false until setLoginDetail has stored true.
        return prefs(context).getBoolean("is_login", false);
    }

    public static void setLoginDetail(Context context, boolean isLogin) {
        prefs(context).edit().putBoolean("is_login", isLogin).apply();
    }

    public static void setAPI(Context context, String response) {
        // The raw response is kept whole, and getAPI parses it again on every read.
        prefs(context).edit().putString("api", response).apply();
    }

    /**
     * Reads key from the stored config answer; "" when none is stored or the key is missing.
     */
    public static String getAPI(Context context, String key) {
        try {
            // If the stored text is not a JSON object, the JSONException leads to "".
            return new JSONObject(prefs(context).getString("api", "{}")).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Only keys present in json overwrite a field, so a partial answer keeps earlier values. For
     * ads_clickable, "1" or "true" in any case (for example "TRUE") gives true, and "0" or "yes"
     * gives false.
     */
    public static void setData(JSONObject json, Context context) {
        if (json.has("banner")) {
            bannerIds = json.optJSONArray("banner");
        }
        if (json.has("full_screen")) {
            fullScreenIds = json.optJSONArray("full_screen");
        }
        if (json.has("video")) {
            videoIds = json.optJSONArray("video");
        }
        if (json.has("income_type")) {
            incomeType = json.optString("income_type", "");
        }
        if (json.has("ads_clickable")) {
            String clickable = json.optString("ads_clickable");
            isAdsClickable = clickable.equals("1") || clickable.equalsIgnoreCase("true");
        }
    }

    /**
     * Only the "menu" array is stored. An answer without it, or one that fails to parse, keeps the
     * menu stored before.
     */
    public static void setMenu(String response, Context context) {
        try {
            JSONArray menu = new JSONObject(response).optJSONArray("menu");
            if (menu != null) {
                prefs(context).edit().putString("menu", menu.toString()).apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored menu entries, each {title, screen}; empty when none is stored.
     */
    public static JSONArray getMenu(Context context) {
        try {
            return new JSONArray(prefs(context).getString("menu", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static void showErrorDialog(Context context, String title, String message) {
        // An answer can arrive after its screen was left, and a finishing or detached screen has
        // no window left to show the dialog on.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // The dialog is not cancelable, so only the OK button closes it; back and outside touches
        // do nothing.
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_main);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        txtMessage.setTypeface(font, Typeface.BOLD);
        txtMessage.setText(message);
        txtMessage.setGravity(Gravity.CENTER);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(font, Typeface.BOLD);
        txtTitle.setText(title);

        TextView txtOkay = dialog.findViewById(R.id.txtOkay);
        txtOkay.setTypeface(font, Typeface.BOLD);
        txtOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        txtOkay.setText("OK");
        dialog.show();
    }

    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The queue is built on the application context, so it holds no screen even though it
            // outlives them all.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * A connected network says nothing about whether the server can be reached. Without a
     * ConnectivityManager the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // On API 24 and later, FROM_HTML_MODE_LEGACY gives the same parsing as the one-argument
        // call used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static String getWiFiStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // "1" only when the active network is Wi-Fi; mobile data or no network gives "0".
        return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) ? "1" : "0";
    }
}

/*
 * Shows the user's wallet breakdown. onCreate binds and styles the views, sizes the images from
 * the screen size and then loads the wallet. getWallet posts the user id behind a translucent
 * loading dialog, and the response string goes to parseJSONResponse, which fills each amount
 * present in the JSON and updates the shared Constant.balance. Pull-to-refresh runs the same
 * network check and fetch. The value TextView fields must be bound before any response arrives,
 * because parseJSONResponse writes to them directly.
 */
package com.valvonex.wallet;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.abdularis.piv.VerticalScrollParallaxImageView;
import com.github.abdularis.piv.transformer.VerticalParallaxTransformer;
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

/**
 * One screen: all of its state is the bound value views and the latest loading dialog, and
 * everything else is read from or written to the static Constant holder.
 */
public class WalletActivity extends AppCompatActivity{

    /**
     * These hold the views that parseJSONResponse rewrites. Labels stay as locals in onCreate
     * because they are set only once, from Constant.incomeType.
     */
    private TextView txtTotal,txtImpression,txtInstall,txtRefPoints,txtPendingPoints,txtBankPoints,
            txtAppPoints,txtWelcomePoints,txtYourPoints,txtFriendsPoints;
    /** The request's loading dialog, dismissed in onDestroy so its window does not leak. */
    private Dialog loadingDialog;

    /**
     * Sets the overlay image's visibility, wires pull-to-refresh to reload the wallet and, when
     * banner ids are configured, adds a banner ad to the adView container.
     */
    private void initAds(){

        ImageView imageView=findViewById(R.id.imageView);

        // The overlay image is hidden when Constant.isAdsClickable is true and shown otherwise.
        if (Constant.isAdsClickable){
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        final SwipeRefreshLayout swipeRefreshLayout=findViewById(R.id.swipe_refresh_layout);

        // Ensures the layout starts without its spinner showing.
        swipeRefreshLayout.setRefreshing(false);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The swipe spinner is stopped at once; progress is shown by getWallet's loading
                // dialog instead.
                swipeRefreshLayout.setRefreshing(false);

                // Without a network only the error dialog appears and no request is queued.
                if (Constant.isNetworkAvailable(WalletActivity.this)){
                    getWallet(APIC.API_WALLET);
                } else {
                    Constant.showErrorDialog(WalletActivity.this,Constant.internetErrorTitle,Constant.internetErrorMessage);
                }
            }
        });

        // With a null bannerIds no banner view is created and the container stays empty.
        if (Constant.bannerIds!=null){
            try{

                AdRequest adRequest=new AdRequest.Builder().build();

                AdView mAdView=new AdView(this);
                mAdView.setAdSize(AdSize.BANNER);

                // Takes the entry at index 4 of Constant.bannerIds. If this or any later step
                // throws, the catch prints the trace and the remaining steps are skipped, so the
                // screen simply has no banner.
                mAdView.setAdUnitId(Constant.bannerIds.getString(4));

                if (mAdView.getAdSize()!=null || mAdView.getAdUnitId()!=null){
                    mAdView.loadAd(adRequest);
                }

                LinearLayout linearLayout=findViewById(R.id.adView);
                linearLayout.addView(mAdView);
                // Keeps the shared Constant.isClickedOnFullScreen flag true while the ad is open
                // and false once it closes.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Constant.isClickedOnFullScreen=true;
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Constant.isClickedOnFullScreen=false;
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the toolbar's balance and title text and makes both the whole toolbar and its up arrow
     * close the activity.
     */
    private void initToolbar(String title){

        TextView txtBalance=findViewById(R.id.txtBalance);
        txtBalance.setTypeface(Constant.font, Typeface.NORMAL);
        // Shows Constant.balance as it was when the screen opened; parseJSONResponse later updates
        // Constant.balance and txtTotal but not this view.
        txtBalance.setText(Constant.balance);

        TextView txtName=findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font, Typeface.NORMAL);
        txtName.setText(title);

        Toolbar toolbar=findViewById(R.id.toolbar);
        // The built-in title is blanked so only txtName shows the title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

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

        // getSupportActionBar can be null, so the up arrow is enabled only when an action bar was
        // set.
        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated here before initAds, initToolbar or any findViewById call
        // below, or the lookups return null.
        setContentView(R.layout.activity_wallet);

        initAds();
        initToolbar("Wallet");

        ImageView ivWallet=findViewById(R.id.ivWallet);
        // The wallet icon is a square a fifth of the screen width; with a 1080 px wide screen it
        // becomes 216 by 216 px.
        ivWallet.getLayoutParams().width=Constant.screenWidth/5;
        ivWallet.getLayoutParams().height=Constant.screenWidth/5;

        TextView lblTotal=findViewById(R.id.lblTotal);
        lblTotal.setTypeface(Constant.font, Typeface.NORMAL);
        lblTotal.setText("Current Amount");

        txtTotal=findViewById(R.id.txtTotal);
        txtTotal.setTypeface(Constant.font, Typeface.NORMAL);
        // The int result goes to setTextSize(float), which uses sp units, so a 1080 px wide screen
        // gives 1080/20 = 54 sp.
        txtTotal.setTextSize(Constant.screenWidth/20);

        TextView lblImpression=findViewById(R.id.lblImpression);
        // Each label is a fixed word followed by Constant.incomeType, such as "Impression " plus
        // that type.
        lblImpression.setText("Impression "+Constant.incomeType);
        lblImpression.setTypeface(Constant.font, Typeface.BOLD);

        txtImpression=findViewById(R.id.txtImpression);
        txtImpression.setTypeface(Constant.font, Typeface.NORMAL);

        TextView lblInstall=findViewById(R.id.lblInstall);
        lblInstall.setText("Install "+Constant.incomeType);
        lblInstall.setTypeface(Constant.font, Typeface.BOLD);

        txtInstall=findViewById(R.id.txtInstall);
        txtInstall.setTypeface(Constant.font, Typeface.NORMAL);

        txtRefPoints=findViewById(R.id.txtRefPoints);
        txtRefPoints.setTypeface(Constant.font, Typeface.BOLD);

        txtPendingPoints=findViewById(R.id.txtPendingPoints);
        txtPendingPoints.setTypeface(Constant.font, Typeface.BOLD);

        txtBankPoints=findViewById(R.id.txtBankPoints);
        txtBankPoints.setTypeface(Constant.font, Typeface.BOLD);

        txtAppPoints=findViewById(R.id.txtAppPoints);
        txtAppPoints.setTypeface(Constant.font, Typeface.BOLD);

        txtWelcomePoints =findViewById(R.id.txtWelcomePoints);
        txtWelcomePoints.setTypeface(Constant.font, Typeface.NORMAL);

        txtYourPoints =findViewById(R.id.txtYourPoints);
        txtYourPoints.setTypeface(Constant.font, Typeface.BOLD);

        txtFriendsPoints =findViewById(R.id.txtFriendsPoints);
        txtFriendsPoints.setTypeface(Constant.font, Typeface.BOLD);

        TextView lblWelcomePoints=findViewById(R.id.lblWelcomePoints);
        lblWelcomePoints.setTypeface(Constant.font, Typeface.BOLD);
        lblWelcomePoints.setText("Welcome "+Constant.incomeType);

        TextView lblPendingPoints=findViewById(R.id.lblPendingPoints);
        lblPendingPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblPendingPoints.setText("Pending "+Constant.incomeType);

        TextView lblYourPoints=findViewById(R.id.lblYourPoints);
        lblYourPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblYourPoints.setText("Self "+Constant.incomeType);

        TextView lblFriendsPoints=findViewById(R.id.lblFriendsPoints);
        lblFriendsPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblFriendsPoints.setText("Team "+Constant.incomeType);

        TextView lblBankPoints=findViewById(R.id.lblBankPoints);
        lblBankPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblBankPoints.setText("Recharge "+Constant.incomeType);

        TextView lblAppPoints=findViewById(R.id.lblAppPoints);
        lblAppPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblAppPoints.setText("Extra Self Earn "+Constant.incomeType);

        TextView lblRefPoints=findViewById(R.id.lblRefPoints);
        lblRefPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblRefPoints.setText("Level Income "+Constant.incomeType);

        // Each parallax image spans the screen width and a third of its height, truncated by
        // integer division: a 1920 px tall screen gives 640 px, a 2000 px one 666 px.
        VerticalScrollParallaxImageView iv1=findViewById(R.id.iv1);
        iv1.getLayoutParams().width=Constant.screenWidth;
        iv1.getLayoutParams().height=Constant.screenHeight/3;
        iv1.setViewTransformer(new VerticalParallaxTransformer());

        VerticalScrollParallaxImageView iv2=findViewById(R.id.iv2);
        iv2.getLayoutParams().width=Constant.screenWidth;
        iv2.getLayoutParams().height=Constant.screenHeight/3;
        iv2.setViewTransformer(new VerticalParallaxTransformer());

        // iv3 is smaller: on a 1080 by 1920 px screen it is 270 by 160 px.
        ImageView iv3=findViewById(R.id.iv3);
        iv3.getLayoutParams().width=Constant.screenWidth/4;
        iv3.getLayoutParams().height=Constant.screenHeight/12;

        VerticalScrollParallaxImageView iv4=findViewById(R.id.iv4);
        iv4.getLayoutParams().width=Constant.screenWidth;
        iv4.getLayoutParams().height=Constant.screenHeight/3;
        iv4.setViewTransformer(new VerticalParallaxTransformer());

        VerticalScrollParallaxImageView iv5=findViewById(R.id.iv5);
        iv5.getLayoutParams().width=Constant.screenWidth;
        iv5.getLayoutParams().height=Constant.screenHeight/3;
        iv5.setViewTransformer(new VerticalParallaxTransformer());

        VerticalScrollParallaxImageView iv6=findViewById(R.id.iv6);
        iv6.getLayoutParams().width=Constant.screenWidth;
        iv6.getLayoutParams().height=Constant.screenHeight/3;
        iv6.setViewTransformer(new VerticalParallaxTransformer());

        VerticalScrollParallaxImageView iv7=findViewById(R.id.iv7);
        iv7.getLayoutParams().width=Constant.screenWidth;
        iv7.getLayoutParams().height=Constant.screenHeight/3;
        iv7.setViewTransformer(new VerticalParallaxTransformer());

        VerticalScrollParallaxImageView iv8=findViewById(R.id.iv8);
        iv8.getLayoutParams().width=Constant.screenWidth;
        iv8.getLayoutParams().height=Constant.screenHeight/3;
        iv8.setViewTransformer(new VerticalParallaxTransformer());

        VerticalScrollParallaxImageView iv9=findViewById(R.id.iv9);
        iv9.getLayoutParams().width=Constant.screenWidth;
        iv9.getLayoutParams().height=Constant.screenHeight/3;
        iv9.setViewTransformer(new VerticalParallaxTransformer());

        // Runs last so that every value field above is bound before a response can be parsed.
        if (Constant.isNetworkAvailable(WalletActivity.this)){
            getWallet(APIC.API_WALLET);
        } else {
            Constant.showErrorDialog(WalletActivity.this,Constant.internetErrorTitle,Constant.internetErrorMessage);
        }
    }

    // Parses the wallet response and shows its values.
    private void parseJSONResponse(String response){

        try {

            // Text that is not a JSON object throws JSONException here and ends in the generic
            // error dialog below.
            JSONObject jsonObject=new JSONObject(response);

            // A missing "status" key also throws JSONException, so such a response is treated as
            // malformed.
            if (jsonObject.getString("status").equals("success")){

                // Every key is optional. An absent key leaves its field's previous text, and each
                // present value is shown as the rupee_symbol string, a space and the raw server
                // string.
                if (jsonObject.has("total_credit")){
                    // The shared balance is overwritten with the server's string before it is
                    // displayed.
                    Constant.balance=jsonObject.getString("total_credit");
                    txtTotal.setText(getString(R.string.rupee_symbol)+" "+Constant.balance);
                }

                if (jsonObject.has("impression")){
                    txtImpression.setText(getString(R.string.rupee_symbol)+" "+jsonObject.getString("impression"));
                }

                if (jsonObject.has("install")){
                    txtInstall.setText(getString(R.string.rupee_symbol)+" "+jsonObject.getString("install"));
                }

                if (jsonObject.has("welcome_coin")){
                    txtWelcomePoints.setText(getString(R.string.rupee_symbol)+" "+jsonObject.getString("welcome_coin"));
                }

                if (jsonObject.has("my_credit")){
                    txtYourPoints.setText(getString(R.string.rupee_symbol)+" "+jsonObject.getString("my_credit"));
                }

                if (jsonObject.has("referral_credit")){
                    txtRefPoints.setText(getString(R.string.rupee_symbol)+" "+jsonObject.getString("referral_credit"));
                }

                if (jsonObject.has("friend_credit")){
                    txtFriendsPoints.setText(getString(R.string.rupee_symbol)+" "+jsonObject.getString("friend_credit"));
                }

                if (jsonObject.has("install_credit")){
                    txtAppPoints.setText(getString(R.string.rupee_symbol)+" "+jsonObject.getString("install_credit"));
                }

                if (jsonObject.has("total_withdrawal")){
                    txtBankPoints.setText(getString(R.string.rupee_symbol)+" "+jsonObject.getString("total_withdrawal"));
                }

                if (jsonObject.has("pending_withdrawal")){
                    txtPendingPoints.setText(getString(R.string.rupee_symbol)+" "+jsonObject.getString("pending_withdrawal"));
                }

                // On success any server message is shown briefly as a toast, after the fields are
                // filled.
                if (jsonObject.has("message")){
                    Toast.makeText(WalletActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }

            } else if (jsonObject.getString("status").equals("fail")){

                // A "fail" status and any other unknown status are handled the same way: the
                // message goes in a dialog, and with no message nothing is shown and the fields
                // are untouched.
                if (jsonObject.has("message")){
                    Constant.showErrorDialog(WalletActivity.this,"Response From Server",jsonObject.getString("message"));
                }

            } else {

                if (jsonObject.has("message")){
                    Constant.showErrorDialog(WalletActivity.this,"Response From Server",jsonObject.getString("message"));
                }
            }

        } catch (JSONException e) {
            // Fields set before the failing key keep their new values; only the rest are skipped.
            e.printStackTrace();
            Constant.showErrorDialog(WalletActivity.this,Constant.exceptionErrorTitle,Constant.exceptionErrorMessage);
        }

    }

    @Override
    protected void onDestroy(){
        // loadingDialog holds only the dialog from the most recent getWallet call, so only that
        // one is dismissed here.
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // The dialog is dismissed before the superclass tears the activity down.
        super.onDestroy();
    }

    /**
     * Shows a loading dialog, then queues a form-encoded POST of the user id to url. Both the
     * success path and the error path dismiss that dialog before reporting anything.
     */
    private void getWallet(String url){

        // A full-screen translucent dialog whose window background is made transparent below, so
        // only the custom progress layout is visible.
        final Dialog dialog= new Dialog(WalletActivity.this, android.R.style.Theme_Translucent);
        loadingDialog=dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        // If the user is allowed to cancel the dialog, the request still runs and its response is
        // still parsed.
        dialog.setCancelable(Constant.isDialogCancelable);
        if (dialog.getWindow()!=null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();

        // This lookup works only after setContentView on the dialog, because the text view lives
        // in the dialog's layout and not in the activity's layout.
        TextView txtPleaseWait=dialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);

        StringRequest postRequest=new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The dialog is closed before parsing so any toast or error dialog that
                        // parsing opens is not hidden behind it.
                        dialog.dismiss();

                        parseJSONResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Volley reports timeouts after its retries, connection failures and
                        // non-2xx statuses here. Each one gets the same generic dialog, and the
                        // server's body is not shown.
                        dialog.dismiss();

                        Constant.showErrorDialog(WalletActivity.this,Constant.exceptionErrorTitle,Constant.exceptionErrorMessage);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map into the request body, so the server receives
                // user_id as a POST field.
                Map<String, String> params=new HashMap<>();

                params.put("user_id",Constant.userId);

                return params;
            }

            @Override
            public String getBodyContentType() {
                // The declared type matches the URL-encoded body that Volley builds from
                // getParams.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // Volley is given an initial timeout of Constant.requestTimeout. The retry count and
        // backoff multiplier are Volley's defaults.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Every refresh uses the app's one request queue.
        Constant.getRequestQueue(WalletActivity.this).add(postRequest);
    }
}

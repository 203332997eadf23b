/*
 * Shows one earning task, picked by the "type" and "name" extras, and reports to the caller
 * whether it was done. onCreate builds the views and three banner ads, then getTask posts the user
 * id, type and name to the server. parseTaskResponse reads the "task" field and sets the screen up
 * for an impression, install, video or complete task. An impression runs a countdown that ends in
 * RESULT_OK. An install counts once any ad opens (isClicked), and a video counts once the reward
 * callback sets isVideoWatched. Back presses and ad callbacks leave through onBackPress, which
 * turns the current task and its flag into a result carrying the task name as the "task" extra.
 */
package com.valvonex.task;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.squareup.picasso.Picasso;
import com.valvonex.APIC;
import com.valvonex.Constant;
import com.valvonex.R;
import com.valvonex.progressbar.CircularProgressBarMain;
import com.valvonex.utils.TouchImageView;
import com.valvonex.wallpaper.WallpaperFragment;
import com.valvonex.wallpaper.WallpaperItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.daldarex.beerprogressview.BeerProgressView;

/**
 * Each task kind has its own completion flag that onBackPress reads: isCompleteTask for
 * impression, isClicked for install and isVideoWatched for video.
 */
public class ViewTaskActivity extends AppCompatActivity {

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    CircularProgressBarMain progressBar;
    private TextView txtTimer;
    private TextView txtName;
    private TextView txtFullScreen;
    private ViewPager viewPager;
    private TextView txtMessage;
    private LinearLayout layoutTimer;
    /**
     * Countdown length in milliseconds, set from impression_time seconds times 1000. onTick
     * divides by it, so it must be set before startTimer runs.
     */
    private long totalTimeInMil=0;
    /**
     * Starts as impression_time in seconds and goes down by one on each tick.
     */
    private int progress=0;
    /**
     * Becomes true only in the timer's onFinish. Each tick writes false.
     */
    private boolean isCompleteTask=false;
    /**
     * Task kind taken from the server's "task" field. It stays empty until a response with that
     * field is parsed, and onBackPress switches on this value.
     */
    private String task="";
    /**
     * Set by onAdOpened of any banner or of the interstitial, whatever the task kind. Only the
     * install case of onBackPress reads it.
     */
    private boolean isClicked=false;
    /**
     * Static, so the value is shared by all instances and outlives this one. getParams sends it as
     * the "name" field.
     */
    public static String name="";
    /**
     * Sent as the "type" request field, and shown in the header once a task is parsed.
     */
    private String type="";
    /**
     * Set by onRewarded and read by the video case of onBackPress.
     */
    private boolean isVideoWatched=false;
    /**
     * Guards the "Watch Video" button so that only one load is pending at a time.
     */
    private boolean isClickedOnVideo=false;
    /**
     * "1" when the video closed after a reward arrived, "0" when it closed without one.
     */
    private String video_status="";
    private boolean isTimerStart=false;
    /**
     * Kept so onDestroy can cancel the countdown. Otherwise onFinish could still run setResult and
     * finish after the activity is gone.
     */
    private CountDownTimer countDownTimer;
    /**
     * Kept so onDestroy can dismiss the loading dialog if the activity is destroyed before the
     * request answers.
     */
    private Dialog loadingDialog;
    BeerProgressView beerProgressView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_task);

        //---------------get bundle values-------------------------------------
        Bundle bundle=getIntent().getExtras();
        // type and name are read only when the bundle has "type". Otherwise type stays "" and the
        // static name keeps whatever an earlier instance stored.
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type=bundle.getString("type");
                name=bundle.getString("name");
            }
        }

        // Each of the three images sits beside a banner container. The banners load here, before
        // the task is known, so any of them can give install credit.
        imageView1= findViewById(R.id.imageView1);
        LinearLayout adView1 = findViewById(R.id.adView1);
        // showBanner1, showBanner2 and showBanner3 take bannerIds entries 0, 1 and 2 in turn.
        showBanner1(adView1);

        imageView2= findViewById(R.id.imageView2);
        LinearLayout adView2 = findViewById(R.id.adView2);
        showBanner2(adView2);

        imageView3= findViewById(R.id.imageView3);
        LinearLayout adView3 = findViewById(R.id.adView3);
        showBanner3(adView3);


        layoutTimer= findViewById(R.id.layoutTimer);
        progressBar= findViewById(R.id.progressBar);
        // A square one third of the screen width; a 1080 px wide screen gives 360 x 360.
        progressBar.getLayoutParams().width=Constant.screenWidth/3;
        progressBar.getLayoutParams().height=Constant.screenWidth/3;
        // A max of 100 matches the percentage that onTick computes.
        progressBar.setMax(100);


        txtFullScreen= findViewById(R.id.txtFullScreen);
        txtFullScreen.setTypeface(Constant.font,Typeface.BOLD);


        txtMessage= findViewById(R.id.txtMessage);
        txtMessage.setTypeface(Constant.font,Typeface.BOLD);

        txtTimer= findViewById(R.id.txtTimer);
        txtTimer.setTypeface(Constant.font,Typeface.NORMAL);
        txtTimer.setText("");
        txtTimer.bringToFront();
        // setTextSize takes sp, so a 1080 px wide screen gives 36 sp.
        txtTimer.setTextSize(Constant.screenWidth/30);

        txtName= findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font,Typeface.NORMAL);
        // Shows the name from the extras until parseTaskResponse replaces it with type.
        txtName.setText(name);


        //--------------------set toolbar ---------------------------------------------
        Toolbar toolbar= findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // A tap anywhere on the toolbar, not only on the up arrow, leaves through onBackPress so a
        // result is set.
        toolbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }



        // Volley delivers the response on the main thread after onCreate returns, so
        // beerProgressView and viewPager, looked up below, are set by the time parseTaskResponse
        // uses them.
        getTask(APIC.API_TASK);

        beerProgressView= findViewById(R.id.beerProgressView);
        beerProgressView.setBeerColor(ContextCompat.getColor(this, R.color.colorPrimary));
        beerProgressView.setBubbleColor(ContextCompat.getColor(this, R.color.colorText));
        beerProgressView.setBubbleCount(12);
        beerProgressView.setAmplitude(4);
        beerProgressView.setMax(100);
        beerProgressView.bringToFront();

        viewPager= findViewById(R.id.viewPager);
        // The pager is full width and 3/5 of the screen height; a 1920 px tall screen gives 1152
        // px.
        viewPager.getLayoutParams().width=Constant.screenWidth;
        viewPager.getLayoutParams().height=Constant.screenHeight*3/5;

    }
    //-------------------------------------------wallpaper adapter---------------------------------------
    private void setWallpaperAdapter(){
        // The pages come from the static list WallpaperFragment.wallpaperItem.content. The adapter
        // keeps that list reference, not a copy.
        WallpaperAdapter adapter=new WallpaperAdapter(WallpaperFragment.wallpaperItem.content);
        viewPager.setAdapter(adapter);
    }



    /**
     * One page per list entry. Each inflated page view is its own key, so isViewFromObject
     * compares by identity.
     */
    private class WallpaperAdapter extends PagerAdapter {
        private ArrayList<WallpaperItem.Content> dataArrayList=new ArrayList<>();
        private LayoutInflater mLayoutInflater;

        WallpaperAdapter(ArrayList<WallpaperItem.Content> dataArrayList) {
            this.dataArrayList =dataArrayList;
            mLayoutInflater =(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return dataArrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, @NonNull Object object) {
            return view==object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View itemView= mLayoutInflater.inflate(R.layout.wallpaper_pager_item,container,false);

            final TouchImageView imageView=itemView.findViewById(R.id.imageView);

            TextView txtName=itemView.findViewById(R.id.txtName);
            txtName.setTypeface(Constant.font,Typeface.BOLD);

            // The label is 1-based: position 0 of a 5-item list reads "1 of 5".
            int pos=position+1;
            txtName.setText(pos+ " of "+ dataArrayList.size());

            try {
                // Spaces in the photo path become %20 before loading. A placeholder shows while
                // loading and ic_no_found shows on failure. An exception while building the
                // request is printed, and the page is still added without an image.
                Picasso.with(ViewTaskActivity.this).load(dataArrayList.get(position).photo.replace(" ", "%20")).error(R.drawable.ic_no_found).placeholder(R.drawable.ic_loading).into(imageView);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The cast expects the root of wallpaper_pager_item to be a RelativeLayout; any other
            // root type would throw ClassCastException here.
            container.removeView((RelativeLayout) object);
        }
    }
    /**
     * Counts down totalTimeInMil in 1 s ticks, driving both progress views. The timer is started
     * here and cancelled in onDestroy.
     */
    private void startTimer(){
        // The timer ticks every 1000 ms, and the first onTick comes right after start.
        countDownTimer=new CountDownTimer(totalTimeInMil, 1000) {
            public void onTick(long millisUntilFinished) {

                // Only seconds within the minute are shown. 75000 ms left shows "15".
                int seconds = (int) (millisUntilFinished / 1000) % 60 ;


                // "%02d" pads to two digits, so 5 seconds left shows "05".
                txtTimer.setText(String.format("%02d", seconds));
                progress--;
                isCompleteTask=false;

                // The elapsed share of the total, in percent. With 30000 ms in all and 21000 ms
                // left: 21000*100/30000 = 70, so perc = 30. The product is a long, so millisecond
                // values don't overflow.
                int perc=100-(int)(millisUntilFinished*100/totalTimeInMil);
                progressBar.setProgress(perc);

                // Near the start, when almost the whole time is left, perc can be 0; the bar is
                // then held at zero.
                if(perc<=0){
                    progressBar.setProgress(0);
                }
                // The same percentage fills the beer-style view, so it fills from 0 toward 100 as
                // time passes.
                beerProgressView.setBeerProgress(perc);



            }

            // Ends through setResult and finish here, not through onBackPress. isCompleteTask is
            // set first so that state matches the RESULT_OK sent.
            public void onFinish() {
                progressBar.setProgress(0);
                isCompleteTask=true;

                Intent intent=new Intent();
                intent.putExtra("task",task);
                setResult(RESULT_OK, intent);
                finish();

            }
        }.start();
    }

    //------------------------parse task response-------------------------------------------------
    private void parseTaskResponse(String response) {
        // Any JSON or number parse failure lands in the catch below and shows the internet error
        // dialog. Views set up before the failure stay as they are.
        try {
            final JSONObject jsonObject= new JSONObject(response);

            // The stored balance changes only when the response carries a "balance" field.
            Constant.balance=jsonObject.has("balance")?jsonObject.getString("balance"):Constant.balance;

            // "message" is required. If it is missing, getString throws before the task is
            // handled.
            txtMessage.setText(jsonObject.getString("message"));

            // Without "task", task stays "", only the message shows, and a later back press
            // returns RESULT_OK through the "" case.
            if(jsonObject.has("task")){
                task=jsonObject.getString("task");
                // The header switches from the extra name to the type.
                txtName.setText(type);
                if(jsonObject.getString("task").equals("impression")){

                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });



                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

                    imageView3.setVisibility(View.VISIBLE);
                    imageView3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });




                    // An impression shows the images and the beer view, and hides the full-screen
                    // button, the timer layout and the pager.
                    txtFullScreen.setVisibility(View.GONE);
                    layoutTimer.setVisibility(View.GONE);
                    beerProgressView.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);


                    //-------------------------------------------------
                    totalTimeInMil=Long.parseLong(jsonObject.getString("impression_time"))*1000;
                    progress=Integer.parseInt(jsonObject.getString("impression_time"));


                    //---------------------set wallpaper adapter--------------------------
                    setWallpaperAdapter();
                    // Started only after totalTimeInMil is set, because onTick divides by it.
                    startTimer();

                }
                else if(jsonObject.getString("task").equals("install")){
                    // An install is credited through isClicked, which any banner's or the
                    // interstitial's onAdOpened sets.
                    layoutTimer.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);


                    // "full" shows a button that loads an interstitial, and "banner" hides that
                    // button so only the three banners stay. Any other value leaves txtFullScreen
                    // as the layout set it. A missing clickOn throws JSONException.
                    if(jsonObject.getString("clickOn").equals("full")){
                        txtFullScreen.setVisibility(View.VISIBLE);

                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                        imageView2.setVisibility(View.VISIBLE);
                        imageView2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                        imageView3.setVisibility(View.VISIBLE);
                        imageView3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });


                        // Each tap builds and loads a new interstitial through showInterstitial.
                        txtFullScreen.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showInterstitial();
                            }
                        });
                    }
                    else if(jsonObject.getString("clickOn").equals("banner")){
                        txtFullScreen.setVisibility(View.GONE);
                    }

                }
                else if(jsonObject.getString("task").equals("video")){
                    // A video task hides the timer and the pager and turns txtFullScreen into a
                    // "Watch Video" button.
                    layoutTimer.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    txtFullScreen.setVisibility(View.VISIBLE);
                    txtFullScreen.setText("Watch Video");


                    txtFullScreen.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isClickedOnVideo blocks a second load while one is pending. It is
                            // cleared by onRewarded, onRewardedVideoAdClosed or an unreadable id.
                            if(isClickedOnVideo){
                                Toast.makeText(ViewTaskActivity.this,"Please wait, video will load soon",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                isClickedOnVideo=true;
                                // showVideoAds loads asynchronously, so the toast appears before
                                // the video does.
                                showVideoAds();
                                Toast.makeText(ViewTaskActivity.this,"Please wait...",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });




                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });



                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

                    imageView3.setVisibility(View.VISIBLE);
                    imageView3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });



                }
                else if(jsonObject.getString("task").equals("complete")){
                    // jsonObject is final, so these listeners read the parsed response later. Each
                    // image tap shows its "message" in a dialog titled "Complete".
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Constant.showErrorDialog(ViewTaskActivity.this,"Complete",jsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Constant.showErrorDialog(ViewTaskActivity.this,"Complete",jsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    imageView3.setVisibility(View.VISIBLE);
                    imageView3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Constant.showErrorDialog(ViewTaskActivity.this,"Complete",jsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });


                    // A completed task shows only the images and the message.
                    txtFullScreen.setVisibility(View.GONE);
                    layoutTimer.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                }

            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Constant.showErrorDialog(ViewTaskActivity.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
        }
    }


    /**
     * Shows a full-screen translucent loading dialog, then posts form fields to url through
     * Volley. On success the dialog is dismissed and the body goes to parseTaskResponse. On error
     * the dialog is dismissed and the exception error dialog is shown.
     */
    private void getTask(final String url){
        final Dialog dialog=new Dialog(this, android.R.style.Theme_Translucent);
        // Stored so onDestroy can dismiss it if the request is still running.
        loadingDialog=dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        // Whether the user can cancel it comes from Constant.isDialogCancelable. If the dialog is
        // cancelled early, the response is still parsed when it comes.
        dialog.setCancelable(Constant.isDialogCancelable);
        if(dialog.getWindow()!=null){
            // A transparent window background leaves only the custom_progress_dialog layout
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        dialog.show();
        // Looked up after setContentView, since the text view belongs to the dialog's own layout.
        TextView txtPleaseWait=dialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font,Typeface.BOLD);

        // Volley calls both listeners on the main thread, so they can touch views directly.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                parseTaskResponse(response);


            }

        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Constant.showErrorDialog(ViewTaskActivity.this, Constant.exceptionErrorTitle,Constant.exceptionErrorMessage);
                    }
                }) {


            @Override
            public String getBodyContentType() {
                // A form-encoded body, matching the map that getParams returns.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id",Constant.userId);
                params.put("type",type);
                params.put("name",name);
                return params;
            }

        };
        // Initial timeout Constant.requestTimeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The app's one request queue.
        RequestQueue requestQueue = Constant.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through onBackPress, so a result is set before finishing.
        onBackPress();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onFinish can't run after the activity is destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sets the result for the current task and finishes. Impression, install and video give
     * RESULT_OK only when their own flag is true, and RESULT_CANCELED otherwise. "" and "complete"
     * always give RESULT_OK. Any other task value matches no case, so the activity stays open.
     */
    private void onBackPress(){

        switch (task){
            case "impression":{

                if(isCompleteTask){
                    Intent intent=new Intent();
                    intent.putExtra("task",task);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else {
                    Intent intent=new Intent();
                    intent.putExtra("task",task);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
                break;
            }
            case "install":{
                if(isClicked){
                    Intent intent=new Intent();
                    intent.putExtra("task",task);
                    setResult(RESULT_OK, intent);
                    finish();

                }
                else {
                    Intent intent=new Intent();
                    intent.putExtra("task",task);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
                break;
            }
            case "video":{
                if(isVideoWatched){
                    Intent intent=new Intent();
                    intent.putExtra("task",task);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else {
                    Intent intent=new Intent();
                    intent.putExtra("task",task);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
                break;
            }
            case "":{
                Intent intent=new Intent();
                intent.putExtra("task",task);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            // The last case, so there is no need for a break.
            case "complete":{
                Intent intent=new Intent();
                intent.putExtra("task",task);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Static, so the value is visible outside this activity and outlives it. The banner listeners
     * set it on load, open and leaving the app, and clear it on close or failed load.
     */
    public static boolean isClickedOnBanner=false;
    /**
     * Static. The interstitial listener sets it on open and clears it on close or failed load.
     */
    public static boolean isClickedOnInterstitial=false;
    /**
     * Builds a new interstitial on each call and shows it as soon as it loads. Opening it credits
     * an install through isClicked. Closing it leaves through onBackPressed.
     */
    private void showInterstitial(){
        try {
            final AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // show is called only when the ad reports it has loaded.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }

                @Override
                public void onAdOpened() {
                    isClickedOnInterstitial=true;
                    isClicked=true;
                    super.onAdOpened();
                }


                @Override
                public void onAdClosed() {
                    // isClicked was already set in onAdOpened, so an install task finishes here
                    // with RESULT_OK.
                    onBackPressed();
                    isClickedOnInterstitial=false;
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    isClickedOnInterstitial=false;
                    super.onAdFailedToLoad(i);
                }
            });
            // Uses the first full-screen id. An empty id skips the load, and a failed id lookup
            // throws into the catch below.
            interstitial.setAdUnitId(Constant.fullScreenIds.getString(0));
            if (!interstitial.getAdUnitId().equals("")) {
                interstitial.loadAd(adRequest);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds a banner using bannerIds entry 0 to the container. With an empty id the view is still
     * added but nothing loads.
     */
    private void showBanner1(LinearLayout linearLayout){
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Constant.bannerIds.getString(0));
            linearLayout.addView(adView);
            if (!adView.getAdUnitId().equals("")) {
                adView.loadAd(adRequest);
            }
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    isClickedOnBanner=true;
                }
                @Override
                public void onAdClosed() {
                    // Banners show for every task kind, so closing one always leaves the activity.
                    // For an impression that is not finished, the result is RESULT_CANCELED.
                    onBackPressed();
                    isClickedOnBanner=false;
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    isClickedOnBanner=false;
                }

                @Override
                public void onAdOpened() {
                    isClickedOnBanner=true;
                    // Set for any task kind, but only the install case of onBackPress reads it.
                    isClicked=true;

                }

                @Override
                public void onAdLeftApplication() {
                    isClickedOnBanner=true;
                }
            };
            adView.setAdListener(adListener);

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Works like showBanner1, but uses bannerIds entry 1.
     */
    private void showBanner2(LinearLayout linearLayout){
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Constant.bannerIds.getString(1));
            linearLayout.addView(adView);
            if (!adView.getAdUnitId().equals("")) {
                adView.loadAd(adRequest);
            }

            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    isClickedOnBanner=true;
                }
                @Override
                public void onAdClosed() {
                    onBackPressed();
                    isClickedOnBanner=false;
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    isClickedOnBanner=false;
                }


                @Override
                public void onAdOpened() {
                    isClickedOnBanner=true;
                    isClicked=true;

                }

                @Override
                public void onAdLeftApplication() {
                    isClickedOnBanner=true;
                }
            };
            adView.setAdListener(adListener);

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Works like showBanner1, but uses bannerIds entry 2.
     */
    private void showBanner3(LinearLayout linearLayout){
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Constant.bannerIds.getString(2));
            linearLayout.addView(adView);
            if (!adView.getAdUnitId().equals("")) {
                adView.loadAd(adRequest);
            }

            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    isClickedOnBanner=true;
                }
                @Override
                public void onAdClosed() {
                    onBackPressed();
                    isClickedOnBanner=false;
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    isClickedOnBanner=false;
                }

                @Override
                public void onAdOpened() {
                    isClickedOnBanner=true;
                    isClicked=true;

                }

                @Override
                public void onAdLeftApplication() {
                    isClickedOnBanner=true;
                }
            };
            adView.setAdListener(adListener);

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Gets the rewarded video instance from MobileAds and starts a load with the first video id.
     * The listener shows the ad once it is loaded and ends the task from the reward, close or
     * load-failure callbacks.
     */
    private void showVideoAds(){
        try {
            final RewardedVideoAd mAd = MobileAds.getRewardedVideoAdInstance(this);
            // If the video id can't be read, getString throws JSONException, which the catch at
            // the end of this method handles.
            mAd.loadAd(Constant.videoIds.getString(0), new AdRequest.Builder().build());

            mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // show is called only when the ad reports it has loaded.
                    if(mAd.isLoaded()){
                        mAd.show();
                    }
                }

                //---------------------on video ad closed------------------
                @Override
                public void onRewardedVideoAdClosed() {
                    // video_status records whether a reward came before the close: "1" if it did,
                    // "0" if not. The guard is then cleared so the button can load again.
                    if(isVideoWatched){
                        isVideoWatched=false;
                        video_status="1";
                        onBackPress();
                    }
                    else {
                        video_status="0";
                        onBackPress();
                    }
                    isClickedOnVideo=false;
                }
                @Override
                public void onRewardedVideoAdOpened() {


                }

                //------------------------on video ad rewarded------------------
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Marks the video as watched and leaves at once, so a video task returns
                    // RESULT_OK.
                    isVideoWatched=true;
                    isClickedOnVideo=false;
                    onBackPress();

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // isVideoWatched is false here, so a video task leaves with RESULT_CANCELED.
                    isVideoWatched=false;
                    onBackPress();

                }
                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoCompleted() {
                }
            });
        }
        catch (JSONException e){
            // The id could not be read, so no load is pending. Clearing the guard lets another tap
            // try again.
            isClickedOnVideo=false;
            e.printStackTrace();
        }


    }


}

/*
 * Shows the user's tasks as a two-column grid, fetched by a POST with userId on create, on
 * swipe-to-refresh and whenever a started activity returns. Tapping an incomplete task shows a
 * wait dialog while an interstitial ad loads. TaskActivity then opens for a result, whether the ad
 * was shown and closed, failed or was skipped; a completed task only shows a message. The
 * canLoadInterstitial flag, which the lifecycle methods set and clear, decides whether a loaded ad
 * may be shown. progressDialog covers the interstitial wait, and loadingDialog tracks the latest
 * fetch.
 */
package com.valvonex.task;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.valvonex.APIC;
import com.valvonex.Constant;
import com.valvonex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.valvonex.Constant.*;

public class Task extends AppCompatActivity {

    private GridView gridView;

    /**
     * Used only by showInterstitial. getData uses a local dialog of the same name, kept in
     * loadingDialog for onDestroy.
     */
    private Dialog progressDialog;
    private Dialog loadingDialog;
    /**
     * True from onStart until the next pause, stop or destroy; onAdLoaded reads it so an ad that
     * finishes loading while the activity is in the background is never shown.
     */
    private boolean canLoadInterstitial = true;

    /**
     * Adds a banner built in code to the adView layout from the entry at index 1 of bannerIds; any
     * exception is caught and printed, so the activity still opens. The image view is hidden when
     * isAdsClickable is true and shown otherwise.
     */
    private void initAds() {
        ImageView imageView = findViewById(R.id.imageView);
        if (isAdsClickable) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (bannerIds != null) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();

                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(bannerIds.getString(1));

                if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                    adView.loadAd(adRequest);
                }

                LinearLayout linearLayout = findViewById(R.id.adView);
                linearLayout.addView(adView);

                // Keeps the shared isClickedOnFullScreen flag true while the banner's opened
                // content is on screen.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        isClickedOnFullScreen = true;
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        isClickedOnFullScreen = false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the balance and name texts and clears the toolbar's own title so only these texts
     * show. A tap on the toolbar or on its up arrow finishes the activity.
     */
    private void initToolbar(String name) {
        TextView txtBalance = findViewById(R.id.txtBalance);
        txtBalance.setTypeface(font, Typeface.NORMAL);
        txtBalance.setText(balance);

        TextView txtName = findViewById(R.id.txtName);
        txtName.setTypeface(font, Typeface.NORMAL);
        txtName.setText(name);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Task.this.finish();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Task.this.finish();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.task);

        initAds();

        initToolbar("Task");

        gridView = findViewById(R.id.gridView);
        gridView.setNumColumns(2);

        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Turned off at once because getData shows its own wait dialog as the progress indicator.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);

                if (isNetworkAvailable(Task.this)) {
                    getData(APIC.API_TASK_DATA);
                } else {
                    showErrorDialog(Task.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
                }
            }
        });

        if (isNetworkAvailable(this)) {
            getData(APIC.API_TASK_DATA);
        } else {
            showErrorDialog(this, Constant.internetErrorTitle, Constant.internetErrorMessage);
        }
    }

    /**
     * Each call makes its own wait dialog, which the callbacks capture and dismiss; loadingDialog
     * only keeps the latest one for onDestroy.
     */
    private void getData(String url) {
        final Dialog progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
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
            public void onResponse(String response) {
                progressDialog.dismiss();

                try {
                    Gson gson = new Gson();
                    TaskItem taskItem = gson.fromJson(response, TaskItem.class);

                    // All three tests must pass before anything is bound. A null content list or a
                    // non-success status does nothing: no message appears and the previous grid
                    // stays. Example: "success" with an empty list binds an adapter with zero
                    // cells, which clears the grid. A non-null list with a missing status throws
                    // here, and the catch shows the error dialog.
                    if (taskItem != null && taskItem.content != null && taskItem.status.equals("success")) {
                        TaskAdapter taskAdapter = new TaskAdapter(taskItem.content);
                        gridView.setAdapter(taskAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog(Task.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, a timeout included, shows the generic message and leaves the
                // grid as it was.
                progressDialog.dismiss();
                showErrorDialog(Task.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these params into the POST body to match the content type
                // below.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // requestTimeout sets the timeout of each attempt; the retry count and backoff keep
        // Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constant.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isNetworkAvailable(this)) {
            getData(APIC.API_TASK_DATA);
        } else {
            showErrorDialog(this, Constant.internetErrorTitle, Constant.internetErrorMessage);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the ad unit from index 0 of fullScreenIds. Every path ends in intentAfterInterstitial:
     * a closed ad, a failed load, an ad loaded while the flag is false, an empty unit id or an
     * exception.
     */
    private void showInterstitial(final Intent intent) {
        try {
            progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            // Not cancelable: only intentAfterInterstitial or onPause, onStop and onDestroy close
            // this dialog.
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();

            AdRequest adRequest = new AdRequest.Builder().build();

            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // If the activity was paused or stopped while the ad loaded, the ad is dropped
                    // and TaskActivity opens directly.
                    if (interstitial.isLoaded() && canLoadInterstitial) {
                        interstitial.show();
                    } else {
                        intentAfterInterstitial(intent);
                    }
                }

                @Override
                public void onAdClosed() {
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onAdOpened() {

                }
            });

            interstitial.setAdUnitId(fullScreenIds.getString(0));

            // An empty unit id skips loading and opens the task at once; an exception while
            // reading fullScreenIds is handled by the catch instead.
            if (!interstitial.getAdUnitId().equals("")) {
                interstitial.loadAd(adRequest);
            } else {
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            // Any failure still starts the task, so a broken ad setup never blocks the tap.
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Closes the wait dialog if it is still showing, then starts the activity with request code
     * 100; its result makes onActivityResult reload the grid.
     */
    private void intentAfterInterstitial(Intent intent) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onStart() {
        // Only onStart sets the flag back to true, so a pause followed directly by a resume leaves
        // it false until the next start.
        canLoadInterstitial = true;

        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Clears the flag and closes both dialogs so neither window outlives the activity;
        // loadingDialog is dismissed whether or not it is showing.
        super.onDestroy();

        canLoadInterstitial = false;

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // From here on, an interstitial that finishes loading is skipped and the task opens
        // directly; the wait dialog closes at once.
        canLoadInterstitial = false;

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        canLoadInterstitial = false;

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Keeps the list it was given; each successful fetch binds a new adapter instead of updating
     * this one.
     */
    private class TaskAdapter extends BaseAdapter {

        private ArrayList<TaskItem.Content> dataArrayList;

        TaskAdapter(ArrayList<TaskItem.Content> contents) {
            dataArrayList = contents;
        }

        @Override
        public int getCount() {
            return dataArrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.list_item_task, viewGroup, false);
                holder = new ViewHolder();
                holder.linearLayout = view.findViewById(R.id.linearLayout);
                holder.txtName = view.findViewById(R.id.txtName);
                holder.txtName.setTypeface(Constant.font, Typeface.BOLD);
                holder.imageView = view.findViewById(R.id.imageView);
                // The image is a square whose side is a fifth of the stored screen height: 1920
                // gives 384 by 384 pixels. Integer division drops the remainder, so 1002 gives
                // 200.
                holder.imageView.getLayoutParams().height = Constant.screenHeight / 5;
                holder.imageView.getLayoutParams().width = Constant.screenHeight / 5;
                holder.imageView.setViewTransformer(new VerticalParallaxTransformer());
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.txtName.setText(dataArrayList.get(position).name);

            // Only the exact string "1" counts as complete; any other value opens the task through
            // the interstitial.
            if (dataArrayList.get(position).isComplete.equals("1")) {
                holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showErrorDialog(Task.this, Task.this.getString(R.string.app_name), "This task is already completed");
                    }
                });
            } else {
                holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Task.this, TaskActivity.class);
                        intent.putExtra("name", dataArrayList.get(position).name);
                        // Every task cell opens TaskActivity with its name and the fixed task type
                        // impression.
                        intent.putExtra("task", "impression");
                        showInterstitial(intent);
                    }
                });
            }

            // The loading drawable shows while the photo is fetched and also on failure. Loading
            // into a recycled image view replaces that view's earlier Picasso request, so a fast
            // scroll does not show a previous task's photo.
            Picasso.with(Task.this).load(dataArrayList.get(position).photo).placeholder(R.drawable.ic_loding).error(R.drawable.ic_loding).into(holder.imageView);

            return view;
        }

        private class ViewHolder {
            private LinearLayout linearLayout;
            private TextView txtName;
            private VerticalScrollParallaxImageView imageView;
        }
    }
}

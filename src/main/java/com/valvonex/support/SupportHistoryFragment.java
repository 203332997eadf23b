/*
 * Shows the support queries for userId as a list, fetched by a POST when the view is created and
 * again on each swipe-to-refresh. getHistory shows a full-screen wait dialog and queues the
 * request. On success it hands the body to parseJSONResponse, which replaces the supportItem field
 * with the Gson result and then either binds a new HistoryAdapter over its content list or shows
 * the no-item text. HistoryAdapter renders each query as pending or solved and, on tap, opens
 * SupportAnswerActivity with that query's fields. A banner ad is added when bannerIds is set.
 */
package com.valvonex.support;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.google.gson.Gson;
import com.valvonex.APIC;
import com.valvonex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.valvonex.Constant.*;

public class SupportHistoryFragment extends Fragment {

    private ListView listView;
    private TextView txtNoItemFound;
    /** The request's loading dialog, dismissed in onDestroy so its window does not leak. */
    private Dialog loadingDialog;

    /**
     * Starts as an empty item so the field is non-null before the first response;
     * parseJSONResponse replaces it, with null when Gson is given an empty body.
     */
    private SupportItem supportItem = new SupportItem();

    /**
     * Adds a banner built in code to the adView layout, using the entry at index 1 of bannerIds.
     * Any exception while creating or loading it is caught and printed, so the fragment's view
     * still builds without an ad.
     */
    private void initAds(View view) {
        ImageView imageView = view.findViewById(R.id.imageView);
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

                AdView adView = new AdView(getActivity());
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(bannerIds.getString(1));

                if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                    adView.loadAd(adRequest);
                }

                LinearLayout linearLayout = view.findViewById(R.id.adView);
                linearLayout.addView(adView);

                // Holds the shared isClickedOnFullScreen flag true from the banner's opened
                // content until it closes.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support_history, container, false);

        initAds(view);

        txtNoItemFound = view.findViewById(R.id.txtNoItemFound);
        txtNoItemFound.setTypeface(font, Typeface.BOLD);
        txtNoItemFound.setVisibility(View.GONE);

        listView = view.findViewById(R.id.listView);

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // The refresh spinner is turned off at once, here and in onRefresh, because getHistory's
        // wait dialog is the progress indicator.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);

                // Without network a refresh only shows the error dialog and leaves the current
                // list as it is.
                if (isNetworkAvailable(getActivity())) {
                    getHistory(APIC.API_SUPPORT_HISTORY);
                } else {
                    showErrorDialog(getActivity(), internetErrorTitle, internetErrorMessage);
                }
            }
        });

        if (isNetworkAvailable(getActivity())) {
            getHistory(APIC.API_SUPPORT_HISTORY);
        } else {
            showErrorDialog(getActivity(), internetErrorTitle, internetErrorMessage);
        }

        return view;
    }

    /**
     * Binds a fresh adapter over supportItem.content itself; it is called only after
     * parseJSONResponse has found that list non-empty.
     */
    private void setAdapter() {
        HistoryAdapter historyAdapter = new HistoryAdapter(supportItem.content);
        listView.setAdapter(historyAdapter);
    }

    private void parseJSONResponse(String response) {
        try {
            Gson gson = new Gson();
            supportItem = gson.fromJson(response, SupportItem.class);

            // The null test runs first so the other tests never touch a null item. Example: a
            // status of "fail" with two entries passes the size test, fails the status test and
            // shows the empty text; when that empty text is shown, the list keeps any adapter an
            // earlier response set. A non-empty list with no status field leaves status null,
            // throws here and lands in the catch.
            if (supportItem == null || supportItem.content.size() <= 0 || !supportItem.status.equals("success")) {
                txtNoItemFound.setVisibility(View.VISIBLE);
            } else {
                setAdapter();
                txtNoItemFound.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Malformed JSON, a null content list or a null status ends here: the empty text is
            // shown and a generic error dialog appears.
            txtNoItemFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
            showErrorDialog(getActivity(), exceptionErrorTitle, exceptionErrorMessage);
        }
    }

    @Override
    public void onDestroy() {
        // Only the latest wait dialog is held, since each getHistory call overwrites
        // loadingDialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Each call makes its own dialog, which the Volley callbacks capture and dismiss. A refresh
     * during a pending request therefore leaves the earlier dialog to be closed by its own
     * callback.
     */
    private void getHistory(String url) {
        final Dialog progressDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        loadingDialog = progressDialog;
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        // Closing the dialog with back, when isDialogCancelable allows it, does not cancel the
        // request; its callback still runs.
        progressDialog.setCancelable(isDialogCancelable);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();

        TextView txtPleaseWait = progressDialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(font, Typeface.BOLD);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so it is gone even if parsing opens an error dialog.
                progressDialog.dismiss();
                parseJSONResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Network failures, timeouts and error status codes all show the same generic
                // message and leave the list unchanged.
                showErrorDialog(getActivity(), exceptionErrorTitle, exceptionErrorMessage);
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
        // With Volley's default HTTP stack, the timeout is passed to the connection.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(requestTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Keeps the list reference it was given; a later response binds a new adapter instead of
     * changing this one.
     */
    private class HistoryAdapter extends BaseAdapter {

        private ArrayList<SupportItem.Content> dataArrayList;

        HistoryAdapter(ArrayList<SupportItem.Content> contents) {
            dataArrayList = contents;
        }

        @Override
        public int getCount() {
            return dataArrayList.size() ;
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
                view = getActivity().getLayoutInflater().inflate(R.layout.list_item_support_history, viewGroup, false);
                holder = new ViewHolder();
                holder.linearLayout = view.findViewById(R.id.linearLayout);
                holder.txtQuestion = view.findViewById(R.id.txtQuestion);
                holder.txtQuestion.setTypeface(font, Typeface.BOLD);
                holder.txtAnswer = view.findViewById(R.id.txtAnswer);
                holder.txtAnswer.setTypeface(font, Typeface.NORMAL);
                holder.txtStatus = view.findViewById(R.id.txtStatus);
                holder.txtStatus.setTypeface(font, Typeface.NORMAL);
                holder.txtDate = view.findViewById(R.id.txtDate);
                holder.txtDate.setTypeface(font, Typeface.NORMAL);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }

            // Pending is matched case-insensitively; any other status value takes the solved
            // branch, which shows the answer date and the answer.
            if (dataArrayList.get(position).status.toLowerCase().equals("pending")) {
                String string = "Your query is <font color='"+ContextCompat.getColor(getActivity(), R.color.colorYellow)+"'><b> Pending</b></font>";
                holder.txtStatus.setText(fromHtml(string));

                string = "Query Date <font color='"+ContextCompat.getColor(getActivity(), R.color.colorYellow)+"'><b> "+ dataArrayList.get(position).question_date + "</b></font>";
                holder.txtDate.setText(fromHtml(string));

                holder.txtAnswer.setVisibility(View.GONE);
            } else {
                String string = "Your query is <font color='"+ContextCompat.getColor(getActivity(), R.color.colorGreen)+"'><b> Solved</b></font>";
                holder.txtStatus.setText(fromHtml(string));

                string = "Query Date <font color='"+ContextCompat.getColor(getActivity(), R.color.colorYellow)+"'><b> "+ dataArrayList.get(position).question_date + "</b></font>"
                        + "<br>Solve Date <font color='"+ContextCompat.getColor(getActivity(), R.color.colorYellow)+"'><b> "+ dataArrayList.get(position).answer_date + "</b></font>";
                holder.txtDate.setText(fromHtml(string));

                holder.txtAnswer.setVisibility(View.VISIBLE);
            }

            String string = "<font color='"+ContextCompat.getColor(getActivity(), R.color.colorBlack)+"'><b>Question </b></font>" + dataArrayList.get(position).question;
            holder.txtQuestion.setText(fromHtml(string));

            string = "<font color='"+ContextCompat.getColor(getActivity(), R.color.colorBlack)+"'><b>Answer </b></font>" + dataArrayList.get(position).answer;
            holder.txtAnswer.setText(fromHtml(string));

            // A new listener is set on every bind and captures this position, so a recycled row
            // opens the query it currently shows.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SupportAnswerActivity.class);
                    intent.putExtra("question", dataArrayList.get(position).question);
                    intent.putExtra("ticket_no", dataArrayList.get(position).ticket_no);
                    intent.putExtra("answer", dataArrayList.get(position).answer);
                    intent.putExtra("status", dataArrayList.get(position).status);
                    intent.putExtra("question_date", dataArrayList.get(position).question_date);
                    intent.putExtra("answer_date", dataArrayList.get(position).answer_date);
                    startActivity(intent);
                }
            });

            return view;
        }

        private class ViewHolder {
            private LinearLayout linearLayout;
            private TextView txtQuestion, txtAnswer, txtStatus, txtDate;
        }
    }
}

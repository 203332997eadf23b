/*
 * Shows the transfer history of the user in Constant.userId as a list. onCreate sets up ads, the
 * toolbar and pull-to-refresh, then calls getHistory, which posts the user id with Volley and
 * passes the reply to parseJSONResponse. That method updates the shared Constant.balance, maps the
 * reply with Gson into RedeemHistoryItem and binds its content list to a HistoryAdapter, which
 * builds HTML-formatted text for each row. A reply-wide flag kept in isWhatsApp decides whether
 * rows show a share area; tapping it calls openWhatsApp with that row. Network and parse failures
 * end in Constant.showErrorDialog instead of an exception.
 */
package com.valvonex.redeem;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.valvonex.Constant;
import com.valvonex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RedeemHistoryActivity extends AppCompatActivity
{
    /**
     * Bound in onCreate before the first getHistory call, because parseJSONResponse sets a new
     * adapter on it for each successful reply.
     */
    private ListView listView;
    /**
     * Shown when the reply has no rows, is not a success, or cannot be parsed; hidden when at
     * least one row arrives.
     */
    private TextView txtNoItemFound;
    /**
     * Read by getView for every row, so a new reply changes the share area on all rows, not only
     * new ones.
     */
    private boolean isWhatsApp = false;
    /** The request's loading dialog, dismissed in onDestroy so its window does not leak. */
    private Dialog loadingDialog;
    //=========================Toolbar=============================================================//
    private void initToolbar(String title)
    {
        // Filled from Constant.balance as it stands when the screen opens; parseJSONResponse later
        // updates Constant.balance but does not set this text again.
        TextView txtBalance= findViewById(R.id.txtBalance);
        txtBalance.setTypeface(Constant.font, Typeface.NORMAL);
        txtBalance.setText(Constant.balance);

        TextView txtName= findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font, Typeface.NORMAL);
        txtName.setText(title);

        // The built-in title is blanked so that only txtName shows the title passed in.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // A tap anywhere on the toolbar and a tap on the navigation arrow both close this screen.
        toolbar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Guarded because getSupportActionBar can return null.
        if(getSupportActionBar()!=null)
        {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    //=========================Google Ads==========================================================//
    //---init Ads----
    private void initAds()
    {
        ImageView image = findViewById(R.id.imageView);
        // When Constant.isAdsClickable is true the image is hidden; when false it stays visible,
        // and the empty click listener set below makes it clickable so it takes its own taps.
        if (Constant.isAdsClickable)
        {
            image.setVisibility(View.INVISIBLE);
        }
        else
        {
            image.setVisibility(View.VISIBLE);
        }
        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });


        // Only the first entry of Constant.bannerIds is used; if getString(0) throws, the catch
        // prints the trace and no banner is added to the layout.
        if (Constant.bannerIds != null)
        {
            try
            {
                //get adview and request
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                AdView adView = new AdView(RedeemHistoryActivity.this);

                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(Constant.bannerIds.getString(0));

                if (adView.getAdSize() != null || adView.getAdUnitId() != null)
                {
                    //load when the ad size or the ad unit id is set
                    adView.loadAd(adRequest);
                }


                // The AdView is created in code and added to this container right after loadAd,
                // without waiting for the ad to load.
                LinearLayout layout = findViewById(R.id.adView);
                layout.addView(adView);

                // The shared flag Constant.isClickedOnFullScreen is true from the moment the ad
                // opens until it closes.
                adView.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdOpened()
                    {
                        super.onAdOpened();
                        Constant.isClickedOnFullScreen = true;
                    }

                    @Override
                    public void onAdClosed()
                    {
                        super.onAdClosed();
                        Constant.isClickedOnFullScreen = false;
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    //=========================Android Life Cycle==================================================//
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initAds and initToolbar look up views in this layout, so they must run after
        // setContentView.
        setContentView(R.layout.activity_transfer_point_history);


        initAds();
        initToolbar("History");
        // The empty-state text starts hidden; only parseJSONResponse shows it.
        txtNoItemFound = findViewById(R.id.txtNoItemFound);
        txtNoItemFound.setTypeface(Constant.font, Typeface.BOLD);
        txtNoItemFound.setVisibility(View.GONE);
        txtNoItemFound.setText("No History Found");

        // The swipe spinner is stopped at once in the refresh callback; the progress dialog opened
        // by getHistory is the loading indicator instead.
        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                // Without a network a refresh shows the internet error dialog and leaves the
                // current list as it is.
                if(Constant.isNetworkAvailable(RedeemHistoryActivity.this))
                {
                    getHistory(APIC.API_DOMESTIC_TRANSFER_HISTORY);
                }
                else
                {
                    Constant.showErrorDialog(RedeemHistoryActivity.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
                }
            }
        });



        //init list view
        listView = findViewById(R.id.listView);
        //get Data From Server using API
        if(Constant.isNetworkAvailable(RedeemHistoryActivity.this))
        {
            // listView must already be bound here, since parseJSONResponse sets the adapter on it
            // when the reply arrives.
            getHistory(APIC.API_DOMESTIC_TRANSFER_HISTORY);
        }
        else
        {
            Constant.showErrorDialog(this, Constant.internetErrorTitle, Constant.internetErrorMessage);
        }


    }
    /**
     * Applies one server reply in two passes over the same text: a top-level balance is copied
     * into Constant.balance whatever the status, then Gson maps the whole reply. Rows are bound
     * only when status is "success" and content is present; for example
     * {"status":"success","isWhatsApp":"1","content":[]} binds an empty adapter, turns the share
     * area on and shows the empty-state text. Any JSON or mapping exception shows the empty-state
     * text and the generic error dialog.
     */
    private void parseJSONResponse(String response)
    {
        try
        {
            JSONObject mainObject = new JSONObject(response);
            if(mainObject.has("balance"))
            {
                Constant.balance = mainObject.getString("balance");
            }


            // By default Gson skips JSON fields that have no matching field in RedeemHistoryItem,
            // such as balance.
            RedeemHistoryItem historyItem = new Gson().fromJson(response, RedeemHistoryItem.class);
            if (historyItem != null && historyItem.content != null&& historyItem.status.equals("success"))
            {
                // A new adapter replaces the old one on each success, so a refresh rebuilds the
                // list rather than appending to it.
                HistoryAdapter historyAdapter = new HistoryAdapter(historyItem.content);
                listView.setAdapter(historyAdapter);

                // Only the exact string "1" turns the share area on; any other value, including
                // the empty default, turns it off.
                if(historyItem.isWhatsApp.equals("1"))
                {
                    isWhatsApp = true;
                }
                else
                {
                    isWhatsApp = false;
                }

                if(historyItem.content.size() > 0)
                {
                    txtNoItemFound.setVisibility(View.GONE);
                }
                else
                {
                    txtNoItemFound.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                txtNoItemFound.setVisibility(View.VISIBLE);
            }

        }
        catch (Exception e)
        {
            txtNoItemFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
            Constant.showErrorDialog(this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }
    }
    @Override
    protected void onDestroy()
    {
        // loadingDialog holds only the dialog from the most recent getHistory call, and is null if
        // no request was ever started.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    //---get redeem history---
    private void getHistory(String url)
    {
        //custom dialog
        final Dialog progressDialog = new Dialog(RedeemHistoryActivity.this,android.R.style.Theme_Translucent);
        // Each call replaces this reference with the new dialog, so onDestroy can reach the latest
        // one.
        loadingDialog = progressDialog;
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        // Constant.isDialogCancelable decides whether back can close the dialog; closing it leaves
        // the request running.
        progressDialog.setCancelable(Constant.isDialogCancelable);
        if(progressDialog.getWindow() != null)
        {
            // The transparent background leaves only the progress layout itself visible.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        //show dialog
        progressDialog.show();
        // Uses the shared font; the dialog's content view was set above, so the lookup finds this
        // text view.
        TextView textView = progressDialog.findViewById(R.id.txtPleaseWait);
        textView.setTypeface(Constant.font, Typeface.BOLD);

        // Volley delivers both callbacks on the main thread, so they can dismiss the dialog and
        // touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url ,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        //dismiss dialog
                        progressDialog.dismiss();
                        parseJSONResponse(response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Any network or HTTP error leaves the list as it was and shows the
                        // generic error, not the internet one.
                        progressDialog.dismiss();
                        Constant.showErrorDialog(RedeemHistoryActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                //passing user id in API
                Map<String,String> parameters  = new HashMap<>();
                // The only form field; Volley encodes it into the body to match the content type
                // returned below.
                parameters.put("user_id", Constant.userId);
                return parameters;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // Timeout Constant.requestTimeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the shared queue from Constant rather than creating one per call.
        RequestQueue requestQueue = Constant.getRequestQueue(RedeemHistoryActivity.this);
        requestQueue.add(stringRequest);
    }
    //==========================LIST VIEW ADAPTER==================================================//
    private class ViewHolder
    {
        /**
         * Holds one row's child views in the row's tag, so a recycled row skips findViewById.
         */
        private LinearLayout layoutWhatsApp;
        private TextView txtNumberMessage;
        private TextView txtHeader;
        private TextView txtChargeAmount;
        private TextView txtAmount;
        private TextView txtStatus;
        private TextView txtCharge;
        private TextView txtDate;
        private TextView txtFinalAmount;
        private TextView txtTransactionID;

        private ImageView imageViewWhatsApp;
    }
    /**
     * Wraps the reply's content list as given; item ids are simply positions.
     */
    private class HistoryAdapter extends BaseAdapter
    {
        private ArrayList<RedeemHistoryItem.Content> dataArrayList;

        HistoryAdapter(ArrayList<RedeemHistoryItem.Content> arr)
        {
            dataArrayList = arr;
        }

        @Override
        public int getCount()
        {
            return dataArrayList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return dataArrayList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            // Only a newly inflated row looks up its views, sets fonts and sizes the icon; a
            // recycled row reuses the holder stored with setTag.
            if(convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.list_item_transfer_point_history,parent,false);
                viewHolder = new ViewHolder();

                viewHolder.layoutWhatsApp = convertView.findViewById(R.id.layoutWhatsApp);

                viewHolder.txtNumberMessage = convertView.findViewById(R.id.txtNumberMessage);
                viewHolder.txtNumberMessage.setTypeface(Constant.font,Typeface.BOLD);

                viewHolder.txtHeader = convertView.findViewById(R.id.txtHeader);
                viewHolder.txtHeader.setTypeface(Constant.font,Typeface.BOLD);

                viewHolder.txtChargeAmount = convertView.findViewById(R.id.txtChargeAmount);
                viewHolder.txtChargeAmount.setTypeface(Constant.font,Typeface.BOLD);

                viewHolder.txtAmount = convertView.findViewById(R.id.txtAmount);
                viewHolder.txtAmount.setTypeface(Constant.font,Typeface.BOLD);

                viewHolder.txtStatus= convertView.findViewById(R.id.txtStatus);
                viewHolder.txtStatus.setTypeface(Constant.font, Typeface.BOLD);

                viewHolder.txtCharge = convertView.findViewById(R.id.txtCharge);
                viewHolder.txtCharge.setTypeface(Constant.font, Typeface.BOLD);

                viewHolder.txtDate= convertView.findViewById(R.id.txtDate);
                viewHolder.txtDate.setTypeface(Constant.font,Typeface.BOLD);

                viewHolder.txtFinalAmount= convertView.findViewById(R.id.txtFinalAmount);
                viewHolder.txtFinalAmount.setTypeface(Constant.font,Typeface.BOLD);

                viewHolder.txtTransactionID = convertView.findViewById(R.id.txtTransactionID);
                viewHolder.txtTransactionID.setTypeface(Constant.font, Typeface.BOLD);

                //init image view
                viewHolder.imageViewWhatsApp = convertView.findViewById(R.id.imageViewWhatsApp);
                //set height and width dynamically
                viewHolder.imageViewWhatsApp.getLayoutParams().width = Constant.screenWidth / 8;
                // With Constant.screenWidth at 1080 the icon is 135 by 135 pixels; integer
                // division drops any remainder.
                viewHolder.imageViewWhatsApp.getLayoutParams().height = Constant.screenWidth / 8;

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Set on every bind, not only on inflation, because a recycled row keeps the
            // visibility of the row it showed before.
            if(isWhatsApp)
            {
                viewHolder.layoutWhatsApp.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.layoutWhatsApp.setVisibility(View.GONE);
            }



            // The default label is the raw name in a fixed color; a name whose lowercase form
            // contains one of the checked words gets the styled label of the first word that
            // matches, tested in this order.
            String paymentName = "<font color='#000000'>"+dataArrayList.get(position).name+"</font>";
            if(dataArrayList.get(position).name.toLowerCase().contains("paytm"))
            {
                paymentName = "<font color='#052C72'>Pay</font><font color='#01BAF2'>tm</font>";
            }
            else if(dataArrayList.get(position).name.toLowerCase().contains("bitcoin"))
            {
                paymentName = "<font color='#F8A84E'>฿</font><font color='#374345'>bitcoin</font>";
            }
            else if(dataArrayList.get(position).name.toLowerCase().contains("netteller"))
            {
                paymentName = "<font color='#83BA3B'>Neteller</font>";
            }
            else if(dataArrayList.get(position).name.toLowerCase().contains("paypal"))
            {
                paymentName = "<font color='#003087'>Pay</font><font color='#32B5ED'>Pal</font>";
            }
            else if(dataArrayList.get(position).name.toLowerCase().contains("skrill"))
            {
                paymentName = "<font color='#862165'>Skrill</font>";
            }
            else if(dataArrayList.get(position).name.toLowerCase().contains("perfectmoney"))
            {
                paymentName = "<font color='#D13040'>Perfect </font><font color='#D13040'>Money</font>";
            }

            // Hidden by default and made visible only for success and approved statuses; resetting
            // it here matters because a recycled row may still show it.
            viewHolder.txtFinalAmount.setVisibility(View.GONE);

            String statusString= "";
            String header = "";
            // Statuses are substring tests on the lowercase value, tried in this order; a status
            // matching none leaves both texts empty. For example "Approved" lowers to "approved",
            // fails the success and pending tests and takes the approved branch.
            if(dataArrayList.get(position).status.toLowerCase().contains("success"))
            {
                statusString = "Your Transaction is <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorGreen)+"'>Successful</font>";
                // Every branch builds the same header from point, Constant.incomeType, the payment
                // label and account_id; only the status word, its color and, for reject, the
                // reason differ.
                header = "Your Request for transfer <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'> "+dataArrayList.get(position).point+"</font> "+ Constant.incomeType+" to<br>"+paymentName+" with account number <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'> "+dataArrayList.get(position).account_id+"</font>";
                viewHolder.txtFinalAmount.setVisibility(View.VISIBLE);
            }
            else if(dataArrayList.get(position).status.toLowerCase().contains("pending"))
            {
                statusString = "Your Transaction is <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorYellow)+"'>Pending</font>";
                header = "Your Request for transfer <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'> "+dataArrayList.get(position).point+"</font> "+ Constant.incomeType +" to<br>"+paymentName+" with account number <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'> "+dataArrayList.get(position).account_id+"</font>";
            }
            else if(dataArrayList.get(position).status.toLowerCase().contains("approved"))
            {
                statusString = "Your Transaction is <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorGreen)+"'>Approved</font>";
                header = "Your Request for transfer <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'> "+dataArrayList.get(position).point+"</font> "+ Constant.incomeType +" to<br>"+paymentName+" with account number <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'> "+dataArrayList.get(position).account_id+"</font>";
                viewHolder.txtFinalAmount.setVisibility(View.VISIBLE);
            }
            else if(dataArrayList.get(position).status.toLowerCase().contains("inprogress"))
            {
                statusString = "Your Transaction is <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorYellow)+"'>inProgress</font>";
                header = "Your Request for transfer <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'> "+dataArrayList.get(position).point+"</font> "+ Constant.incomeType +" to<br>"+paymentName+" with account number <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'> "+dataArrayList.get(position).account_id+"</font>";
            }
            else if(dataArrayList.get(position).status.toLowerCase().contains("reject"))
            {
                statusString = "Your Transaction is <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorRed)+"'>Rejected</font><br> Reject Reason: "+dataArrayList.get(position).reason;
                header = "Your Request for transfer <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'> "+dataArrayList.get(position).point+"</font> "+ Constant.incomeType +" to<br>"+paymentName+" with account number <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'> "+dataArrayList.get(position).account_id+"</font>";
            }
            else if(dataArrayList.get(position).status.toLowerCase().contains("fail"))
            {
                statusString = "Your Transaction is <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorRed)+"'>Failed</font>";
                header = "Your Request for transfer <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'> "+dataArrayList.get(position).point+"</font> "+ Constant.incomeType +" to<br>"+paymentName+" with account number <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'> "+dataArrayList.get(position).account_id+"</font>";

            }

            viewHolder.txtStatus.setText(Constant.fromHtml(statusString));
            viewHolder.txtHeader.setText(Constant.fromHtml(header));

            // Only the exact, case-sensitive value "percentage" shows a percent sign; any other
            // charge_type shows the charge as a fixed amount. For example charge "5" reads "5%" or
            // "5 Rupees".
            if(dataArrayList.get(position).charge_type.equals("percentage"))
            {
                String chrg= "Transaction Charges are <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'>"+dataArrayList.get(position).charge+"%</font>";
                viewHolder.txtCharge.setText(Constant.fromHtml(chrg));
            }
            else
            {
                String chrg= "Transaction Charges are <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'>"+dataArrayList.get(position).charge+"</font> Rupees";
                viewHolder.txtCharge.setText(Constant.fromHtml(chrg));
            }

            String amtStr= "Amount <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'>"+dataArrayList.get(position).amount+"</font>";
            viewHolder.txtAmount.setText(Constant.fromHtml(amtStr));

            String chargeamtStr= "Charge Amount <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'>"+dataArrayList.get(position).charge_amount+"</font>";
            viewHolder.txtChargeAmount.setText(Constant.fromHtml(chargeamtStr));


            String transactionID= "Transaction ID <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'>"+dataArrayList.get(position).transaction_id+"</font>";
            viewHolder.txtTransactionID.setText(Constant.fromHtml(transactionID));

            String transactionDate= "Transaction Date <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'>"+dataArrayList.get(position).request_date+"</font>";
            viewHolder.txtDate.setText(Constant.fromHtml(transactionDate));

            // Always filled in, even when the view was hidden above for other statuses.
            String finalAmtStr= "Final Amount is <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'>"+dataArrayList.get(position).final_amount+"</font> (Active Member <font color='"+ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack)+"'>"+dataArrayList.get(position).active_percentage+"%</font>)";
            viewHolder.txtFinalAmount.setText(Constant.fromHtml(finalAmtStr));
            viewHolder.txtNumberMessage.setText("Send Message to WhatsApp-->>");

            // A new listener on each bind captures this position, so a recycled row shares the
            // item it currently shows.
            viewHolder.layoutWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    openWhatsApp(dataArrayList.get(position));
                }
            });

            return convertView;
        }
    }
    /**
     * Shares a plain-text summary of one row through a chooser limited to the com.whatsapp
     * package, after checking that the package is installed; any exception while building or
     * starting the intent shows an error dialog instead.
     */
    private void openWhatsApp(RedeemHistoryItem.Content item)
    {
        if(whatsAppInstalledOrNot("com.whatsapp"))
        {
            try
            {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The message carries the app name, transaction_id, amount, account_id and name,
                // one per line.
                String message = "Application: "+getString(R.string.app_name)+"\n" +
                        "TransactionId: "+item.transaction_id+"\n" +
                        "Amount: "+item.amount+"\n" +
                        "MobileNo: "+item.account_id+"\n" +
                        "Wallet: "+item.name;
                // setPackage limits the share targets to this one package; the chooser still wraps
                // the intent.
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Constant.showErrorDialog(RedeemHistoryActivity.this, "Error", "You might not save the number. Please save the PayTm number");
            }
        }
        else
        {
            Constant.showErrorDialog(RedeemHistoryActivity.this, "Not Found", "WhatsApp Not Found In your Phone");
        }
    }
    /**
     * Reports whether a package with this name is installed: getPackageInfo throws
     * NameNotFoundException when it is not, which becomes false.
     */
    private boolean whatsAppInstalledOrNot(String packageName)
    {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try
        {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }
}

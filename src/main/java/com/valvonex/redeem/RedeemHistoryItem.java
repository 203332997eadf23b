/*
 * Gson target for the history reply: a top-level status and isWhatsApp flag plus the list of
 * transfer rows, each holding text fields that the adapter prints as given.
 */
package com.valvonex.redeem;

import java.util.ArrayList;

public class RedeemHistoryItem
{
    public String status;
    /**
     * Starts as the empty string, which parseJSONResponse treats as off.
     */
    public String isWhatsApp = "";

    public ArrayList<Content> content;

    /**
     * Every value, amounts and percentages included, is kept as a String and shown without
     * parsing.
     */
    public class Content
    {
        public String point;
        public String charge;
        public String charge_amount;
        public String charge_type;
        public String amount;
        public String final_amount;
        public String transaction_id;
        public String request_date;
        public String status;
        public String reason;
        public String active_percentage;

        public String name;
        public String account_id;
    }
}

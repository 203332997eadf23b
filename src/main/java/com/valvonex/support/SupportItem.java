/*
 * Gson target for the support history body: a status word plus a list of queries.
 */
package com.valvonex.support;

import java.util.ArrayList;

public class SupportItem {
    public String status;
    public ArrayList<Content> content = new ArrayList<>();

    public class Content {
        public String title, question_date, question, status, answer_date, ticket_no, answer;
    }
}

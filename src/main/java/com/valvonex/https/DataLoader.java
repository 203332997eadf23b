/*
 * Sends form parameters, encoded as UTF-8, with an Accept: application/json header through a new
 * Apache HTTP client on each call. The response is returned unread, so the caller consumes its
 * entity. The call blocks, and Android throws NetworkOnMainThreadException if it runs on the main
 * thread.
 */
package com.valvonex.https;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.util.List;

/**
 * Posts form parameters to a URL and hands back the raw response.
 */
public class DataLoader {

    public HttpResponse secureLoadData(String url, List<NameValuePair> params) throws IOException {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Accept", "application/json");
        httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        return client.execute(httpPost);
    }
}

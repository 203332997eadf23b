/*
 * Logs a user in. The button checks that both fields are non-empty and that a network is up; login
 * then shows a loading dialog and queues a Volley form POST of e-mail, password and version code.
 * parseJSONResponse takes the answer: a "success" with content stores the user through Constant,
 * reloads the static fields, sets the login flag and replaces this screen with Second. Any other
 * answer, a parse failure or a network error shows a dialog through Constant.showErrorDialog,
 * which stays silent once the screen is finishing. onDestroy closes a loading dialog that is still
 * open.
 */
package com.valvonex.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvonex.APIC;
import com.valvonex.Constant;
import com.valvonex.R;
import com.valvonex.Second;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. It posts e-mail and password, stores the user on success and opens Second again.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText etEmail;
    private EditText etPassword;
    /** The request's loading dialog, dismissed in onDestroy so its window does not leak. */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etEmail = findViewById(R.id.etEmail);
        // The height comes from Constant.textBoxSize, which must be set before this screen opens;
        // left at its default of 0, the box would collapse.
        etEmail.getLayoutParams().height = Constant.textBoxSize;
        etEmail.setTypeface(Constant.font, Typeface.NORMAL);

        etPassword = findViewById(R.id.etPassword);
        etPassword.getLayoutParams().height = Constant.textBoxSize;
        etPassword.setTypeface(Constant.font, Typeface.NORMAL);

        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setTypeface(Constant.font, Typeface.BOLD);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first failure, so an empty e-mail is reported even when
                // the password is empty too. Input made only of spaces counts as filled.
                if (etEmail.getText().toString().equals(""))
                    Toast.makeText(LoginActivity.this, "Please Enter the Email", Toast.LENGTH_SHORT).show();
                else if (etPassword.getText().toString().equals(""))
                    Toast.makeText(LoginActivity.this, "Please Enter the Password", Toast.LENGTH_SHORT).show();
                else if (Constant.isNetworkAvailable(LoginActivity.this))
                    login(APIC.API_LOGIN);
                else
                    Constant.showErrorDialog(LoginActivity.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
            }
        });
    }

    private void parseJSONResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws when "status" is missing, which leads to the generic error in the
            // catch. A success needs both status "success" and a content key; a success without
            // content falls through to the message branch.
            if (jsonObject.getString("status").equals("success") && jsonObject.has("content")) {
                // setUserDetail must come first, because getUserDetail reloads the static fields
                // from what was just saved.
                Constant.setUserDetail(jsonObject, this);
                Constant.getUserDetail(this);
                Constant.setLoginDetail(this, true);
                startActivity(new Intent(LoginActivity.this, Second.class));
                // finish takes this screen off the back stack, so back from Second does not return
                // to the login form.
                finish();
            } else if (jsonObject.has("message")) {
                // The server's message is shown word for word under a fixed title.
                Constant.showErrorDialog(LoginActivity.this, "Response From Server", jsonObject.getString("message"));
            } else {
                Constant.showErrorDialog(LoginActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Constant.showErrorDialog(LoginActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            // A callback may have dismissed it already; dismissing a dialog that is not showing
            // does nothing.
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void login(String url) {
        // The values are read once when the button is tapped, so edits made while the request runs
        // are not sent.
        final String email = etEmail.getText().toString();
        final String password = etPassword.getText().toString();

        final Dialog dialog = new Dialog(LoginActivity.this, android.R.style.Theme_Translucent);
        // Each call replaces the field, and onDestroy reaches only the latest dialog.
        loadingDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(Constant.isDialogCancelable);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();

        TextView txtPleaseWait = dialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers both callbacks on the main thread, so they can dismiss
                        // and show dialogs directly.
                        dialog.dismiss();
                        parseJSONResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Constant.showErrorDialog(LoginActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so version_code is read at send
                // time, not when the request is created.
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                params.put("version_code", Constant.version_code);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // With DEFAULT_MAX_RETRIES, one retry follows a timeout, and a multiplier of 1 doubles its
        // limit to 20 s. The error callback can therefore arrive about 30 s after the tap.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Constant.getRequestQueue(LoginActivity.this).add(postRequest);
    }
}

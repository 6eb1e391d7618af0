/*
 * Sends an HTTP request built from subclass hooks and hands the parsed result to a callback, with
 * an optional progress dialog around it. Subclasses supply getUriBuilder, getParams and
 * parseResult. doInBackground builds a fresh HttpEngine from them, sends it as GET or POST by
 * mode, and keeps it in request so getStatusCode and getRequestUrl can read it afterwards.
 * onPreExecute shows progressDialog and onPostExecute dismisses it before calling listener. When
 * context and the dialog are both set, context must be an Activity, because both hooks cast it.
 */
package com.b.a.a.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.b.a.a.net.HttpEngine;

import java.util.Map;

public abstract class AsyncRequestTask extends AsyncTaskBase {
    public RequestCallback listener;

    /**
     * Receives the raw response string from get(), post() or an uploader; whatever it returns is
     * the task result given to listener.
     */
    public abstract Object parseResult(Object result);

    protected HttpEngine request;
    public ProgressDialog progressDialog;

    /**
     * Returns the request URL, and needs doInBackground to have set request first.
     */
    public final String getRequestUrl() {
        return request.getUrl();
    }

    protected Context context;
    /**
     * Mode 1 posts; 0 and any other value fall to the GET branch.
     */
    protected int mode = 0;

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setCallback(RequestCallback callback) {
        this.listener = callback;
    }

    /**
     * -1 means no request has been built yet, e.g. before doInBackground runs.
     */
    public final int getStatusCode() {
        return request != null ? request.getStatusCode() : -1;
    }

    public abstract Uri.Builder getUriBuilder();

    public abstract Map<String, String> getParams();

    @Override
    protected Object doInBackground(Object... params) {
        String result;
        // Mode 1 sends the request with post(), every other mode with get()
        switch (mode) {
            default:
                result = executeRequest();
                break;
            case 1:
                request = new HttpEngine();
                // The URI and params are taken fresh from the subclass on each run, so they may
                // change between executions.
                request.setBaseUrl(getUriBuilder().build().toString());
                request.setParams(getParams());
                request.clearHeaders();

                result = request.post();
                break;
        }

        return parseResult(result);
    }

    private String executeRequest() {
        request = new HttpEngine();
        request.setBaseUrl(getUriBuilder().build().toString());
        request.setParams(getParams());
        request.clearHeaders();

        return request.get();
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);

        // The dialog is left alone while the Activity is finishing; any exception from hide or
        // dismiss is logged and swallowed, so listener is still called.
        if (context != null && progressDialog != null && !((Activity) context).isFinishing()
                && progressDialog.isShowing()) {
            try {
                progressDialog.hide();
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                Log.d(getClass().toString(), "Exception = " + e + " message = " + e.getMessage() + " getLocalizedMessage = " + e.getLocalizedMessage());
            }
        }

        // The callback receives this task, so it can read getStatusCode or getRequestUrl alongside
        // the parsed object.
        if (listener != null) {
            listener.onResult(this, object);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (context != null && progressDialog != null && !((Activity) context).isFinishing()) {
            progressDialog.show();
        }
    }
}

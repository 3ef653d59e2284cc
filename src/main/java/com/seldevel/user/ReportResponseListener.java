/*
 * Reads the report reply, a JSON array of rows, and renders the HTML body of each row whose status
 * is 1 into the report screen's WebView. A progress dialog is shown while the page loads and is
 * closed by the WebView client when loading finishes. Rows with any other status are skipped, so a
 * reply without a status-1 row leaves the WebView as it was.
 */
package com.seldevel.user;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.mtatelecom01.user.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportResponseListener implements Response.Listener<String> {

    private final VendorPkgReport activity;

    public ReportResponseListener(VendorPkgReport activity) {
        this.activity = activity;

    }

    @Override
    public void onResponse(String response) {
        Log.d("TAG", response);
        try {
            Log.d("osman", response);
            if (response != null) {

                try {
                    JSONArray rows = new JSONArray(response);

                    for (int i = 0; i < rows.length(); i++) {


                        final JSONObject row = rows.getJSONObject(i);

                        int status = row.getInt("status");

                        // Each status-1 row replaces the content loaded for the one before, so
                        // with several such rows the last body loaded is what stays.
                        if (status == 1) {

                            activity.progressDialog = new Dialog(activity);
                            activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            activity.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            // Not cancelable, so the dialog stays up until onPageFinished
                            // dismisses it.
                            activity.progressDialog.setCancelable(false);
                            activity.progressDialog.setContentView(R.layout.custom_progress);
                            activity.progressDialog.show();

                            activity.htmlBody = row.getString("body");
                            activity.webView.getSettings().setJavaScriptEnabled(true);
                            activity.webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    // Dismiss the progress dialog once the page is loaded
                                    activity.progressDialog.dismiss();
                                }
                            });
                            // The server base URL plus a slash becomes the page's base, so
                            // relative links and resources in the body resolve against the server.
                            activity.webView.loadDataWithBaseURL(CustomVolleyJsonRequest.getBaseUrl() +"/",activity.htmlBody, "text/html", "UTF-8",null);

                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}

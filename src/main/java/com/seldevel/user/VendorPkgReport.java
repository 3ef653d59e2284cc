/*
 * Shows a vendor package report as server-rendered HTML in a WebView, optionally limited to a date
 * range picked in two date fields. loadReport runs once from onCreate and again on each
 * search-icon click, reading the current field texts each time. ReportResponseListener then loads
 * the reply's HTML into webView and uses progressDialog while it loads. The date fields open
 * pickers that write dates as day-month-year text.
 */
package com.seldevel.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mtatelecom01.user.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class VendorPkgReport extends AppCompatActivity {

    public EditText startEdit, endEdit;
    // Previous month, used as the default of the start date picker
    public int previousMonth;
    public Intent intent;
    /**
     * Shared with ReportResponseListener, which loads the reply's HTML into it.
     */
    public WebView webView;
    public String htmlBody;
    /**
     * Created and dismissed by ReportResponseListener around each page load.
     */
    public Dialog progressDialog;
    public CustomVolleyJsonRequest reportRequest;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_pkg_report);
        setTitle(R.string.report);

        intent = getIntent();

        webView = findViewById(R.id.webView);
        // JavaScript and DOM storage are on for the report HTML, while mixed content and file or
        // content URL access are turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        startEdit = findViewById(R.id.start);
        endEdit = findViewById(R.id.end);

        ImageView searchIcon = findViewById(R.id.searchIconImageView);

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDate = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, so January gives -1, which wraps to 11 (December).
        previousMonth = calendar.get(Calendar.MONTH) - 1;
        if (previousMonth < 0) {
            previousMonth = 11;
        }

        startEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog myDialog = new Dialog(VendorPkgReport.this);
                myDialog.setContentView(R.layout.vendor_date_dialog);
                Window window = myDialog.getWindow();

                if(window!=null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                }

                DatePicker datePicker = myDialog.findViewById(R.id.date);
                Button ok = myDialog.findViewById(R.id.ok);

                // Starts on the first day of the previous month, going back a year in January.
                datePicker.init(currentMonth == 0 ? currentYear - 1 : currentYear, previousMonth, 1, null);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selectedYear = datePicker.getYear();
                        // Adds 1 to the 0-based month; e.g. day 5 of month index 2 becomes 5-3
                        // followed by the year, unpadded.
                        int selectedMonth = datePicker.getMonth() + 1;
                        int selectedDay = datePicker.getDayOfMonth();

                        // Format the date as day-month-year
                        String selectedDate = selectedDay + "-" + selectedMonth + "-" + selectedYear;
                        startEdit.setText(selectedDate);

                        myDialog.dismiss();

                    }
                });

                myDialog.setCancelable(true);
                myDialog.show();


            }
        });

        endEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog myDialog = new Dialog(VendorPkgReport.this);
                myDialog.setContentView(R.layout.vendor_date_dialog);
                Window window = myDialog.getWindow();

                if(window!=null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                }

                DatePicker datePicker = myDialog.findViewById(R.id.date);
                Button ok = myDialog.findViewById(R.id.ok);

                // The end picker opens on today.
                datePicker.init(currentYear, currentMonth, currentDate, null);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selectedYear = datePicker.getYear();
                        int selectedMonth = datePicker.getMonth() + 1;
                        int selectedDay = datePicker.getDayOfMonth();

                        // Format the date as day-month-year
                        String selectedDate = selectedDay + "-" + selectedMonth + "-" + selectedYear;
                        endEdit.setText(selectedDate);

                        myDialog.dismiss();

                    }
                });

                myDialog.setCancelable(true);
                myDialog.show();


            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reloads with whatever the date fields hold at the moment of the click.
                loadReport();
            }
        });


        // The first load runs with both fields empty, so no date range is sent.
        loadReport();
    }

    /**
     * Builds the report request from stored credentials, the optional type extra and any date
     * field that parses. It then queues the request, with ReportResponseListener handling the
     * reply.
     */
    public final void loadReport() {

        HashMap<String, String> params = new HashMap<>();
        // Reads the default shared preferences; a missing key puts null into params.
        params.put("password", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("password", null));
        params.put("mobile", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("phone", null));
        String start = "";
        String end = "";
        // The trimmed copies are used only to test for emptiness and to parse.
        if (startEdit.getText() != null) {
            start = startEdit.getText().toString().trim();
        }

        if (endEdit.getText() != null) {
            end = endEdit.getText().toString().trim();
        }
        // The intent extra type is sent under the key types, and only when it is present.
        if (intent.hasExtra("type")) {
            params.put("types", intent.getExtras().getString("type"));
        }


        if (!start.isEmpty()) {
            try {
                // Non-lenient parsing rejects text that does not fit the pattern; a failed parse
                // leaves start out of the request instead of blocking it.
                @SuppressLint("SimpleDateFormat") DateFormat f = new SimpleDateFormat("dd-MM-YYYY", Locale.getDefault());
                f.setLenient(false);
                f.parse(start);

                // Sends the field's own text, not the trimmed copy that was parsed.
                params.put("start", "" + startEdit.getText().toString());

            } catch (ParseException e) {
                // Not a valid date; the parameter is left out
            }
        }
        if (!end.isEmpty()) {
            try {
                @SuppressLint("SimpleDateFormat") DateFormat f = new SimpleDateFormat("dd-MM-YYYY", Locale.getDefault());
                f.setLenient(false);
                f.parse(end);
                params.put("end", "" + endEdit.getText().toString());

            } catch (ParseException e) {
                // Not a valid date; the parameter is left out
            }
        }


        // Errors only show a toast, and the WebView keeps whatever it showed before.
        reportRequest = new CustomVolleyJsonRequest(this, "/vendor_package_report", params, new ReportResponseListener(this),new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(VendorPkgReport.this, "Check connection", Toast.LENGTH_LONG).show();
            }
        });

        // 20-second timeout with the default retry count; a backoff multiplier of 1 keeps the
        // timeout the same on each retry.
        reportRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        reportRequest.addToRequestQueue(reportRequest);

    }
}

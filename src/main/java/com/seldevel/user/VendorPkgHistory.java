/*
 * Shows a vendor's paged history list for one service, lets the user filter it by status and date
 * range, and marks checked rows through a dialog. loadHistory builds the request from the current
 * page, the search text and the filter, and records that filter so load-more fetches the next page
 * with the same one. HistoryResponseListener then fills items and rebinds the adapter. The page
 * counter, items list, adapter and a single Handler are shared by the click handlers, the reload
 * timers, a local broadcast receiver and the listener. For the pending service the list reloads
 * every 30 seconds, and after a mark command that loop is replaced by one that reloads every 5
 * seconds until the screen is destroyed.
 */
package com.seldevel.user;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mtatelecom01.user.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class VendorPkgHistory extends AppCompatActivity implements VendorSenderActivity {
    /**
     * page is the 1-based page last requested. At 0, paging is off: loadHistory sends no page, and
     * the listener resets the list and hides load-more. zeroPage is only compared against in
     * onCreate.
     */
    public int zeroPage = 0, page = 1;
    public EditText searchInput, expTimeEdit, expDateEdit, noteEdit;
    public Intent intent;
    public String code, serv, cycle;
    // Status picked in the filter dialog
    public String statusFilter = null;
    // The filter of the rows shown, kept for their next pages
    public String shownStatus = "", shownStart = "", shownEnd = "";
    public TextView loadMoreView, nameTxt;
    /**
     * Raw list of HashMap<String, String> rows, created or replaced by HistoryResponseListener;
     * the adapter's checkedStates are matched to it by index.
     */
    public ArrayList items;
    /**
     * Replaced by each reply and null until the first reply arrives, so the mark and checkbox
     * handlers depend on a list having loaded.
     */
    public VendorPkgHistoryAdaptar adapter;
    public Spinner markSpinner;
    public String prefix;
    public CustomVolleyJsonRequest request;
    public BroadcastReceiver historyReceiver;
    public SwipeRefreshLayout swipeRefresh;
    public Dialog markDialog;
    public CheckBox checkBox;
    public RelativeLayout markLayout;
    /**
     * One Handler carries both the 30-second and the 5-second reload loops;
     * removeCallbacksAndMessages(null) clears whichever one is running.
     */
    public final Handler handler = new Handler();

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the reload loops, whose runnables would otherwise keep calling loadHistory after
        // the screen is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (historyReceiver != null) {
            // An IllegalArgumentException from unregistering is caught and only printed, so
            // teardown continues.
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(historyReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    // Previous month, used as the default of the start date picker
    public int previousMonth;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_history_main);
        setTitle(R.string.history);

        loadMoreView = findViewById(R.id.more);
        searchInput = findViewById(R.id.searchEditText);
        markLayout = findViewById(R.id.marklay);
        checkBox = findViewById(R.id.mark);

        // Built once and reused by every mark action, so its spinner and note field are looked up
        // here and keep their contents between openings.
        markDialog = new Dialog(VendorPkgHistory.this);
        markDialog.setContentView(R.layout.vendor_popup_pkg_mark);
        markSpinner = markDialog.findViewById(R.id.type);
        noteEdit = markDialog.findViewById(R.id.note);


        swipeRefresh = findViewById(R.id.swipeRefreshLayout);

        // With the field values page 1 and zeroPage 0 this test is false, so items stays null here
        // and HistoryResponseListener creates the list for page 1.
        if (page != zeroPage+1) {
            items = new ArrayList<>();
        }

        intent = getIntent();

        // The launching intent must carry extras with code and service, and serv must be non-null
        // because it is compared with equals below.
        code = intent.getExtras().getString("code");
        serv = intent.getExtras().getString("service");

        // The request path is prefix + "/" + serv, e.g. vendor_history/pending.
        prefix = "vendor_history";

        // First load, with no status or date filter; the search text is still read from
        // searchInput.
        loadHistory("", "", "");

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Refresh restarts from page 1 so the listener replaces the list instead
                        // of appending to it.
                        page = 1;
                        loadHistory("", "", "");

                        // Signalling the end of refresh
                        swipeRefresh.setRefreshing(false);

                    }
                }
        );
        // Only the pending service shows the mark controls and polls the server.
        if (serv.equals("pending"))
        {
            markLayout.setVisibility(View.VISIBLE);



            // Reposts itself after each reload, so a single post keeps a 30-second loop running
            // until the handler is cleared.
            Runnable repeatRunnable = new Runnable() {
                @Override
                public void run() {
                    // Schedule the next execution
                    loadHistory("", "", "");


                    handler.postDelayed(this, 30000); // 30 seconds delay
                }
            };
            handler.postDelayed(repeatRunnable, 30000); // Initial delay of 30 seconds

        }


        // Any local broadcast with the action MAP_SETTINGS_HISTORY triggers an unfiltered reload
        // of the current page.
        historyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadHistory("", "", "");
            }
        };
        LocalBroadcastManager.getInstance(VendorPkgHistory.this).registerReceiver(
                historyReceiver, new IntentFilter("MAP_SETTINGS_HISTORY"));

        // For payment, tapping the search box opens the filter dialog instead of accepting typed
        // text.
        if (serv.equals("payment")) {
            searchInput.setFocusable(false);
            searchInput.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VendorPkgHistory.this.showFilterDialog();

                }
            });
        }
    }

    /**
     * Opens a dialog with a status spinner, a search field and start and end date fields. Its OK
     * button copies the search text back to searchInput, returns to page 1 and loads the list with
     * the chosen status and dates.
     */
    public final void showFilterDialog() {
        Dialog dialogFilter = new Dialog(VendorPkgHistory.this);
        dialogFilter.setContentView(R.layout.vendor_history_filter);
        Window window = dialogFilter.getWindow();

        // Widens the dialog to the screen width while its height follows its content; skipped when
        // the dialog has no window.
        if(window!=null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        dialogFilter.setCanceledOnTouchOutside(true);
        dialogFilter.show();

        Spinner type = dialogFilter.findViewById(R.id.type);
        EditText searchEditText = dialogFilter.findViewById(R.id.searchEditText);
        EditText start = dialogFilter.findViewById(R.id.start);
        EditText end = dialogFilter.findViewById(R.id.end);
        Button ok = dialogFilter.findViewById(R.id.ok);

        // Prefills the dialog with the current search so that pressing OK does not clear it.
        searchEditText.setText(searchInput.getText().toString());

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDate = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, so January gives -1, which wraps to 11 (December).
        previousMonth = calendar.get(Calendar.MONTH) - 1;
        if (previousMonth < 0) {
            previousMonth = 11;
        }


        // Payment has no text search and a single status choice; for other services the spinner's
        // adapter is left as it is.
        if (serv.equals("payment")) {
            searchEditText.setVisibility(View.GONE);
            String[] pkgType = {"Payment"};

            // Initialize ArrayAdapter using the string array and default spinner layout
            ArrayAdapter typeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, pkgType);

            // Specify the layout to use when the list of choices appears
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Apply the adapter to the spinner
            type.setAdapter(typeAdapter);

        }

        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected item
                String selectedItem = parent.getItemAtPosition(position).toString();
                // Kept in a field so OK reads the latest choice; until a selection is reported it
                // stays null and no status is sent.
                statusFilter = selectedItem;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied back because loadHistory reads the search text from searchInput, not from
                // the dialog.
                searchInput.setText(searchEditText.getText().toString());

                String startStr = start.getText().toString();
                String endStr = end.getText().toString();
                // Page 1 makes the listener replace the list with the filtered rows.
                page =1;
                dialogFilter.dismiss();
                loadHistory(statusFilter, startStr, endStr);

            }
        });


        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog myDialog = new Dialog(VendorPkgHistory.this);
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

                // Opens on the first day of the previous month, and in January the year steps back
                // too; e.g. month 0 opens on 1 December of the previous year.
                datePicker.init(currentMonth == 0 ? currentYear - 1 : currentYear, previousMonth, 1, null);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selectedYear = datePicker.getYear();
                        // DatePicker months are 0-based, so 1 is added; the text is unpadded, e.g.
                        // 5 March becomes 5-3 followed by the year.
                        int selectedMonth = datePicker.getMonth() + 1;
                        int selectedDay = datePicker.getDayOfMonth();

                        // Format the date as day-month-year
                        String selectedDate = selectedDay + "-" + selectedMonth + "-" + selectedYear;
                        start.setText(selectedDate);

                        myDialog.dismiss();

                    }
                });

                myDialog.setCancelable(true);
                myDialog.show();


            }
        });

        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog myDialog = new Dialog(VendorPkgHistory.this);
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
                        end.setText(selectedDate);

                        myDialog.dismiss();

                    }
                });

                myDialog.setCancelable(true);
                myDialog.show();


            }
        });


    }

    /**
     * Called through VendorSenderActivity to reveal the mark controls.
     */
    @Override
    public void show() {
        markLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Ticks the select-all box only when no row's check state is false, e.g. right after the last
     * unchecked row gets checked.
     */
    @Override
    public void add(String id) {
        checkBox.setChecked(!adapter.checkedStates.contains(false));
    }

    /**
     * Any row being unchecked clears the select-all box.
     */
    @Override
    public void remove(String id) {
        checkBox.setChecked(false);
    }

    /**
     * Handles clicks for several views by branching on the view id; each branch is checked on its
     * own.
     */
    public void action(View view) {


        if (view.getId() == R.id.more) {

            // Requests the next page with the filter last used. Load-more stays hidden until the
            // listener or the error handler shows it again, so it cannot be pressed twice while a
            // page is loading.
            page++;
            loadMoreView.setVisibility(View.GONE);
            loadHistory(shownStatus, shownStart, shownEnd);
        }
        if (view.getId() == R.id.filterImageView) {
            showFilterDialog();
        }
        if (view.getId() == R.id.searchIconImageView) {
            // Clears the list and restarts at page 1, so only rows matching the typed search are
            // listed, with no status or dates.
            page = 1;
            items = null;
            loadHistory("", "", "");
        }
        if (view.getId() == R.id.mark) {
            // The select-all box copies its own value into every row's check state, and the rows
            // are then redrawn.
            boolean isChecked = checkBox.isChecked();

            if (isChecked)
            {
                // Update all check states to true
                ArrayList<Boolean> checkStates = adapter.checkedStates;
                for (int i = 0; i < checkStates.size(); i++) {
                    checkStates.set(i, true);
                }
                adapter.notifyDataSetChanged();
            } else {
                // Update all check states to false
                ArrayList<Boolean> checkStates = adapter.checkedStates;
                for (int i = 0; i < checkStates.size(); i++) {
                    checkStates.set(i, false);
                }
                adapter.notifyDataSetChanged();
            }
        }

        if (view.getId() == R.id.act) {
            // Shows only the note field and the spinner at first; the expiry fields appear when
            // Complete is chosen.
            noteEdit.setVisibility(View.VISIBLE);
            expTimeEdit = markDialog.findViewById(R.id.exptime);
            expDateEdit =  markDialog.findViewById(R.id.expdate);
            nameTxt =  markDialog.findViewById(R.id.name);
            TextView dateText =  markDialog.findViewById(R.id.date);
            TextView timeText =  markDialog.findViewById(R.id.time);
            dateText.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            expTimeEdit.setVisibility(View.GONE);
            expDateEdit.setVisibility(View.GONE);
            nameTxt.setVisibility(View.GONE);

            Window window = markDialog.getWindow();

            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }

            markDialog.setCanceledOnTouchOutside(true);
            markDialog.show();
            Button select = markDialog.findViewById(R.id.ok);

            // Position 0 is Complete, the only choice that needs an expiry time and date.
            String[] pkgType = {"Complete", "Cancel", "Resend"};

            // Initialize ArrayAdapter using the string array and default spinner layout
            ArrayAdapter typeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, pkgType);

            // Specify the layout to use when the list of choices appears
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Apply the adapter to the spinner
            markSpinner.setAdapter(typeAdapter);

            markSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Expiry fields are only needed for "Complete"
                    if (position == 0)
                    {
                        expTimeEdit.setVisibility(View.VISIBLE);
                        expDateEdit.setVisibility(View.VISIBLE);
                    }else {
                        expTimeEdit.setVisibility(View.GONE);
                        expDateEdit.setVisibility(View.GONE);
                        nameTxt.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Collect the ids of the checked rows
                    List<String> selectedIdsList = new ArrayList<>();
                    ArrayList<Boolean> checkStates = adapter.checkedStates;
                    // Check states are matched to items by index, so both lists must keep the same
                    // length and order.
                    for (int i = 0; i < checkStates.size(); i++) {
                        if (Boolean.TRUE.equals(checkStates.get(i))) {
                            HashMap<String, String> item = (HashMap<String, String>) items.get(i);
                            selectedIdsList.add(item.get("id"));
                        }
                    }
                    String exptime = expTimeEdit.getText().toString();
                    String expdate = expDateEdit.getText().toString();

                    int sel = markSpinner.getSelectedItemPosition();
                    // Only Complete needs both fields; e.g. sel 1 (Cancel) with empty fields
                    // passes, while sel 0 with an empty date fails.
                    Boolean validate = !(sel == 0 && (exptime.isEmpty() || expdate.isEmpty()));
                    // An empty selection is reported before the field check.
                    if (selectedIdsList.isEmpty())
                    {
                        Toast.makeText(VendorPkgHistory.this, "Please select a cart item.", Toast.LENGTH_SHORT).show();

                    }
                    else if (validate == false) {

                        // Empty time or date
                        Toast.makeText(VendorPkgHistory.this, "Please enter necessary fields.", Toast.LENGTH_SHORT).show();

                    } else {

                        markDialog.dismiss();
                        // Clears every pending callback, including the 30-second loop, before
                        // starting the faster one, so only one loop runs.
                        handler.removeCallbacksAndMessages(null);

                        Runnable repeatRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Schedule the next execution
                                loadHistory("", "", "");


                                handler.postDelayed(this, 5000); // 5 seconds delay
                            }
                        };
                        handler.postDelayed(repeatRunnable, 5000);


                        // Shows the spinner position, not its label, e.g. 2 SENDING YOUR COMMAND
                        // for Resend.
                        Toast.makeText(VendorPkgHistory.this, (sel + " Sending your Command").toUpperCase(), Toast.LENGTH_LONG).show();
                    }


                }
            });

        }

    }

    /**
     * Sends the history request for the current page with the given status and date range and the
     * current search text. It stores the filter in the shown fields so load-more can repeat it. A
     * null argument leaves its parameter out, while an empty string is sent as an empty value;
     * page 0 sends no page. The reply goes to HistoryResponseListener.
     */
    public final void loadHistory(String status, String start, String end) {
            shownStatus = status;
            shownStart = start;
            shownEnd = end;

            HashMap<String, String> params = new HashMap<>();
            // Credentials are read from stored preferences on every call, so a change to them
            // applies to the next request.
            params.put("password", VendorActivity.getPreference(getApplicationContext(), "password"));
            params.put("mobile", VendorActivity.getPreference(getApplicationContext(), "phone"));
            params.put("code", code);
            if (page != 0) params.put("page", "" + page);


            if (searchInput.getText().toString() != null) {

                params.put("search", "" + searchInput.getText().toString());
            }
            if (start != null) {
                params.put("from", "" + start);
            }
            if (end != null)
            {
                params.put("to", "" + end);
            }
            if (status != null) {
                params.put("status", "" + status);
            }

            request = new CustomVolleyJsonRequest(this, prefix + "/" + serv, params, new HistoryResponseListener(VendorPkgHistory.this), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Restores load-more so that a failed next-page request can be retried.
                    if (loadMoreView != null) loadMoreView.setVisibility(View.VISIBLE);
                    Toast.makeText(VendorPkgHistory.this, "Check connection", Toast.LENGTH_LONG).show();
                }
            });

            // 20-second timeout with the default retry count; a backoff multiplier of 1 keeps the
            // timeout the same on each retry.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
            request.addToRequestQueue(request);

        }

}

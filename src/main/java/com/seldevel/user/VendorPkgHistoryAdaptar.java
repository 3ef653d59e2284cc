/*
 * Shows history records, each a map of string fields, as list rows whose text fields hide when
 * blank, with a status-driven badge and Complete, Resend and Cancel actions. Tapping a row opens a
 * detail popup built from the same map. The action buttons in a row or in the popup open
 * showRequestOverview, which collects input and then calls Fillup_Complete_Pkg or
 * Fillup_CancelOrResend_Pkg to queue a request through the Volley singleton. Checkbox states live
 * in checkedStates, kept parallel to items by index, and checked ids are reported to a
 * VendorSenderActivity host. The Resend dialog fills the operator and provider arrays on the
 * adapter itself, and its spinners write the chosen codes into selectedOperator and
 * selectedProvider, which the submit button then reads.
 */
package com.seldevel.user;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mtatelecom01.user.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorPkgHistoryAdaptar extends RecyclerView.Adapter<VendorPkgHistoryAdaptar.ViewHolder> {
    /**
     * Used for the row dialogs, toasts, the clipboard and the request queue, and tested against
     * VendorSenderActivity before checkbox callbacks are made.
     */
    public final Context context;
    /**
     * Holds the last request built by either Fillup method; each call replaces it before it is
     * queued.
     */
    public CustomVolleyJsonRequest volleyRequest;
    /**
     * Row data, one map per row. The same index is used in checkedStates, so both lists must stay
     * the same length.
     */
    public final ArrayList<HashMap<String, String>> items;
    /**
     * providerIds and providerNames are parallel arrays rebuilt from "route_list" each time a
     * Resend dialog opens. Spinner position i shows providerNames[i] and selects providerIds[i].
     */
    public String[] providerIds;
    public String[] providerNames;
    /**
     * operatorCodes and operatorNames are parallel arrays rebuilt from "op" in the same way, for
     * the operator spinner.
     */
    public String[] operatorCodes;
    public String[] operatorNames;
    /**
     * Written by the spinner listeners in showRequestOverview and read only by the Resend submit
     * branch.
     */
    public String selectedProvider;
    public String selectedOperator;
    /**
     * One flag per row, seeded to false in the constructor and updated when a checkbox is clicked.
     */
    public final ArrayList<Boolean> checkedStates;
    /**
     * Treats null, the empty string and the literal text "null" as missing and sets the view to
     * GONE; any other text is shown and the view is made VISIBLE again, which a recycled row needs
     * after an earlier hide.
     */
    public static void setTextOrHide(TextView textView, String text) {
        if (text != null && !text.isEmpty() && !text.equals("null")) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the text on the primary clip under the label "Copied Text" and confirms with a toast.
     * If the clipboard service is unavailable, nothing happens and no toast is shown.
     */
    public static void copyToClipboard(VendorPkgHistoryAdaptar adaptar, String text) {
        Context context = adaptar.context;
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied Successfully", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Every action layout is first made VISIBLE, so a recycled row does not keep a hide from its
     * previous status. "Failed", "Complete" and "Cancel" then hide all three actions. "Processing"
     * and "Pending" keep them. Any other value gets the waiting badge with the actions still
     * shown. historyStatus must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public static void setStatusBackground(TextView status, String historyStatus, LinearLayout complete, LinearLayout resend, LinearLayout cancel) {
        complete.setVisibility(View.VISIBLE);
        resend.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);
        switch (historyStatus) {
            case "Failed":
                resend.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                complete.setVisibility(View.GONE);
                status.setBackgroundResource(R.drawable.cancel_h);
                break;
            case "Processing":
                status.setBackgroundResource(R.drawable.proccess_h);
                break;
            case "Complete":
                complete.setVisibility(View.GONE);
                resend.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                status.setBackgroundResource(R.drawable.success_h);
                break;
            case "Pending":
                status.setBackgroundResource(R.drawable.pending);
                break;
            case "Cancel":
                resend.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                complete.setVisibility(View.GONE);
                status.setBackgroundResource(R.drawable.cancel_h);
                break;
            default:
                status.setBackgroundResource(R.drawable.waiting_h);
                break;
        }
    }


    /**
     * Keeps the caller's list reference and adds one false flag per current item. For example, 3
     * items give [false, false, false].
     */
    public VendorPkgHistoryAdaptar(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
        this.checkedStates = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            checkedStates.add(false);
        }
    }
    /**
     * Inflates one row and looks up each child view once. onBindViewHolder then only fills the
     * cached references.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vendor_history_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.number = view.findViewById(R.id.number);
        viewHolder.amount = view.findViewById(R.id.amount);
        viewHolder.time = view.findViewById(R.id.time);
        viewHolder.cost = view.findViewById(R.id.cost);
        viewHolder.response = view.findViewById(R.id.response);
        viewHolder.pkg = view.findViewById(R.id.pkg);
        viewHolder.service = view.findViewById(R.id.service);
        viewHolder.operator = view.findViewById(R.id.operator);
        viewHolder.trnx = view.findViewById(R.id.trnx);
        viewHolder.status = view.findViewById(R.id.status);
         viewHolder.customer = view.findViewById(R.id.customer);
        viewHolder.comm = view.findViewById(R.id.comm);
        viewHolder.markCheckBox = view.findViewById(R.id.mark);
        viewHolder.completeLayout = view.findViewById(R.id.complete);
        viewHolder.resendLayout = view.findViewById(R.id.resend);
        viewHolder.cancelLayout = view.findViewById(R.id.cancel);
        viewHolder.copyImage = view.findViewById(R.id.copy);
        viewHolder.copyPkgImage = view.findViewById(R.id.copy_pkg);
        viewHolder.rootLayout = view.findViewById(R.id.ln);

        return viewHolder;
    }

    /**
     * Fills one row from items[position]. It reads "service" and "serv" with equals, so both keys
     * must be present or binding throws NullPointerException.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HashMap<String, String> item = items.get(position);
        setTextOrHide(holder.number,item.get("number"));
        setTextOrHide(holder.amount,item.get("amount"));
        setTextOrHide(holder.time,item.get("update_time"));
        setTextOrHide(holder.cost,item.get("charge"));
        setTextOrHide(holder.response,item.get("response"));
        setTextOrHide(holder.pkg,item.get("pkg"));
        setTextOrHide(holder.service,item.get("service"));
        setTextOrHide(holder.operator,item.get("operator"));
        setTextOrHide(holder.trnx,item.get("trnx"));
        setTextOrHide(holder.status,item.get("history_status"));
        setTextOrHide(holder.customer,item.get("customer"));
        // The prefix is added before the blank check. A missing "comm" therefore gives "Comm:
        // null", which is not equal to "null", so the line stays visible.
        setTextOrHide(holder.comm,"Comm: "+item.get("comm"));
        // The badge and action visibility change only when the record carries a status key.
        if (item.containsKey("history_status")) {
            setStatusBackground(holder.status, item.get("history_status"), holder.completeLayout, holder.resendLayout, holder.cancelLayout);
        }
        // Both branches set visibility, because a recycled row may still be hidden from an earlier
        // "payment" record.
        if (item.get("service").equals("payment")){
            holder.rootLayout.setVisibility(View.GONE);
        } else {
            holder.rootLayout.setVisibility(View.VISIBLE);
        }
        // The checkbox is offered only for records whose "serv" value is exactly "pending".
        if (item.get("serv").equals("pending")){
            holder.markCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.markCheckBox.setVisibility(View.GONE);
        }

        // Restores the stored flag so a recycled checkbox does not keep the tick of the row it
        // showed before.
        holder.markCheckBox.setChecked(checkedStates.get(position));
        // The click is ignored unless the host is a VendorSenderActivity. Otherwise the host's
        // show() is called, the new tick state is stored at the bound position, and the record's
        // "id" is added to or removed from the host.
        holder.markCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof VendorSenderActivity) {
                    ((VendorSenderActivity) context).show();
                    boolean isChecked = ((CheckBox) v).isChecked();
                    checkedStates.set(position, isChecked); // Update the checked state

                    if (isChecked) {
                        ((VendorSenderActivity) context).add(items.get(position).get("id"));
                    } else {
                        ((VendorSenderActivity) context).remove(items.get(position).get("id"));
                    }
                }
            }
        });

        // Each tap builds a new detail dialog from this row's map. No dialog is reused between
        // taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.vendor_popup_history);

        // A transparent window background and full width with wrapped height let the popup layout
        // draw its own frame across the screen.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        // Touching outside the popup dismisses it, in the same way as the close button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // These lookups run after show(), against the content view set just above.
        TextView number = dialog.findViewById(R.id.number);
        TextView amount = dialog.findViewById(R.id.amount);
        TextView time = dialog.findViewById(R.id.time);
        TextView cost = dialog.findViewById(R.id.cost);
        TextView response = dialog.findViewById(R.id.response);
        TextView pkg = dialog.findViewById(R.id.pkg);
        TextView service = dialog.findViewById(R.id.service);
        TextView operator = dialog.findViewById(R.id.operator);
        TextView trnx = dialog.findViewById(R.id.trnx);
        TextView status = dialog.findViewById(R.id.status);
        TextView customerNumber = dialog.findViewById(R.id.customer_number);
        TextView customer = dialog.findViewById(R.id.customer);
        TextView oldbal = dialog.findViewById(R.id.oldbal);
        TextView source = dialog.findViewById(R.id.source);
        TextView comm = dialog.findViewById(R.id.comm);
        TextView newbal = dialog.findViewById(R.id.newbal);
        TextView ip = dialog.findViewById(R.id.ip);
        TextView modemnumber = dialog.findViewById(R.id.modemnumber);
        TextView data = dialog.findViewById(R.id.data);
        LinearLayout completeLayout1 = dialog.findViewById(R.id.complete);
        LinearLayout resendLayout1 = dialog.findViewById(R.id.resend);
        LinearLayout cancelLayout1 = dialog.findViewById(R.id.cancel);
        LinearLayout rootLayout = dialog.findViewById(R.id.ln);
        ImageButton btnClose = dialog.findViewById(R.id.btn_close);
        ImageView copyImage = dialog.findViewById(R.id.copy);
        ImageView copy_pkg = dialog.findViewById(R.id.copy_pkg);
        // The popup shows two fields the row does not have, "customer_number" and "data", and
        // applies the same rule that hides blank values.
        setTextOrHide(number,item.get("number"));
        setTextOrHide(amount,item.get("amount"));
        setTextOrHide(time,item.get("update_time"));
        setTextOrHide(cost,item.get("charge"));
        setTextOrHide(response,item.get("response"));
        setTextOrHide(pkg,item.get("pkg"));
        setTextOrHide(service,item.get("service"));
        setTextOrHide(operator,item.get("operator"));
        setTextOrHide(trnx,item.get("trnx"));
        setTextOrHide(status,item.get("history_status"));
        setTextOrHide(customer,item.get("customer"));
        setTextOrHide(customerNumber,item.get("customer_number"));
        setTextOrHide(data,item.get("data"));
        setTextOrHide(comm,"Comm: "+item.get("comm"));
        // The popup has its own action layouts, so the status rule is applied to them separately
        // from the row's.
        if (item.containsKey("history_status")) {
            setStatusBackground(status, item.get("history_status"), completeLayout1, resendLayout1, cancelLayout1);
        }
        // Only a hide is needed here, because this dialog is newly inflated and starts visible.
        if (item.get("service").equals("payment")){
            rootLayout.setVisibility(View.GONE);
        }


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Copies the record's "trnx" value, and the next button copies "number", in the same way
        // as the row icons.
        copyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                copyToClipboard(VendorPkgHistoryAdaptar.this, item.get("trnx"));
            }
        });
        copy_pkg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                copyToClipboard(VendorPkgHistoryAdaptar.this, item.get("number"));
            }
        });
        // Each popup action opens the confirmation dialog and then closes the detail popup, so
        // only the confirmation remains on screen.
        completeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRequestOverview(VendorPkgHistoryAdaptar.this,item,"Complete");
                dialog.dismiss();
            }
        });
        cancelLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRequestOverview(VendorPkgHistoryAdaptar.this,item,"Cancel");
                dialog.dismiss();
            }
        });
        resendLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRequestOverview(VendorPkgHistoryAdaptar.this,item,"Resend");
                dialog.dismiss();
            }
        });
    }
});
        // The row's own action buttons open the same confirmation directly and have no popup to
        // dismiss.
        holder.completeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRequestOverview(VendorPkgHistoryAdaptar.this,item,"Complete");

            }
        });
        holder.cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRequestOverview(VendorPkgHistoryAdaptar.this,item,"Cancel");
            }
        });
        holder.resendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRequestOverview(VendorPkgHistoryAdaptar.this,item,"Resend");
            }
        });
        // Copies the transaction value of the record bound at this moment. The listener is
        // replaced on every bind, so it always follows the current item.
        holder.copyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                copyToClipboard(VendorPkgHistoryAdaptar.this, item.get("trnx"));
            }
        });
        holder.copyPkgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                copyToClipboard(VendorPkgHistoryAdaptar.this, item.get("number"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Holds the view references that onCreateViewHolder assigns. The constructor only passes the
     * item view to the superclass.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView number, amount, time, cost, response, pkg, service, operator, trnx, status, customer, comm;
        public CheckBox markCheckBox;
        public LinearLayout completeLayout, resendLayout, cancelLayout, rootLayout;
        public ImageView copyImage, copyPkgImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    // Confirmation dialog for a Complete, Cancel or Resend request
    public static void showRequestOverview(VendorPkgHistoryAdaptar adaptar,HashMap<String, String> item,String type){
        // Builds a new dialog on every call. The type value sets the submit label and picks the
        // submit branch through lower-case comparison, so "Complete", "Cancel" and "Resend" from
        // the callers match "complete", "cancel" and "resend".
        Context context = adaptar.context;
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.vendor_popup_request_overivew);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView name = dialog.findViewById(R.id.name);
        EditText note = dialog.findViewById(R.id.note);
        LinearLayout resend = dialog.findViewById(R.id.resend);
        ImageButton btnClose = dialog.findViewById(R.id.btn_close);
        Spinner operator = dialog.findViewById(R.id.operator);
        Spinner provider = dialog.findViewById(R.id.provider);
        // Resend shows the operator and provider section and hides the note field. The Complete
        // and Cancel branches use the layout's default visibility.
        if (type.toLowerCase().equals("resend")){
            resend.setVisibility(View.VISIBLE);
            note.setVisibility(View.GONE);
            try {
                // "op" must hold a JSON array of objects with "code" and "name". Any JSONException
                // is only logged, and the operator spinner is then left without an adapter.
                JSONArray operators = new JSONArray(item.get("op"));
                adaptar.operatorCodes = new String[operators.length()];
                adaptar.operatorNames = new String[operators.length()];
                for (int i=0;i<operators.length();i++){
                    JSONObject jsonObject = operators.getJSONObject(i);
                    adaptar.operatorCodes[i] = jsonObject.getString("code");
                    adaptar.operatorNames[i] = jsonObject.getString("name");
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, adaptar.operatorNames);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                operator.setAdapter(arrayAdapter);
                // Preselects the operator whose code equals the record's "sop" value. For example,
                // codes [a, b, c] with "sop" = b select position 1. With no match, selIndex stays
                // -1 and the spinner keeps its default first entry.
                int selIndex = -1;
                for (int i = 0; i < adaptar.operatorCodes.length; i++) {
                    if (adaptar.operatorCodes[i].equals(item.get("sop"))) {
                        selIndex = i;
                        break;
                    }
                }
                if (selIndex != -1) {
                    operator.setSelection(selIndex);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // "route_list" must hold objects with "id" and "name", and the entry whose id
                // equals "now_route" is preselected by the same search. A parse failure here does
                // not affect the operator spinner, which was filled in its own try block.
                JSONArray routes = new JSONArray(item.get("route_list"));
                adaptar.providerIds = new String[routes.length()];
                adaptar.providerNames = new String[routes.length()];
                for (int i=0;i<routes.length();i++){
                    JSONObject jsonObject = routes.getJSONObject(i);
                    adaptar.providerIds[i] = jsonObject.getString("id");
                    adaptar.providerNames[i] = jsonObject.getString("name");
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, adaptar.providerNames);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                provider.setAdapter(arrayAdapter);
                int selIndex = -1;
                for (int i = 0; i < adaptar.providerIds.length; i++) {
                    if (adaptar.providerIds[i].equals(item.get("now_route"))) {
                        selIndex = i;
                        break;
                    }
                }
                if (selIndex != -1) {
                    provider.setSelection(selIndex);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Maps the spinner position back to a code through the parallel array, so
            // operatorCodes must be the array this spinner's adapter was built from.
            operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    adaptar.selectedOperator = adaptar.operatorCodes[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Maps the provider position to its id in the same way, through providerIds.
            provider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    adaptar.selectedProvider = adaptar.providerIds[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });



        }
        // The submit button shows the request type as its label.
        Button next = dialog.findViewById(R.id.submit);
        next.setText(type);
        // Summarises the target, for example "Cancel Number: 017 Amount: 50", built from the
        // record's "number" and "amount".
        setTextOrHide(name,type+" "+"Number: "+item.get("number")+" "+"Amount: " +item.get("amount"));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Each branch validates its own inputs. On a blank field it shows a toast and returns,
        // leaving the dialog open for correction. Otherwise it queues the request and dismisses
        // the dialog.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Complete needs both the transaction field and the balance field from the dialog
                // layout to be non-empty.
                if (type.toLowerCase().equals("complete")) {
                    EditText trnxid = dialog.findViewById(R.id.trnx);
                    EditText balance = dialog.findViewById(R.id.balance);


                    if (trnxid.getText().toString().isEmpty()||balance.getText().toString().isEmpty()){
                        Toast.makeText(context, "*Fill the box", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        adaptar.Fillup_Complete_Pkg(item.get("id"),trnxid.getText().toString(),balance.getText().toString());
                        dialog.dismiss();
                    }
                }
                else if (type.toLowerCase().equals("cancel")){
                    // Cancel needs a note. It sends an empty operator and the literal "Failed" in
                    // the provider argument.
                    if (note.getText().toString().isEmpty()){
                        Toast.makeText(context, "*Fill the box", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        adaptar.Fillup_CancelOrResend_Pkg(item.get("id"),note.getText().toString(),"","Failed",item.get("number"),item.get("amount"));
                        dialog.dismiss();
                    }
                }
                else if (type.toLowerCase().equals("resend")){

                        // Resend sends an empty note with the operator and provider codes last
                        // chosen in the spinners. There is no blank check on this path.
                        adaptar.Fillup_CancelOrResend_Pkg(item.get("id"),"",adaptar.selectedOperator,adaptar.selectedProvider,item.get("number"),item.get("amount"));
                        dialog.dismiss();

                }

            }
        });





    }
    /**
     * Sends the record id as "payid", the entered transaction as "mid" and the entered balance as
     * "balance" to the "package_request_confrom" path under Connection.urlpresenbe. The items list
     * is not changed here.
     */
    public void Fillup_Complete_Pkg(String id, String trnx, String bal) {
        String url = Connection.urlpresenbe+"package_request_confrom";

        HashMap<String, String> params = new HashMap<>();
        params.put("payid", id);
        params.put("mid", trnx);
        params.put("balance", bal);

        // The reply must be JSON with a "messege" string. "success", in any letter case, shows
        // Success and any other value shows Failed. Unparseable JSON or a missing key shows
        // Connection Problem.
        this.volleyRequest = new CustomVolleyJsonRequest(url, params, context, new CustomVolleyJsonRequest.Listener() {
            @Override
            public void getResponse(String str) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    String messege = jSONObject.getString("messege");
                    if (messege.toLowerCase().equals("success")) {
                        Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Connection Problem", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The tag marks this request in the shared queue, so requests with the same tag can be
        // found or cancelled together.
        this.volleyRequest.setTag("Yonet");
        VolleySingleton.getInstance(context).addToRequestQueue(this.volleyRequest);
    }
    /**
     * Parameters are sent under these keys: the note as "mid", the operator as "balance" and the
     * provider argument as "note", along with "payid", "cornum" and "amount". The cancel and
     * resend callers rely on this placement.
     */
    public void Fillup_CancelOrResend_Pkg(String id, String note, String operator, String provider,String number,String amount) {
        String url = Connection.urlpresenbe+"package_request_resend_or_delete";

        HashMap<String, String> params = new HashMap<>();
        params.put("payid", id);
        params.put("mid", note);
        params.put("balance", operator);
        params.put("note", provider);
        params.put("cornum", number);
        params.put("amount", amount);

        // Reads the reply the same way as Fillup_Complete_Pkg and only shows a toast. The list is
        // not refreshed.
        this.volleyRequest = new CustomVolleyJsonRequest(url, params, context, new CustomVolleyJsonRequest.Listener() {
            @Override
            public void getResponse(String str) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    String messege = jSONObject.getString("messege");
                    if (messege.toLowerCase().equals("success")) {
                        Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Connection Problem", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.volleyRequest.setTag("Yonet");
        VolleySingleton.getInstance(context).addToRequestQueue(this.volleyRequest);
    }


}

/*
 * Binds vendor invoice rows, each a HashMap of string fields, into RecyclerView rows.
 * onCreateViewHolder inflates the row layout and caches its views in ViewHolder, and
 * onBindViewHolder fills them from the map at that position. Text goes through setTextIfValid, the
 * due amount picks the Paid or Unpaid badge, and cat_status picks the status background colour.
 * Each bind attaches fresh listeners that hold that row's map: one copies the invoice id to the
 * clipboard and one shows a dialog listing extra fields. The context field must be set before any
 * row is bound, since the colour lookup and both listeners read it.
 */
package com.seldevel.user;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mtatelecom01.user.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VendorInvoiceMainAdafter extends RecyclerView.Adapter<VendorInvoiceMainAdafter.ViewHolder> {
    /**
     * Read by onBindViewHolder for colour lookup and by both listeners for the clipboard, toast
     * and dialog, so it must be non-null before binding.
     */
    public Context context;
    /**
     * Each element is a HashMap of String keys to String values. getItemCount returns its size, so
     * it must not be null once the adapter is attached.
     */
    public ArrayList items;

    /**
     * Holds the row's views, which onCreateViewHolder fills in after construction so that binding
     * does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView approveImage;
        public ImageView copyImage;
        public TextView customerText;
        public TextView dueText;
        public TextView invoiceIdText;
        public TextView methodText;
        public TextView numberText;
        public TextView payText;
        public TextView paidStatusText;
        public TextView statusText;
        public TextView timeText;
        public TextView totalText;

        public ViewHolder(View view) {
            super(view);
        }
    }


    // Sets the text when the value is present and not the literal "null", else clears it.
    public static void setTextIfValid(TextView view, String text) {
        // Null, "" and "null" all clear the view, so a recycled row never keeps text left over
        // from another invoice.
        if (text != null && !text.isEmpty() && !text.equals("null")) {
            view.setText(text);
        } else {
            view.setText("");
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        int backgroundColor;
        // Rows are untyped maps, so each value is cast to String, and a missing key yields null.
        HashMap map = (HashMap) this.items.get(position);
        TextView statusTextView = viewHolder.statusText;
        setTextIfValid(viewHolder.numberText, (String) map.get("customer_mobile"));
        setTextIfValid(viewHolder.customerText, (String) map.get("customer_name"));
        // The prefixed text is never empty, so these labelled lines always show their label; only
        // the bare fields can be blanked.
        setTextIfValid(viewHolder.totalText, "Total: " + ((String) map.get("amount")));
        setTextIfValid(viewHolder.payText, "Paid: " + ((String) map.get("paid")));
        setTextIfValid(viewHolder.dueText, "Due: " + ((String) map.get("due")));
        setTextIfValid(viewHolder.methodText, (String) map.get("pay_type"));
        setTextIfValid(viewHolder.invoiceIdText, "#" + ((String) map.get("id")));
        setTextIfValid(viewHolder.timeText, "Time: " + ((String) map.get("time")));
        TextView paidStatusTextView = viewHolder.paidStatusText;
        // Only the exact string "0" counts as paid. "0.00" or any other value shows Unpaid with
        // the cancel background.
        if (((String) map.get("due")).equals("0")) {
            paidStatusTextView.setText("Paid");
            backgroundColor = R.drawable.success_h;
        } else {
            paidStatusTextView.setText("Unpaid");
            backgroundColor = R.drawable.cancel_h;
        }
        paidStatusTextView.setBackgroundResource(backgroundColor);
        setTextIfValid(statusTextView, (String) map.get("cat_status"));
        // Lower-casing makes the match case-insensitive, so "Delivered" and "delivered" get the
        // same colour. Any status not listed keeps unknownStatusColor.
        String statusLower = ((String) map.get("cat_status")).toLowerCase();
        int colorResId = R.color.unknownStatusColor;
        switch (statusLower) {
            case "delivered":
                colorResId = R.color.deliveredColor;
                break;
            case "out_for_delivery":
                colorResId = R.color.outForDeliveryColor;
                break;
            case "processing":
                colorResId = R.color.processingColor;
                break;
            case "shipped":
                colorResId = R.color.shippedColor;
                break;
            case "cancelled":
                colorResId = R.color.cancelledColor;
                break;
            case "exception":
                colorResId = R.color.exceptionColor;
                break;
        }
        // The two-argument getColor takes a theme, here none, and needs API 23 or later.
        statusTextView.setBackgroundColor(context.getResources().getColor(colorResId, null));
        // Only "1", in any case, shows the approve icon. GONE frees its space, and the else branch
        // resets a recycled row that showed it.
        if ("1".equalsIgnoreCase((String) map.get("approve"))) {
            viewHolder.approveImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.approveImage.setVisibility(View.GONE);
        }

        // New listeners are created on every bind, so each one holds the map of the row now shown
        // rather than the row the recycled holder held before.
        viewHolder.copyImage.setOnClickListener(new CopyIdListener(this, map));

        viewHolder.itemView.setOnClickListener(new DetailsListener(this, map));
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vendor_invoice_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.numberText = view.findViewById(R.id.number);
        viewHolder.statusText = view.findViewById(R.id.status);
        viewHolder.paidStatusText = view.findViewById(R.id.paid_status);
        viewHolder.customerText = view.findViewById(R.id.customer);
        viewHolder.totalText = view.findViewById(R.id.total);
        viewHolder.payText = view.findViewById(R.id.pay);
        viewHolder.dueText = view.findViewById(R.id.due);
        viewHolder.timeText = view.findViewById(R.id.time);
        viewHolder.invoiceIdText = view.findViewById(R.id.id);
        viewHolder.methodText = view.findViewById(R.id.method);
        viewHolder.copyImage = view.findViewById(R.id.copy);
        viewHolder.approveImage = view.findViewById(R.id.approve);
        return viewHolder;
    }

    static class CopyIdListener implements View.OnClickListener {
        public final VendorInvoiceMainAdafter adapter;
        public final HashMap map;

        public CopyIdListener(VendorInvoiceMainAdafter adapter, HashMap map) {
            this.adapter = adapter;
            this.map = map;
        }

        @Override
        public final void onClick(View v) {
            Context context = adapter.context;
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the raw id, without the "#" shown in the row.
            clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", (String) map.get("id")));
            Toast.makeText(context, "Copied Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    static class DetailsListener implements View.OnClickListener {
        /**
         * Keys listed in the details dialog, in this order.
         */
        public static final String[] FIELDS = {"address", "email", "item", "qty", "delivery_charge", "discount",
                "coupon_discount", "receive", "courier", "track", "vendor_pay", "fee"};
        public final VendorInvoiceMainAdafter adapter;
        public final HashMap map;

        public DetailsListener(VendorInvoiceMainAdafter adapter, HashMap map) {
            this.adapter = adapter;
            this.map = map;
        }

        @Override
        public final void onClick(View v) {
            StringBuilder details = new StringBuilder();
            for (String field : FIELDS) {
                // Each field becomes one "key: value" line, for example "qty: 2". A key absent
                // from the map prints as "null", because StringBuilder appends null that way.
                details.append(field).append(": ").append(map.get(field)).append('\n');
            }
            // The title uses the same "#id" form as the row. The dialog has no buttons and is
            // closed with back.
            new AlertDialog.Builder(adapter.context).setTitle("#" + map.get("id")).setMessage(details).show();
        }
    }
}

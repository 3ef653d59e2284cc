/*
 * RecyclerView adapter that shows a vendor's packages from a list of HashMaps and keeps each row's
 * checkbox state in checkedStates, a parallel Boolean list. Binding fills the labelled text
 * fields, maps cat_status to a coloured status badge and loads the icon with Picasso. The delete
 * button posts the package id to the server and, on success, sends a local broadcast. The edit
 * button checks only its own row and then calls the hosting activity's action handler, so edit
 * needs the context to be a VendorPackageMain.
 */
package com.seldevel.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mtatelecom01.user.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorPackageMainAdafter extends RecyclerView.Adapter<VendorPackageMainAdafter.ViewHolder>  {
    /**
     * Holds the most recent delete request.
     */
    public CustomVolleyJsonRequest request;
    /**
     * Row data; each element is a HashMap from field name to string value.
     */
    public final ArrayList items;
    /**
     * Check state per row index, filled to items.size() in the constructor and read by position in
     * onBindViewHolder.
     */
    public final ArrayList checkedStates;
    public final Context context;

    public VendorPackageMainAdafter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.checkedStates = new ArrayList();
        // Every row starts unchecked.
        for (int i = 0; i < items.size(); i++) {
            this.checkedStates.add(false);
        }
    }

    /**
     * Its fields are filled in onCreateViewHolder; the constructor only passes the view on.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public CheckBox markBox;
        public TextView commission;
        public TextView date;
        public LinearLayout deleteButton;
        public LinearLayout editButton;
        public TextView name;
        public TextView price;
        public TextView sellerProfit;
        public TextView status;
        public TextView totalSale;
        public TextView todaySale;
        public TextView type;

        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vendor_package_list, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.name= view.findViewById(R.id.name);
        viewHolder.status= view.findViewById(R.id.status);
        viewHolder.price= view.findViewById(R.id.price);
        viewHolder.commission= view.findViewById(R.id.comm);
        viewHolder.type= view.findViewById(R.id.type);


        viewHolder.editButton= view.findViewById(R.id.edit);
        viewHolder.deleteButton= view.findViewById(R.id.delete);
        viewHolder.date= view.findViewById(R.id.date);
        viewHolder.icon= view.findViewById(R.id.icon);
        viewHolder.todaySale= view.findViewById(R.id.today_sale);
        viewHolder.totalSale= view.findViewById(R.id.total_sale);
        viewHolder.sellerProfit= view.findViewById(R.id.saller_profit);
        viewHolder.markBox= view.findViewById(R.id.mark);
        return viewHolder;
    }

    /**
     * Blanks the view for null, empty or the literal text "null", which can come from a JSON null
     * turned into a string.
     */
    public static void setTextIfPresent(TextView textView, String text) {
        if (text != null && !text.isEmpty() && !text.equals("null")) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        HashMap map = (HashMap) this.items.get(position);
        setTextIfPresent(viewHolder.name, (String) map.get("name"));
        setTextIfPresent(viewHolder.price, "Price: " + ((String) map.get("price")));
        setTextIfPresent(viewHolder.commission, "Commission: " + ((String) map.get("comm")));
        setTextIfPresent(viewHolder.sellerProfit, EnglishToBengaliConverter.convert(context,"you got") + " :" + ((String) map.get("saller_profit")));
        setTextIfPresent(viewHolder.type, (String) map.get("type_name"));
        setTextIfPresent(viewHolder.todaySale, "Today sale: " + ((String) map.get("today_sale")) + " Pcs");
        setTextIfPresent(viewHolder.totalSale, "Total sale: " + ((String) map.get("total_sale")) + " Pcs");
        setTextIfPresent(viewHolder.date, "Exp: " + ((String) map.get("exp")));
        TextView statusView = viewHolder.status;
        // cat_status "1" shows Active with the success background, "2" shows the cancel
        // background, and any other value shows Pending; without the key, the badge is left
        // unchanged.
        if (map.containsKey("cat_status")) {
            String status = (String) map.get("cat_status");
            switch (status) {
                case "1":
                    statusView.setText("Active");
                    statusView.setBackgroundResource(R.drawable.success_h);
                    break;
                case "2":
                    statusView.setText("Dective");
                    statusView.setBackgroundResource(R.drawable.cancel_h);
                    break;
                default:
                    statusView.setText("Pending");
                    statusView.setBackgroundResource(R.drawable.pending_h);
                    break;
            }
        }



        // Picasso loads the icon URL, resizes it to 100 by 100 pixels and centre-crops it into the
        // icon view.
        RequestCreator creator = Picasso.get().load((String) map.get("icon"));
        creator.resize(100, 100);
        creator.centerCrop();
        creator.into(viewHolder.icon);
        // Check state comes from checkedStates, so a recycled view shows the right state for its
        // position.
        viewHolder.markBox.setChecked((Boolean) checkedStates.get(position));
        // New listeners are made on each bind, capturing this row's position and map.
        viewHolder.markBox.setOnClickListener(new MarkBoxListener(this, position));
        viewHolder.deleteButton.setOnClickListener(new DeleteListener(this, map));
        viewHolder.editButton.setOnClickListener(new EditListener(this, map));
    }

    static class MarkBoxListener implements View.OnClickListener {
        public final VendorPackageMainAdafter adapter;
        public final int position;

        public MarkBoxListener(VendorPackageMainAdafter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public final void onClick(View v) {
            // Writes the box's new state back to the index captured at bind time.
            adapter.checkedStates.set(position, ((CheckBox) v).isChecked());
        }
    }

    static class DeleteListener implements View.OnClickListener {
        public final VendorPackageMainAdafter adapter;
        public final HashMap map;

        public DeleteListener(VendorPackageMainAdafter adapter, HashMap map) {
            this.adapter = adapter;
            this.map = map;
        }

        @Override
        public final void onClick(View v) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", (String) map.get("id"));
            // Sends only the package id to "delete_package" under the base URL in
            // Connection.urlpresenbe; success means the "messege" field equals "success", ignoring
            // case.
            adapter.request = new CustomVolleyJsonRequest(Connection.urlpresenbe + "delete_package", params, adapter.context, new CustomVolleyJsonRequest.Listener() {
                @Override
                public void getResponse(String response) {
                    try {
                        if (new JSONObject(response).getString("messege").equalsIgnoreCase("success")) {
                            Toast.makeText(adapter.context, "Delete success", Toast.LENGTH_LONG).show();
                            // Only receivers registered for exactly "MAP_SETTINGS_CHANGEDsx" get
                            // this broadcast.
                            LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(new Intent("MAP_SETTINGS_CHANGEDsx"));
                        } else {
                            Toast.makeText(adapter.context, "Delete Failed", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A response that is not JSON, or has no "messege" field, shows the
                        // connection toast.
                        Toast.makeText(adapter.context, "Connection Problem", Toast.LENGTH_LONG).show();
                    }
                }
            });
            VolleySingleton.getInstance(adapter.context).addToRequestQueue(adapter.request);
        }
    }

    static class EditListener implements View.OnClickListener {
        public final VendorPackageMainAdafter adapter;
        public final HashMap map;

        public EditListener(VendorPackageMainAdafter adapter, HashMap map) {
            this.adapter = adapter;
            this.map = map;
        }

        @Override
        public final void onClick(View v) {
            // The cast throws ClassCastException if the adapter was built with any other kind of
            // context.
            VendorPackageMain activity = (VendorPackageMain) adapter.context;
            Collections.fill(adapter.checkedStates, false);
            // Clears every box and checks only the edited row; indexOf returns the first row whose
            // map equals this one.
            adapter.checkedStates.set(adapter.items.indexOf(map), true);
            adapter.notifyDataSetChanged();
            // The activity's action handler is called as if the view with id act had been clicked;
            // markDialog is read after it returns, and the package name is put in its name field.
            activity.action(activity.findViewById(R.id.act));
            TextView name = activity.markDialog.findViewById(R.id.name);
            name.setText((String) map.get("name"));
            name.setVisibility(View.VISIBLE);
        }
    }
}

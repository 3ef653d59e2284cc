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
    public CustomVolleyJsonRequest request;
    public final ArrayList items;
    public final ArrayList checkedStates;
    public final Context context;

    public VendorPackageMainAdafter(Context context, ArrayList queueList) {
        this.context = context;
        this.items = queueList;
        this.checkedStates = new ArrayList();
        for (int i = 0; i < queueList.size(); i++) {
            this.checkedStates.add(false);
        }
    }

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
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vendor_package_list, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        viewHolder.name= inflate.findViewById(R.id.name);
        viewHolder.status= inflate.findViewById(R.id.status);
        viewHolder.price= inflate.findViewById(R.id.price);
        viewHolder.commission= inflate.findViewById(R.id.comm);
        viewHolder.type= inflate.findViewById(R.id.type);


        viewHolder.editButton= inflate.findViewById(R.id.edit);
        viewHolder.deleteButton= inflate.findViewById(R.id.delete);
        viewHolder.date= inflate.findViewById(R.id.date);
        viewHolder.icon= inflate.findViewById(R.id.icon);
        viewHolder.todaySale= inflate.findViewById(R.id.today_sale);
        viewHolder.totalSale= inflate.findViewById(R.id.total_sale);
        viewHolder.sellerProfit= inflate.findViewById(R.id.saller_profit);
        viewHolder.markBox= inflate.findViewById(R.id.mark);
        return viewHolder;
    }

    public static void setTextIfPresent(TextView textView, String str) {
        if (str != null && !str.isEmpty() && !str.equals("null")) {
            textView.setText(str);
        } else {
            textView.setText("");
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder2, int i) {
        HashMap hashMap = (HashMap) this.items.get(i);
        setTextIfPresent(viewHolder2.name, (String) hashMap.get("name"));
        setTextIfPresent(viewHolder2.price, "Price: " + ((String) hashMap.get("price")));
        setTextIfPresent(viewHolder2.commission, "Commission: " + ((String) hashMap.get("comm")));
        setTextIfPresent(viewHolder2.sellerProfit, EnglishToBengaliConverter.convert(context,"you got") + " :" + ((String) hashMap.get("saller_profit")));
        setTextIfPresent(viewHolder2.type, (String) hashMap.get("type_name"));
        setTextIfPresent(viewHolder2.todaySale, "Today sale: " + ((String) hashMap.get("today_sale")) + " Pcs");
        setTextIfPresent(viewHolder2.totalSale, "Total sale: " + ((String) hashMap.get("total_sale")) + " Pcs");
        setTextIfPresent(viewHolder2.date, "Exp: " + ((String) hashMap.get("exp")));
        TextView textView = viewHolder2.status;
        if (hashMap.containsKey("cat_status")) {
            String str = (String) hashMap.get("cat_status");
            switch (str) {
                case "1":
                    textView.setText("Active");
                    textView.setBackgroundResource(R.drawable.success_h);
                    break;
                case "2":
                    textView.setText("Dective");
                    textView.setBackgroundResource(R.drawable.cancel_h);
                    break;
                default:
                    textView.setText("Pending");
                    textView.setBackgroundResource(R.drawable.pending_h);
                    break;
            }
        }



        Picasso picasso = Picasso.get();
        RequestCreator creator = picasso.load((String) hashMap.get("icon"));
        creator.resize(100, 100);
        creator.centerCrop();
        creator.into(viewHolder2.icon);
        viewHolder2.markBox.setChecked(((Boolean) checkedStates.get(i)).booleanValue());
        viewHolder2.markBox.setOnClickListener(new MarkBoxListener(this, i));
        viewHolder2.deleteButton.setOnClickListener(new DeleteListener(this, hashMap));
        viewHolder2.editButton.setOnClickListener(new EditListener(this, hashMap));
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
            adapter.request = new CustomVolleyJsonRequest(Connection.urlpresenbe + "delete_package", params, adapter.context, new CustomVolleyJsonRequest.Listener() {
                @Override
                public void getResponse(String response) {
                    try {
                        if (new JSONObject(response).getString("messege").equalsIgnoreCase("success")) {
                            Toast.makeText(adapter.context, "Delete success", Toast.LENGTH_LONG).show();
                            LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(new Intent("MAP_SETTINGS_CHANGEDsx"));
                        } else {
                            Toast.makeText(adapter.context, "Delete Failed", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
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
            VendorPackageMain activity = (VendorPackageMain) adapter.context;
            Collections.fill(adapter.checkedStates, false);
            adapter.checkedStates.set(adapter.items.indexOf(map), true);
            adapter.notifyDataSetChanged();
            activity.action(activity.findViewById(R.id.act));
            TextView name = activity.markDialog.findViewById(R.id.name);
            name.setText((String) map.get("name"));
            name.setVisibility(View.VISIBLE);
        }
    }
}

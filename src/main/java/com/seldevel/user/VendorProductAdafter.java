/*
 * Lists vendor products as rows with name, stock, category, seller-profit text, a status badge
 * chosen by "item_status" and an icon that Glide loads into a target kept on each holder. Edit
 * passes the row's map to a MainActivity2 host. Delete sends the item id to the "delete_product"
 * path, and on success a local broadcast is sent so a receiver can reload the list.
 */
package com.seldevel.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mtatelecom01.user.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorProductAdafter extends RecyclerView.Adapter<VendorProductAdafter.ViewHolder> {
    public Context context;
    public CustomVolleyJsonRequest volleyRequest;
    public ArrayList<HashMap<String, String>> items;
    /**
     * Takes a raw ArrayList and stores it unchecked. Its elements must be HashMap<String, String>,
     * or binding fails with ClassCastException.
     */
    public VendorProductAdafter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }
    /**
     * Unlike a hide-on-blank rule, this keeps the view in place and blanks its text when the value
     * is null, empty or the literal "null".
     */
    public static void setTextIfNotEmpty(TextView textView, String text) {
        if (text != null && !text.isEmpty() && !text.equals("null")) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the layout here and initialize views
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vendor_product_list, parent, false);
        // Inflates a row and caches the views that binding fills or wires.
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.name = view.findViewById(R.id.name);
        viewHolder.status = view.findViewById(R.id.status);
        viewHolder.iconImage = view.findViewById(R.id.icon);
        viewHolder.editLayout = view.findViewById(R.id.edit);
        LinearLayout history_layout = view.findViewById(R.id.history);
        viewHolder.deleteLayout = view.findViewById(R.id.delete);
        viewHolder.stock = view.findViewById(R.id.stock);
        viewHolder.category = view.findViewById(R.id.cat);
        viewHolder.sallerProfit = view.findViewById(R.id.saller_profit);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Prefixed values are never blank. A missing "qty" shows "Stock: null", and the profit
        // line shows the converted label followed by the raw "saller_profit" value.
        HashMap<String, String> item = items.get(position);
        setTextIfNotEmpty(holder.name, item.get("name"));
        setTextIfNotEmpty(holder.stock,"Stock: " + item.get("qty"));
        setTextIfNotEmpty(holder.category, item.get("category"));
        // The label is passed through EnglishToBengaliConverter.convert with the context before
        // the value is appended.
        setTextIfNotEmpty(holder.sallerProfit, EnglishToBengaliConverter.convert(context,"you got")+" :"+ item.get("saller_profit"));
        // Maps "4" to Deleted, "1" to Active and "5" to Unpaid, and any other value to Deactive.
        // When the key is absent, the badge is left as it was.
        if (item.containsKey("item_status")) {
            String item_status = item.get("item_status");
            switch (item_status){
                case "4":
                    holder.status.setText("Deleted");
                    holder.status.setBackgroundResource(R.drawable.cancel_h);
                    break;
                case "1":
                    holder.status.setText("Active");
                    holder.status.setBackgroundResource(R.drawable.success_h);
                    break;
                case "5":
                    holder.status.setText("Unpaid");
                    holder.status.setBackgroundResource(R.drawable.pending_h);
                    break;
                default:
                    holder.status.setText("Deactive");
                    holder.status.setBackgroundResource(R.drawable.cancel_h);
                    break;
            }
        }

        try {
            // A reused row drops the icon, and any load still running, of the item it showed before
            Glide.with(context).clear(holder.iconTarget);
            // Loads only when "icon" is present and non-empty. A present but null value throws in
            // isEmpty, and the surrounding catch then only logs it.
            if (item.containsKey("icon")&&!item.get("icon").isEmpty()) {
                // Limits the decoded icon to 100 by 100 pixels.
                RequestBuilder<Drawable> builder = Glide.with(context)
                        .load(item.get("icon"))
                        .override(100, 100);
                // Keeping the target on the holder lets the clear call above cancel this load when
                // the row is rebound.
                builder.into(holder.iconTarget = new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        holder.iconImage.setImageDrawable(resource);

                    }

                    // A failed load leaves the image view unchanged.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Error occurred while loading image

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Load cleared; show the placeholder
                        holder.iconImage.setImageDrawable(placeholder);
                    }
                });
            }

        }catch (Exception e){e.printStackTrace();}

        // Edit acts only inside MainActivity2 and hands it the bound row's map.
        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof MainActivity2) {
                    ((MainActivity2) context).showEditsingleSimkard(item);
                }
            }
        });
        // Deletes without any confirmation step.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete_Product(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, status,stock,category,sallerProfit;
        public ImageView iconImage;
        /**
         * Last icon target started for this row. It stays null until a row with an icon is bound.
         */
        public CustomTarget<Drawable> iconTarget;
        public LinearLayout editLayout,deleteLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    /**
     * Sends the item's "id" to the "delete_product" path under Connection.urlpresenbe. The reply's
     * "messege", compared in lower case with "success", decides the toast. Unparseable JSON or a
     * missing key shows Connection Problem.
     */
    public void Delete_Product(HashMap<String, String> item){
        String url = Connection.urlpresenbe+"delete_product";
        HashMap<String, String> params = new HashMap<>();
        params.put("id",item.get("id"));
        this.volleyRequest = new CustomVolleyJsonRequest(url, params, context, new CustomVolleyJsonRequest.Listener() {
            public void getResponse(String response) {
                try {
                    JSONObject jSONObject = new JSONObject(response);

                    String messege = jSONObject.getString("messege");

                    if (messege.toLowerCase().equals("success")) {
                        Toast.makeText(context, "Delete success", Toast.LENGTH_LONG).show();
                        // The list is not changed here. Only the local broadcast with this action
                        // lets a registered receiver react.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MAP_SETTINGS_CHANGEDs"));
                    } else {
                        Toast.makeText(context, "Delete Failed", Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    Toast.makeText(context, "Connection Problem", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        // Tags the request in the shared Volley queue, as the other request methods do.
        this.volleyRequest.setTag("Login");
        VolleySingleton.getInstance(context).addToRequestQueue(this.volleyRequest);
    }

}

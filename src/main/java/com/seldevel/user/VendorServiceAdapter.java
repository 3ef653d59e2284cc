/*
 * Binds service rows to a RecyclerView, showing each row's name through EnglishToBengaliConverter
 * and choosing its icon. The choice runs in order: history entries get a history icon, the Payment
 * entry gets an add-money icon, and an icon URL whose type query parameter is default maps the
 * service code to a bundled drawable. Every other case downloads the icon URL with Picasso. Each
 * bound row gets a ServiceClickListener built from the adapter and that row's map.
 */
package com.seldevel.user;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mtatelecom01.user.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;

public class VendorServiceAdapter extends RecyclerView.Adapter<VendorServiceAdapter.ViewHolder> {

    public LayoutInflater inflater;

    /**
     * Raw list of HashMap rows, each holding string values under name, activity, icon and, for
     * default icons, service.
     */
    public ArrayList items;
    public Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both views stay null until onCreateViewHolder looks them up in the inflated layout.
         */
        public TextView titleView;
        public ImageView iconView;

        public ViewHolder(View view) {
            super(view);
        }
    }

    VendorServiceAdapter(Context context, ArrayList list) {
        this.context = context;
        this.items = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int pos) {
        // Every row must carry non-null name and activity strings, since they are compared with
        // equals directly.
        HashMap map = (HashMap) items.get(pos);
        vh.titleView.setText(EnglishToBengaliConverter.convert(context, (String) map.get("name")));
        // Rows whose activity is historyall or all skip all other icon logic.
        if (((String) map.get("activity")).equals("historyall") || ((String) map.get("activity")).equals("all")) {
            vh.iconView.setImageResource(R.drawable.ic_baseline_history_24);
        } else {
            if (((String) map.get("name")).equals("Payment")) {
                vh.iconView.setImageResource(R.drawable.ic_add_money);
            } else {
                // Only the type query parameter of the icon URL matters here; an icon URL without
                // it goes straight to the download branch.
                String type = Uri.parse((String) map.get("icon")).getQueryParameter("type");
                if (type != null && type.equals("default")) {
                    // The service value must be non-null in this branch, because a switch on a
                    // null String throws; for example service "3" shows ic_drive.
                    switch ((String) map.get("service")) {

                        case "1":
                            vh.iconView.setImageResource(R.drawable.ic_recharge);
                            break;
                        case "2":
                            vh.iconView.setImageResource(R.drawable.ic_offer);
                            break;
                        case "3":
                            vh.iconView.setImageResource(R.drawable.ic_drive);
                            break;
                        case "4":
                            vh.iconView.setImageResource(R.drawable.ic_mbank);
                            break;
                        case "5":
                            vh.iconView.setImageResource(R.drawable.ic_ibank);
                            break;
                        case "6":
                            vh.iconView.setImageResource(R.drawable.ic_paybill);
                            break;
                        case "7":
                            vh.iconView.setImageResource(R.drawable.ic_games);
                            break;
                        case "8":
                            vh.iconView.setImageResource(R.drawable.ic_baseline_credit_card_24);
                            break;
                        default: {
                            // Codes outside 1 to 8 fall back to downloading the URL, resized to
                            // 200 by 200 pixels and center-cropped to fill the view.
                            RequestCreator creator = Picasso.get().load((String) map.get("icon"));
                            creator.resize(200, 200);
                            creator.centerCrop();
                            creator.into(vh.iconView);
                            break;
                        }
                    }
                } else {
                    RequestCreator creator = Picasso.get().load((String) map.get("icon"));
                    creator.resize(200, 200);
                    creator.centerCrop();
                    creator.into(vh.iconView);
                }
            }
        }


        // A new listener is attached on every bind, so a recycled view always carries the map of
        // the row it currently shows.
        vh.itemView.setOnClickListener(new ServiceClickListener(this, map));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without attaching to the parent, since RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.list_service, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        holder.titleView = view.findViewById(R.id.title);
        holder.iconView = view.findViewById(R.id.flag);
        return holder;
    }
}

/*
 * Feeds a list of maps into list_service cells. getCount and getItem read the shared items list by
 * position. getView reuses or inflates a cell, puts the map's "name" into its title and has
 * Picasso load the "icon" address into its flag image.
 */
package com.seldevel.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mtatelecom01.user.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

// The shop's category cells: name and icon.
public class AllCategoryAdafter extends BaseAdapter {
    public final Context context;
    public final ArrayList items;

    public AllCategoryAdafter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Only a null view is inflated; recycled cells are refilled in place, and false leaves
            // attaching to the parent.
            view = LayoutInflater.from(context).inflate(R.layout.list_service, parent, false);
        }
        HashMap map = (HashMap) items.get(position);
        ((TextView) view.findViewById(R.id.title)).setText((String) map.get("name"));
        Picasso.get().load((String) map.get("icon")).into((ImageView) view.findViewById(R.id.flag));
        return view;
    }
}

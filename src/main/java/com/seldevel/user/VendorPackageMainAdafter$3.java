package com.seldevel.user;

import android.view.View;
import android.widget.TextView;

import com.mtatelecom01.user.R;

import java.util.Collections;
import java.util.HashMap;

class VendorPackageMainAdafter$3 implements View.OnClickListener {
    public final VendorPackageMainAdafter adapter;
    public final HashMap map;

    public VendorPackageMainAdafter$3(VendorPackageMainAdafter adapter, HashMap map) {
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

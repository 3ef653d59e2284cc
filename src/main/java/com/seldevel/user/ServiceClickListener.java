/*
 * Builds the intent for a tapped service tile from the tile's map, then starts it through the
 * adapter's context.
 */
package com.seldevel.user;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

// A service tile's click: its packages, or the whole history for the "All history" tile.
public class ServiceClickListener implements View.OnClickListener {
    public final VendorServiceAdapter adapter;
    public final HashMap map;

    public ServiceClickListener(VendorServiceAdapter adapter, HashMap map) {
        this.adapter = adapter;
        this.map = map;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The constant-first equals also copes with a map that has no "activity" key, which takes
        // the package branch.
        if ("all".equals(map.get("activity"))) {
            intent = new Intent(adapter.context, VendorPkgHistory.class);
        } else {
            intent = new Intent(adapter.context, VendorPackageMain.class);
            intent.putExtra("sname", (String) map.get("name"));
            intent.putExtra("submenu", (String) map.get("submenu"));
            intent.putExtra("ssname", "");
        }
        // Extras shared by both targets: the tile's service and an empty code, set after either
        // branch has built its intent.
        intent.putExtra("service", (String) map.get("service"));
        intent.putExtra("code", "");
        adapter.context.startActivity(intent);
    }
}

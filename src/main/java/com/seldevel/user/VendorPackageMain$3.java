package com.seldevel.user;

import android.view.View;

import java.util.HashMap;

class VendorPackageMain$3 implements View.OnClickListener {
    public final VendorPackageMain activity;

    public VendorPackageMain$3(VendorPackageMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < activity.adapter.checkedStates.size(); i++) {
            if ((Boolean) activity.adapter.checkedStates.get(i)) {
                ids.append(ids.length() == 0 ? "" : ",").append(((HashMap) activity.items.get(i)).get("id"));
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", ids.toString());
        params.put("type", String.valueOf(activity.selectedType));
        params.put("exp", activity.expiryDateInput.getText() + " " + activity.expiryTimeInput.getText());
        activity.markDialog.dismiss();
        activity.request = new CustomVolleyJsonRequest(Connection.urlpresenbe + "package_mark", params, activity, new CustomVolleyJsonRequest.Listener() {
            @Override
            public void getResponse(String response) {
                activity.loadPackages();
            }
        });
        VolleySingleton.getInstance(activity).addToRequestQueue(activity.request);
    }
}

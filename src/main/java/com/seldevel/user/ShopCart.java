/*
 * Reads the cart_item preference as a JSON array of objects and shows each one as "name x qty" in
 * a plain ListView built in code. Parsing stops at the first malformed entry or missing key, and
 * the lines read before it are still shown. A value that cannot be parsed at all leaves the list
 * empty.
 */
package com.seldevel.user;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

// The cart: one line per item of the cart_item setting.
public class ShopCart extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> lines = new ArrayList<>();
        try {
            JSONArray cart = new JSONArray(VendorActivity.getPreference(this, "cart_item"));
            for (int i = 0; i < cart.length(); i++) {
                JSONObject item = cart.getJSONObject(i);
                // For example, {"name":"Tea","qty":2} gives "Tea x 2".
                lines.add(item.getString("name") + " x " + item.getInt("qty"));
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        setContentView(list);
    }
}

/*
 * Stand-in for the larger app's sign-in (not in this code): stores in the default SharedPreferences what signing in
 * leaves there (phone, password, shop_sta, recharge_sta, and the JSON texts categorylist, baner, cart_item), taken from
 * that account of the backend stand-in's data.
 */
package backend;

import android.content.Context;
import android.preference.PreferenceManager;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SignIn {
  /** The sample vendor (status 2, shop and recharge on, balance 5000, password "secret", pin "1234"). */
  public static final String VENDOR = "01700000001";

  private SignIn() {
  }

  public static void signIn(Context context, Backend backend, String phone) {
    JSONObject a = backend.account(phone);
    if (a == null) throw new IllegalArgumentException("No account " + phone);
    try {
      JSONArray baner = new JSONArray(a.optJSONArray("baner").toString());
      for (int i = 0; i < baner.length(); i++) baner.getJSONObject(i).put("url", backend.abs(baner.getJSONObject(i).getString("url")));
      PreferenceManager.getDefaultSharedPreferences(context).edit()
          .putString("phone", phone)
          .putString("password", a.optString("password"))
          .putString("shop_sta", a.optString("shop_sta"))
          .putString("recharge_sta", a.optString("recharge_sta"))
          .putString("categorylist", String.valueOf(a.optJSONArray("categorylist")))
          .putString("baner", baner.toString())
          .putString("cart_item", String.valueOf(a.optJSONArray("cart_item")))
          .commit();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}

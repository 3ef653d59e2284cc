/*
 * Robolectric tests of the vendor dashboard, VendorActivity, against the test backend. They cover
 * the figures and which section (shop, not active, no permission) each account sees,
 * pull-to-refresh, a refused login, the tap-to-show balance, the shop application form with its
 * field checks and server answers, and the buttons that open other screens. The backend's state is
 * shared by every test in the JVM, so each test starts from reset().
 */
package com.seldevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import backend.SignIn;
import com.mtatelecom01.user.R;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VendorActivityTest {
  /**
   * Restores the backend's data so changes a test made, such as removed packages, a new balance or
   * a submitted application, don't reach the next test.
   */
  @Before
  public void reset() {
    Harness.backend().reset();
  }

  private static String text(VendorActivity a, int id) {
    return ((android.widget.TextView) a.findViewById(id)).getText().toString();
  }

  @Test
  public void dashboardShowsFiguresSectionsAndRefreshes() throws Exception {
    VendorActivity a = Harness.open(VendorActivity.class, null);
    // The first figure arriving means the dashboard's answer has been applied, so the other
    // figures can be read without further waiting.
    Harness.await(() -> text(a, R.id.total_pkg).equals("5"));
    assertEquals("12", text(a, R.id.total_product));
    assertEquals("5", text(a, R.id.history_count));
    assertEquals("11", text(a, R.id.invoice_count));
    assertEquals(View.VISIBLE, a.shopLayout.getVisibility());
    assertEquals(View.GONE, a.notActiveLayout.getVisibility());
    // Removing one package on the backend and then refreshing shows the count is reloaded, going
    // from 5 to 4.
    Harness.backend().account(SignIn.VENDOR).getJSONArray("packages").remove(0);
    // SwipeRefreshLayout keeps its listener in the private mListener field; reading it by
    // reflection lets the test call onRefresh as a swipe would.
    SwipeRefreshLayout.OnRefreshListener l = (SwipeRefreshLayout.OnRefreshListener) field(a.refreshLayout, "mListener");
    l.onRefresh();
    Harness.await(() -> text(a, R.id.total_pkg).equals("4"));
    int green = a.getResources().getColor(R.color.green);
    String[][] cases = { // phone, section shown (notActiveLayout / shopLayout / noPermissionLayout), message
        {"01700000010", "n", ""}, {"01700000011", "n", a.getString(R.string.apply_6)},
        {"01700000012", "p", ""}, {"01700000016", "n", a.getString(R.string.apply_1)}};
    for (String[] c : cases) {
      // Each account opens its own dashboard; all four have no packages, so a total of 0 marks
      // that their answer is in.
      Harness.signIn(c[0]);
      VendorActivity v = Harness.open(VendorActivity.class, null);
      Harness.await(() -> text(v, R.id.total_pkg).equals("0"));
      assertEquals(c[0], c[1].equals("n"), v.notActiveLayout.getVisibility() == View.VISIBLE);
      assertEquals(c[0], c[1].equals("p"), v.noPermissionLayout.getVisibility() == View.VISIBLE);
      assertEquals(c[0], View.GONE, v.shopLayout.getVisibility());
      // The error text holds the account's message or stays empty, and the pending and invoice
      // counts are green for every account.
      assertEquals(c[0], c[2], text(v, R.id.error));
      assertEquals(green, v.pendingCountText.getCurrentTextColor());
      assertEquals(green, v.invoiceCountText.getCurrentTextColor());
    }
    // recharge_sta 0 (01700000011) hides the recharge part, shop_sta 0 (01700000010) the shop totals
    Harness.signIn("01700000011");
    assertEquals(View.GONE, Harness.open(VendorActivity.class, null).rechargeLayout.getVisibility());
    Harness.signIn("01700000010");
    assertEquals(View.GONE, Harness.open(VendorActivity.class, null).totalProductLayout.getVisibility());
    PreferenceManager.getDefaultSharedPreferences(a).edit().remove("recharge_sta").remove("shop_sta").commit();
    VendorActivity unset = Harness.open(VendorActivity.class, null); // neither flag stored: both parts hidden
    assertEquals(View.GONE, unset.rechargeLayout.getVisibility());
    assertEquals(View.GONE, unset.totalProductLayout.getVisibility());
  }

  /**
   * Reads a private field of the object's own class; getDeclaredField does not search
   * superclasses, so the field must be declared in that class.
   */
  private static Object field(Object o, String name) throws Exception {
    java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  @Test
  public void refusedLoginShowsItsMessageAndNoPermission() {
    Harness.signIn(SignIn.VENDOR);
    // A wrong stored password makes the backend refuse the login; the dashboard then shows
    // auth_faild, the no-permission section and no figures.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("password", "wrong").commit();
    VendorActivity a = Harness.open(VendorActivity.class, null);
    Harness.await(() -> text(a, R.id.error).equals(a.getString(R.string.auth_faild)));
    assertEquals(View.VISIBLE, a.noPermissionLayout.getVisibility());
    assertEquals("", text(a, R.id.total_pkg));
  }

  @Test
  public void balanceTapShowsStoresRereadsAndRestoresPrompt() throws Exception {
    VendorActivity a = Harness.open(VendorActivity.class, null);
    // Tapping the balance loads it, shows "Balance: N" and stores N under urabal in the
    // preferences.
    a.findViewById(R.id.tap).performClick();
    Harness.await(() -> text(a, R.id.balance).equals("Balance: 5000"));
    assertEquals("5000", VendorActivity.getPreference(a, "urabal"));
    Harness.backend().account(SignIn.VENDOR).put("urabal", "4200");
    // Advancing the main looper by 2 s runs the dashboard's delayed re-read, which picks up the
    // new backend balance of 4200.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    Harness.await(() -> text(a, R.id.balance).equals("Balance: 4200"));
    assertEquals("4200", VendorActivity.getPreference(a, "urabal"));
    // Another 2 s later the balance text returns to the tap_balance prompt.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertEquals(a.getString(R.string.tap_balance), text(a, R.id.balance));
  }

  @Test
  public void applyChecksFieldsAndShowsBothAnswers() throws Exception {
    Harness.signIn("01700000010");
    VendorActivity a = Harness.open(VendorActivity.class, null);
    View confirm = a.findViewById(R.id.confirm);
    String[] values = {"Rafi", "rafi@example.com", "Dhaka", "01700000010"};
    android.widget.EditText[] four = {a.owner_name, a.email, a.address, a.own_mobile};
    for (int i = 0; i < 4; i++) four[i].setText(values[i]);
    // Validation stops before sending: only the empty field gets an error, the filled ones keep
    // none.
    confirm.performClick(); // only the company name empty
    assertEquals("Company name is required", a.company.getError().toString());
    assertNull(a.owner_name.getError());
    for (int i = 0; i < 4; i++) four[i].setText("");
    confirm.performClick(); // all empty
    assertEquals("Owner name is required", a.owner_name.getError().toString());
    assertEquals("Email is required", a.email.getError().toString());
    assertEquals("Address is required", a.address.getError().toString());
    assertEquals("Mobile number is required", a.own_mobile.getError().toString());
    Harness.settle();
    // No request went out while fields were empty, so the backend holds no application for this
    // account.
    assertFalse(Harness.backend().account("01700000010").has("application"));
    for (int i = 0; i < 4; i++) four[i].setText(values[i]);
    a.company.setText("Rafi Store");
    confirm.performClick();
    Harness.await(() -> text(a, R.id.error).equals(a.getString(R.string.application)));
    assertEquals(a.getResources().getColor(R.color.green), a.errorText.getCurrentTextColor());
    JSONObject app = Harness.backend().account("01700000010").getJSONObject("application");
    assertEquals("Rafi Store", app.getString("company_name"));
    // A second submit gets the backend's refusal, shown in ux_red instead of green.
    confirm.performClick();
    Harness.await(() -> text(a, R.id.error).equals("Application already submitted"));
    assertEquals(a.getResources().getColor(R.color.ux_red), a.errorText.getCurrentTextColor());
    String url = System.getProperty("backend.url");
    // Binding to port 0 takes a free local port; closing the socket at the end of the try leaves
    // nothing listening there, so requests sent to it fail to connect.
    try (ServerSocket s = new ServerSocket(0)) {
      System.setProperty("backend.url", "http://127.0.0.1:" + s.getLocalPort());
    }
    try {
      // The failed connection shows the R.string.no message; the finally block puts the real
      // backend URL back for later tests.
      confirm.performClick();
      Harness.await(() -> text(a, R.id.error).equals(a.getString(R.string.no)));
    } finally {
      System.setProperty("backend.url", url);
    }
  }

  @Test
  public void buttonsOpenTheirScreensWithExtras() {
    VendorActivity a = Harness.open(VendorActivity.class, null);
    // For each button: the screen it should start and one string extra it carries; a null key
    // means the intent has no extras at all.
    Object[][] cases = { // button, screen, extra key, value
        {R.id.his, VendorPkgHistory.class, "service", "all"}, {R.id.pending, VendorPkgHistory.class, "service", "pending"},
        {R.id.add_pkg, VendorService.class, "activity", "add_pkg"}, {R.id.all_pkg, VendorService.class, "activity", "all_pkg"},
        {R.id.sale_rep, VendorPkgReport.class, "activity", "all_pkg"}, {R.id.withdraw, VendorWthdraw.class, null, null},
        {R.id.mywith, VendorPkgReport.class, "type", "withdraw"}, {R.id.add_product, VendorProductEdit.class, null, null},
        {R.id.product, VendorProductList.class, null, null}, {R.id.invoice, VendorInvoiceMain.class, null, null},
        {R.id.invoice_pending, VendorInvoiceMain.class, "type", "status/6"}};
    for (Object[] c : cases) {
      a.findViewById((Integer) c[0]).performClick();
      // getNextStartedActivity consumes each started intent, so every click is checked against its
      // own intent.
      Intent i = shadowOf(a).getNextStartedActivity();
      assertEquals(((Class<?>) c[1]).getName(), i.getComponent().getClassName());
      if (c[2] != null) assertEquals(c[3], i.getStringExtra((String) c[2]));
      else assertNull(i.getExtras());
    }
  }
}

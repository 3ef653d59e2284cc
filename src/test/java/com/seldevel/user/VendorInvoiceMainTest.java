/*
 * Robolectric tests of VendorInvoiceMain, the vendor's invoice list. They cover paging with the
 * more button, the paid and unpaid tabs, search by customer, row binding and the details dialog,
 * error toasts, and reloads on the MAP_SETTINGS_CHANGED broadcast. The helpers drive the screen
 * through its action(View) handler and wait for a new adapter object to mark that an answer is in.
 */
package com.seldevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import backend.SignIn;
import com.android.volley.Request;
import com.mtatelecom01.user.R;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VendorInvoiceMainTest {
  /**
   * The screen under test, set by each test before the helpers use it.
   */
  VendorInvoiceMain m;

  private RecyclerView list() {
    return m.findViewById(R.id.recycler_view_1);
  }

  /** Runs the action of that view and gives the list shown once the answer is in. */
  private List<HashMap<String, String>> tap(int id) {
    // Compared by identity: the wait ends when the list holds a different adapter object than
    // before the tap.
    Object before = list().getAdapter();
    m.action(m.findViewById(id));
    Harness.await(() -> list().getAdapter() != before);
    return m.invoices;
  }

  private View row(int position) {
    VendorInvoiceMainAdafter a = (VendorInvoiceMainAdafter) list().getAdapter();
    // Creates and binds a fresh holder directly, so a row can be read without the RecyclerView
    // laying it out.
    VendorInvoiceMainAdafter.ViewHolder h = a.onCreateViewHolder(list(), 0);
    a.onBindViewHolder(h, position);
    return h.itemView;
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void tabsPagesAndSearchListTheVendorsInvoices() {
    VendorActivity dash = Harness.open(VendorActivity.class, null);
    dash.findViewById(R.id.invoice).performClick();
    m = Harness.open(VendorInvoiceMain.class, shadowOf(dash).getNextStartedActivity());
    Harness.await(() -> m.invoices != null);
    assertEquals(10, m.invoices.size());
    // Pages hold 10 invoices: the first more adds 10, the second the last 3 of 23, and after that
    // short page the more button is gone.
    assertEquals(20, tap(R.id.more).size());
    assertEquals(23, tap(R.id.more).size());
    assertEquals(View.GONE, m.moreButton.getVisibility());

    List<HashMap<String, String>> paid = tap(R.id.paid);
    assertEquals(10, paid.size());
    // Paid means a due of "0"; unpaid rows all have some other due, and switching to unpaid hides
    // paidTab.
    for (HashMap<String, String> i : paid) assertEquals("0", i.get("due"));
    assertEquals(View.VISIBLE, m.paidTab.getVisibility());
    List<HashMap<String, String>> unpaid = tap(R.id.unpaid);
    assertEquals(10, unpaid.size());
    for (HashMap<String, String> i : unpaid) assertNotEquals("0", i.get("due"));
    assertEquals(View.GONE, m.paidTab.getVisibility());

    m.searchEditText.setText("salma");
    List<HashMap<String, String>> found = tap(R.id.searchIconImageView);
    // The lowercase query "salma" matches the six invoices of Salma Akter.
    assertEquals(6, found.size());
    for (HashMap<String, String> i : found) assertEquals("Salma Akter", i.get("customer_name"));
  }

  @Test
  public void aTabsNextPageKeepsItsFilterAndARecycledRowDropsTheLastCustomer() throws Exception {
    // Gives the second invoice a JSON null customer; the finally block resets the backend so other
    // tests see the usual data.
    Harness.backend().account(SignIn.VENDOR).getJSONArray("invoices").getJSONObject(1).put("customer_name", JSONObject.NULL);
    try {
      m = Harness.open(VendorInvoiceMain.class, null);
      Harness.await(() -> m.invoices != null);
      VendorInvoiceMainAdafter a = (VendorInvoiceMainAdafter) list().getAdapter();
      VendorInvoiceMainAdafter.ViewHolder h = a.onCreateViewHolder(list(), 0);
      a.onBindViewHolder(h, 0);
      a.onBindViewHolder(h, 1); // the same holder, for an invoice whose customer is null
      // Binding that row must clear the name row 0 left in the holder, so the text is empty rather
      // than the earlier customer.
      assertEquals("", h.customerText.getText().toString());
      tap(R.id.paid);
      // The next page after switching to paid keeps the paid filter: 12 paid invoices in all, each
      // with due "0".
      List<HashMap<String, String>> paid = tap(R.id.more);
      assertEquals(12, paid.size());
      for (HashMap<String, String> i : paid) assertEquals("0", i.get("due"));
    } finally {
      Harness.backend().reset();
    }
  }

  @Test
  public void rowShowsItsStateDetailsAndCopiesTheId() {
    m = Harness.open(VendorInvoiceMain.class, null);
    Harness.await(() -> m.invoices != null);
    View paid = row(0), unpaid = row(1);
    assertEquals("Paid", text(paid, R.id.paid_status));
    assertEquals("Unpaid", text(unpaid, R.id.paid_status));
    assertEquals(View.VISIBLE, paid.findViewById(R.id.approve).getVisibility());
    assertEquals(View.GONE, unpaid.findViewById(R.id.approve).getVisibility());
    // A paid row's status strip is drawn in deliveredColor.
    assertEquals(m.getColor(R.color.deliveredColor), ((ColorDrawable) paid.findViewById(R.id.status).getBackground()).getColor());

    // Tapping a row opens a dialog listing the invoice's fields as "key: value", with
    // customer_name left out.
    paid.performClick();
    AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
    String shown = shadowOf(details).getMessage().toString();
    assertTrue(shown, shown.contains("address: Mirpur 10, Dhaka") && shown.contains("track: PT1001"));
    assertFalse(shown.contains("customer_name"));

    // The copy icon puts the invoice id, "2" for the second row, on the clipboard and shows a
    // toast.
    unpaid.findViewById(R.id.copy).performClick();
    ClipboardManager clip = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("2", clip.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("Copied Successfully", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void errorsSayCheckConnectionAndTheBroadcastReloadsUntilClosed() {
    Harness.backend();
    Harness.signIn(SignIn.VENDOR);
    // Built directly rather than through Harness.open, so the controller can destroy the screen
    // later.
    ActivityController<VendorInvoiceMain> screen = Robolectric.buildActivity(VendorInvoiceMain.class).setup();
    m = screen.get();
    Harness.await(() -> m.invoices != null);
    String url = System.getProperty("backend.url");
    // Nothing listens on port 1 of localhost, so the more request fails and the screen toasts
    // "Check connection"; the finally block restores the URL.
    System.setProperty("backend.url", "http://127.0.0.1:1");
    try {
      m.action(m.moreButton);
      Harness.await(() -> "Check connection".equals(ShadowToast.getTextOfLatestToast()));
    } finally {
      System.setProperty("backend.url", url);
    }
    // A failed page leaves the more button visible for another try.
    assertEquals(View.VISIBLE, m.moreButton.getVisibility());

    Intent changed = new Intent("MAP_SETTINGS_CHANGED");
    Object before = list().getAdapter();
    LocalBroadcastManager.getInstance(m).sendBroadcast(changed);
    Harness.await(() -> list().getAdapter() != before);
    // The broadcast reloads the list from page 1.
    assertEquals(1, m.page);
    screen.destroy();
    // After destroy the broadcast must be ignored: no new request object is made, so m.request
    // stays the same instance.
    Request<?> last = m.request;
    LocalBroadcastManager.getInstance(m).sendBroadcast(changed);
    Harness.settle();
    assertSame(last, m.request);
  }
}

/*
 * Drives the vendor's package-history screen under Robolectric against the backend that Harness
 * provides. That backend's data is reset before each test, so every test starts from the same
 * history rows. One test covers paging and the filter dialog. One opens row details to copy,
 * complete, cancel and resend requests, then reads the backend's stored row to check the change.
 * One covers the pending view's own reload, the mark checkboxes and the act dialog. The static
 * helpers open the screen, bind rows into fresh holders, fill the filter and date dialogs, submit
 * dialogs and read the clipboard or one stored row.
 */
package com.seldevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import backend.SignIn;
import com.mtatelecom01.user.R;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VendorPkgHistoryTest {
  /**
   * Tests complete, cancel and resend rows on the backend, so its data is put back before each
   * one; without this a test would see the edits of the one before.
   */
  @Before
  public void reset() {
    Harness.backend().reset();
  }

  @Test
  public void dashboardHistoryPagesAndFilter() {
    // The list is opened through the dashboard button and the intent it started, so the extras the
    // dashboard builds are the ones under test.
    VendorActivity d = Harness.open(VendorActivity.class, null);
    d.findViewById(R.id.his).performClick();
    VendorPkgHistory h = Harness.open(VendorPkgHistory.class, shadowOf(d).getNextStartedActivity());
    // Pages hold 10 rows. The later waits expect 20 after one more page, then 25 with load-more
    // hidden, so this range holds 25 rows and the last page 5.
    Harness.await(() -> h.items.size() == 10 && h.loadMoreView.isShown());
    h.loadMoreView.performClick();
    Harness.await(() -> h.items.size() == 20);
    h.loadMoreView.performClick();
    Harness.await(() -> h.items.size() == 25 && h.loadMoreView.getVisibility() == View.GONE);
    filter(h, -1, 15); // status left at "All": rows 2..15 days old, the next page of the same range
    // The new range restarts at page one: 10 rows, then 4 more, 14 in all, one per day of the 14
    // days from 15 to 2 days back.
    Harness.await(() -> h.items.size() == 10 && h.loadMoreView.isShown());
    h.loadMoreView.performClick();
    Harness.await(() -> h.items.size() == 14 && h.loadMoreView.getVisibility() == View.GONE);
    filter(h, -1, 10); // rows 2..10 days old of every status
    // Nine rows for the nine days 2..10 back; seeing both Cancel and Complete shows no status
    // filter applies.
    Harness.await(() -> h.items.size() == 9 && statuses(h).contains("Cancel") && statuses(h).contains("Complete"));
    filter(h, 3, 10); // Complete
    // Type position 3 is Complete, and only 2 of those nine rows have it.
    Harness.await(() -> h.items.size() == 2 && statuses(h).equals("Complete,Complete,"));
  }

  @Test
  public void rowDetailsCopyCompleteCancelResend() throws Exception {
    VendorPkgHistory h = open("all");
    VendorPkgHistoryAdaptar.ViewHolder recycled = row(h, 5); // a payment row's holder, then a Complete row's, then a Pending row's
    // Binding row 0 into a holder that last showed rows of other kinds must show the root and
    // complete layouts again, so whatever a row kind hides has to be reset on every bind.
    h.adapter.bindViewHolder(recycled, 1);
    h.adapter.bindViewHolder(recycled, 0);
    assertEquals(View.VISIBLE, recycled.rootLayout.getVisibility());
    assertEquals(View.VISIBLE, recycled.completeLayout.getVisibility());
    // Tapping row 0 opens its details dialog, and copy_pkg puts the row's number on the clipboard.
    row(h, 0).itemView.performClick();
    Dialog p = ShadowDialog.getLatestDialog();
    p.findViewById(R.id.copy_pkg).performClick();
    assertEquals("01711000000", clip());
    p.findViewById(R.id.complete).performClick();
    Dialog c = ShadowDialog.getLatestDialog();
    ((EditText) c.findViewById(R.id.balance)).setText("900");
    // Only the balance is filled, so the missing transaction id is refused with a toast before
    // anything is sent.
    c.findViewById(R.id.submit).performClick();
    assertEquals("*Fill the box", ShadowToast.getTextOfLatestToast());
    ((EditText) c.findViewById(R.id.trnx)).setText("TX1");
    submit(c);
    Field f = SwipeRefreshLayout.class.getDeclaredField("mListener"); // pull to refresh
    // SwipeRefreshLayout has no public getter for its listener, so the private field is read by
    // reflection and called as a pull would call it.
    f.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) f.get(h.swipeRefresh)).onRefresh();
    // After the refresh the first row is Complete; its complete layout hides and its copy icon
    // gives the TX1 entered above.
    Harness.await(() -> "Complete".equals(((HashMap) h.items.get(0)).get("history_status")));
    VendorPkgHistoryAdaptar.ViewHolder r = row(h, 0);
    assertEquals(View.GONE, r.completeLayout.getVisibility());
    r.copyImage.performClick();
    assertEquals("TX1", clip());

    row(h, 2).cancelLayout.performClick(); // id 3, Processing
    c = ShadowDialog.getLatestDialog();
    c.findViewById(R.id.submit).performClick();
    // An empty note is refused with the same toast as the empty transaction id.
    assertEquals("*Fill the box", ShadowToast.getTextOfLatestToast());
    ((EditText) c.findViewById(R.id.note)).setText("Wrong number");
    submit(c);
    // hist(3) reads the backend's own row, so this checks what was sent: status Cancel with the
    // note stored as the response.
    assertEquals("Cancel Wrong number", hist(3).getString("history_status") + " " + hist(3).getString("response"));

    row(h, 8).resendLayout.performClick(); // id 9, Processing on GP, route 1
    c = ShadowDialog.getLatestDialog();
    ((Spinner) c.findViewById(R.id.operator)).setSelection(1);
    ((Spinner) c.findViewById(R.id.provider)).setSelection(1);
    // Spinner selection callbacks are posted, so the main looper is idled before submit reads the
    // choices.
    shadowOf(Looper.getMainLooper()).idle();
    submit(c);
    // The resend puts the row back to Pending, with the operator and route of the chosen spinner
    // items.
    assertEquals("Pending Banglalink API Route", hist(9).getString("history_status") + " "
        + hist(9).getString("operator") + " " + hist(9).getString("route"));
  }

  @Test
  public void pendingRefreshTickAndAct() throws Exception {
    VendorPkgHistory h = open("pending");
    assertEquals(5, h.items.size());
    // Only the backend's row changes. After 30 seconds of looper time the screen shows 6 rows, so
    // it reloads the pending view without any user action.
    hist(2).put("history_status", "Pending");
    ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
    Harness.await(() -> h.items.size() == 6);

    // With nothing ticked, act choice 1 is refused.
    assertEquals("Please select a cart item.", act(h, 1));
    VendorPkgHistoryAdaptar.ViewHolder r = row(h, 0);
    assertEquals(View.VISIBLE, r.markCheckBox.getVisibility());
    // Ticking one row sets that position's state in the adapter but leaves the select-all box
    // unticked, since not every row is ticked.
    r.markCheckBox.performClick();
    assertTrue(h.adapter.checkedStates.get(0));
    assertFalse(h.checkBox.isChecked());
    // Choice 0 needs fields this helper leaves empty; choice 1 with one row ticked is sent, and
    // its toast starts with the count 1.
    assertEquals("Please enter necessary fields.", act(h, 0));
    assertEquals("1 SENDING YOUR COMMAND", act(h, 1));

    h.checkBox.performClick(); // select all, then untick one
    assertFalse(h.adapter.checkedStates.contains(false));
    // Unticking one row clears select-all and ticking it again sets it, so the header box follows
    // the rows both ways.
    row(h, 1).markCheckBox.performClick();
    assertFalse(h.checkBox.isChecked());
    row(h, 1).markCheckBox.performClick();
    assertTrue(h.checkBox.isChecked());

    String url = System.getProperty("backend.url");
    // Loopback port 1 is expected to refuse the connection, so the reload the broadcast starts
    // fails and the screen shows its connection toast; finally puts the real address back for
    // later tests.
    System.setProperty("backend.url", "http://127.0.0.1:1");
    try {
      LocalBroadcastManager.getInstance(h).sendBroadcast(new Intent("MAP_SETTINGS_HISTORY"));
      Harness.await(() -> "Check connection".equals(ShadowToast.getTextOfLatestToast()));
    } finally {
      System.setProperty("backend.url", url);
    }
  }

  /**
   * Passes service and an empty code as extras and waits until the adapter is set, after which
   * tests read items directly.
   */
  static VendorPkgHistory open(String service) {
    Intent i = new Intent(RuntimeEnvironment.getApplication(), VendorPkgHistory.class);
    VendorPkgHistory h = Harness.open(VendorPkgHistory.class, i.putExtra("service", service).putExtra("code", ""));
    Harness.await(() -> h.adapter != null);
    return h;
  }

  /**
   * Each call makes a new holder in the screen's recycler and binds row i into it, so a row's
   * views can be clicked without scrolling or layout.
   */
  static VendorPkgHistoryAdaptar.ViewHolder row(VendorPkgHistory h, int i) {
    VendorPkgHistoryAdaptar.ViewHolder r = h.adapter.createViewHolder(h.findViewById(R.id.recycler_view_1), 0);
    h.adapter.bindViewHolder(r, i);
    return r;
  }

  /**
   * Each status followed by a comma: two Complete rows give "Complete,Complete,".
   */
  static String statuses(VendorPkgHistory h) {
    String s = "";
    for (Object o : h.items) s += ((HashMap) o).get("history_status") + ",";
    return s;
  }

  /**
   * A negative status leaves the type spinner as it is. The end date is always 2 days back and the
   * start is fromDaysAgo days back.
   */
  static void filter(VendorPkgHistory h, int status, int fromDaysAgo) {
    h.findViewById(R.id.filterImageView).performClick();
    Dialog f = ShadowDialog.getLatestDialog();
    if (status >= 0) ((Spinner) f.findViewById(R.id.type)).setSelection(status);
    pick(f, R.id.start, fromDaysAgo);
    pick(f, R.id.end, 2);
    f.findViewById(R.id.ok).performClick();
  }

  static void pick(Dialog f, int field, int daysAgo) {
    // Idles first so the dialog opened by the previous step is ready to take the click.
    shadowOf(Looper.getMainLooper()).idle();
    f.findViewById(field).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    LocalDate t = LocalDate.now().minusDays(daysAgo);
    ((DatePicker) d.findViewById(R.id.date)).updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
    d.findViewById(R.id.ok).performClick();
  }

  /**
   * Opens the act dialog, picks entry sel, idles so the selection callback runs, presses ok and
   * returns the toast that follows.
   */
  static String act(VendorPkgHistory h, int sel) {
    h.findViewById(R.id.act).performClick();
    h.markSpinner.setSelection(sel);
    shadowOf(Looper.getMainLooper()).idle();
    ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    return ShadowToast.getTextOfLatestToast();
  }

  /**
   * Waits for the Success toast, then resets toasts so a later wait cannot match this one.
   */
  static void submit(Dialog c) {
    c.findViewById(R.id.submit).performClick();
    Harness.await(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
    ShadowToast.reset();
  }

  /**
   * Text of the first clip item; it throws when nothing has been copied.
   */
  static String clip() {
    ClipboardManager m = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    return m.getPrimaryClip().getItemAt(0).getText().toString();
  }

  /**
   * Takes the row at index id minus 1, which assumes history ids run 1, 2, 3 in list order.
   */
  static JSONObject hist(int id) throws Exception {
    return Harness.backend().account(SignIn.VENDOR).getJSONArray("history").getJSONObject(id - 1);
  }
}

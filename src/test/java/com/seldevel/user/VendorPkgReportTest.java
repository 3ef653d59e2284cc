/*
 * Opens the sales report from the vendor dashboard and checks the HTML the screen loads into its
 * WebView. It checks the base URL and heading, that onPageFinished closes the progress dialog, and
 * how the number of sales rows follows the date range.
 */
package com.seldevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.EditText;
import com.mtatelecom01.user.R;
import java.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class VendorPkgReportTest {
  VendorPkgReport r;

  /**
   * Sets the field through its date dialog to daysAgo days before today; DatePicker months are
   * 0-based.
   */
  private static void pick(EditText field, int daysAgo) {
    LocalDate d = LocalDate.now().minusDays(daysAgo);
    field.performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((DatePicker) dialog.findViewById(R.id.date)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
    dialog.findViewById(R.id.ok).performClick();
  }

  /** Searches and gives the number of sales rows of the page loaded. */
  private int search() {
    ShadowWebView web = shadowOf(r.webView);
    Object before = web.getLastLoadDataWithBaseURL();
    r.findViewById(R.id.searchIconImageView).performClick();
    Harness.await(() -> web.getLastLoadDataWithBaseURL() != before);
    // The header row uses th cells, so each data row adds one "<tr><td>" part: n rows split into
    // n+1 parts.
    return web.getLastLoadDataWithBaseURL().data.split("<tr><td>").length - 1;
  }

  @Test
  public void salesReportShowsTheRangesSalesAndANarrowerRangeFewer() {
    VendorActivity dash = Harness.open(VendorActivity.class, null);
    dash.findViewById(R.id.sale_rep).performClick();
    r = Harness.open(VendorPkgReport.class, shadowOf(dash).getNextStartedActivity());
    ShadowWebView web = shadowOf(r.webView);
    Harness.await(() -> web.getLastLoadDataWithBaseURL() != null);
    assertEquals(Harness.backend().url + "/", web.getLastLoadDataWithBaseURL().baseUrl);
    assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<h3>Sales</h3>"));
    assertTrue(r.progressDialog.isShowing());
    // onPageFinished is called by hand here, and the progress dialog is expected to close on it.
    web.getWebViewClient().onPageFinished(r.webView, null);
    assertFalse(r.progressDialog.isShowing());

    pick(r.startEdit, 20);
    pick(r.endEdit, 0);
    assertEquals(4, search());
    pick(r.startEdit, 10);
    // Moving the start from 20 to 10 days back halves the rows from 4 to 2.
    assertEquals(2, search());
    r.startEdit.setText("not a date");
    // Text that is not a date gives 4 rows, as the 20-day range did.
    assertEquals(4, search());
  }
}

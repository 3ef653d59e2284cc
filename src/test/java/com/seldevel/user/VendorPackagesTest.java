/*
 * Robolectric tests of the vendor's package screens. They cover VendorService's tiles and the
 * intents they start, and VendorPackageMain's list: ticking rows, the mark dialog that sets a
 * status and expiry, search, select-all, and per-row edit and delete. The helpers lay out a
 * RecyclerView by hand to read its rows and open the package list of service 2, which holds three
 * packages.
 */
package com.seldevel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mtatelecom01.user.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VendorPackagesTest {
  /**
   * Each test changes packages on the backend, so its data is restored first.
   */
  @Before
  public void reset() {
    Harness.backend().reset();
  }

  static List<View> rows(android.app.Activity a, int id) {
    RecyclerView rv = a.findViewById(id);
    // Measuring with unspecified specs and laying out at 1000 by 20000 px gives the list room to
    // bind every row as a child view that can be read and clicked.
    rv.measure(0, 0);
    rv.layout(0, 0, 1000, 20000);
    List<View> l = new ArrayList<>();
    for (int i = 0; i < rv.getChildCount(); i++) l.add(rv.getChildAt(i));
    return l;
  }

  static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  static VendorPackageMain packages() {
    // The extras VendorPackageMain reads, as the Internet Offer tile sends them: service 2,
    // submenu 1, and empty ssname and code.
    Intent i = new Intent().putExtra("service", "2").putExtra("sname", "x").putExtra("submenu", "1").putExtra("ssname", "").putExtra("code", "");
    VendorPackageMain a = Harness.open(VendorPackageMain.class, i);
    // items stays null until the list's answer is in.
    Harness.await(() -> a.items != null);
    return a;
  }

  @Test
  public void allPackagesButtonShowsTilesAndATileOpensItsPackages() {
    VendorActivity dash = Harness.open(VendorActivity.class, null);
    dash.action(dash.findViewById(R.id.all_pkg));
    VendorService s = Harness.open(VendorService.class, shadowOf(dash).getNextStartedActivity());
    Harness.await(() -> s.services != null);
    List<View> tiles = rows(s, R.id.atachviewx);
    // The all-packages view shows five tiles; the history view below adds a sixth.
    assertEquals(5, tiles.size());
    assertEquals("Internet Offer", text(tiles.get(1), R.id.title));
    tiles.get(1).performClick();
    Intent next = shadowOf(s).getNextStartedActivity();
    assertEquals(VendorPackageMain.class.getName(), next.getComponent().getClassName());
    assertEquals("2", next.getStringExtra("service"));
    assertEquals("Internet Offer", next.getStringExtra("sname"));
    assertEquals("1", next.getStringExtra("submenu"));
    assertEquals("", next.getStringExtra("ssname"));
    assertEquals("", next.getStringExtra("code"));
    VendorPackageMain p = Harness.open(VendorPackageMain.class, next);
    Harness.await(() -> p.items != null);
    assertEquals(3, rows(p, R.id.recycler_view_1).size());
    assertEquals("GP 1GB 7 Days", text(rows(p, R.id.recycler_view_1).get(0), R.id.name));
  }

  @Test
  public void markTwoWithTypeAndNewExpiryStoresAndReloads() throws Exception {
    VendorPackageMain p = packages();
    List<View> r = rows(p, R.id.recycler_view_1);
    ((CheckBox) r.get(0).findViewById(R.id.mark)).performClick();
    ((CheckBox) r.get(2).findViewById(R.id.mark)).performClick();
    // act opens the mark dialog for the ticked rows 0 and 2, with the expiry field preset to today
    // plus 15 days in dd-MM-yyyy.
    p.action(p.findViewById(R.id.act));
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DATE, 15);
    assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(c.getTime()), ((EditText) p.markDialog.findViewById(R.id.expdate)).getText().toString());
    ((Spinner) p.markDialog.findViewById(R.id.type)).setSelection(2);
    p.markDialog.findViewById(R.id.expdate).performClick();
    DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // Months are zero-based, so 0 is January: the date becomes 05-01-2028, and 14:30 then shows as
    // 02:30 PM.
    d.updateDate(2028, 0, 5);
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    p.markDialog.findViewById(R.id.exptime).performClick();
    TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
    t.updateTime(14, 30);
    t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the pickers' pending updates before OK reads the dialog's fields.
    shadowOf(Looper.getMainLooper()).idle();
    Object before = p.items;
    p.markDialog.findViewById(R.id.ok).performClick();
    Harness.await(() -> p.items != before);
    // OK sends the change for the ticked packages, closes the dialog and reloads the list; type
    // position 2 is stored as cat_status "2" and shown as "Dective".
    assertTrue(!p.markDialog.isShowing());
    JSONObject k = Harness.backend().account("01700000001").getJSONArray("packages").getJSONObject(0);
    assertEquals("2", k.getString("cat_status"));
    assertEquals("05-01-2028 02:30 PM", k.getString("exp"));
    r = rows(p, R.id.recycler_view_1);
    assertEquals("Dective", text(r.get(0), R.id.status));
    assertEquals("Exp: 05-01-2028 02:30 PM", text(r.get(2), R.id.date));
    // Row 1 was not ticked, so it keeps its earlier expiry in 2027.
    assertTrue(text(r.get(1), R.id.date).startsWith("Exp: 31-12-2027"));
  }

  @Test
  public void searchNarrowsNothingShowsEmptyAndSelectAllTicksEveryRow() {
    VendorPackageMain p = packages();
    CheckBox all = p.findViewById(R.id.mark);
    // The header checkbox is select-all: a click flips it, then action() ticks or clears every row
    // to match.
    all.performClick();
    p.action(all);
    for (View v : rows(p, R.id.recycler_view_1)) assertTrue(((CheckBox) v.findViewById(R.id.mark)).isChecked());
    all.performClick();
    p.action(all);
    for (View v : rows(p, R.id.recycler_view_1)) assertTrue(!((CheckBox) v.findViewById(R.id.mark)).isChecked());
    p.searchInput.setText("gp");
    p.action(p.findViewById(R.id.searchIconImageView));
    Harness.await(() -> p.items != null && p.items.size() == 1);
    assertEquals("GP 1GB 7 Days", text(rows(p, R.id.recycler_view_1).get(0), R.id.name));
    assertEquals(View.GONE, p.findViewById(R.id.empty_view).getVisibility());
    p.searchInput.setText("zzz");
    p.action(p.findViewById(R.id.searchIconImageView));
    // No match leaves an empty list, so empty_view shows and the list hides.
    Harness.await(() -> p.items != null && p.items.isEmpty());
    assertEquals(View.VISIBLE, p.findViewById(R.id.empty_view).getVisibility());
    assertEquals(View.GONE, p.findViewById(R.id.recycler_view_1).getVisibility());
    String url = System.getProperty("backend.url");
    System.setProperty("backend.url", "http://127.0.0.1:1");
    try {
      p.action(p.findViewById(R.id.searchIconImageView));
      Harness.await(() -> "Check connection".equals(ShadowToast.getTextOfLatestToast()));
      // With the backend unreachable a fresh screen's list never loads, and select-all there has
      // no rows to tick and must return normally.
      VendorPackageMain failed = Harness.open(VendorPackageMain.class, p.getIntent()); // its list fails to load
      failed.action(failed.markCheckBox); // select-all with no list: nothing to tick
    } finally {
      System.setProperty("backend.url", url);
    }
  }

  @Test
  public void rowEditMarksThatPackageAloneAndDeleteRemovesIt() throws Exception {
    VendorPackageMain p = packages();
    // Edit on row 1 opens the same dialog for that package alone, with its name shown.
    rows(p, R.id.recycler_view_1).get(1).findViewById(R.id.edit).performClick();
    assertTrue(p.markDialog.isShowing());
    assertEquals("BL 1GB 7 Days", ((TextView) p.markDialog.findViewById(R.id.name)).getText().toString());
    ((Spinner) p.markDialog.findViewById(R.id.type)).setSelection(2);
    Object before = p.items;
    p.markDialog.findViewById(R.id.ok).performClick();
    Harness.await(() -> p.items != before);
    // Only the edited row changes to Dective; row 0 stays Active.
    assertEquals("Active", text(rows(p, R.id.recycler_view_1).get(0), R.id.status));
    assertEquals("Dective", text(rows(p, R.id.recycler_view_1).get(1), R.id.status));
    // Deleting row 0 removes it on the backend too, leaving 4 packages there and 2 in this
    // service's list.
    rows(p, R.id.recycler_view_1).get(0).findViewById(R.id.delete).performClick();
    Harness.await(() -> p.items.size() == 2);
    assertEquals("Delete success", ShadowToast.getTextOfLatestToast());
    assertEquals("BL 1GB 7 Days", text(rows(p, R.id.recycler_view_1).get(0), R.id.name));
    assertEquals(4, Harness.backend().account("01700000001").getJSONArray("packages").length());
  }

  @Test
  public void historyTileOpensAllHistoryAndBuiltInIconsShow() {
    VendorService s = Harness.open(VendorService.class, new Intent().putExtra("activity", "history"));
    Harness.await(() -> s.services != null);
    List<View> tiles = rows(s, R.id.atachviewx);
    // Tiles 1 and 4 get fixed icons from the app's drawables, and the history view adds an "All
    // history" tile at index 5.
    assertEquals(R.drawable.ic_offer, icon(tiles.get(1)));
    assertEquals(R.drawable.ic_add_money, icon(tiles.get(4)));
    assertEquals(R.drawable.ic_baseline_history_24, icon(tiles.get(5)));
    assertEquals("All history", text(tiles.get(5), R.id.title));
    // That tile's map has activity "all", so it opens VendorPkgHistory with service "all" instead
    // of a package list.
    tiles.get(5).performClick();
    Intent next = shadowOf(s).getNextStartedActivity();
    assertEquals(VendorPkgHistory.class.getName(), next.getComponent().getClassName());
    assertEquals("all", next.getStringExtra("service"));
    assertEquals("", next.getStringExtra("code"));
  }

  /**
   * getCreatedFromResId gives the resource id the drawable was loaded from, so the icon can be
   * compared with R.drawable constants.
   */
  static int icon(View tile) {
    return shadowOf(((ImageView) tile.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId();
  }
}

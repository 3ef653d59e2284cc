/*
 * Tests the vendor's product list, the product form and the form's back handling, against backend
 * data reset before each test. The list test pages, refreshes and searches, checks row text, opens
 * the form prefilled from a row and deletes one row twice. The form test checks name and pin
 * validation, then saves an edit and a new product and reads both back from the backend's products
 * list.
 */
package com.seldevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import backend.SignIn;
import com.mtatelecom01.user.R;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VendorProductTest {
  @Before
  public void reset() {
    Harness.backend().reset();
  }

  static JSONArray products() throws Exception {
    return Harness.backend().account(SignIn.VENDOR).getJSONArray("products");
  }

  static RecyclerView rows(VendorProductList list) {
    return list.findViewById(R.id.recycler_view_1);
  }

  /**
   * findViewHolderForAdapterPosition gives null for a row with no bound holder, so only laid-out
   * rows can be read this way.
   */
  static String text(RecyclerView rv, int row, int id) {
    return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
  }

  @Test
  public void listPagesSearchesEditsAndDeletes() throws Exception {
    // Product 0 gets an inline icon, and product 1 gets no icon and a category id that matches
    // none.
    products().getJSONObject(0).put("icon", "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    products().getJSONObject(1).put("category_id", "0").put("icon", ""); // no such category, no icon
    VendorProductList list = Harness.open(VendorProductList.class, null);
    Harness.await(() -> rows(list).getAdapter() != null && rows(list).getAdapter().getItemCount() == 10);
    VendorProductAdafter a = (VendorProductAdafter) rows(list).getAdapter();
    VendorProductAdafter.ViewHolder h = a.createViewHolder(rows(list), 0);
    // Row 0's icon loads asynchronously, hence the wait for a drawable.
    a.bindViewHolder(h, 0);
    Harness.await(() -> h.iconImage.getDrawable() != null);
    a.bindViewHolder(h, 1); // the same holder, for the product with neither
    // Binding product 1 into the same holder leaves no category text and no image from row 0.
    assertEquals("", h.category.getText().toString());
    assertNull(h.iconImage.getDrawable());
    View more = list.findViewById(R.id.more);
    assertEquals(View.VISIBLE, more.getVisibility());
    more.performClick();
    // One more page brings the count to 12, the last page, so More hides.
    Harness.await(() -> rows(list).getAdapter().getItemCount() == 12);
    assertEquals(View.GONE, more.getVisibility());
    java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener"); // pull to refresh: page 1 again
    f.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) f.get(list.swipeRefresh)).onRefresh();
    // The refresh returns to page one: 10 rows with More shown again.
    Harness.await(() -> rows(list).getAdapter().getItemCount() == 10 && more.getVisibility() == View.VISIBLE);

    ((EditText) list.findViewById(R.id.searchEditText)).setText("Cotton");
    list.findViewById(R.id.searchIconImageView).performClick();
    // Four products match "Cotton".
    Harness.await(() -> rows(list).getAdapter().getItemCount() == 4);
    RecyclerView rv = rows(list);
    assertEquals("Cotton T-shirt", text(rv, 0, R.id.name));
    assertEquals("Fashion", text(rv, 0, R.id.cat));
    // The profit is shown after the prefix "you got :".
    assertEquals("you got :70", text(rv, 0, R.id.saller_profit));
    assertEquals("Active", text(rv, 0, R.id.status));

    rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit).performClick();
    // The edit button starts VendorProductEdit, and the form is opened with that same intent to
    // check what the row passes on.
    Intent edit = shadowOf(list).getNextStartedActivity();
    assertEquals(VendorProductEdit.class.getName(), edit.getComponent().getClassName());
    VendorProductEdit form = Harness.open(VendorProductEdit.class, edit);
    assertEquals("Cotton T-shirt", form.nameField.getText().toString());
    // The form shows the row's sell rate, colours, category name and cash-on-delivery flag.
    assertEquals("350", form.sellRateField.getText().toString());
    assertEquals("Red,Blue", form.colorField.getText().toString());
    assertEquals("Fashion", ((Spinner) form.findViewById(R.id.category)).getSelectedItem());
    assertTrue(((CheckBox) form.findViewById(R.id.cashon)).isChecked());

    View delete = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete);
    delete.performClick();
    delete.performClick(); // the same row again: the stand-in has it no more
    // The first delete toasts success and removes the row, leaving 3 of the 4 hits; the second
    // toasts failure. The backend ends with 11 of its 12 products.
    Harness.await(() -> ShadowToast.shownToastCount() == 2 && rows(list).getAdapter().getItemCount() == 3);
    assertTrue(ShadowToast.showedToast("Delete success") && ShadowToast.showedToast("Delete Failed"));
    assertEquals(11, products().length());
  }

  @Test
  public void formChecksNameAndPinThenSavesEditsAndNewProducts() throws Exception {
    // The intent carries only some product fields; the rest of the form starts empty.
    Intent intent = new Intent().putExtra("id", "1").putExtra("name", "Cotton T-shirt").putExtra("category_id", "1")
        .putExtra("cash_on_delivery_charge", "1");
    VendorProductEdit form = Harness.open(VendorProductEdit.class, intent);
    TextView error = form.findViewById(R.id.error);
    form.nameField.setText("C");
    form.pinField.setText("1234");
    form.findViewById(R.id.reg).performClick();
    // A one-letter name is refused locally, even with a four-digit pin.
    assertEquals("Please Enter Name", error.getText().toString());
    form.nameField.setText("Linen Shirt");
    form.pinField.setText("123");
    form.findViewById(R.id.reg).performClick();
    // A three-digit pin is refused locally, while four digits pass this check.
    assertEquals("Self pin require", error.getText().toString());
    form.pinField.setText("9999");
    form.findViewById(R.id.reg).performClick();
    // The well-formed wrong pin reaches the backend, whose refusal shows in the error view, and
    // the form stays open.
    Harness.await(() -> error.getText().toString().equals("Wrong pin"));
    assertFalse(form.isFinishing());

    form.findViewById(R.id.all).performClick(); // cash on delivery off
    form.expiryDateField.performClick();
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // Month 0 is January, so this date is stored below as 15-1-2031.
    picker.updateDate(2031, 0, 15);
    picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    // Runs work the picker posted before saving, so the chosen date is in place.
    ShadowLooper.idleMainLooper();
    form.pinField.setText("1234");
    form.findViewById(R.id.reg).performClick();
    Harness.await(form::isFinishing);
    assertEquals("Product saved", ShadowToast.getTextOfLatestToast());
    JSONObject saved = products().getJSONObject(0);
    // Name, a charge of 0 with cash on delivery off, and the expiry in day-month-year, as the
    // backend stored them.
    assertEquals("Linen Shirt|0|15-1-2031", saved.get("name") + "|" + saved.get("cash_on_delivery_charge") + "|" + saved.get("exp_date"));
    // Saving starts the product list, whose first row shows the new name.
    VendorProductList list = Harness.open(VendorProductList.class, shadowOf(form).getNextStartedActivity());
    Harness.await(() -> rows(list).getAdapter() != null);
    assertEquals("Linen Shirt", text(rows(list), 0, R.id.name));

    // With no intent the form adds a product, stored at index 12 after the 12 products already
    // there.
    VendorProductEdit add = Harness.open(VendorProductEdit.class, null);
    add.nameField.setText("Desk Lamp");
    add.pinField.setText("1234");
    add.findViewById(R.id.reg).performClick();
    Harness.await(add::isFinishing);
    assertEquals("Desk Lamp", products().getJSONObject(12).get("name"));
  }

  @Test
  public void backOnceStaysTwiceLeaves() {
    VendorProductEdit form = Harness.open(VendorProductEdit.class, null);
    // The first press only shows the toast.
    form.onBackPressed();
    assertEquals("Press back again to back", ShadowToast.getTextOfLatestToast());
    assertFalse(form.isFinishing());
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the flag is cleared: one press stays again
    form.onBackPressed();
    assertFalse(form.isFinishing());
    // Within the window a second press finishes the form.
    form.onBackPressed();
    assertTrue(form.isFinishing());
  }
}

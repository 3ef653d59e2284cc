/*
 * Tests the withdrawal screen against backend data reset before each test. One test makes a good
 * request from the dashboard, checks the stored balance drops, then finds the request in the
 * withdrawal report. Another runs the local amount and pin checks, then the server's refusal and a
 * failed connection. The last uses an empty list of withdrawal methods. submit() fills amount and
 * pin, calls the screen's action as the submit button would, and returns the error view's text.
 */
package com.seldevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import backend.SignIn;
import com.mtatelecom01.user.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VendorWthdrawTest {
  VendorWthdraw w;

  @Before
  public void reset() {
    Harness.backend().reset();
  }

  private String submit(String amount, String pin) {
    w.amountField.setText(amount);
    w.pinField.setText(pin);
    w.action(w.findViewById(R.id.submit));
    return w.errorView.getText().toString();
  }

  private String balance() {
    return Harness.backend().account(SignIn.VENDOR).optString("urabal");
  }

  @Test
  public void goodWithdrawalClosesLowersTheBalanceAndIsReported() {
    VendorActivity dash = Harness.open(VendorActivity.class, null);
    dash.findViewById(R.id.withdraw).performClick();
    w = Harness.open(VendorWthdraw.class, shadowOf(dash).getNextStartedActivity());
    // The 5000 balance is loaded from the backend, and the type spinner has 3 entries.
    Harness.await(() -> w.balanceView.getText().toString().equals("5000"));
    assertEquals(3, w.typeSpinner.getCount());
    w.typeSpinner.setSelection(1);
    w.numberField.setText("01800000009");
    submit("700", "1234");
    Harness.await(w::isFinishing);
    assertEquals("Withdrawal request received", ShadowToast.getTextOfLatestToast());
    // Taking 700 from 5000 leaves 4300 in the stored balance.
    assertEquals("4300", balance());

    dash.findViewById(R.id.mywith).performClick();
    VendorPkgReport r = Harness.open(VendorPkgReport.class, shadowOf(dash).getNextStartedActivity());
    Harness.await(() -> shadowOf(r.webView).getLastLoadDataWithBaseURL() != null);
    // The report screen opened from mywith lists the request: method, number and amount.
    assertTrue(shadowOf(r.webView).getLastLoadDataWithBaseURL().data.contains("<td>nagad</td><td>01800000009</td><td>700</td>"));
  }

  @Test
  public void submitChecksAmountAndPinThenShowsTheServersRefusal() {
    w = Harness.open(VendorWthdraw.class, null);
    Harness.await(() -> w.balance == 5000);
    // Each case is refused locally: no amount, 5000.5 over the 5000 balance, 0, a lone ".", then a
    // two-digit pin.
    assertEquals("Enter amount", submit("", "1234"));
    assertEquals("You can withdraw up to ৳5000.0", submit("5000.5", "1234"));
    assertEquals("Invalid amount", submit("0", "1234"));
    assertEquals("Invalid amount", submit(".", "1234"));
    assertEquals("Please Enter pin", submit("100", "12"));
    Harness.settle();
    // No toast after settling shows that none of these checks reached the backend.
    assertNull(ShadowToast.getTextOfLatestToast());
    // Pin 9999 passes the local check but the server refuses it; the screen stays open and the
    // balance is unchanged.
    submit("100", "9999");
    Harness.await(() -> "Wrong pin".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(w.isFinishing());
    assertEquals("5000", balance());
    String url = System.getProperty("backend.url");
    // Loopback port 1 is expected to refuse the connection, giving the connection toast; finally
    // restores the address.
    System.setProperty("backend.url", "http://127.0.0.1:1");
    try {
      submit("100", "1234");
      Harness.await(() -> "Check connection".equals(ShadowToast.getTextOfLatestToast()));
    } finally {
      System.setProperty("backend.url", url);
    }
  }

  @Test
  public void anAnswerWithNoWithdrawalMethodLeavesNothingToWithdraw() throws Exception {
    Harness.backend().data.put("withdraw_methods", new org.json.JSONArray());
    w = Harness.open(VendorWthdraw.class, null);
    // With no methods the limit shown is 0.0, so the screen takes the balance from the method
    // rows.
    assertEquals("You can withdraw up to ৳0.0", submit("100", "1234"));
  }
}

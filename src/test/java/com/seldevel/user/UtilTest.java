/*
 * Tests of helpers used across the app: DeviceBlocker's attempt limit and timed block kept in
 * DeviceBlockerPrefs, MethodClickListener calling a reflected method with the clicked view, and
 * EnglishToBengaliConverter switching by the context's locale.
 */
package com.seldevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import app.clicks.MethodClickListener;
import com.mtatelecom01.user.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
  @Test
  public void deviceBlockerBlocksAtFiveAttemptsAndClearsAPassedBlock() {
    Context c = RuntimeEnvironment.getApplication();
    SharedPreferences p = c.getSharedPreferences("DeviceBlockerPrefs", Context.MODE_PRIVATE);
    p.edit().putInt("passwordAttempts", 4).commit();
    DeviceBlocker b = new DeviceBlocker(c); // no block in force: the attempts stay
    assertEquals(4, p.getInt("passwordAttempts", -1));
    assertFalse(b.isBlocked());
    // At five attempts isBlocked turns true and stores blockedTimestamp as now plus six hours
    // (21,600,000 ms); the lower bound allows 10 s between that write and this read.
    p.edit().putInt("passwordAttempts", 5).commit();
    assertTrue(b.isBlocked());
    long until = p.getLong("blockedTimestamp", 0) - System.currentTimeMillis();
    assertTrue(until > 21590000 && until <= 21600000);
    assertTrue(new DeviceBlocker(c).isBlocked()); // still in force
    // A timestamp one millisecond in the past counts as expired: a new blocker reports no block
    // and resets passwordAttempts to 0.
    p.edit().putLong("blockedTimestamp", System.currentTimeMillis() - 1).commit();
    assertFalse(new DeviceBlocker(c).isBlocked());
    assertEquals(0, p.getInt("passwordAttempts", -1));
  }

  @Test
  public void methodClickListenerCallsTheActionWithTheView() throws Exception {
    VendorActivity a = Harness.open(VendorActivity.class, null);
    // The listener wraps VendorActivity.action(View) with the activity as target, so clicking the
    // withdraw view should start VendorWthdraw as the button itself does.
    new MethodClickListener(VendorActivity.class.getMethod("action", View.class), a, 2).onClick(a.findViewById(R.id.withdraw));
    assertEquals(VendorWthdraw.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  @Config(qualifiers = "bn")
  public void convertGivesBengaliInBengaliOnly() {
    Context c = RuntimeEnvironment.getApplication();
    assertEquals("আপনি পেয়েছেন ২৫০", EnglishToBengaliConverter.convert(c, "you got 250"));
    // A copy of the configuration set to English gives a context in which the same text comes back
    // unchanged.
    android.content.res.Configuration en = new android.content.res.Configuration(c.getResources().getConfiguration());
    en.setLocale(java.util.Locale.ENGLISH);
    assertEquals("you got 250", EnglishToBengaliConverter.convert(c.createConfigurationContext(en), "you got 250"));
  }
}

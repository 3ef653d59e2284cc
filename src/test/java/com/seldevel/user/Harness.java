package com.seldevel.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import backend.Backend;
import backend.SignIn;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The shared test helper: boots the stand-ins (backend, Picasso's provider, sign-in) and waits for Volley. */
public final class Harness {
  private static Backend backend;

  private Harness() {
  }

  /** The backend stand-in, started once per JVM/classloader (its state lives on across tests: reset() restores it). */
  public static synchronized Backend backend() {
    // Started lazily under the class lock, so every caller in the JVM shares one backend.
    if (backend == null) backend = Backend.start();
    return backend;
  }

  /** Signs in as that account of the stand-in's data; open() keeps it (else it signs in the sample vendor). */
  public static void signIn(String phone) {
    SignIn.signIn(RuntimeEnvironment.getApplication(), backend(), phone);
  }

  public static <T extends Activity> T open(Class<T> cls, Intent intentOrNull) {
    backend();
    // Registered on each open because every test gets a fresh application; images load through
    // this provider.
    Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.mtatelecom01.user.com.squareup.picasso");
    // Signs in only when no phone is stored, so a signIn() made before open() is kept.
    if (PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("phone", null) == null) {
      signIn(SignIn.VENDOR);
    }
    T activity = Robolectric.buildActivity(cls, intentOrNull).setup().get();
    settle();
    return activity;
  }

  /** Idles the main looper (with short sleeps) until the condition holds; fails after about 5 s. */
  public static void await(BooleanSupplier condition) {
    // The deadline uses wall-clock time because Volley answers on its own threads, not on the
    // idled looper.
    long end = System.currentTimeMillis() + 5000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      // The check comes before the deadline, so a condition met on the last idle still passes.
      if (condition.getAsBoolean()) return;
      if (System.currentTimeMillis() > end) throw new AssertionError("Condition not met within 5 s");
      sleep(20);
    }
  }

  /** Gives Volley about 1 s to answer, idling the main looper. */
  public static void settle() {
    // 20 turns × 50 ms is about 1 s; the final idle delivers an answer that came in during the
    // last sleep.
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      sleep(50);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      // Restores the interrupt flag so the caller can still see it; the wait goes on regardless.
      Thread.currentThread().interrupt();
    }
  }
}

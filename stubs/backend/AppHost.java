/*
 * The start: opens one screen of the app under Robolectric with the stand-ins (backend, Picasso's provider, sign-in
 * as the sample vendor) and prints the screen's visible texts, one per line. Not named *Test, so test runs skip it:
 *   mvn -q test -Dtest=AppHost -Dscreen=MainActivity     (screen: a class of com.seldevel.user, default VendorActivity;
 *   -Dextras=service=all,code= gives the screen's intent string extras)
 */
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
  @Test
  public void start() throws Exception {
    Backend backend = Backend.start();
    try {
      Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.mtatelecom01.user.com.squareup.picasso");
      SignIn.signIn(RuntimeEnvironment.getApplication(), backend, SignIn.VENDOR);
      String screen = System.getProperty("screen", "VendorActivity");
      Class<? extends Activity> cls = Class.forName("com.seldevel.user." + screen).asSubclass(Activity.class);
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
      for (String kv : System.getProperty("extras", "").split(",")) // e.g. -Dextras=service=all,code=
        if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
      Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
      for (int i = 0; i < 60; i++) { // Volley answers on other threads and delivers on the main looper
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
      }
      shadowOf(Looper.getMainLooper()).idle();
      print(activity.getWindow().getDecorView());
    } finally {
      backend.stop();
    }
  }

  static void print(View v) {
    if (!v.isShown()) return;
    if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) System.out.println(((TextView) v).getText());
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
  }
}

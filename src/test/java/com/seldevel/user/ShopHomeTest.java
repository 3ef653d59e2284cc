/*
 * Robolectric tests of the shop home that MainActivity hosts. They cover the banner slider with
 * its dots and auto-advance timer, the category grid, the cart badge and cart screen, back
 * navigation, and how the shop behaves when its host is recreated or destroyed. Each test opens
 * the host through Harness, reads the FregCategory fragment and waits on the backend's answers.
 */
package com.seldevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.mtatelecom01.user.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest {
  /**
   * True when the dot at that index shows the active_dot drawable; drawables loaded from one
   * resource share a ConstantState, so comparing the states by identity tells which image the
   * ImageView holds.
   */
  static boolean active(FregCategory shop, int dot) {
    return ((ImageView) shop.dotsLayout.getChildAt(dot)).getDrawable().getConstantState()
        == ContextCompat.getDrawable(shop.requireContext(), R.drawable.active_dot).getConstantState();
  }

  /**
   * The shop is the host's first fragment, since MainActivity adds one FregCategory when it starts
   * without saved state.
   */
  static FregCategory shop(MainActivity host) {
    return (FregCategory) host.getSupportFragmentManager().getFragments().get(0);
  }

  @Test
  public void shopHomeShowsPage2BannersCategoriesAndCart() {
    MainActivity host = Harness.open(MainActivity.class, null);
    FregCategory shop = shop(host);
    RecyclerView slider = host.findViewById(R.id.viewpagerx);
    assertEquals(2, slider.getAdapter().getItemCount()); // of three banners, two are on page 2
    assertEquals(2, shop.dotsLayout.getChildCount());
    Harness.await(() -> shop.pageIndex == 1); // the timer's first turn scrolls to the next slide
    // Runs main-looper tasks due within the next second so the page change reaches the dots before
    // they are checked.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(!active(shop, 0) && active(shop, 1));
    // Scrolling back by one slide width returns to slide 0, and the dots follow the scroll without
    // waiting for the timer.
    slider.scrollBy(-slider.getWidth(), 0);
    assertTrue(active(shop, 0) && !active(shop, 1));

    GridView grid = host.findViewById(R.id.atachviewx);
    Harness.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
    assertEquals("Books", ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.title)).getText().toString());
    // The shop home has registered a receiver for MAP_SETTINGS_CHANGED on the application context.
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("MAP_SETTINGS_CHANGED")));

    assertEquals("3", ((TextView) host.findViewById(R.id.title_count)).getText().toString());
    host.findViewById(R.id.title_image).performClick();
    // The badge's click starts ShopCart; opening that started intent as a real activity shows the
    // cart list, whose rows are "name x quantity" strings.
    ShopCart cart = Harness.open(ShopCart.class, shadowOf(host).getNextStartedActivity());
    ListView items = (ListView) ((ViewGroup) cart.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(2, items.getCount());
    assertEquals("Cotton T-shirt x 2", items.getItemAtPosition(0));

    // With the shop as the host's only screen, back finishes the activity.
    host.getOnBackPressedDispatcher().onBackPressed();
    assertTrue(host.isFinishing());
  }

  @Test
  public void emptyCartHidesBadgeAndOneBannerStays() throws Exception {
    Harness.signIn("01700000010"); // no cart items, one page-2 banner
    MainActivity host = Harness.open(MainActivity.class, null);
    FregCategory shop = shop(host);
    assertEquals(View.GONE, host.findViewById(R.id.title_image).getVisibility());
    assertEquals(1, shop.dotsLayout.getChildCount());
    Thread.sleep(1000); // past the timer's first turn: the only slide stays the target
    ShadowLooper.idleMainLooper();
    assertEquals(0, shop.pageIndex);
  }

  @Test
  public void aRecreatedHostKeepsOneShopAndAClosedShopsSlidesStop() throws Exception {
    Harness.open(MainActivity.class, null); // boots the stand-ins
    // recreate() brings the fragment back from saved state; because onCreate adds a shop only when
    // savedInstanceState is null, one fragment remains instead of two.
    ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup().recreate();
    assertEquals(1, host.get().getSupportFragmentManager().getFragments().size());
    FregCategory shop = shop(host.get());
    // After destroy only a turn already queued may still run; comparing pageIndex a second later
    // shows no new turn is posted.
    host.destroy();
    ShadowLooper.idleMainLooper(); // a turn the timer posted before
    int shown = shop.pageIndex;
    Thread.sleep(1100); // past the timer's first turn
    ShadowLooper.idleMainLooper();
    assertEquals(shown, shop.pageIndex);
  }
}

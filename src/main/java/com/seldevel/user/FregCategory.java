/*
 * Builds a shop category screen with three parts: a horizontal banner slider that advances on its
 * own and has indicator dots, a grid of categories loaded from the server, and a cart badge.
 * onCreateView reads banner and cart JSON from default shared preferences. It wires the slider,
 * its dots and a Timer that scrolls it every 13 seconds, then sends a "shop_category" request
 * whose CategoriesListener fills the grid when the reply arrives. The scroll listener, the timer
 * runnable and setActiveDot share the slider state: pageIndex, slideCount and dots. A broadcast
 * receiver is registered in onAttach and unregistered in onDetach, and the timer is cancelled in
 * onDestroyView.
 */
package com.seldevel.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mtatelecom01.user.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FregCategory extends Fragment implements  View.OnClickListener{
    public CustomVolleyJsonRequest request;
    /**
     * Index of the slide the timer scrolled to last; it starts at 0, the first slide, and wraps
     * back to 0 after slideCount - 1.
     */
    public int pageIndex = 0;
    /**
     * Number of banners whose page is "2"; it is also the length of dots, and setActiveDot relies
     * on the two matching.
     */
    public int slideCount;
    public final int viewMode = 1;
    public LinearLayout dotsLayout;
    /**
     * List of name/icon/id maps, replaced by a new list on each category reply.
     */
    public ArrayList categories;
    public ImageView[] dots;
    public TextView tx_cart_count;
    public FrameLayout cart_con;
    public boolean dataLoaded = false;
    public BroadcastReceiver receiver;
    public View rootView;
    /**
     * Created only when banner JSON is stored and parses, so it can be null when onDestroyView
     * runs.
     */
    public Timer timer;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.freg_category, container, false);
        // A back press finishes the whole host activity instead of popping this fragment; the
        // callback is tied to the view lifecycle, so it goes away with the view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {

            public void handleOnBackPressed() {
               getActivity().finish();
            }
        });

        LinearLayout custom_header = requireActivity().findViewById(R.id.head);
        dotsLayout = rootView.findViewById(R.id.SliderDotsx);
        tx_cart_count = rootView.findViewById(R.id.title_count);
        cart_con= rootView.findViewById(R.id.title_image);
        Button mShowMore = rootView.findViewById(R.id.more);
        if (viewMode != 1) {
            new ArrayList<>();
        }
        cart_con.setOnClickListener(this);
        rootView.findViewById(R.id.more).setOnClickListener(this);
        // Banner JSON is stored in default preferences under "baner"; when that key is absent, no
        // slider adapter, dots or timer are set up.
        String images = getPreference(requireContext(), "baner");
        RecyclerView slider = rootView.findViewById(R.id.viewpagerx);
        if (images != null) {
            try {
                JSONArray jsonArray = new JSONArray(images);
                String [] slideImages ;
                ArrayList<String> filteredImages = new ArrayList<>();
                ArrayList<Integer> orders = new ArrayList<>();
                int count = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject banner = jsonArray.getJSONObject(i);
                    // Only banners tagged for page "2" are kept, in array order. getString throws
                    // on a missing page or url, which sends the whole slider setup into the catch
                    // below.
                    if (banner.getString("page").equals("2")) {
                        filteredImages.add(banner.getString("url"));
                        orders.add(i);
                        ++count;

                    }
                }

                slideImages = filteredImages.toArray(new String[0]);
                int spaceInPixels = getResources().getDimensionPixelSize(R.dimen.timestamp);
                HorizontalItemDecoration itemDecoration = new HorizontalItemDecoration(spaceInPixels);
                slider.addItemDecoration(itemDecoration);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                slider.setLayoutManager(layoutManager);
                SlideAdapter slideAdapter =  new SlideAdapter(requireActivity(), slideImages );
                slider.setAdapter(slideAdapter);
                slideCount = count;
                // One dot per kept banner, with 8 px side margins: for example, 3 banners give 3
                // dots. The first dot is marked active only when there is at least one.
                dots = new ImageView[count];
                for (int i = 0; i < slideCount; i++) {
                    dots[i] = new ImageView(requireActivity());
                    dots[i].setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.non_active_dot));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.setMargins(8, 0, 8, 0);
                    dotsLayout.addView(dots[i], params);
                }
                if (slideCount>0) {
                    dots[0].setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.active_dot));
                    slider.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            // The slide index is the horizontal scroll offset divided by the
                            // RecyclerView width, which assumes each slide is as wide as the list.
                            // For example, an offset of 2160 with a width of 1080 gives slide 2.
                            int scrolledX = recyclerView.computeHorizontalScrollOffset();
                            int itemWidth = recyclerView.getWidth();
                            int currentPosition = scrolledX / itemWidth;
                            setActiveDot(FregCategory.this, currentPosition);
                        }
                    });

                }


                // The Handler is created on the UI thread here, so each timer tick hands its
                // scroll back to that thread instead of touching the view from the timer thread.
                final Handler handler = new Handler();
                final Runnable update = new Runnable() {
                    public void run() {
                        // Cycles forward and wraps: with 3 slides, pageIndex goes 0, 1, 2, 0, and
                        // so on.
                        if (pageIndex == slideCount - 1) {
                            pageIndex = 0;
                        } else {
                            pageIndex = pageIndex + 1;
                        }
                        // Use SmoothScroller to achieve the scrolling slowly like sliding
                        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(slider.getContext()) {
                            @Override
                            public int getHorizontalSnapPreference() {
                                // Aligns the target slide's start with the list's start, so the
                                // slide fills the view.
                                return LinearSmoothScroller.SNAP_TO_START;
                            }
                        };

                        smoothScroller.setTargetPosition(pageIndex);
                        slider.getLayoutManager().startSmoothScroll(smoothScroller);
                    }
                };

                // The first step comes after 1 s, then one every 13 s, run on the Timer's own
                // thread; onDestroyView cancels it.
                timer = new Timer();

                // This will create a new Thread
                timer.schedule(new TimerTask() {
                    // task to be scheduled
                    @Override
                    public void run() {
                        handler.post(update);
                    }
                }, 1000, 13000);






                Log.d("trace",""+slideImages);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // The category request carries the stored password and phone and type "all"; it adds the
        // FCM token only when one is stored.
        HashMap<String,String> params = new HashMap<>();
        params.put("password", getPreference(requireContext(), "password"));
        params.put("mobile",getPreference(requireContext(), "phone"));
        params.put("type","all");
        if(getPreference(requireContext(), "fcm_token")!=null)
            params.put("fcm_token",getPreference(requireContext(), "fcm_token"));
        request = new CustomVolleyJsonRequest( requireActivity(), "shop_category", params, new CategoriesListener(this, rootView), new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // 30 s timeout, no retries, backoff multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        request.addToRequestQueue(request);

        // The badge shows the summed item quantity, and the cart icon is hidden when that sum is
        // 0.
        int cartItemCount = getCartCount();
        if (cartItemCount > 0) {
            cart_con.setVisibility(View.VISIBLE);
            tx_cart_count.setText(String.valueOf(cartItemCount));
        } else {
            cart_con.setVisibility(View.GONE);
        }
        return rootView;
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel(); // the slides stop with their view; a new view starts its own timer
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
    /**
     * Greys every dot, then lights the one at position; position must be below slideCount, since
     * dots has exactly that many entries.
     */
    public static void setActiveDot(FregCategory category, int position) {
        for (int i = 0; i < category.slideCount; i++) {
            category.dots[i].setImageDrawable(ContextCompat.getDrawable(category.requireActivity(), R.drawable.non_active_dot));
        }
        category.dots[position].setImageDrawable(ContextCompat.getDrawable(category.requireActivity(), R.drawable.active_dot));
    }
    /**
     * Returns null for a missing key, and callers test for that null or pass it on as is.
     */
    public static String getPreference(Context c,String key){
        return PreferenceManager.getDefaultSharedPreferences(c).getString(key, null);
    }
    @Override
    public final void onClick(View v) {
        boolean process = false;
        Intent intent = null;
        // Only the cart icon starts an activity here; clicks on any other view start nothing.
        if (v.getId() == R.id.title_image) {
            intent = new Intent(requireContext(), ShopCart.class);
            process = true;
        }



        if (process)
            startActivity(intent);
    }

    /**
     * Sums the "qty" of each object in the stored cart JSON: for example, [{"qty":2},{"qty":3}]
     * gives 5. Non-object entries and a missing qty count as 0, and null, empty or unparsable cart
     * text gives 0.
     */
    public final int getCartCount() {
        String cartItem = getPreference(requireContext(),"cart_item");

        int total = 0;

        if(cartItem!=null){
            if(!cartItem.isEmpty()){
                JSONArray products = null;
                try {
                    products = new JSONArray(cartItem);

                    for (int i = 0; i < products.length(); i++) {
                        JSONObject product = products.optJSONObject(i);
                        if (product != null) {
                            int quantity = product.optInt("qty", 0);
                            total += quantity;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return total;
                }

            }
        }
        return total;

    }
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A receiver for "MAP_SETTINGS_CHANGED" is registered here. API 33 and later go through
        // ReceiverRegistrar; older versions use plain registerReceiver.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        IntentFilter filter = new IntentFilter("MAP_SETTINGS_CHANGED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverRegistrar.register(requireContext(), receiver, filter);
        }
        else {
            requireContext().registerReceiver(receiver, filter);
        }

    }

    @Override
    public final void onDetach() {
        // Must pair with the registration in onAttach; Android throws IllegalArgumentException
        // when unregistering a receiver that is not registered.
        requireContext().unregisterReceiver(receiver);
        super.onDetach();
    }

    /**
     * Static and given the fragment and its root view when constructed; the reply is applied to
     * that view, not to whatever view the fragment has later.
     */
    static class CategoriesListener implements Response.Listener<String> {
        public final FregCategory fragment;
        public final View view;
        public CategoriesListener(FregCategory fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }
        @Override
        public final void onResponse(String response) {
            Log.d("Shop",response);
            try {
                Log.d("trace", response);
                if (response != null) {
                    // The list is replaced before parsing, so a failed parse leaves only the
                    // categories read before the failing entry.
                    fragment.categories = new ArrayList();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            // Each entry must have an int status and string name, icon, id and
                            // message. A missing one throws, and then the grid adapter is not set
                            // at all.
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            Log.d("tracex",jsonObj+"-"+jsonObj.getInt("status"));
                            // status and message are read but not used
                            jsonObj.getInt("status");
                            map.put("name", jsonObj.getString("name"));
                            map.put("icon", jsonObj.getString("icon"));
                            map.put("id", jsonObj.getString("id"));
                            jsonObj.getString("message");
                            fragment.categories.add(map);
                        }

                        // The grid is looked up in the view passed at construction.
                        ExpandableHeightGridView categoryGrid = view.findViewById(R.id.atachviewx);
                        categoryGrid.setExpanded(true);
                        categoryGrid.setAdapter(new AllCategoryAdafter(fragment.requireContext(),fragment.categories));



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
}

/*
 * Gives every RecyclerView item a fixed gap on its right side, so neighbours in a horizontal list
 * sit apart.
 */
package com.seldevel.user;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Space between the slides of a horizontal list.
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public HorizontalItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right edge gets the gap, in pixels as passed in, so the last item also has
        // trailing space.
        outRect.right = space;
    }
}

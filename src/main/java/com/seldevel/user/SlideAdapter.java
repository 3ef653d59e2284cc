/*
 * Binds an array of image addresses to a RecyclerView. onCreateViewHolder builds a bare ImageView
 * in code that fills the parent and center-crops. onBindViewHolder has Picasso load
 * images[position] into it, and the item count is the array length.
 */
package com.seldevel.user;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

// The banner slides: one full-width image each.
public class SlideAdapter extends RecyclerView.Adapter<SlideAdapter.ViewHolder> {
    public final Context context;
    public final String[] images;

    public SlideAdapter(Context context, String[] images) {
        this.context = context;
        this.images = images;
    }

    /**
     * Holds no view references of its own; the ImageView is reached through itemView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(ImageView view) {
            super(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The array reference is kept as passed in, so changes to its entries show only when a
        // slide is rebound.
        Picasso.get().load(images[position]).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return images.length;
    }
}

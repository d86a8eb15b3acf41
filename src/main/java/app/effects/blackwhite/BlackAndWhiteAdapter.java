/*
 * Shows an array of drawable resource ids as a RecyclerView list, one image per cell, and puts a
 * checkmark on one cell. Each bound cell gets a BlackAndWhiteClickListener that holds its
 * position. A click stores that position in selectedPosition, reports it through callback, and
 * rebinds every row so the old checkmark hides. callback must be set before the first click,
 * because the listener calls it directly.
 */
package app.effects.blackwhite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import callback.PositionCallback;

import com.belvalor.movieeditorwithmusic.R;

public class BlackAndWhiteAdapter extends RecyclerView.Adapter<BlackAndWhiteAdapter.FrameViewHolder> {
    public PositionCallback callback;
    public int[] frameResIds;
    /**
     * Starts at 0, so the first frame shows as checked before any click.
     */
    public int selectedPosition = 0;

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cellLayout;
        public ImageView frameImage;
        public RelativeLayout checkmark;

        public FrameViewHolder(BlackAndWhiteAdapter blackAndWhiteAdapter, View view) {
            super(view);
            this.frameImage = (ImageView) view.findViewById(R.id.frame_image);
            this.cellLayout = (LinearLayout) view.findViewById(R.id.cell_layout);
            this.checkmark = (RelativeLayout) view.findViewById(R.id.checkmark_relative);
        }
    }

    @Override
    public int getItemCount() {
        return this.frameResIds.length;
    }

    public BlackAndWhiteAdapter(Context context, int[] frameResIds) {
        this.frameResIds = frameResIds;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the item root's layout parameters are not resolved
        // against the RecyclerView.
        return new FrameViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_black_and_white_list, null));
    }

    @Override
    public void onBindViewHolder(FrameViewHolder frameViewHolder, int position) {
        frameViewHolder.frameImage.setImageResource(this.frameResIds[position]);
        // GONE leaves unselected cells no space for the checkmark.
        if (position == this.selectedPosition) {
            frameViewHolder.checkmark.setVisibility(View.VISIBLE);
        } else {
            frameViewHolder.checkmark.setVisibility(View.GONE);
        }
        // A new listener on each bind captures the current position, and rebinding a recycled
        // holder replaces the old listener.
        frameViewHolder.cellLayout.setOnClickListener(new BlackAndWhiteClickListener(this, position));
    }
}

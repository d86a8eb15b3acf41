/*
 * Shows an array of color ints as filled circles in a RecyclerView and checks at most one of them.
 * Binding tints each circle view's background, which must be a GradientDrawable or the cast
 * throws, and attaches a ColorClickListener for that position. A click updates selectedPosition,
 * refreshes the list and reports the index through callback, so callback must be set first.
 */
package app.effects.coloroverlay;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import callback.ValueCallback;

import com.belvalor.movieeditorwithmusic.R;

public class ColorOverlayAdapter extends RecyclerView.Adapter<ColorOverlayAdapter.ColorViewHolder> {
    public ValueCallback callback;
    public int[] colors;
    /**
     * -1 matches no position, so no color is checked until the first click.
     */
    public int selectedPosition = -1;

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout cellLayout;
        public ImageView checked;
        public ImageView circleView;

        public ColorViewHolder(ColorOverlayAdapter colorOverlayAdapter, View view) {
            super(view);
            this.cellLayout = (RelativeLayout) view.findViewById(R.id.cell_layout);
            this.circleView = (ImageView) view.findViewById(R.id.circle_view);
            this.checked = (ImageView) view.findViewById(R.id.checked);
        }
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }

    public ColorOverlayAdapter(Context context, int[] colors) {
        this.colors = colors;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false applies the RecyclerView's layout params
        // without adding the view, since the list adds it itself.
        return new ColorViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_color_overlay, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ColorViewHolder colorViewHolder, int position) {
        ((GradientDrawable) colorViewHolder.circleView.getBackground()).setColor(this.colors[position]);
        colorViewHolder.cellLayout.setOnClickListener(new ColorClickListener(this, position));
        // INVISIBLE keeps the checkmark's space so cells keep one size.
        colorViewHolder.checked.setVisibility(position == this.selectedPosition ? View.VISIBLE : View.INVISIBLE);
    }
}

/*
 * Fills a RecyclerView with one cell per drawable resource id in effectIcons and keeps one
 * selected cell, whose checkmark layout is the only one shown. Each bind attaches a
 * MirrorEffectClickListener that carries that cell's position. On a tap the listener writes
 * selectedPosition, calls selectionListener and asks for a full rebind, which moves the checkmark.
 * selectionListener has to be assigned before the first tap, because the listener calls it
 * directly.
 */
package app.mirror.effect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import callback.EffectSelectListener;

import com.belvalor.movieeditorwithmusic.R;

public class MirrorEffectAdapter extends RecyclerView.Adapter {

    /* -*- Class Field(s) -*- */
    public int[] effectIcons;
    /**
     * Starts at 0, so the first icon is checked before any tap.
     */
    public int selectedPosition = 0;
    public EffectSelectListener selectionListener;



    /**
     * The context is not kept; cells are inflated from the parent's context instead.
     */
    public MirrorEffectAdapter(Context context, int[] effectIcons) {
        this.effectIcons = effectIcons;
    }


    @Override
    public int getItemCount() {
        return effectIcons.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MirrorEffectViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mirror_effect_list, null));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        MirrorEffectViewHolder holder = (MirrorEffectViewHolder) viewHolder;
        holder.preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.preview.setImageResource(effectIcons[position]);
        // Both branches set visibility, so a recycled holder that showed the checkmark for another
        // position hides it.
        if (position == selectedPosition) {
            holder.checkmarkLayout.setVisibility(View.VISIBLE);
        } else {
            holder.checkmarkLayout.setVisibility(View.GONE);
        }
        holder.cellLayout.setOnClickListener(new MirrorEffectClickListener(this, position));
    }

    public class MirrorEffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView preview;
        public LinearLayout cellLayout;
        public RelativeLayout checkmarkLayout;

        public MirrorEffectViewHolder(MirrorEffectAdapter adapter, View itemView) {
            super(itemView);
            this.preview = (ImageView) itemView.findViewById(R.id.preview_images);
            this.cellLayout = (LinearLayout) itemView.findViewById(R.id.cell_layout);
            this.checkmarkLayout = (RelativeLayout) itemView.findViewById(R.id.checkmark_relative);
        }
    }
}

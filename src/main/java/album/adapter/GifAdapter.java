/*
 * Grid adapter for GIF paths. Each row loads its path with Glide into a
 * GlideDrawableImageViewTarget, with a default placeholder. A tap goes through GifClickListener to
 * listener.onEffectSelected with the bound position. GifFragment sets listener right after
 * creating the adapter and passes in the same list it keeps as a static field.
 */
package album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import callback.EffectSelectListener;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import com.belvalor.movieeditorwithmusic.R;

import java.util.ArrayList;

public class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> {

    public Context context;
    /**
     * Assigned directly by the owner, as there is no setter; GifClickListener calls it without
     * checking it.
     */
    public EffectSelectListener listener;
    public ArrayList<String> paths;

    public GifAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    public class GifViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout frameLayout;
        public ImageView thumbnail;

        public GifViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.image);
            frameLayout = (LinearLayout) view.findViewById(R.id.item_frame);
        }
    }


    @Override
    public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_imagegif_frame, parent, false);

        return new GifViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GifViewHolder holder, int position) {

        // Loads through a DrawableTypeRequest into a GlideDrawableImageViewTarget, the same path the pager uses for
        // "video_to_gif". FrameAdapter instead loads straight into the ImageView.
        DrawableTypeRequest<String> newBuilder =  Glide.with(context).load(paths.get(position));
        newBuilder.placeholder(R.drawable.ic_default_artwork);
        newBuilder.into(new GlideDrawableImageViewTarget(holder.thumbnail));
        // The click listener captures position at bind time; notifyItemRangeChanged after a
        // removal rebinds later rows so their positions stay current.
        holder.frameLayout.setOnClickListener(new GifClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}

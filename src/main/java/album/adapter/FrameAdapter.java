/*
 * Shows frame image paths as thumbnails through Glide and reports taps by position. Each bind
 * loads the path at that position straight into the row's ImageView, with a default artwork
 * placeholder. It also attaches a FrameClickListener, which calls listener.onEffectSelected with
 * the bound position.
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

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.belvalor.movieeditorwithmusic.R;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    public Context context;
    /**
     * Must be set through setListener before any row is tapped, because FrameClickListener calls
     * it directly.
     */
    public EffectSelectListener listener;
    public ArrayList<String> paths;

    public FrameAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout frameLayout;
        public ImageView thumbnail;

        public FrameViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.image);
            frameLayout = (LinearLayout) view.findViewById(R.id.item_frame);
        }
    }


    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_imagegif_frame, parent, false);

        return new FrameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {

        // The placeholder is set on the builder before the load starts.
        DrawableRequestBuilder<String> requestBuilder = Glide.with(context).load(paths.get(position));
        requestBuilder.placeholder(R.drawable.ic_default_artwork);
        requestBuilder.into(holder.thumbnail);
        // A new listener is made on each bind and captures this row's position; rows that are
        // rebound after a change get fresh positions.
        holder.frameLayout.setOnClickListener(new FrameClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public void setListener(EffectSelectListener listener) {
        this.listener = listener;
    }
}

/*
 * Binds the videos chosen for joining to RecyclerView rows, showing title, duration, file size,
 * extension and a thumbnail loaded through Universal Image Loader. The videos list is shared with
 * both click listeners: JoinRemoveClickListener removes entries from it and JoinPlayClickListener
 * reads paths from it, each by the index captured at bind time.
 */
package join;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.model.VideoItem;

import app.common.text.StringUtils;

import com.belvalor.movieeditorwithmusic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class JoinVideoAdapter extends RecyclerView.Adapter {

    public Context context;
    public ImageLoader imageLoader;
    public ArrayList<VideoItem> videos;
    private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        JoinVideoViewHolder holder = (JoinVideoViewHolder) viewHolder;

        holder.songName.setText(videos.get(position).title);

        // duration is stored in milliseconds
        long dur = Long.parseLong(String.valueOf(videos.get(position).duration)) / 1000;
        // Seconds are split into hours, minutes and seconds; for example 3725 s gives 1 h, 2 min
        // and 5 s.
        long hours = dur / 3600;
        long minutes = dur % 3600 / 60;
        long seconds = dur % 60;

        // The short format resource is chosen when hours is 0 and the long one otherwise; both
        // receive all three values.
        holder.durationText.setText(String.format((hours == 0 ? context.getResources().getString(R.string.durationformatshort) : context.getResources().getString(R.string.durationformatlong)), hours, minutes, seconds));


        // human-readable file size with a 1024 base
        long size = Long.parseLong(videos.get(position).size);
        // The unit index is the floor of the base-1024 logarithm of size. Example: 1536000 bytes
        // gives 6.19 / 3.01 ≈ 2.06, so index 2, and 1536000 / 1048576 ≈ 1.46 prints as 1.5 MB.
        // Sizes of zero or less show 0 and skip the logarithm, which is undefined there.
        holder.sizeText.setText(size <= 0 ? "0" : new DecimalFormat("#,##0.#").format(size / Math.pow(1024.0d, (int) (Math.log10(size) / Math.log10(1024.0d)))) + " " + new String[]{"B", "KB", "MB", "GB", "TB"}[(int) (Math.log10(size) / Math.log10(1024.0d))]);

        // Shows the text after the last dot of the path, such as mp4 for clip.mp4; a path with no
        // dot is shown whole, since lastIndexOf gives -1 and the substring starts at 0, and a null
        // path shows empty.
        holder.formatText.setText(videos.get(position).path != null ? videos.get(position).path.substring(videos.get(position).path.lastIndexOf(".") + 1, videos.get(position).path.length()) : "");

        // The thumbnail source is the MediaStore external video content URI with the item's id
        // appended as a path segment.
        String thumbnailUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, StringUtils.builderOf("").append(videos.get(position).id).toString()).toString();
        // Thumbnails are cached in memory and on disk, the view is reset and shows black while
        // loading, loading waits 100 ms, and ThumbnailProcessor resizes each bitmap before
        // display.
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.showImageForEmptyUri(0);
        options.cacheInMemory(true);
        options.showImageOnLoading(R.color.black);
        options.cacheOnDisk(true);
        options.resetViewBeforeLoading(true);
        options.imageScaleType(ImageScaleType.EXACTLY);
        options.bitmapConfig(Bitmap.Config.ARGB_8888);
        options.delayBeforeLoading(100);
        options.postProcessor(new ThumbnailProcessor(this));
        options.displayer(new SimpleBitmapDisplayer());
        imageLoader.displayImage(thumbnailUri, holder.albumImage, options.build());

        // The menu area removes the row and the rest of the cell plays the video; both listeners
        // capture position, and notifyDataSetChanged refreshes those captured indexes after a
        // removal.
        holder.menuLayout.setOnClickListener(new JoinRemoveClickListener(this, position));
        holder.cellLayout.setOnClickListener(new JoinPlayClickListener(this, position));
    }


    public class JoinVideoViewHolder extends RecyclerView.ViewHolder {

        public TextView songName;
        public ImageView albumImage;
        public LinearLayout menuLayout, cellLayout;

        public TextView sizeText, durationText, formatText;

        public JoinVideoViewHolder(View view) {
            super(view);
            albumImage = view.findViewById(R.id.album_image);
            songName = view.findViewById(R.id.song_name);
            durationText = view.findViewById(R.id.duration_text);
            sizeText = view.findViewById(R.id.size);
            formatText = view.findViewById(R.id.formate_text);
            cellLayout = view.findViewById(R.id.cell_layout);
            menuLayout = view.findViewById(R.id.menu_layout);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new JoinVideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_join_select_video, viewGroup, false));
    }

    /**
     * The list reference is stored as given, so removals made by JoinRemoveClickListener also
     * change the caller's list.
     */
    public JoinVideoAdapter(Context ctx, ArrayList<VideoItem> videos, ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        this.videos = videos;
        this.context = ctx;
    }

}

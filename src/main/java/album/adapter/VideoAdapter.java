/*
 * A RecyclerView adapter that shows one row per VideoItem in the videos list. Each row gets a
 * MediaStore thumbnail loaded through the Universal Image Loader, the title, a formatted duration,
 * a readable size and the file extension, on alternating backgrounds. Row and menu taps go to
 * VideoOpenListener and MenuClickListener, each given this adapter and the row position.
 * deleteVideo and renameVideo open dialogs that change the file or the MediaStore first, and only
 * on success edit the videos list and rebind every row.
 */
package album.adapter;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.helper.FieldErrorHelper;
import app.editor.model.VideoAlbumFragment;
import app.editor.model.VideoItem;
import app.editor.util.MediaUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    /**
     * The constructor stores the caller's list reference, so the in-place removes and sets made by
     * deleteVideo and renameVideo also change the caller's list.
     */
    public ArrayList<VideoItem> videos;
    public Context context;
    public ImageLoader imageLoader;
    /**
     * The constructor does not set this view; it is assigned from outside, and deleteVideo makes
     * it visible once the list becomes empty.
     */
    public View noDataLayout;

    public VideoAdapter(Context context, ArrayList<VideoItem> videos,ImageLoader imageLoader) {
        this.videos = videos;
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_video_itemvideo, parent, false);
        return new VideoHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, final int position) {
        // Builds a content URI from the MediaStore id, for example id 42 gives the video
        // collection URI ending in /42; the image loader gets this URI, not the file path.
        String path = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + videos.get(position).id).toString();

        // Options are rebuilt on every bind. resetViewBeforeLoading clears the previous thumbnail
        // from a recycled holder, a black placeholder shows during the 100 ms delay and the load,
        // and ThumbnailTransform post-processes each decoded bitmap before display.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(0)
                .cacheInMemory(true)
                .showImageOnLoading(R.color.black)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .postProcessor(new ThumbnailTransform(this))
                .displayer(new SimpleBitmapDisplayer())
                .build();
        imageLoader.displayImage(path, holder.thumbnail, options);



        // Even positions get white rows and odd positions get light grey rows, which gives striped
        // rows.
        if (position % 2 == 0) {
            holder.cellLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        } else {
            holder.cellLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));

        }
        holder.nameText.setText(videos.get(position).title);

        // Splits milliseconds into hours, minutes and seconds. For example, 3,725,000 ms gives
        // 3725 s, hour 1, remainder 125, minute 2 and second 5. A zero hour selects the short
        // format string, but all three values are still passed to it.
        long durationInMillis = Long.parseLong(String.valueOf(videos.get(position).duration));
        long second = durationInMillis / 1000;
        long hour = second / 3600;
        long mSecond = second % 3600;
        long minute = mSecond / 60;
        second = mSecond % 60;

        holder.durationText.setText(String.format(context.getResources().getString((hour == 0) ? R.string.durationformatshort : R.string.durationformatlong), hour, minute, second));
        // The size is a string of bytes, and videoSize parses it, so non-numeric text throws
        // NumberFormatException during the bind.
        String size = videos.get(position).size;
        holder.sizeText.setText(videoSize(size));
        String data = videos.get(position).path;
        // Shows the text after the last dot, so "/x/clip.mp4" gives "mp4". With no dot,
        // lastIndexOf returns -1 and the whole path is shown.
        if (data != null) {
            holder.formatText.setText(data.substring(data.lastIndexOf(".") + 1, data.length()));
        } else {
            holder.formatText.setText("");
        }
        // Both listeners capture the position at bind time. Deletes call notifyDataSetChanged,
        // which rebinds every row and refreshes these positions.
        holder.cellLayout.setOnClickListener(new VideoOpenListener(this, position));
        holder.menuLayout.setOnClickListener(new MenuClickListener(this, position));


    }

    /**
     * Caches the row's child views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView nameText, durationText, sizeText, formatText;
        public LinearLayout cellLayout, menuLayout;

        public VideoHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.image_preview);
            nameText = (TextView) itemView.findViewById(R.id.file_name);
            durationText = (TextView) itemView.findViewById(R.id.duration);
            sizeText = (TextView) itemView.findViewById(R.id.video_size);
            formatText = (TextView) itemView.findViewById(R.id.formate_text);
            cellLayout = itemView.findViewById(R.id.cell_layout);
            menuLayout = itemView.findViewById(R.id.menu_layout);

        }

    }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so any change to the list must be followed
        // by a notify call.
        return videos.size();
    }

    /**
     * Video Delete Code
     */

    public void deleteVideo(final VideoItem videoItem, final int position) {
        // A confirmation dialog. Touching outside it does not dismiss it, so only the cancel icon
        // or the delete button closes it.
        final Dialog dialog = new Dialog(context, R.style.NewDialog);

        dialog.setContentView(R.layout.dialog_permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView dialogIcon = (ImageView) dialog.findViewById(R.id.convert_image);
        dialogIcon.setImageResource(R.drawable.ic_delete_video);
        TextView messageText = (TextView) dialog.findViewById(R.id.message_text);
        TextView ok = (TextView) dialog.findViewById(R.id.ok_text);

        ok.setAllCaps(true);
        ok.setText(context.getResources().getString(R.string.delete));
        ImageView cancel_dialog = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The prompt is the localized delete alert followed by the video title and a question
        // mark.
        messageText.setText(context.getResources().getString(R.string.delete_alert) + " " + videoItem.title + " ?");


        TextView processname = (TextView) dialog.findViewById(R.id.processname);
        processname.setText(context.getResources().getString(R.string.delete));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //Delete Logic
                if (MediaUtils.deleteVideoFile(videoItem.path, context)) {
                    try {
                        // Removes the item by the position captured when the dialog opened. Any
                        // exception from the removal or from showing the empty view is silently
                        // swallowed.
                        videos.remove(position);
                        notifyDataSetChanged();
                        if (videos.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Video Rename Code
     */

    public void renameVideo(final VideoItem videoItem, final int position) {
        // Same dialog style as deleteVideo, but with a text field prefilled with the current
        // title.
        final Dialog dialog = new Dialog(context, R.style.NewDialog);

        dialog.setContentView(R.layout.dialog_enter_file_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView dialogIcon = (ImageView) dialog.findViewById(R.id.convert_image);
        dialogIcon.setImageResource(R.drawable.ic_save_file);

        final CustomEditText fileName = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
        ImageView cancel_dialog = (ImageView) dialog.findViewById(R.id.cancel_image);
        TextView ok = (TextView) dialog.findViewById(R.id.ok_text);
        final TextView errorMessageText = (TextView) dialog.findViewById(R.id.error_message_text);
        TextView processname = (TextView) dialog.findViewById(R.id.all_done_text);
        processname.setText(context.getResources().getString(R.string.rename));
        fileName.setText(videoItem.title);

        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoOutputName = fileName.getText().toString();
                // An empty name keeps the dialog open and flags the field. Whitespace-only text is
                // not empty, so it is accepted.
                if (videoOutputName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    FieldErrorHelper.showFieldError(fileName, errorMessageText);
                } else {
                    dialog.dismiss();
                    ContentResolver cr = context.getContentResolver();
                    ContentValues cv = new ContentValues();

                    String[] args = {Long.toString(videoItem.id)};
                    // Only the MediaStore TITLE column changes. The file on disk and its path stay
                    // as they are.
                    cv.put(MediaStore.Video.Media.TITLE, videoOutputName);
                    // The row is matched by _id. The list is updated only when exactly one row
                    // changed; any other count leaves it unchanged without a message.
                    int ret = cr.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv, "_id" + " =? ", args);
                    if (ret == 1) {
                        try {
                            // A new VideoItem copies every field except the title. Both branches
                            // of the following check do the same set and refresh.
                            VideoItem renamedItem = new VideoItem(videoItem.id, videoItem.path, videoOutputName, videoItem.size, videoItem.duration, videoItem.resolution);
                            if (fileName.getText().toString().isEmpty()) {
                                videos.set(position, renamedItem);
                                notifyDataSetChanged();
                            } else {
                                videos.set(position, renamedItem);
                                notifyDataSetChanged();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });


        dialog.show();
    }


    /**
     * Picks the unit from the base-1024 logarithm. For 1,572,864 bytes the log is about 2.06,
     * which truncates to 2, and 1,572,864 / 1,048,576 = 1.5 gives "1.5 MB". Zero or negative sizes
     * return "0" with no unit.
     */
    private String videoSize(String sizeText) {
        long size = Long.parseLong(sizeText);
        if (size <= 0)
            return "0";
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        // The pattern "#,##0.#" keeps at most one decimal and groups thousands, so 1023 bytes
        // shows as "1,023 B".
        return decimalFormat.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

}

/*
 * Binds VideoItem rows into a list view and acts on them. getView reuses row views through a
 * ViewHolder, loads a thumbnail by MediaStore id, and formats duration, size and extension. A row
 * click either hands the video path back to the calling activity or opens an editing screen,
 * depending on the static ListVideoActivity.videoKey. deleteItem and renameItem are opened from
 * MenuClickListener; they change items and call notifyDataSetChanged. When the last row is
 * deleted, the static VideoAlbumFragment.noDataLayout is made visible.
 */
package app.editor.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.blackandwhite.VideoBlackAndWhiteActivity;
import com.belvalor.movieeditorwithmusic.blur.VideoBlurActivity;
import com.belvalor.movieeditorwithmusic.boxblur.VideoBoxBlurActivity;
import com.belvalor.movieeditorwithmusic.coloroverlay.VideoColorOverlayActivity;
import com.belvalor.movieeditorwithmusic.converter.VideoConverterActivity;
import com.belvalor.movieeditorwithmusic.crop.VideoCropActivity;
import com.belvalor.movieeditorwithmusic.cutter.VideoCutterActivity;
import com.belvalor.movieeditorwithmusic.effect.VideoEffectActivity;
import com.belvalor.movieeditorwithmusic.extractframe.VideoToImageActivity;
import com.belvalor.movieeditorwithmusic.gifcreator.VideoToGIFActivity;
import com.belvalor.movieeditorwithmusic.mirror.VideoMirrorActivity;
import com.belvalor.movieeditorwithmusic.mute.VideoMuteActivity;
import com.belvalor.movieeditorwithmusic.omit.VideoOmitActivity;
import com.belvalor.movieeditorwithmusic.resize.VideoResizeActivity;
import com.belvalor.movieeditorwithmusic.reverse.VideoReverseActivity;
import com.belvalor.movieeditorwithmusic.rotate.VideoRotateActivity;
import com.belvalor.movieeditorwithmusic.speed.VideoSpeedActivity;
import com.belvalor.movieeditorwithmusic.split.VideoSplitActivity;
import com.belvalor.movieeditorwithmusic.thumbnail.VideoThumbnailActivity;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;
import com.belvalor.movieeditorwithmusic.videotomp3.VideoToMP3Activity;
import com.belvalor.movieeditorwithmusic.volume.VideoVolumeActivity;
import com.belvalor.movieeditorwithmusic.watermark.VideoWatermarkActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import app.editor.helper.FieldErrorHelper;
import app.editor.util.MediaUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Adapter for the video album list. Each row shows a thumbnail, title, duration, size and
 * extension. A row click routes the video according to ListVideoActivity.videoKey.
 */
public class VideoAlbumAdapter extends BaseAdapter {

    public int selectedIndex;
    public LayoutInflater inflater;
    /**
     * A list of its own, filled from the constructor's data, so removals and replacements here
     * leave the caller's list unchanged.
     */
    public ArrayList<VideoItem> items = new ArrayList<>();
    public ImageLoader imageLoader;
    /**
     * Used to inflate rows, build dialogs, read resources, start activities and return results.
     */
    public Activity activity;


    public VideoAlbumAdapter(Activity activity, ArrayList<VideoItem> data, ImageLoader imageLoader) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items.addAll(data);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when a row above is deleted.
        return position;
    }

    /**
     * Holds a row's child views; it is stored as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    public class ViewHolder {

        public ImageView thumbnail;
        public LinearLayout menuLayout;
        public TextView fileName, duration, size, format;
        public LinearLayout cellLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View vi = convertView;
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached; otherwise the holder comes from the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.album_video_itemvideo, null);
            holder = new ViewHolder();

            holder.thumbnail = (ImageView) vi.findViewById(R.id.image_preview);
            holder.fileName = (TextView) vi.findViewById(R.id.file_name);
            holder.duration = (TextView) vi.findViewById(R.id.duration);
            holder.size = (TextView) vi.findViewById(R.id.video_size);
            holder.format = (TextView) vi.findViewById(R.id.formate_text);
            holder.cellLayout = (LinearLayout) vi.findViewById(R.id.cell_layout);
            holder.menuLayout = (LinearLayout) vi.findViewById(R.id.menu_layout);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }


        // The options are rebuilt on every bind. They show black while loading, cache in memory
        // and on disk, and wait 100 ms. They also reset the view first, so a recycled row never
        // briefly shows the previous video's thumbnail.
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.showImageForEmptyUri(0);
        options.cacheInMemory(true);
        options.showImageOnLoading(R.color.black);
        options.cacheOnDisk(true);
        options.resetViewBeforeLoading(true);
        options.imageScaleType(ImageScaleType.EXACTLY);
        options.bitmapConfig(Bitmap.Config.ARGB_8888);
        options.delayBeforeLoading(100);
        // Thumbnails are scaled down to 100x100
        options.postProcessor(new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap bm) {
                // The aspect ratio is not kept: a 320x180 frame becomes a 100x100 square.
                return Bitmap.createScaledBitmap(bm, 100, 100, false);
            }
        });
        options.displayer(new SimpleBitmapDisplayer());
        imageLoader.displayImage(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + items.get(position).id).toString(), holder.thumbnail,
                options.build());


        // The listener is set on every bind so it captures this row's current position.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;


                // Keys are compared exactly and case matters ("video_Converter",
                // "Video_audio_mixer"). Four keys (video_joiner, replace_audio, video_collage,
                // Video_audio_mixer) return the path as RESULT_OK under "videopath" and finish.
                // The others pick a target activity for the shared launch code at the bottom.
                if (ListVideoActivity.videoKey.equals("video_joiner")) {

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("videopath", items.get(position).path);
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();

                    return;
                } else if (ListVideoActivity.videoKey.equals("video_cutter")) {
                    intent = new Intent(activity, VideoCutterActivity.class);

                } else if (ListVideoActivity.videoKey.equals("video_Converter")) {
                    intent = new Intent(activity, VideoConverterActivity.class);

                } else if (ListVideoActivity.videoKey.equals("video_Reverse")) {
                    intent = new Intent(activity, VideoReverseActivity.class);

                } else if (ListVideoActivity.videoKey.equals("replace_audio")) {

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("videopath", items.get(position).path);
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();

                    return;
                } else if (ListVideoActivity.videoKey.equals("video_mirror")) {
                    intent = new Intent(activity, VideoMirrorActivity.class);


                } else if (ListVideoActivity.videoKey.equals("video_to_audio")) {
                    intent = new Intent(activity, VideoToMP3Activity.class);

                } else if (ListVideoActivity.videoKey.equals("video_speed")) {
                    intent = new Intent(activity, VideoSpeedActivity.class);

                } else if (ListVideoActivity.videoKey.equals("video_collage")) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("videopath", items.get(position).path);
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();

                    return;
                } else if (ListVideoActivity.videoKey.equals("video_mute")) {
                    intent = new Intent(activity, VideoMuteActivity.class);

                } else if (ListVideoActivity.videoKey.equals("video_resizer")) {
                    intent = new Intent(activity, VideoResizeActivity.class);

                } else if (ListVideoActivity.videoKey.equals("video_to_gif")) {
                    intent = new Intent(activity, VideoToGIFActivity.class);

                } else if (ListVideoActivity.videoKey.equals("extract_frame")) {
                    intent = new Intent(activity, VideoToImageActivity.class);


                } else if (ListVideoActivity.videoKey.equals("video_thumbnail")) {
                    intent = new Intent(activity, VideoThumbnailActivity.class);


                } else if (ListVideoActivity.videoKey.equals("video_rotate")) {
                    intent = new Intent(activity, VideoRotateActivity.class);

                } else if (ListVideoActivity.videoKey.equals("video_omit")) {
                    intent = new Intent(activity, VideoOmitActivity.class);

                } else if (ListVideoActivity.videoKey.equals("video_volume")) {
                    intent = new Intent(activity, VideoVolumeActivity.class);

                } else if (ListVideoActivity.videoKey.equals("video_black_white")) {
                    intent = new Intent(activity, VideoBlackAndWhiteActivity.class);

                } else if (ListVideoActivity.videoKey.equals("video_effect")) {
                    intent = new Intent(activity, VideoEffectActivity.class);

                } else if (ListVideoActivity.videoKey.equals("video_Split")) {
                    intent = new Intent(activity, VideoSplitActivity.class);

                } else if (ListVideoActivity.videoKey.equals("video_crop")) {
                    intent = new Intent(activity, VideoCropActivity.class);

                } else if (ListVideoActivity.videoKey.equals("Video_audio_mixer")) {

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("videopath", items.get(position).path);
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();

                    return;

                } else if (ListVideoActivity.videoKey.equals("video_color_overlay")) {

                    // Colour overlay refuses files whose extension equals "flv": a message is
                    // shown and no screen starts.
                    String extension = MediaUtils.getFileExtension(items.get(position).path);
                    if (extension.equals("flv")) {
                        FieldErrorHelper.showMessage(activity,
                                activity.getResources().getString(R.string.file_formate_not_supported));
                        return;
                    }
                    intent = new Intent(activity, VideoColorOverlayActivity.class);
                } else if (ListVideoActivity.videoKey.equals("video_watermark")) {
                    intent = new Intent(activity, VideoWatermarkActivity.class);

                } else if (ListVideoActivity.videoKey.equals("video_blur")) {
                    intent = new Intent(activity, VideoBlurActivity.class);

                } else if (ListVideoActivity.videoKey.equals("video_box_blur")) {
                    intent = new Intent(activity, VideoBoxBlurActivity.class);

                } else {


                    // An unrecognised key makes the click do nothing.
                    return;
                }
                // Every launched screen gets the row index and the current key.
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward,
                // clearing the activities above it, instead of stacking a new one.
                intent.putExtra("position", position);
                intent.putExtra("video_key", ListVideoActivity.videoKey);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);


            }
        });


        // Even rows are white and odd rows light grey, so neighbouring rows stay distinct.
        if (position % 2 == 0) {

            holder.cellLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        } else {

            holder.cellLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
        }

        holder.fileName.setText(items.get(position).title);

        // Duration is stored in milliseconds
        long totalSeconds = Long.parseLong(String.valueOf(items.get(position).duration)) / 1000L;
        // Example: 3725000 ms gives 3725 s, so hours 1, remainder 125, minutes 2, seconds 5. With
        // hours 0 the short format is chosen, but it still receives hours as its first argument.
        long remainder = totalSeconds % 3600L;
        long minutes = remainder / 60L;
        long seconds = remainder % 60L;
        Resources resources = activity.getResources();
        long hours = totalSeconds / 3600L;
        holder.duration.setText(String.format(resources.getString(hours == 0L ? R.string.durationformatshort
                : R.string.durationformatlong), hours, minutes, seconds));

        // Size must be a decimal byte count in text form; Long.parseLong throws on anything else.
        long fileSize = Long.parseLong(items.get(position).size);
        String sizeText;
        // Zero or negative sizes show a bare "0" with no unit.
        if (fileSize <= 0L) {
            sizeText = "0";
        } else {
            String[] units = {"B", "KB", "MB", "GB", "TB"};
            double sizeValue = fileSize;
            // digitGroups is the whole part of log base 1024 of the size. Example: 1572864 bytes
            // gives 2.06, so 2, and 1572864 / 1024^2 = 1.5, shown as "1.5 MB"; 500 bytes gives
            // group 0, shown as "500 B".
            int digitGroups = (int) (Math.log10(sizeValue) / Math.log10(1024.0));
            DecimalFormat format = new DecimalFormat("#,##0.#");
            sizeText = format.format(sizeValue / Math.pow(1024.0, digitGroups)) + " " + units[digitGroups];
        }
        holder.size.setText(sizeText);

        String imagePath = items.get(position).path;
        String fileExtensionText = "";
        if (imagePath != null) {
            // The text after the last dot is shown. A path with no dot has lastIndexOf -1, so the
            // whole path is shown; a null path leaves it blank.
            fileExtensionText = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length());
        }
        holder.format.setText(fileExtensionText);

        holder.menuLayout.setOnClickListener(new MenuClickListener(VideoAlbumAdapter.this, position));


        return vi;
    }

    /**
     * Asks for confirmation and deletes through MediaUtils.deleteVideoFile. The row is removed
     * only when that call returns true; otherwise the list is unchanged and no message is shown.
     * position must still index this item when the delete button is pressed.
     */
    public void deleteItem(final VideoItem item, final int position) {
        final Dialog dialog = new Dialog(activity, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_permission_alert);
        // Touches outside do not close the dialog; only the cancel image or the delete button do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView imageView = (ImageView) dialog.findViewById(R.id.convert_image);
        imageView.setImageResource(R.drawable.ic_delete_video);
        TextView textView = (TextView) dialog.findViewById(R.id.message_text);
        final TextView done = (TextView) dialog.findViewById(R.id.ok_text);
        done.setAllCaps(true);
        done.setText(activity.getResources().getString(R.string.delete));
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The prompt is the delete_alert text, the video title and " ?".
        textView.setText(activity.getResources().getString(R.string.delete_alert) + " " + item.title + " ?");

        TextView processName = (TextView) dialog.findViewById(R.id.processname);
        processName.setText(activity.getResources().getString(R.string.delete));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();


                if (MediaUtils.deleteVideoFile(item.path, activity)) {

                    try {
                        items.remove(position);
                        notifyDataSetChanged();
                        // When the last row goes, the fragment's empty-state layout is shown.
                        if (items.size() == 0) {
                            VideoAlbumFragment.noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }


                }
            }
        });

        dialog.show();
    }


    /**
     * Changes only the TITLE column of the video's MediaStore row; path, size, duration and
     * resolution are copied unchanged into the replacement VideoItem.
     */
    public void renameItem(final VideoItem item, final int position) {
        final Dialog dialog = new Dialog(activity, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_enter_file_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView imageView = (ImageView) dialog.findViewById(R.id.convert_image);
        imageView.setImageResource(R.drawable.ic_save_file);
        final CustomEditText customEditText = (CustomEditText) dialog.findViewById(R.id.filename_edittext);

        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        final TextView done = (TextView) dialog.findViewById(R.id.ok_text);
        final TextView errorMessageText = (TextView) dialog.findViewById(R.id.error_message_text);


        TextView titleText = (TextView) dialog.findViewById(R.id.all_done_text);
        titleText.setText(activity.getResources().getString(R.string.rename));
        // The field starts with the current title so it can be edited.
        customEditText.setText(item.title);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String newTitle = customEditText.getText().toString();
                // Only an empty field is refused; the dialog stays open with the error shown. A
                // name of spaces passes.
                if (newTitle.isEmpty()) {

                    errorMessageText.setVisibility(View.VISIBLE);

                    FieldErrorHelper.showFieldError(customEditText, errorMessageText);
                    return;

                }
                dialog.dismiss();

                ContentResolver contentResolver = activity.getContentResolver();

                ContentValues values = new ContentValues();

                // MediaStore.Images.Media._ID is the same "_id" column name used by the video
                // table, so this selects the video by its id.
                String selection = MediaStore.Images.Media._ID + " =? ";
                String[] selArgs = {Long.toString(item.id)};

                values.put(MediaStore.Video.Media.TITLE, newTitle);
                // update returns the number of rows changed; only exactly 1 counts as success, and
                // any other count leaves the list untouched.
                int result = contentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, selection, selArgs);
                if (result == 1) {


                    try {
                        // A new VideoItem with the new title replaces the old one at the same
                        // position.
                        VideoItem videoItem = new VideoItem(item.id, item.path, newTitle, item.size, item.duration, item.resolution);

                        if (customEditText.getText().toString().isEmpty()) {
                            items.set(position, videoItem);
                            notifyDataSetChanged();
                        } else {
                            items.set(position, videoItem);
                            notifyDataSetChanged();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        dialog.show();
    }

}

/*
 * Backs a ListView of MusicTrack rows and carries out the per-track actions offered from each row.
 * getView fills a recycled row through its MusicItemViewHolder tag and loads album art with Glide.
 * A row tap returns the track's path to the calling activity for three ListMusicActivity.songKey
 * modes. Each row's menu icon gets a MusicItemMenuClickListener, which calls showDeleteDialog,
 * shareTrack, showRenameDialog or showSetAsDialog. The set-as options come back through
 * applyToneFrom to applyTone, while delete and rename change items and call notifyDataSetChanged.
 */
package app.music.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.editor.helper.FieldErrorHelper;
import app.editor.util.MediaUtils;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.musicalbum.ListMusicActivity;

import java.io.File;
import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter {
    /* -*- Class Field(s) -*- */
    public ArrayList<MusicTrack> items = new ArrayList<>();
    public Activity activity;
    public LayoutInflater inflater;
    public static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * imageLoader is accepted but not stored.
     */
    public MusicListAdapter(Activity activity, ArrayList<MusicTrack> list, ImageLoader imageLoader) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items.addAll(list);

    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Ids are list positions, so after a delete the same id names a different track.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses one row view. Every holder field is set on each call, so a recycled row
     * shows only the current track.
     */
    public View getView(final int position, View cellView, ViewGroup parent) {
        MusicItemViewHolder viewHolder;
        // A reused view carries the holder stored in its tag when it was first inflated, which
        // saves repeating the findViewById lookups.
        if (cellView != null) {
            viewHolder = (MusicItemViewHolder) cellView.getTag();
        } else {
            cellView = this.inflater.inflate(R.layout.album_music_itemmusic, null);
            viewHolder = new MusicItemViewHolder();
            viewHolder.artwork  = (ImageView) cellView.findViewById(R.id.image_preview);
            viewHolder.fileName = (TextView) cellView.findViewById(R.id.file_name);
            viewHolder.duration = (TextView) cellView.findViewById(R.id.duration);
            viewHolder.fileSize = (TextView) cellView.findViewById(R.id.video_size);
            viewHolder.format = (TextView) cellView.findViewById(R.id.formate_text);
            viewHolder.cellLayout = (LinearLayout) cellView.findViewById(R.id.cell_layout);
            viewHolder.menuLayout = (LinearLayout) cellView.findViewById(R.id.menu_layout);

            cellView.setTag(viewHolder);
        }
        // Glide's RequestManager for the activity ties the image load to that activity's
        // lifecycle.
        RequestManager requestManager = RequestManagerRetriever.get().get(this.activity);
        Long currentId = this.items.get(position).id;
        Long currentAlbumId = this.items.get(position).albumId;
        Uri albumArtUri;
        if (currentAlbumId >= 0) {
            albumArtUri = ContentUris.withAppendedId(ALBUM_ART_URI, currentAlbumId);
        } else {
            albumArtUri = Uri.parse("content://media/external/audio/media/" + currentId + "/albumart");
        }
        // Load the album art, falling back to the default artwork
        DrawableRequestBuilder<Uri> requestBuilder = requestManager.load(albumArtUri);
        requestBuilder.placeholder(R.drawable.ic_default_artwork);
        requestBuilder.centerCrop();
        // Loading into the ImageView replaces any earlier Glide load aimed at the same recycled
        // view, so fast scrolling does not show art from another row.
        requestBuilder.into(viewHolder.artwork);

        cellView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                Intent intent;

                // Only the three listed songKey values hand a result back; any other value ignores
                // the tap and leaves the activity open. songKey must be non-null here.
                if (ListMusicActivity.songKey.equals("replace_audio")) {
                    intent = new Intent();
                } else if (ListMusicActivity.songKey.equals("Video_audio_mixer")) {
                    intent = new Intent();
                } else if (ListMusicActivity.songKey.equals("mix_audio")) {
                    intent = new Intent();
                } else {
                    return;
                }
                intent.putExtra("musicpath", MusicListAdapter.this.items.get(position).path);
                // The caller reads the chosen path from the "musicpath" extra.
                MusicListAdapter.this.activity.setResult(Activity.RESULT_OK, intent);
                MusicListAdapter.this.activity.finish();
            }
        });

        // Even rows are white and odd rows light grey, e.g. row 3 gets #f5f5f5.
        viewHolder.cellLayout.setBackgroundColor(Color.parseColor(position % 2 == 0 ? "#ffffff" : "#f5f5f5"));

        // Concatenating with an empty string turns a null title into the text null instead of
        // throwing.
        viewHolder.fileName.setText("" + this.items.get(position).title);
        viewHolder.duration.setText(MediaUtils.formatDuration(this.activity, this.items.get(position).duration / 1000));
        // Length in bytes. A missing file gives 0. 2048 bytes shows "2 KB" and 5,500,000 shows "5
        // MB". Every size sets the text, so a recycled row never keeps the size of its last track.
        float size = new File(this.items.get(position).path).length();
        if (size < 1048576.0f) {
            viewHolder.fileSize.setText(Math.round(size / 1024.0f) + " KB");
        } else {
            viewHolder.fileSize.setText(Math.round(size / 1048576.0f) + " MB");
        }
        viewHolder.format.setText(MediaUtils.getFileSuffix(this.items.get(position).path));

        viewHolder.menuLayout.setOnClickListener(new MusicItemMenuClickListener(this, position));
        return cellView;
    }

    /**
     * Static entry used by the ringtone, notification and alarm listeners; it only forwards to
     * applyTone.
     */
    public static void applyToneFrom(MusicListAdapter adapter, int tone, String path) {
        adapter.applyTone(tone, path);
    }

    @SuppressLint("WrongConstant")
    public final void applyTone(int tone, String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this.activity)) {
            MediaUtils.setAsRingtone(this.activity, path, tone);
            return;
        }
        // A failure to open the settings screen is caught and ignored, leaving nothing changed.
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + this.activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Each of the three options gets a listener that closes this dialog and applies its own
     * RingtoneManager type to the track's path.
     */
    public void showSetAsDialog(MusicTrack track) {
        final Dialog dialog = new Dialog(this.activity, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_set_as);
        // Tapping outside does not close it; the close icon or an option does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(new CancelDialogClickListener(this, dialog));
        TextView alarmTone = (TextView) dialog.findViewById(R.id.set_as_alarmtone);
        TextView notificationTone = (TextView) dialog.findViewById(R.id.set_as_notificationtone);
        ((TextView) dialog.findViewById(R.id.set_as_ringtone)).setOnClickListener(new RingtoneClickListener(this, dialog, track));
        alarmTone.setOnClickListener(new AlarmToneClickListener(this, dialog, track));
        notificationTone.setOnClickListener(new NotificationToneClickListener(this, dialog, track));
        dialog.show();
    }


    /**
     * Reuses the permission alert layout with a delete icon, title and button. Confirming closes
     * the dialog and asks MediaUtils.deleteAudioFiles to remove the track by id. Only when that
     * returns true is the row at position removed and the list redrawn, and an emptied list
     * reveals ListMusicActivity.noDataLayout. An exception while updating the list is caught, so
     * the list stays as it stood.
     */
    public void showDeleteDialog(final MusicTrack musicAudio, final int position) {
        final Dialog dialog = new Dialog(this.activity, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_delete_video);
        TextView messageText = (TextView) dialog.findViewById(R.id.message_text);
        TextView okText = (TextView) dialog.findViewById(R.id.ok_text);
        okText.setAllCaps(true);
        okText.setText(this.activity.getResources().getString(R.string.delete));
        ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The message is the delete_alert text, the title and a question mark, e.g. for a title
        // Intro it ends with "Intro ?".
        messageText.setText(this.activity.getResources().getString(R.string.delete_alert) + " " + musicAudio.title + " ?");
        ((TextView) dialog.findViewById(R.id.processname)).setText(this.activity.getResources().getString(R.string.delete));
        okText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (MediaUtils.deleteAudioFiles(MusicListAdapter.this.activity, new long[]{musicAudio.id})) {
                    try {
                        MusicListAdapter.this.items.remove(position);
                        MusicListAdapter.this.notifyDataSetChanged();
                        if (MusicListAdapter.this.items.size() == 0) {
                            ListMusicActivity.noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        dialog.show();
    }

    public void shareTrack(MusicTrack musicTrack) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("audio/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this.activity, "com.belvalor.movieeditorwithmusic.provider", new File(musicTrack.path)));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, this.activity.getResources().getString(R.string.share_string) + " " + "https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic");
            this.activity.startActivity(Intent.createChooser(sharingIntent, "Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefills the current title, and an empty entry shows an error and keeps the dialog open. A
     * non-empty name closes the dialog and updates only the MediaStore title of the row whose _id
     * equals the track id. The file on disk and its path keep their old name.
     */
    public void showRenameDialog(final MusicTrack musicAudio, final int position) {
        final Dialog dialog = new Dialog(this.activity, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_enter_file_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        final CustomEditText fileName = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel_image);
        TextView ok = (TextView) dialog.findViewById(R.id.ok_text);
        final TextView errorMessage = (TextView) dialog.findViewById(R.id.error_message_text);
        ((TextView) dialog.findViewById(R.id.all_done_text)).setText(this.activity.getResources().getString(R.string.rename));
        convertImage.setImageResource(R.drawable.ic_save_file);
        fileName.setText(musicAudio.title);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                String newName = fileName.getText().toString();
                // Only the empty string is rejected; a name made of spaces passes.
                if (newName.isEmpty()) {
                    errorMessage.setVisibility(View.VISIBLE);
                    FieldErrorHelper.showFieldError(fileName, errorMessage);
                    return;
                }
                dialog.dismiss();
                ContentResolver contentResolver = MusicListAdapter.this.activity.getContentResolver();
                ContentValues values = new ContentValues();
                // E.g. track id 42 gives the argument "42" for the _id =? selection.
                String[] selectionArgs = new String[]{Long.toString(musicAudio.id)};
                values.put("title", newName);
                // The list changes only when exactly one row was updated; any other count leaves
                // the old title shown.
                if (contentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_id =? ", selectionArgs) == 1) {
                    try {
                        MusicListAdapter.this.items.set(position, new MusicTrack(musicAudio.id, newName, musicAudio.artist, musicAudio.album, musicAudio.duration, musicAudio.trackNumber, musicAudio.artistId, musicAudio.albumId, musicAudio.path, musicAudio.year, musicAudio.composer));
                        MusicListAdapter.this.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Caches the row's child views so getView looks them up only once per inflated row.
     */
    public class MusicItemViewHolder {
        public ImageView artwork;
        public TextView fileName;
        public TextView duration;
        public TextView fileSize;
        public LinearLayout cellLayout;
        public TextView format;
        public LinearLayout menuLayout;

        private MusicItemViewHolder() {
        }
    }
}

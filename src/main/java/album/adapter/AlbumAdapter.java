/*
 * Binds a list of audio tracks to RecyclerView rows showing artwork, title, duration, size and
 * file suffix, and backs each row's actions: a preview player dialog, setting a track as a system
 * tone, deleting, renaming and sharing. Tapping a row stores the track's path in the static
 * currentPath and opens the player dialog, whose startPlayback prepares the one shared MediaPlayer
 * and starts a Handler loop through updatePlayerUi that refreshes the time labels and seek bar.
 * The player, its dialog views, the handler and the screen size are static, so every adapter
 * instance shares them and the newest dialog's views are the ones updated. Delete and rename
 * change MediaStore first and touch the songs list only when that succeeds.
 */
package album.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.util.MediaUtils;
import app.music.list.MusicTrack;
import app.editor.helper.FieldErrorHelper;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.musicalbum.ListMusicActivity;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The preview player and its dialog views are static, so one preview exists across all adapter
     * instances; showPlayerDialog reassigns the views and the updater writes to whichever were set
     * last.
     */
    public static Dialog playerDialog;
    /**
     * Path of the track to preview; PlayClickListener sets it before showPlayerDialog, and
     * startPlayback hands it to setDataSource, so it must be set first.
     */
    public static String currentPath;
    public static MediaPlayer mediaPlayer;
    public static TextView endTimeText;
    public static TextView startTimeText;
    public static ImageView playPauseButton;

    public static SeekBar seekBar;
    /**
     * Held by reference rather than copied, so removals and renames made here also change the
     * caller's list.
     */
    public ArrayList<MusicTrack> songs;
    public Context context;
    /**
     * Empty-state view shown when a delete empties the list; nothing in this class assigns it, so
     * the owner has to set it before a delete can remove the last track.
     */
    public View noDataLayout;
    /**
     * Static and overwritten by every constructor, so all instances share the display size of the
     * most recent context.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * MediaStore album-art base URI; onBindViewHolder appends an album id to it to load that
     * album's cover.
     */
    public final static Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * Caches the screen size in pixels. Dialog sizes below are scaled from a 1080x1920 reference.
     * Each new adapter replaces the shared MediaPlayer and releases the one it replaces.
     */
    public AlbumAdapter(Context context, ArrayList<MusicTrack> alSongs) {
        songs = alSongs;
        this.context = context;
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        // Removing the pending updater before the release stops the old refresh loop from carrying
        // over to the fresh, unprepared player assigned next.
        if (mediaPlayer != null) {
            handler.removeCallbacks(progressUpdater);
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_music_itemmusic, viewGroup, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        AlbumAdapter.ItemViewHolder holder = (AlbumAdapter.ItemViewHolder) viewHolder;

        RequestManager requestManager = Glide.with(this.context);
        Long songId = songs.get(position).id;
        Long albumId = songs.get(position).albumId;
        DrawableRequestBuilder<Uri> builder;
        // A non-negative album id loads the album cover, e.g. album 7 gives the album-art URI
        // ending in /7; a negative id falls back to the per-track album-art URI built from the
        // track id.
        if (albumId >= 0) {
            Uri artworkUri = ContentUris
                    .withAppendedId(albumArtUri, albumId);
            builder = requestManager.load(artworkUri);
        } else {
            Uri uri = Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
            builder = requestManager.load(uri);
        }
        // The default artwork shows while the cover loads, and centerCrop fills the thumbnail
        // without distorting it.
        builder.placeholder(R.drawable.ic_default_artwork);
        builder.centerCrop();
        builder.into(holder.thumbnail);
        // Even positions get one background colour and odd ones the other, giving striped rows;
        // both branches set it, so a recycled row never keeps a stale stripe.
        if (position % 2 == 0) {
            holder.cellLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.cellLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
        }
        // Concatenating with an empty string turns a null title into the text null instead of
        // throwing.
        holder.titleText.setText("" + songs.get(position).title);
        // The stored duration is divided by 1000 before formatting, e.g. 185000 becomes 185 for
        // MediaUtils.formatDuration.
        holder.durationText.setText(MediaUtils.formatDuration(context, songs.get(position).duration / 1000));

        // File.length returns 0 for a missing file, so such a track shows 0 KB; 1048575 bytes
        // still takes the KB branch and shows 1024 KB.
        File file = new File(songs.get(position).path);
        float size = file.length();
        // Sizes round to the nearest unit, e.g. 1536 bytes shows 2 KB and 2621440 bytes shows 3
        // MB. Every size sets the text, so a recycled holder never keeps the size of its last track.
        if (size < 1024 * 1024) {
            holder.sizeText.setText("" + Math.round(size / (1024)) + " KB");
        } else {
            holder.sizeText.setText("" + Math.round(size / (1024 * 1024)) + " MB");
        }
        holder.formatText.setText(MediaUtils.getFileSuffix(
                songs.get(position).path));

        // Both listeners capture the bound position; delete and rename call notifyDataSetChanged,
        // so every row rebinds and gets listeners that hold current positions.
        holder.menuLayout.setOnClickListener(new SongMenuClickListener(this,position));
        holder.cellLayout.setOnClickListener(new PlayClickListener(this, position));

    }

    /**
     * Looks up the row's views once per inflated layout, so binding only fills them in.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView formatText;
        public TextView durationText;
        public TextView titleText;
        public TextView sizeText;
        public LinearLayout menuLayout;
        public LinearLayout cellLayout;

        public ItemViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.image_preview);
            titleText = view.findViewById(R.id.file_name);
            durationText = view.findViewById(R.id.duration);
            sizeText = view.findViewById(R.id.video_size);
            formatText = view.findViewById(R.id.formate_text);
            cellLayout = view.findViewById(R.id.cell_layout);
            menuLayout = view.findViewById(R.id.menu_layout);

        }
    }

    /**
     * Read from the live songs list, so the count drops as soon as showDeleteDialog removes an
     * entry.
     */
    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * updatePlayerUi re-posts this every 10 ms; the loop stops only when removeCallbacks drops it,
     * which in this class happens in the constructor and in startPlayback.
     */
    public static Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updatePlayerUi();
        }
    };
    /**
     * Created during class initialisation with no explicit Looper, so it posts to the looper of
     * the thread that first loads this class.
     */
    public static Handler handler = new Handler();

    /**
     * From API level M, setting a tone needs the user's grant to write system settings; without it
     * this opens that settings screen for the app and sets nothing, so the user has to choose the
     * tone again after granting.
     */
    @SuppressLint("WrongConstant")
    public final void setAsTone(int toneType, String filePath) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(context)) {
                MediaUtils.setAsRingtone(context, filePath, toneType);
            } else {
                try {
                    final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK lets the settings screen start even when context is not an
                    // Activity; a failure to start it is swallowed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {

                }
            }
        } else {
            MediaUtils.setAsRingtone(context, filePath, toneType);
        }

    }

    /**
     * The ringtone and alarm options dismiss the dialog and reach setAsTone through
     * setToneFromListener, while the notification option goes to SongActionDialogListener; touches
     * outside the dialog don't close it.
     */
    public void showSetAsDialog(MusicTrack song) {
        final Dialog dialog = new Dialog(context, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_set_as);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView cancelButton = dialog.findViewById(R.id.cancel_image);
        cancelButton.setOnClickListener(new DismissClickListener(this, dialog));

        TextView setAsAlarm = dialog.findViewById(R.id.set_as_alarmtone);
        TextView setAsNotification = dialog.findViewById(R.id.set_as_notificationtone);
        TextView setAsRingtone = dialog.findViewById(R.id.set_as_ringtone);
        setAsRingtone.setOnClickListener(new SetAsRingtoneListener(this,dialog, song));
        setAsAlarm.setOnClickListener(new SetAsAlarmListener(this,dialog, song));
        setAsNotification.setOnClickListener(new SongActionDialogListener(this,dialog,song));
        dialog.show();
    }

    /**
     * Reuses the permission alert layout, restyled as a delete confirmation with a delete icon, a
     * delete label and a message naming the track.
     */
    public void showDeleteDialog(MusicTrack song, final int currentPos) {
        final Dialog dialog = new Dialog(context, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView convertVideoImage = dialog.findViewById(R.id.convert_image);
        convertVideoImage.setImageResource(R.drawable.ic_delete_video);
        TextView msgText = dialog.findViewById(R.id.message_text);
        TextView okButton = dialog.findViewById(R.id.ok_text);
        okButton.setAllCaps(true);
        okButton.setText(context.getResources().getString(R.string.delete));
        ImageView cancelButton = dialog.findViewById(R.id.cancel_image);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        msgText.setText(context.getResources().getString(R.string.delete_alert) + " " + song.title + " ?");
        TextView processName=dialog.findViewById(R.id.processname);
        processName.setText(context.getResources().getString(R.string.delete));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Deletion goes through MediaUtils by MediaStore id; only when it reports success
                // does the row at currentPos leave the list, so a failed delete leaves the list as
                // it was.
                boolean isFileDeleted=MediaUtils.deleteAudioFiles(context,new long[]{song.id});
if(isFileDeleted)
{
   try{
       // currentPos dates from bind time; any exception from removing or refreshing, including one
       // from a null noDataLayout, is caught and ignored.
       songs.remove(currentPos);
       AlbumAdapter.this.notifyDataSetChanged();
       if (songs.size()==0)
       {
           // Once the last track is gone, the tab's empty-state layout is shown.
           noDataLayout.setVisibility(View.VISIBLE);
       }
   }catch (Exception e)
   {

   }
}
            }
        });


        dialog.show();

    }

    /**
     * FileProvider turns the path into a content URI the receiving app can read; a path outside
     * the provider's configured roots makes getUriForFile throw, which is caught and only printed.
     */
    public void shareSong(MusicTrack song) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("audio/*");
            Uri photoURI = FileProvider.getUriForFile(context, "com.belvalor.movieeditorwithmusic.provider", new File(song.path));
            intent.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);
            intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_string) + " https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic");
            context.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames only the MediaStore title, not the file on disk, and pre-fills the field with the
     * current title.
     */
    public void showRenameDialog(MusicTrack song, final int currentPos) {
        final Dialog dialog = new Dialog(context, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_enter_file_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView renameImage = dialog.findViewById(R.id.convert_image);
        final CustomEditText nameEdittext = dialog.findViewById(R.id.filename_edittext);
        ImageView cancelButton = dialog.findViewById(R.id.cancel_image);
        TextView saveButton = dialog.findViewById(R.id.ok_text);
        final TextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        TextView titleText = dialog.findViewById(R.id.all_done_text);
        titleText.setText(context.getResources().getString(R.string.rename));
        renameImage.setImageResource(R.drawable.ic_save_file);
        nameEdittext.setText(song.title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
                                          @Override
                                          public void onClick(View v) {
                                              String name = nameEdittext.getText().toString();
                                              // An empty name shows the field error and keeps the
                                              // dialog open; any other name closes the dialog
                                              // before the update runs.
                                              if (name.isEmpty()) {
                                                  errorMessageText.setVisibility(View.VISIBLE);
                                                  FieldErrorHelper.showFieldError(nameEdittext, errorMessageText);
                                              } else {
                                                  dialog.dismiss();
                                                  ContentResolver contentResolver = context.getContentResolver();
                                                  ContentValues values = new ContentValues();
                                                  // Matches the single row by its _ID, passed as a
                                                  // bound selection argument.
                                                  String where = MediaStore.Audio.Media._ID + "=? ";
                                                  String[] selectionArgs = new String[]{
                                                          Long.toString(song.id)
                                                  };

                                                  values.put(MediaStore.Audio.Media.TITLE,name);

                                                  int count = contentResolver.update(
                                                          MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                                          values,
                                                          where,
                                                          selectionArgs
                                                  );
                                                  // Check for single item updated or not
                                                  if (count == 1) {
                                                      try {

                                                          // The track is rebuilt with every field copied and
                                                          // only the title replaced, then stored at
                                                          // currentPos; a count other than 1 leaves the list
                                                          // untouched.
                                                          MusicTrack changeSong = new MusicTrack(song.id,name,
                                                                  song.artist, song.album, song.duration, song.trackNumber, song.artistId,song.albumId, song.path, song.year,song.composer);
                                                          songs.set(currentPos, changeSong);
                                                          AlbumAdapter.this.notifyDataSetChanged();

                                                      } catch (Exception e) {

                                                      }

                                                  }
                                              }
                                          }
                                      }
        );

        dialog.show();
    }

    /**
     * Expects currentPath to be set; it binds the dialog views to the static fields before calling
     * startPlayback, which needs seekBar for setMax, and any exception stops the setup so the
     * dialog is not shown.
     */
    public void showPlayerDialog() {

        try {

            playerDialog = new Dialog(context);
            playerDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            // requestWindowFeature must run before setContentView, or the framework throws.
            playerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            playerDialog.setContentView(R.layout.dialog_play);
            RelativeLayout main = playerDialog.findViewById(R.id.mainlay);
            // The cast needs the layout background to be a GradientDrawable; otherwise it throws
            // and the catch below skips the dialog.
            GradientDrawable drawable = (GradientDrawable) main
                    .getBackground().getCurrent();
            // Eight values give an x and a y radius for each of the four corners; 20 px is scaled
            // by width in integer math, e.g. a 720 px wide screen gets 720*20/1080 = 13.
            drawable.setCornerRadii(new float[]{screenWidth * 20 / 1080,
                    screenWidth * 20 / 1080, screenWidth * 20 / 1080, screenWidth * 20 / 1080, screenWidth * 20 / 1080,
                    screenWidth * 20 / 1080, screenWidth * 20 / 1080, screenWidth * 20 / 1080});


            startTimeText = playerDialog.findViewById(R.id.start_time);
            endTimeText = playerDialog.findViewById(R.id.end_time);
            playPauseButton = playerDialog.findViewById(R.id.play_pause);
            seekBar = playerDialog.findViewById(R.id.player_seek);
            startPlayback(playPauseButton);
            // The play button is 80x80 on the 1080x1920 reference, e.g. 120x120 px on a 1620x2880
            // screen.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(80 * screenWidth / 1080, 80 * screenHeight / 1920);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            playPauseButton.setLayoutParams(params);
            Bitmap thumbBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.thumb2);
            // Both sides scale from the thumb's width, so the result is square, e.g. a 40 px wide
            // thumb on a 1440 px wide screen becomes 53x53.
            thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap,
                    screenWidth * thumbBitmap.getWidth() / 1080,
                    screenWidth * thumbBitmap.getWidth() / 1080, true);


            seekBar.setThumb(new BitmapDrawable(context.getResources(),
                    thumbBitmap));

            RelativeLayout.LayoutParams saveButtonParams = new RelativeLayout.LayoutParams(screenWidth * 282 / 1080, screenHeight * 85 / 1920);
            saveButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
            seekBar.setOnSeekBarChangeListener(new PreviewSeekListener(this));


            // Runs the play/pause listener once, after startPlayback has prepared the track and
            // before the dialog is shown.
            playPauseButton.performClick();
            playerDialog.setOnCancelListener(new PreviewCancelListener(this));

            playerDialog.show();

        } catch (Exception e) {
            e.toString();
        }


    }

    /**
     * Needs a prepared player and assigned dialog views; times show as minutes and leftover
     * seconds with minutes uncapped, e.g. 125000 ms gives 02:05 and 3700000 ms gives 61:40.
     */
    public static void updatePlayerUi() {
        final long duration = mediaPlayer.getDuration();
        long current = mediaPlayer.getCurrentPosition();
        String total = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration)
                        - TimeUnit.MINUTES
                        .toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes(duration)));

        String elapsed = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(current),
                TimeUnit.MILLISECONDS.toSeconds(current)
                        - TimeUnit.MINUTES
                        .toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes(current)));

        startTimeText.setText(elapsed);
        endTimeText.setText(total);
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        // Reschedules itself so the times and seek bar keep updating
        handler.postDelayed(progressUpdater, 10);

    }

    public static void startPlayback(ImageView play) {

        // reset returns the player to idle so setDataSource can be called again, and removing the
        // pending updater keeps the later updatePlayerUi call from starting a second loop beside
        // the old one.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            handler.removeCallbacks(progressUpdater);
        }

        try {
            mediaPlayer.setDataSource(currentPath);
            // prepare is synchronous, so this blocks until the track is ready; a bad path or
            // unreadable file ends in the catch, which prints it and leaves the player unprepared.
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion only the captured button's image changes back to the
                            // play icon; the update loop keeps running.
                            play.setImageResource(R.drawable.play5);
                        }
                    });

            // The max is the duration in milliseconds, so the progress that updatePlayerUi sets
            // from getCurrentPosition maps onto the bar directly.
            seekBar.setMax(mediaPlayer.getDuration());
            updatePlayerUi();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static bridge the tone listeners use to call setAsTone on the adapter they were given.
     */
    public static void setToneFromListener(AlbumAdapter albumAdapter, int toneType, String path) {

        albumAdapter.setAsTone(toneType,path);
    }
}

/*
 * Each Add button starts a picker for a result. onActivityResult looks the returned path up in
 * MediaStore, then fills and shows that side's card. Save checks that both cards are visible, asks
 * for a file name and starts the processing screen, after an interstitial ad when one is loaded.
 * Tapping the audio card opens a player dialog whose views and MediaPlayer sit in static fields,
 * so a newer dialog replaces the references held for an older one. The visible cards are the only
 * record of what has been chosen.
 */
package com.belvalor.movieeditorwithmusic.selnorex;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import app.editor.helper.FieldErrorHelper;
import app.editor.util.MediaUtils;
import app.selnorex.PlayPauseClickListener;
import app.selnorex.PlayerCancelListener;
import app.selnorex.SeekBarListener;

import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.musicalbum.ListMusicActivity;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * "Replace audio": picks a video and an audio track, then hands both to ShowProgressActivity,
 * which keeps the video stream and takes the audio from the track. Same screen as
 * VideoAudioMixerActivity; the player dialog views are static for the app.selnorex listeners.
 */
public class SelnoRexActivity extends AppCompatActivity {

    /**
     * The track's album id is appended to this base URI to load the cover.
     */
    public static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    public static Dialog playerDialog;
    public static TextView startTimeText;
    public static TextView endTimeText;
    public static SeekBar playerSeekBar;
    public static ImageView playPauseImage;
    public static MediaPlayer mediaPlayer;
    public static int screenWidth;
    /**
     * progressUpdater is posted on this handler every 10 ms while progress is tracked.
     */
    public static Handler progressHandler = new Handler();
    public static Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updatePlayerProgress();
        }
    };

    /**
     * Static, so the chosen paths outlive this instance; the player and the save step both read
     * them.
     */
    public static String videoPath, musicPath;

    public LinearLayout videoLayout, audioLayout;
    public ImageView videoImagePreview, musicImagePreview;
    public TextView videoFileNameText, videoDurationText, videoSizeText, videoFormatText;
    public TextView musicFileNameText, musicDurationText, musicSizeText, musicFormatText;

    /**
     * These codes tell the two picker results apart in onActivityResult.
     */
    public int videoRequestCode = 1;
    public int musicRequestCode = 2;
    /**
     * Video length in milliseconds as read from MediaStore, passed on to ShowProgressActivity.
     */
    public int videoDuration;
    /**
     * Built when a file name is confirmed, then started either directly or after the ad closes.
     */
    public Intent outputIntent;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_audio_mixer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.Replace_Audio);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Each onCreate makes a new player and stores it in the static field.
        mediaPlayer = new MediaPlayer();

        videoLayout = (LinearLayout) findViewById(R.id.videolayout);
        videoImagePreview = (ImageView) findViewById(R.id.video_image_preview);
        videoFileNameText = (TextView) findViewById(R.id.video_file_name);
        videoDurationText = (TextView) findViewById(R.id.video_duration);
        videoSizeText = (TextView) findViewById(R.id.video_size);
        videoFormatText = (TextView) findViewById(R.id.video_formate_text);
        audioLayout = (LinearLayout) findViewById(R.id.audiolayout);
        musicImagePreview = (ImageView) findViewById(R.id.music_image_preview);
        musicFileNameText = (TextView) findViewById(R.id.music_file_name);
        musicDurationText = (TextView) findViewById(R.id.music_duration);
        musicSizeText = (TextView) findViewById(R.id.music_size);
        musicFormatText = (TextView) findViewById(R.id.music_formate_text);

        findViewById(R.id.AddVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelnoRexActivity.this, ListVideoActivity.class);
                // The picker gets replace_audio under video_key, and its result carries the path
                // under videopath.
                intent.putExtra("video_key", "replace_audio");
                startActivityForResult(intent, videoRequestCode);
            }
        });
        findViewById(R.id.AddAudio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelnoRexActivity.this, ListMusicActivity.class);
                intent.putExtra("song_key", "replace_audio");
                startActivityForResult(intent, musicRequestCode);
            }
        });
        findViewById(R.id.cancel_video_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the card is what deselects the video. videoPath keeps its value, but Save
                // now reports that no video is selected.
                videoLayout.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.cancel_music_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioLayout.setVisibility(View.GONE);
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoPath is a file path parsed as a URI and handed to whichever app views
                // video.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(videoPath), "video/*");
                startActivity(intent);
            }
        });
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayerDialog();
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        interstitialAd.setAdListener(new AdListener() {
            // Closing the ad continues to the processing screen with the intent built in
            // showFileNameDialog.
            @Override
            public void onAdClosed() {
                startActivity(outputIntent);
            }
        });
        // An ad is requested only when none is loading or ready.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Resets the shared player onto musicPath and starts the 10 ms progress loop.
     */
    public static void preparePlayback(final ImageView imageView) {
        // Reset clears any earlier source, and removing the pending updater keeps two progress
        // loops from running at once.
        mediaPlayer.reset();
        progressHandler.removeCallbacks(progressUpdater);
        try {
            mediaPlayer.setDataSource(musicPath);
            // prepare blocks until the file is ready. On any exception the trace is printed and no
            // progress loop starts.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    imageView.setImageResource(R.drawable.play5);
                }
            });
            // The bar's range is the duration in milliseconds, so a bar position is a player
            // position.
            playerSeekBar.setMax(mediaPlayer.getDuration());
            updatePlayerProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts itself again every 10 ms, so the loop runs until progressUpdater is removed from
     * progressHandler. The dialog's views must already be assigned.
     */
    public static void updatePlayerProgress() {
        startTimeText.setText(formatTime(mediaPlayer.getCurrentPosition()));
        endTimeText.setText(formatTime(mediaPlayer.getDuration()));
        playerSeekBar.setProgress(mediaPlayer.getCurrentPosition());
        progressHandler.postDelayed(progressUpdater, 10);
    }

    /**
     * Minutes are not wrapped into hours: 125000 ms gives 02:05, and 3725000 ms gives 62:05.
     */
    public static String formatTime(long ms) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(ms);
        return String.format("%02d:%02d", minutes, TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(minutes));
    }

    public void showPlayerDialog() {
        playerDialog = new Dialog(this);
        // A transparent background and no title leave only the layout's own shape on screen.
        playerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        playerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        playerDialog.setContentView(R.layout.dialog_play);
        // The corner radius scales with screen width: 20 px on a 1080 px screen. Integer division
        // makes a 1440 px screen give 26.
        Object background = ((RelativeLayout) playerDialog.findViewById(R.id.mainlay)).getBackground().getCurrent();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setCornerRadius((screenWidth * 20) / 1080);
        }
        // These static fields must be set before preparePlayback, which writes to these views.
        startTimeText = (TextView) playerDialog.findViewById(R.id.start_time);
        endTimeText = (TextView) playerDialog.findViewById(R.id.end_time);
        playPauseImage = (ImageView) playerDialog.findViewById(R.id.play_pause);
        playerSeekBar = (SeekBar) playerDialog.findViewById(R.id.player_seek);

        preparePlayback(playPauseImage);

        playPauseImage.setOnClickListener(new PlayPauseClickListener(this));
        playerSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        // Simulates a tap right after the listener is set, so it runs once as the dialog opens.
        playPauseImage.performClick();
        playerDialog.setOnCancelListener(new PlayerCancelListener(this));
        playerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves both cards as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == videoRequestCode) {
            videoPath = data.getStringExtra("videopath");
            // Finds rows whose path contains the returned path, newest id first, and uses the
            // first one. The column indices follow the projection: 0 id, 1 path, 2 title, 3 size,
            // 4 duration. With no row, the card is not shown.
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION},
                    MediaStore.Video.Media.DATA + " like?", new String[]{"%" + videoPath + "%"}, " _id DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            videoLayout.setVisibility(View.VISIBLE);

            // The thumbnail is loaded from the video's content URI, built from column 0. It is
            // scaled to 100 by 100 without keeping its aspect ratio.
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(new ImageLoaderConfiguration.Builder(this)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator()).build());
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.color.black)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .postProcessor(new BitmapProcessor() {
                        @Override
                        public Bitmap process(Bitmap bitmap) {
                            return Bitmap.createScaledBitmap(bitmap, 100, 100, false);
                        }
                    })
                    .build();
            imageLoader.displayImage(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getString(0)).toString(),
                    videoImagePreview, options);

            videoFileNameText.setText(cursor.getString(2));
            videoDuration = cursor.getInt(4);
            // MediaStore gives milliseconds, and integer division turns 90500 into 90 seconds for
            // the label.
            videoDurationText.setText(MediaUtils.formatDuration(this, videoDuration / 1000));
            videoSizeText.setText(Formatter.formatFileSize(this, cursor.getLong(3)));
            videoFormatText.setText(MediaUtils.getFileExtension(cursor.getString(1)));
            cursor.close();
        } else if (requestCode == musicRequestCode) {
            musicPath = data.getStringExtra("musicpath");
            // The same lookup for audio. Here column 1 is the title, 2 the duration, 3 the album
            // id and 4 the path.
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
                            MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA},
                    MediaStore.Audio.Media.DATA + " like?", new String[]{"%" + musicPath + "%"}, " _id DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            audioLayout.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(ContentUris.withAppendedId(albumArtUri, cursor.getLong(3)))
                    .placeholder(R.drawable.ic_default_artwork)
                    .centerCrop()
                    .into(musicImagePreview);
            musicFileNameText.setText(cursor.getString(1));
            musicDurationText.setText(MediaUtils.formatDuration(this, cursor.getInt(2) / 1000));
            // The size is read from the file itself; File.length gives 0 when the path does not
            // exist.
            musicSizeText.setText(Formatter.formatFileSize(this, new File(cursor.getString(4)).length()));
            musicFormatText.setText(MediaUtils.getFileExtension(cursor.getString(4)));
            cursor.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.item_save) {
            // Checked in order, so with nothing chosen only the missing-video message appears.
            if (videoLayout.getVisibility() != View.VISIBLE) {
                FieldErrorHelper.showMessage(this, getResources().getString(R.string.no_video_selected));
            } else if (audioLayout.getVisibility() != View.VISIBLE) {
                FieldErrorHelper.showMessage(this, getResources().getString(R.string.no_audio_selected));
            } else {
                showFileNameDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showFileNameDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_enter_file_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView errorText = (TextView) dialog.findViewById(R.id.error_message_text);
        final CustomEditText fileNameEditText = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_audiovideomixer);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The default name is the shown video title without its extension or forbidden characters.
        // Prefixing "" turns the CharSequence into a String.
        fileNameEditText.setText(FieldErrorHelper.toFileName("" + videoFileNameText.getText()));
        dialog.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = fileNameEditText.getText().toString();
                // Only an empty name is refused; the error view is shown and its text set on the
                // field.
                if (fileName.isEmpty()) {
                    errorText.setVisibility(View.VISIBLE);
                    FieldErrorHelper.showFieldError(fileNameEditText, errorText);
                    return;
                }
                dialog.dismiss();
                outputIntent = new Intent(SelnoRexActivity.this, ShowProgressActivity.class);
                outputIntent.putExtra("from_where", "replace_audio");
                outputIntent.putExtra("file_name", fileName);
                outputIntent.putExtra("video_input_file_path", videoPath);
                outputIntent.putExtra("audio_input_file_path", musicPath);
                outputIntent.putExtra("video_duration", videoDuration);
                // The ad is shown when ready, and onAdClosed then starts outputIntent. Otherwise
                // the next screen starts at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(outputIntent);
                }
            }
        });
        dialog.show();
    }
}

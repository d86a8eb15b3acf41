/*
 * Lets the user pick one video and one audio file from list screens, looks each pick up in
 * MediaStore to fill a preview card (thumbnail, title, duration, size, extension), and on save
 * builds an intent for ShowProgressActivity carrying both paths, a file name and the video
 * duration. Picks come back through onActivityResult and land in the static videoPath and
 * musicPath fields. Tapping the audio card opens a player dialog whose views are stored in static
 * fields that preparePlayback and updatePlayerProgress read, so the dialog must assign them first.
 * Save shows the interstitial if it is loaded, and its close callback starts the output screen;
 * otherwise the output screen starts at once.
 */
package com.belvalor.movieeditorwithmusic.videoaudiomixer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import app.editor.helper.FieldErrorHelper;
import app.editor.core.player.PlayPauseClickListener;
import app.editor.core.player.PlayerCancelListener;
import app.editor.core.player.PlayerSeekBarChangeListener;
import app.editor.util.MediaUtils;

import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.musicalbum.ListMusicActivity;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class VideoAudioMixerActivity extends AppCompatActivity {

    /**
     * Base URI for album art; the music branch of onActivityResult appends a non-negative album id
     * to it.
     */
    public static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    /**
     * The dialog and player views below are static because the static playback methods read them;
     * preparePlaybackDialog reassigns them each time it runs, so they stay null until the dialog
     * has been opened once.
     */
    public static Dialog playerDialog;

    public static TextView startTimeText;
    public static TextView endTimeText;
    public static SeekBar playerSeekBar;
    public static ImageView playPauseImage;
    public static MediaPlayer mediaPlayer;

    /**
     * Screen size in pixels, used to scale dialog parts against a 1080 by 1920 reference layout.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * The visibility of videoLayout and audioLayout is what save checks to decide whether a video
     * and an audio file are selected.
     */
    public LinearLayout addVideoLayout, addAudioLayout;
    public LinearLayout videoLayout, audioLayout;
    public ImageView videoImagePreview, musicImagePreview;
    public TextView videoFileNameText, videoDurationText, musicFileNameText;
    public TextView musicDurationText, musicSizeText, videoSizeText;
    public TextView musicFormatText, videoFormatText;
    public LinearLayout cancelVideoLayout,cancelMusicLayout;

    public Toolbar toolbar;
    public Bundle extras;
    /**
     * Posting this runnable calls updatePlayerProgress, which posts it again, so once started it
     * forms a repeating loop until its callbacks are removed.
     */
    public static Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updatePlayerProgress();
        }
    };
    public static Handler progressHandler = new Handler();

    /**
     * Request codes that tell the two picker results apart in onActivityResult.
     */
    public int videoRequestCode = 1;
    public int musicRequestCode = 2;

    public ImageLoader imageLoader;
    /**
     * Filled when the file name is confirmed; read later by startProcessing or by
     * launchOutputIntent after the ad closes.
     */
    public Intent outputIntent;
    /**
     * Raw MediaStore duration of the chosen video in milliseconds, passed on as the
     * "video_duration" extra.
     */
    public int videoDuration;
    public InterstitialAd interstitialAd;

    /**
     * Set only from picker result extras and kept static, so the last pick survives until another
     * pick replaces it.
     */
    public static String videoPath,musicPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_audio_mixer);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // A new player replaces whatever the static field held before.
        mediaPlayer = new MediaPlayer();

        addVideoLayout = (LinearLayout) findViewById(R.id.AddVideo);
        addAudioLayout = (LinearLayout) findViewById(R.id.AddAudio);
        videoLayout = (LinearLayout) findViewById(R.id.videolayout);
        videoImagePreview = (ImageView) findViewById(R.id.video_image_preview);
        videoFileNameText = (TextView) findViewById(R.id.video_file_name);
        videoDurationText = (TextView) findViewById(R.id.video_duration);
        videoSizeText = (TextView) findViewById(R.id.video_size);
        videoFormatText = (TextView) findViewById(R.id.video_formate_text);
        cancelVideoLayout=(LinearLayout) findViewById (R.id.cancel_video_layout);
        audioLayout = (LinearLayout) findViewById(R.id.audiolayout);
        musicImagePreview = (ImageView) findViewById(R.id.music_image_preview);
        musicFileNameText = (TextView) findViewById(R.id.music_file_name);
        musicDurationText = (TextView) findViewById(R.id.music_duration);
        musicSizeText = (TextView) findViewById(R.id.music_size);
        musicFormatText = (TextView) findViewById(R.id.music_formate_text);
        cancelMusicLayout=(LinearLayout) findViewById (R.id.cancel_music_layout);


        // The "Video_audio_mixer" extra tags the picker's caller; its result returns under
        // videoRequestCode.
        addVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoAudioMixerActivity.this, ListVideoActivity.class);
                intent.putExtra("video_key", "Video_audio_mixer");
                startActivityForResult(intent, videoRequestCode);
            }
        });
        addAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoAudioMixerActivity.this, ListMusicActivity.class);
                intent.putExtra("song_key", "Video_audio_mixer");
                startActivityForResult(intent, musicRequestCode);
            }
        });
        // Cancel only hides the card and leaves videoPath as it is; since save checks visibility,
        // a hidden card counts as no selection.
        cancelVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLayout.setVisibility(View.GONE);
            }
        });

        cancelMusicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                audioLayout.setVisibility(View.GONE);
            }
        });

        // Opens the chosen video in an outside viewer by parsing the stored path as a URI.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse (videoPath), "video/*");
                startActivity (intent);
            }
        });

        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                preparePlaybackDialog();

            }
        });

        //Interstitial-ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        // Starting output here means a save that showed the ad still reaches the processing screen
        // once the ad is dismissed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                launchOutputIntent(VideoAudioMixerActivity.this);
            }
        });
        // A load is requested only when no ad is loading or already loaded.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            //__Load ad
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }


    }

    /**
     * Stops any running progress loop, loads musicPath synchronously, sets the seek range to the
     * duration in milliseconds and starts the loop. Any exception, including a null player after
     * onDestroy, is printed and swallowed, leaving the loop stopped.
     */
    public static void preparePlayback(final ImageView imageView) {
        if (mediaPlayer != null) {
            // reset returns the player to the idle state, which setDataSource requires when a
            // source was set before; skipping it would make a second open throw.
            mediaPlayer.reset();
            progressHandler.removeCallbacks(updateProgressRunnable);
        }
        try {
            mediaPlayer.setDataSource(musicPath);
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
            // On completion only the icon switches to the play image; the progress loop keeps
            // running.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    imageView.setImageResource(R.drawable.play5);
                }
            });
            // With the range in milliseconds, the current position can be used as progress
            // directly.
            playerSeekBar.setMax(mediaPlayer.getDuration());
            updatePlayerProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats total and current positions as mm:ss. For 185000 ms, toMinutes gives 3 and toSeconds
     * gives 185, so 185 - 180 = 5 and the text is "03:05"; minutes are not wrapped into hours, so
     * 3725000 ms shows "62:05".
     */
    public static void updatePlayerProgress() {
        int total = mediaPlayer.getDuration();
        int current = mediaPlayer.getCurrentPosition();
        String totalTime = (String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(total), TimeUnit.MILLISECONDS.toSeconds(total) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total))));
        startTimeText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(current), TimeUnit.MILLISECONDS.toSeconds(current) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(current))));
        endTimeText.setText(totalTime);
        playerSeekBar.setProgress(mediaPlayer.getCurrentPosition());
        // Re-schedules itself to keep the time labels and seek bar in sync
        progressHandler.postDelayed(updateProgressRunnable, 10);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Selected video
        if (requestCode == videoRequestCode && resultCode == RESULT_OK && data != null) {

            extras = data.getExtras();
            if (extras != null) {
                // Without extras, videoPath keeps its previous value and that value is queried.
                videoPath = extras.getString("videopath");
            }

            // The path is wrapped in % so any DATA value containing it matches; sorting by _id
            // descending makes the newest matching row come first.
            String selection = MediaStore.Video.Media.DATA + " like?";
            String[] selectionArgs = new String[]{"%" + videoPath + "%"};

            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.TITLE,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DURATION,

                            MediaStore.Video.Media.RESOLUTION,
                    }, selection, selectionArgs,
                    " _id DESC");

            // With no matching row the method returns without showing the card.
            if (cursor.getCount() <= 0) {
                cursor.close();
                return;
            }

            cursor.moveToFirst();
            videoLayout.setVisibility(View.VISIBLE);

            // The image loader is configured with a weak memory cache and a 400 ms fade as
            // defaults for every video pick.
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
            config.memoryCache(new WeakMemoryCache());

            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.displayer(new FadeInBitmapDisplayer(400));
            DisplayImageOptions options = builder.build();
            config.defaultDisplayImageOptions(options);
            ImageLoaderConfiguration configuration = config.build();

            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);

            // The thumbnail source is the video's content URI built from the row's _id.
            String url = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + cursor.getString(0)).toString();

            DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
            displayOptionsBuilder.showImageForEmptyUri(0);
            displayOptionsBuilder.cacheInMemory(true);
            displayOptionsBuilder.showImageOnLoading(R.color.black);
            displayOptionsBuilder.cacheOnDisk(true);
            displayOptionsBuilder.resetViewBeforeLoading(true);
            displayOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
            displayOptionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
            displayOptionsBuilder.delayBeforeLoading(100);
            // Every decoded bitmap is scaled to exactly 100 by 100 pixels without filtering,
            // whatever its aspect ratio.
            displayOptionsBuilder.postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    return Bitmap.createScaledBitmap(bitmap, 100, 100, false);
                }
            });
            displayOptionsBuilder.displayer(new SimpleBitmapDisplayer());

            imageLoader.displayImage(url, videoImagePreview, displayOptionsBuilder.build());

            videoFileNameText.setText(cursor.getString(2));
            // DURATION is in milliseconds and is divided down to seconds; 125000 ms gives 125 s,
            // which formatDuration splits into 0 h, 2 min, 5 s and renders with the short pattern.
            videoDurationText.setText(formatDuration(this, Long.parseLong(cursor.getInt(4) + "") / 1000));
            videoDuration = cursor.getInt(4);

            // The SIZE column is read as text and parsed, so a null value would throw here.
            videoSizeText.setText(formatFileSize(Long.parseLong(cursor.getString(3))));

            String path = cursor.getString(1);
            String extension = null;
            if (path != null) {
                // Takes the text after the last dot: "/a/b/clip.mp4" gives "mp4"; a path with no
                // dot gives lastIndexOf -1, so the whole path is returned.
                extension = path.substring(path.lastIndexOf(".") + 1, path.length());
            } else {
                extension = "";
            }
            videoFormatText.setText(extension);
            cursor.close();

        } else if (requestCode == musicRequestCode && resultCode == RESULT_OK && data != null) {

            extras = data.getExtras();
            if (extras != null) {
                musicPath = extras.getString("musicpath");
            }

            String selection = MediaStore.Audio.Media.DATA + " like?";
            String[] selectionArgs = new String[]{"%" + musicPath + "%"};

            String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.COMPOSER};
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                    " _id DESC");

            if (cursor.getCount() <= 0) {
                cursor.close();
                return;
            }

            cursor.moveToFirst();
            audioLayout.setVisibility(View.VISIBLE);
            // Glide's request manager is tied to this activity's lifecycle.
            RequestManager requestManager = RequestManagerRetriever.get().get(this);
            Long audioId = Long.valueOf(cursor.getLong(0));
            Long albumId = Long.valueOf(cursor.getLong(7));
            // A negative album id yields null; otherwise the id is appended to albumArtUri, and
            // the second test is always true when reached.
            Uri albumArt = (albumId.longValue() < 0 ? null : albumId.longValue() >= 0 ? ContentUris.withAppendedId(albumArtUri, albumId.longValue()) : null);
            if (albumArt == null) {
                new StringBuilder().append("content://media/external/audio/media/").append(audioId).append("/albumart");
                albumArt = Uri.parse(albumId.toString());
            }
            // The placeholder is shown while the art loads, and centerCrop fills the preview.
            DrawableRequestBuilder<Uri> request = requestManager.load(albumArt);
            request.placeholder(R.drawable.ic_default_artwork);
            request.centerCrop();
            request.into(musicImagePreview);

            musicFileNameText.setText(cursor.getString(1));
            // The millisecond duration is divided by 1000 before MediaUtils formats it.
            musicDurationText.setText(MediaUtils.formatDuration(this, cursor.getInt(4) / 1000));

            // The size comes from the file on disk at the DATA path, not from a MediaStore column.
            File file = new File(cursor.getString(8)); // 8 is the column index for MediaStore.Audio.Media.DATA
            float file_size = file.length();

            // Between 1 KiB and 1 MiB the size is shown in rounded KB, above 1 MiB in rounded MB:
            // 3500000 bytes gives 3.34, shown as "3 MB". Sizes of 1024 bytes or less, or exactly
            // 1048576, leave the previous text unchanged.
            if (file_size > 1024 && file_size < (1024 * 1024)) {
                musicSizeText.setText(Math.round(file_size / 1024.0F) + " KB");
            } else if (file_size > (1024 * 1024)) {
                musicSizeText.setText(Math.round(file_size / (1024.0F * 1024.0F)) + " MB");
            }
            musicFormatText.setText(MediaUtils.getFileSuffix(cursor.getString(8)));
            cursor.close();

        }

    }

    /**
     * digitGroups is the whole part of the size's base-1024 logarithm and picks both divisor and
     * unit. For 1536, log gives 1.06, so 1536 / 1024 = 1.5 and the result is "1.5 KB"; for 5242880
     * it gives 2, so the result is "5 MB". Sizes of zero or less return "0" with no unit, and the
     * units array covers sizes below 1024^5 bytes.
     */
    public String formatFileSize(long size) {
        String hrSize = "";
        if (size <= 0) {
            hrSize = "0";
        } else {
            final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            DecimalFormat df = new DecimalFormat("#,##0.#");
            hrSize = df.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }
        return hrSize;

    }

    /**
     * Splits a count of seconds into hours, minutes and seconds and formats them. For 3725, hours
     * is 1, minutes (62 % 60) is 2 and seconds is 5, so the long pattern is used; with zero hours
     * the short pattern is picked, though both receive all three values.
     */
    public String formatDuration(Context context, long duration) {
        long seconds = duration % 60;
        long minutes = (duration / 60) % 60;
        long hours = duration / 3600;
        Resources res = context.getResources();
        String durationFormatLongStr = res.getString(R.string.durationformatlong);
        String durationFormatShortStr = res.getString(R.string.durationformatshort);
        String durationFormat = hours == 0 ? durationFormatShortStr : durationFormatLongStr;
        return String.format(durationFormat, hours, minutes, seconds);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    /**
     * The static player is released and nulled here, so later static playback calls hit null.
     */
    @Override
    public void onDestroy() {
        // The progress loop is ended before the player goes, as it reads the player.
        progressHandler.removeCallbacks(updateProgressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After handling home the method goes on, but the id cannot also match item_save, so
        // control falls through to super.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.item_save) {

            // Saving needs both cards visible, that is, a video and an audio file both selected.
            if (videoLayout.getVisibility() == View.VISIBLE && audioLayout.getVisibility() == View.VISIBLE) {

                Dialog dialog = new Dialog(VideoAudioMixerActivity.this, R.style.NewDialog);
                dialog.setContentView(R.layout.dialog_enter_file_name);
                dialog.setCanceledOnTouchOutside(false);

                // The dialog is stretched to the full window width, with height fitting its
                // content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView saveText = (TextView) dialog.findViewById(R.id.ok_text);
                TextView errorText = (TextView) dialog.findViewById(R.id.error_message_text);
                final CustomEditText fileNameEditText = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
                ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);

                cancelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_audiovideojoiner);

                // The name field starts with the video title passed through
                // FieldErrorHelper.toFileName.
                fileNameEditText.setText(FieldErrorHelper.toFileName("" + videoFileNameText.getText()));

                saveText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String file_name = fileNameEditText.getText().toString();
                        // Only an empty name is rejected; a name of spaces goes through.
                        if (file_name.isEmpty()) {
                            errorText.setVisibility(View.VISIBLE);
                            FieldErrorHelper.showFieldError(fileNameEditText, errorText);
                        } else {

                            dialog.dismiss();

                            // The intent is built before the ad is shown, so the ad's close
                            // callback finds it ready.
                            outputIntent = new Intent(VideoAudioMixerActivity.this, ShowProgressActivity.class);
                            outputIntent.putExtra("from_where", "Video_audio_mixer");
                            outputIntent.putExtra("file_name", file_name);
                            outputIntent.putExtra("video_input_file_path", videoPath);
                            outputIntent.putExtra("audio_input_file_path", musicPath);
                            outputIntent.putExtra("video_duration", videoDuration);

                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            } else {
                                startProcessing();
                            }

                        }

                    }
                });

                dialog.show();

            } else {

                // With both cards hidden only the no-video message appears, because the checks are
                // chained.
                if (videoLayout.getVisibility() == View.GONE) {
                    FieldErrorHelper.showMessage(this, getResources().getString(R.string.no_video_selected));
                } else if (audioLayout.getVisibility() == View.GONE) {
                    FieldErrorHelper.showMessage(this, getResources().getString(R.string.no_audio_selected));
                }


            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This method is use for the start processing
     */
    public final void startProcessing() {
        // Uses the intent built by the save dialog; it is null if no name has been confirmed yet.
        startActivity(outputIntent);
    }

    /**
     * Static entry point used by the ad listener to start the output screen on the given activity.
     */
    public static void launchOutputIntent(VideoAudioMixerActivity activity) {
        activity.startActivity(activity.outputIntent);
    }

    /**
     * Builds the player dialog and stores its views in the static fields before calling
     * preparePlayback, since that method and updatePlayerProgress read them. It then simulates a
     * tap on the play/pause view, handing control to PlayPauseClickListener. Any exception is
     * swallowed, so the dialog may simply not appear.
     */
    public void preparePlaybackDialog() {

        try {
            playerDialog = new Dialog(this);
            // A transparent window background lets the rounded layout background show its corners.
            playerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The feature has to be requested before setContentView, or the framework throws.
            playerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            playerDialog.setContentView(R.layout.dialog_play);
            // The layout's background is cast to GradientDrawable, so it must be a shape drawable
            // or a ClassCastException is thrown and swallowed below.
            GradientDrawable background = (GradientDrawable) ((RelativeLayout) playerDialog.findViewById(R.id.mainlay)).getBackground().getCurrent();
            // The radius is 20 px at 1080 px width, divided as integers before becoming a float: a
            // 720 px screen gives 14400 / 1080 = 13.
            float radius = (screenWidth * 20) / 1080;

            // Eight values give an x and a y radius for each of the four corners.
            background.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            startTimeText = (TextView) playerDialog.findViewById(R.id.start_time);
            endTimeText = (TextView) playerDialog.findViewById(R.id.end_time);
            playPauseImage = (ImageView) playerDialog.findViewById(R.id.play_pause);
            playerSeekBar = (SeekBar) playerDialog.findViewById(R.id.player_seek);

            preparePlayback(playPauseImage);

            // Sizes the button as 80 reference pixels per axis: a 720 by 1280 screen gives 53 by
            // 53.
            android.widget.RelativeLayout.LayoutParams playPauseParams = new android.widget.RelativeLayout.LayoutParams((screenWidth * 80) / 1080, (screenHeight * 80) / 1920);
            playPauseParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            playPauseImage.setLayoutParams(playPauseParams);

            Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb2);
            // Both dimensions are derived from the bitmap's width and the screen width, so the
            // thumb is square; a 60 px thumb on a 1440 px screen becomes 80 by 80.
            thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, (thumbBitmap.getWidth() * screenWidth) / 1080, (thumbBitmap.getWidth() * screenWidth) / 1080, true);
            Drawable thumbDrawable = new BitmapDrawable(getResources(), thumbBitmap);
            playerSeekBar.setThumb(thumbDrawable);

            RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams((282 * screenWidth) / 1080, (85 * screenHeight) / 1920);
            left.addRule(RelativeLayout.CENTER_IN_PARENT);
            playPauseImage.setOnClickListener(new PlayPauseClickListener(this));
            playerSeekBar.setOnSeekBarChangeListener(new PlayerSeekBarChangeListener(this));

            playPauseImage.performClick();

            // Cancelling the dialog is handled by PlayerCancelListener, which receives this
            // activity.
            playerDialog.setOnCancelListener(new PlayerCancelListener(this));
            playerDialog.show();

        } catch (Exception e) {
            e.toString();
        }

    }

}

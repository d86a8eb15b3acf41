/*
 * Lets the user pick videos for a collage layout chosen by the "video_type" extra, shows them in a
 * drag-reorderable list, and passes the file name and layout on to ShowProgressActivity. The add
 * card opens ListVideoActivity for a result unless the layout's video count is already reached.
 * onActivityResult then looks up the returned path in MediaStore, rejects a title already in the
 * list and appends the new entry to the shared list. Save checks the count again, asks for a file
 * name, and stores the progress intent in the intent field. That intent is then started either
 * directly or from the interstitial's close callback, so the field must be set before the ad is
 * shown.
 */
package com.belvalor.movieeditorwithmusic.collage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import join.JoinVideoAdapter;
import app.editor.model.VideoItem;
import app.editor.core.dragsort.DragReorderHelper;
import app.editor.helper.FieldErrorHelper;

import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * Screen that collects the videos for one collage layout and then hands off to the progress
 * screen.
 */
public class VideoCollageActivity extends AppCompatActivity {

    public RecyclerView songRecyclerView;
    public CardView addAudioCard;
    public Cursor videoCursor;
    public InterstitialAd mInterstitialAd;
    /**
     * Built in the file-name dialog's create handler and started later by startProgressActivity or
     * launchProgressActivity.
     */
    public Intent intent;
    public ImageLoader imageLoader;
    public Toolbar toolbar;
    /**
     * Static, so it belongs to the class rather than one screen; onCreate replaces it with a new
     * empty list each time, dropping any earlier selection.
     */
    public static ArrayList<VideoItem> selectedVideos;
    public Bundle extras;
    /**
     * Layout key from the launching intent; it chooses the count rules below and is forwarded to
     * the progress screen.
     */
    public String selectedVideoType;
    public JoinVideoAdapter songAdapter;
    /**
     * Request code that onActivityResult matches to recognise picker results.
     */
    public int REQUEST_ADD_VIDEO_NEW = 4512;
    public Bundle bundle;
    public String selectedVideoPath;
    public TextView addedVideoText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_video);
        // Extras may be absent, in which case the layout key is not read here.
        extras = getIntent().getExtras();
        if (extras != null) {
            selectedVideoType = extras.getString("video_type");
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        // Configures the ImageLoader singleton used for list thumbnails; a weak memory cache lets
        // the GC reclaim bitmaps, and RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        configBuilder.memoryCache(new WeakMemoryCache());
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        // Loaded images fade in over 400 ms.
        optionsBuilder.displayer(new FadeInBitmapDisplayer(400));
        configBuilder.defaultDisplayImageOptions(optionsBuilder.build());
        ImageLoaderConfiguration config = configBuilder.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

        songRecyclerView = findViewById(R.id.song_recycler);
        addAudioCard = findViewById(R.id.add_audio);
        addedVideoText = findViewById(R.id.added_text);

        // The adapter below receives this same list object, so additions in onActivityResult
        // appear once it is notified.
        selectedVideos = new ArrayList<VideoItem>();

        songRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        songRecyclerView.setHasFixedSize(true);
        // One helper instance is attached three ways below: as item decoration, touch listener and
        // scroll listener.
        DragReorderHelper reordercall = new DragReorderHelper();
        reordercall.handleViewId = R.id.reorder;
        // moves the dragged video to its new position in the list
        reordercall.onItemMovedListener = new DragReorderHelper.OnItemMovedListener() {
            @Override
            public void onItemMoved(int oldPosition, int newPosition) {
                // Remove-then-insert moves one item and shifts the rest, for example [A,B,C] moved
                // from 0 to 2 becomes [B,C] after removal and then [B,C,A].
                VideoItem trackItem = songAdapter.videos.get(oldPosition);
                songAdapter.videos.remove(oldPosition);
                songAdapter.videos.add(newPosition, trackItem);
                songAdapter.notifyDataSetChanged();
            }
        };
        songRecyclerView.addItemDecoration(reordercall);
        songRecyclerView.addOnItemTouchListener(reordercall);
        songRecyclerView.addOnScrollListener(reordercall.scrollListener);
        songAdapter = new JoinVideoAdapter(this, selectedVideos, imageLoader);
        songRecyclerView.setAdapter(songAdapter);
        addAudioCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each layout group has a maximum: 4 for the four-video keys, 3 for the
                // three-video keys and 2 for "2horizontal" and "2vertical". A full list shows an
                // alert instead of opening the picker, and an unmatched key does nothing.
                if (selectedVideoType.equals("4") || selectedVideoType.equals("four_combine_1") || selectedVideoType.equals("four_combine_2") || selectedVideoType.equals("four_combine_3")
                        || selectedVideoType.equals("four_combine_4") || selectedVideoType.equals("four_combine_5")) {
                    if (selectedVideos.size() >= 4) {
                        FieldErrorHelper.showMessage(VideoCollageActivity.this, VideoCollageActivity.this.getResources().getString(R.string.required_alert_4));
                        return;
                    }
                    Intent intent = new Intent(VideoCollageActivity.this.getApplicationContext(), ListVideoActivity.class);
                    // Tells the picker which screen asked for the video.
                    intent.putExtra("video_key", "video_collage");
                    VideoCollageActivity.this.startActivityForResult(intent, REQUEST_ADD_VIDEO_NEW);
                } else if (selectedVideoType.equals("3") || selectedVideoType.equals("2_top_1_bottom") || selectedVideoType.equals("1_left_2_right") || selectedVideoType.equals("2_left_1_right")) {
                    if ( selectedVideos.size() >= 3) {
                        FieldErrorHelper.showMessage(VideoCollageActivity.this, VideoCollageActivity.this.getResources().getString(R.string.required_alert_3));
                        return;
                    }
                    Intent intent = new Intent(VideoCollageActivity.this.getApplicationContext(), ListVideoActivity.class);
                    intent.putExtra("video_key", "video_collage");
                    VideoCollageActivity.this.startActivityForResult(intent, REQUEST_ADD_VIDEO_NEW);
                } else if (selectedVideoType.equals("2horizontal")) {
                    if (selectedVideos.size() >= 2) {
                        FieldErrorHelper.showMessage(VideoCollageActivity.this, VideoCollageActivity.this.getResources().getString(R.string.min_song_alert));
                        return;
                    }
                    Intent intent = new Intent(VideoCollageActivity.this.getApplicationContext(), ListVideoActivity.class);
                    intent.putExtra("video_key", "video_collage");
                    VideoCollageActivity.this.startActivityForResult(intent, REQUEST_ADD_VIDEO_NEW);
                } else if (selectedVideoType.equals("2vertical")) {
                    if (selectedVideos.size() >= 2) {
                        FieldErrorHelper.showMessage(VideoCollageActivity.this, VideoCollageActivity.this.getResources().getString(R.string.min_song_alert));
                        return;
                    }
                    Intent intent = new Intent(VideoCollageActivity.this.getApplicationContext(), ListVideoActivity.class);
                    intent.putExtra("video_key", "video_collage");
                    VideoCollageActivity.this.startActivityForResult(intent, REQUEST_ADD_VIDEO_NEW);
                }
            }
        });
        // Closing the ad starts the progress screen with the intent field, so this path only works
        // after the dialog has built that intent.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                VideoCollageActivity.launchProgressActivity(VideoCollageActivity.this);
            }
        });
        // Requests an ad only when none is loading or ready, so repeated calls do not stack
        // requests.
        if (!(mInterstitialAd.isLoading() || mInterstitialAd.isLoaded())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // After handling Up this method falls through; the save check below cannot match the home
        // id.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.item_save) {
            // Save needs the exact count for the layout, for example at least 3 videos for
            // "2_top_1_bottom". Fewer shows the layout's alert, enough opens the name dialog, and
            // an unmatched key does nothing.
            if (selectedVideoType.equals("4") || selectedVideoType.equals("four_combine_1") || selectedVideoType.equals("four_combine_2") || selectedVideoType.equals("four_combine_3")
                    || selectedVideoType.equals("four_combine_4") || selectedVideoType.equals("four_combine_5")) {
                if (selectedVideos.size() < 4) {
                    FieldErrorHelper.showMessage(VideoCollageActivity.this, VideoCollageActivity.this.getResources().getString(R.string.required_alert_4));
                } else {
                    showFileNameDialog();
                }
            } else if (selectedVideoType.equals("3") || selectedVideoType.equals("2_top_1_bottom") || selectedVideoType.equals("1_left_2_right") || selectedVideoType.equals("2_left_1_right")) {
                if (selectedVideos.size() < 3) {
                    FieldErrorHelper.showMessage(VideoCollageActivity.this, VideoCollageActivity.this.getResources().getString(R.string.required_alert_3));
                } else {
                    showFileNameDialog();
                }
            } else if (selectedVideoType.equals("2horizontal")) {
                if (selectedVideos.size() < 2) {
                    FieldErrorHelper.showMessage(VideoCollageActivity.this, VideoCollageActivity.this.getResources().getString(R.string.min_song_alert));
                } else {
                    showFileNameDialog();
                }
            } else if (selectedVideoType.equals("2vertical")) {
                if (selectedVideos.size() < 2) {
                    FieldErrorHelper.showMessage(VideoCollageActivity.this, VideoCollageActivity.this.getResources().getString(R.string.min_song_alert));
                } else {
                    showFileNameDialog();
                }
            }
        }
        // Both handled and unhandled items go to the superclass, so its result is returned.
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


    public final void showFileNameDialog() {
        // Guard for any caller; every layout check above already requires at least two videos
        // before calling here.
        if (selectedVideos.size() < 2) {
            FieldErrorHelper.showMessage(VideoCollageActivity.this, VideoCollageActivity.this.getResources().getString(R.string.min_song_alert));
            return;
        }

        final Dialog dialog = new Dialog(VideoCollageActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_enter_file_name);
        // Touching outside does not dismiss the dialog; only the cancel image or a valid create
        // tap closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView createTextView = dialog.findViewById(R.id.ok_text);
        final TextView errorText = dialog.findViewById(R.id.error_message_text);
        final CustomEditText filenameEditText = dialog.findViewById(R.id.filename_edittext);
        ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_collagevideo);
        // The default file name is derived from the first selected video's title through
        // toFileName.
        filenameEditText.setText(FieldErrorHelper.toFileName(selectedVideos.get(0).title));
        createTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                String filenameText = filenameEditText.getText().toString();
                // An empty name shows the field error and keeps the dialog open without building
                // the intent.
                if (filenameText.isEmpty()) {
                    errorText.setVisibility(View.VISIBLE);
                    FieldErrorHelper.showFieldError(filenameEditText, errorText);
                    return;
                }
                dialog.dismiss();
                // The intent is stored in the field rather than a local, because the ad listener
                // reads it after the ad closes.
                intent = new Intent(VideoCollageActivity.this, ShowProgressActivity.class);
                intent.putExtra("from_where", "video_collage");
                intent.putExtra("file_name", filenameText);
                intent.putExtra("video_type", selectedVideoType);

                // With no ready ad the progress screen starts at once; otherwise it starts from
                // onAdClosed after the user closes the ad.
                if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
                    startProgressActivity();
                } else {
                    mInterstitialAd.show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Static entry used by the ad listener to start the stored intent on the given screen.
     */
    public static void launchProgressActivity(VideoCollageActivity videoCollageActivity) {
        videoCollageActivity.startActivity(videoCollageActivity.intent);
    }
    public final void startProgressActivity() {
        startActivity(intent);
    }
    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results that finished with RESULT_OK and returned data are handled.
        if (requestCode == REQUEST_ADD_VIDEO_NEW && resultCode == RESULT_OK && data != null) {
            bundle = data.getExtras();
            if (bundle != null) {
                selectedVideoPath = bundle.getString("videopath");
            }
            // The LIKE pattern wraps the path in % on both sides, so any _data containing the path
            // matches, for example "/a/b.mp4" also matches "/x/a/b.mp4". Sorting by _id DESC makes
            // moveToFirst pick the newest match.
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "title", "_size", "duration", "resolution"}, "_data like?", new String[]{"%" + selectedVideoPath + "%"}, " _id DESC");
            if (cursor.getCount() > 0) {
                boolean videoAlreadyAdded = false;
                cursor.moveToFirst();
                // Duplicates are detected by MediaStore title, column 2, not by path, so two files
                // with the same title count as the same video.
                for (int i = 0; i < selectedVideos.size(); i++) {
                    try {
                        if (selectedVideos.get(i).title.equals(cursor.getString(2))) {
                            videoAlreadyAdded = true;
                            break;
                        }
                    } catch (Exception e) {
                        // an entry that cannot be compared ends the check
                        break;
                    }
                }
                if (videoAlreadyAdded) {
                    FieldErrorHelper.showMessage(VideoCollageActivity.this, VideoCollageActivity.this.getResources().getString(R.string.already_added_video));
                    // The duplicate path closes the cursor itself because it returns before the
                    // close at the end.
                    cursor.close();
                    return;
                }
                // Column indices follow the projection order: id, data, title, size, duration,
                // resolution.
                selectedVideos.add(new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                // Reassigns the adapter's list to the shared one before notifying, so the adapter
                // shows the updated selection.
                songAdapter.videos = selectedVideos;
                songAdapter.notifyDataSetChanged();
                if (selectedVideos.size() != 0) {
                    addedVideoText.setVisibility(View.VISIBLE);
                } else {
                    addedVideoText.setVisibility(View.GONE);
                }
            }
            // Reached both when a video was added and when the query matched nothing.
            cursor.close();
        }
    }
}

/*
 * Builds an ordered list of videos to join and hands the job to a progress screen. Tapping the add
 * card opens ListVideoActivity for a result. onActivityResult looks the returned path up in
 * MediaStore, rejects a title already in the list, and appends a VideoItem to the static videoList
 * that the RecyclerView adapter shows. Drag handles reorder that same list in place. The save menu
 * item needs at least two entries, asks for a file name and fills progressIntent, then either
 * starts ShowProgressActivity at once or shows a loaded interstitial ad whose close callback
 * starts it.
 */
package com.belvalor.movieeditorwithmusic.joiner;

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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import app.editor.core.dragsort.DragReorderHelper;
import join.JoinVideoAdapter;
import app.editor.model.VideoItem;
import app.editor.helper.FieldErrorHelper;

import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;

import java.util.ArrayList;

public class VideoJoinerActivity extends AppCompatActivity {

    /**
     * Receives videoList in onCreate, and after every successful add its videos field is set to
     * that same list, so adds and drags act on one list object.
     */
    public JoinVideoAdapter adapter;
    public Bundle extras;
    public Cursor cursor;
    public TextView addedText;
    public String videoPath;
    public RecyclerView songRecycler;
    public CardView addAudioCard;
    public ImageLoader imageLoader;
    /**
     * Used both when launching the picker from the add card and when checking results in
     * onActivityResult; a result carrying any other code is ignored.
     */
    public int requestCode = 4512;
    /**
     * Static, so it outlives any single instance. onCreate replaces it with an empty list each
     * time the screen is created, which drops earlier picks.
     */
    public static ArrayList<VideoItem> videoList;
    public Toolbar toolbar;
    public InterstitialAd interstitialAd;
    /**
     * Built in the save dialog before the ad is shown, because onAdClosed later reads this field
     * to start the progress screen.
     */
    public Intent progressIntent;

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick adds nothing.
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            this.extras = data.getExtras();
            if (this.extras != null) {
                this.videoPath = this.extras.getString("videopath");
            }
            // The path is matched with SQL LIKE wrapped in percent signs, so any row whose _data
            // contains it matches. With _id DESC, the first row is the match with the highest id.
            String[] selectionArgs = {"%" + this.videoPath + "%"};
            // The projection order fixes the column indexes read below: 0 _id, 1 _data, 2 title, 3
            // _size, 4 duration, 5 resolution, which is the order the VideoItem constructor takes
            // them in.
            Cursor videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "title", "_size", "duration", "resolution"}, "_data like?", selectionArgs, " _id DESC");
            if (videoCursor.getCount() > 0) {
                videoCursor.moveToFirst();
                boolean isAlreadyAdded = false;
                int i = 0;
                // Linear scan for a duplicate, comparing titles only, so two different files with
                // the same title count as one. Example: with titles [A, B], a new title B stops at
                // i = 1 with isAlreadyAdded true. An exception during a comparison ends the scan
                // and lets the video be added.
                while (true) {
                    if (i >= videoList.size()) {
                        break;
                    }
                    try {
                        if (videoList.get(i).title.equals(videoCursor.getString(2))) {
                            isAlreadyAdded = true;
                            break;
                        }
                        i++;
                    } catch (Exception e) {
                        isAlreadyAdded = false;
                        break;
                    }
                }
                // A duplicate returns early, so the cursor has to be closed here as well as after
                // the branch.
                if (isAlreadyAdded) {
                    FieldErrorHelper.showMessage(this, getResources().getString(R.string.already_added_video));
                    videoCursor.close();
                    return;
                }
                // Appended at the end, so clips keep the order they were picked in until dragged.
                videoList.add(new VideoItem(videoCursor.getLong(0), videoCursor.getString(1), videoCursor.getString(2), videoCursor.getString(3), videoCursor.getInt(4), videoCursor.getString(5)));
                // After this assignment the adapter and the static list are the same object, which
                // the drag callback relies on to reorder videoList.
                this.adapter.videos = videoList;
                this.adapter.notifyDataSetChanged();
                // Right after an add the list is non-empty, so this branch shows the text.
                if (videoList.size() != 0) {
                    this.addedText.setVisibility(View.VISIBLE);
                } else {
                    this.addedText.setVisibility(View.GONE);
                }
            }
            videoCursor.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_video);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving thumbnail memory.
        // Together with a weak-reference memory cache, disk caching and a 400 ms fade-in, these
        // become the default display options of the shared ImageLoader singleton.
        Bitmap.Config config = Bitmap.Config.RGB_565;
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        builder.memoryCache(new WeakMemoryCache());
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.bitmapConfig(config);
        optionsBuilder.displayer(new FadeInBitmapDisplayer(400));
        builder.defaultDisplayImageOptions(optionsBuilder.build());
        ImageLoaderConfiguration configuration = builder.build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(configuration);
        this.songRecycler = (RecyclerView) findViewById(R.id.song_recycler);
        this.addAudioCard = (CardView) findViewById(R.id.add_audio);
        this.addedText = (TextView) findViewById(R.id.added_text);
        // The adapter is built further down with this list, so this assignment has to come first
        // or the adapter would receive the previous list.
        videoList = new ArrayList<>();
        this.songRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.songRecycler.setHasFixedSize(true);
        // One helper is registered in three roles below (decoration, touch listener and scroll
        // listener), and it reports finished moves through onItemMovedListener.
        DragReorderHelper itemTouchHelperCallback = new DragReorderHelper();
        itemTouchHelperCallback.handleViewId = R.id.reorder;
        itemTouchHelperCallback.onItemMovedListener = new DragReorderHelper.OnItemMovedListener() {
            @Override
            public void onItemMoved(int adapterPosition, int targetPosition) {
                // Remove then insert at the target. Example: moving index 0 to 2 in [A, B, C]
                // gives [B, C], then [B, C, A]. The full refresh redraws every row.
                VideoItem movedVideo = VideoJoinerActivity.this.adapter.videos.get(adapterPosition);
                VideoJoinerActivity.this.adapter.videos.remove(adapterPosition);
                VideoJoinerActivity.this.adapter.videos.add(targetPosition, movedVideo);
                VideoJoinerActivity.this.adapter.notifyDataSetChanged();
            }
        };
        this.songRecycler.addItemDecoration(itemTouchHelperCallback);
        this.songRecycler.addOnItemTouchListener(itemTouchHelperCallback);
        this.songRecycler.addOnScrollListener(itemTouchHelperCallback.scrollListener);
        this.adapter = new JoinVideoAdapter(this, videoList, this.imageLoader);
        this.songRecycler.setAdapter(this.adapter);
        this.addAudioCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launched for a result with the shared request code, so the chosen video comes
                // back to onActivityResult under the videopath extra.
                Intent intent = new Intent(VideoJoinerActivity.this, ListVideoActivity.class);
                intent.putExtra("video_key", "video_joiner");
                VideoJoinerActivity.this.startActivityForResult(intent, VideoJoinerActivity.this.requestCode);
            }
        });
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                VideoJoinerActivity.startProgressFromAd(VideoJoinerActivity.this);
            }
        });
        // Requests an ad up front so it may be ready by the time the user saves; if it is not
        // loaded then, saving skips it.
        if (!this.interstitialAd.isLoading() && !this.interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            this.interstitialAd.loadAd(adRequest);
        }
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation behaves like Back; the method still goes on to the save check and the
        // super call.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.item_save) {
            // Joining needs at least two clips. With zero or one, only a message is shown and no
            // dialog opens.
            if (videoList.size() < 2) {
                FieldErrorHelper.showMessage(this, getResources().getString(R.string.min_song_alert));
            } else {
                final Dialog dialog = new Dialog(this, R.style.NewDialog);
                dialog.setContentView(R.layout.dialog_enter_file_name);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView ok_text = (TextView) dialog.findViewById(R.id.ok_text);
                final TextView error_text = (TextView) dialog.findViewById(R.id.error_message_text);
                final CustomEditText et_filename = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
                ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_join);
                // The first clip's title is the suggested output name, so after a drag it follows
                // whichever clip is now at the top.
                et_filename.setText(videoList.get(0).title);
                ok_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void onClick(View v) {
                        String filename = et_filename.getText().toString();
                        // An empty name keeps the dialog open and flags the field; any non-empty
                        // text, even spaces only, is accepted.
                        if (filename.isEmpty()) {
                            error_text.setVisibility(View.VISIBLE);
                            FieldErrorHelper.showFieldError(et_filename, error_text);
                            return;
                        }
                        dialog.dismiss();
                        VideoJoinerActivity.this.progressIntent = new Intent(VideoJoinerActivity.this, ShowProgressActivity.class);
                        VideoJoinerActivity.this.progressIntent.putExtra("from_where", "video_joiner");
                        VideoJoinerActivity.this.progressIntent.putExtra("file_name", filename);
                        // Only the first clip's resolution is sent, taken from the current list
                        // order.
                        VideoJoinerActivity.this.progressIntent.putExtra("file_reolutions", VideoJoinerActivity.videoList.get(0).resolution);
                        // Without a loaded ad the progress screen opens at once; otherwise the ad
                        // is shown and onAdClosed opens the screen when the ad is dismissed.
                        if (VideoJoinerActivity.this.interstitialAd == null || !VideoJoinerActivity.this.interstitialAd.isLoaded()) {
                            VideoJoinerActivity.this.startProgress();
                        } else {
                            VideoJoinerActivity.this.interstitialAd.show();
                        }
                    }
                });
                dialog.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts ShowProgressActivity with the intent built in the save dialog, so it depends on that
     * intent having been set first.
     */
    public final void startProgress() {
        startActivity(this.progressIntent);
    }

    /**
     * Static counterpart of startProgress, used by the ad listener; it takes the activity
     * explicitly and starts the same intent.
     */
    public static void startProgressFromAd(VideoJoinerActivity videoJoinerActivity) {
        videoJoinerActivity.startActivity(videoJoinerActivity.progressIntent);
    }
}

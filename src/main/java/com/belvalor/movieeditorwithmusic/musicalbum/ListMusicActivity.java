/*
 * Shows the audio tracks from the device's shared media store in a list. onCreate sets up the
 * shared ImageLoader and finds the views, then starts a LoadSongsTask and requests a banner ad.
 * The task shows a progress dialog that cannot be cancelled and calls fetchAudioSongs on a worker
 * thread through queryAudioFiles. That method appends one MusicTrack per media row to songs. Back
 * on the UI thread, the task closes the dialog and binds a MusicListAdapter over songs only if at
 * least one row was found. The options menu shares a store link or opens store pages.
 */
package com.belvalor.movieeditorwithmusic.musicalbum;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.belvalor.movieeditorwithmusic.R;
import app.effects.FilterState;
import app.music.list.MusicListAdapter;
import app.music.list.MusicTrack;
import app.common.text.StringUtils;

import java.util.ArrayList;

public class ListMusicActivity extends AppCompatActivity {


    /**
     * Each instance has its own list, so a task of an earlier instance (before a rotation) never
     * fills the list of this one. The adapter is handed this same object. onCreate clears it before
     * each load; fetchAudioSongs only appends to it.
     */
    public ArrayList<MusicTrack> songs = new ArrayList<>();
    /**
     * Static, so it holds the view found by whichever instance ran onCreate most recently.
     */
    public static RelativeLayout noDataLayout;
    /**
     * Static and assigned only when the launch intent carries extras, so a launch without extras
     * keeps the value an earlier instance stored.
     */
    public static String songKey;
    public MusicListAdapter songAdapter;
    public ListView listView;
    public ImageLoader imageLoader;
    public Bundle extras;
    public PowerManager powerManager;
    /**
     * Kept as a field so onDestroy can reach the task's progress dialog.
     */
    public LoadSongsTask loadSongsTask;


    @Override
    public void onBackPressed() {
        // Back pops one fragment off the back stack when there is one; only an empty stack lets
        // the activity handle back itself.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.album_listaudioactivity);

        // Null when the activity was started without any extras.
        extras = getIntent().getExtras();

        if (extras != null) {
            songKey = extras.getString("song_key");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title_toolbar = (TextView) toolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.memoryCache(new WeakMemoryCache());


        // set DisplayImageOptions configuration
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory
        // for artwork; loaded images fade in over 400 ms.
        options.cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400));
        config.defaultDisplayImageOptions(options.build());

        // Initialize ImageLoader with configuration.
        ImageLoaderConfiguration configuration = config.build();
        // ImageLoader is a process-wide singleton, so this configuration applies to every user of
        // getInstance.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);


        listView = (ListView) findViewById(R.id.VideogridView);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_relative);

        // The fetch appends with add, so the list is emptied before each load.
        songs.clear();

        // An AsyncTask can run only once, so each onCreate creates a new task.
        loadSongsTask = new LoadSongsTask();
        loadSongsTask.execute();

        final AdView adView = (AdView) findViewById(R.id.banner_AdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The banner stays hidden if loading fails and becomes visible only once an ad has loaded.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });



    }

    @Override
    public void onDestroy() {
        // The loading dialog goes with this window; the task's own dismiss later does nothing.
        loadSongsTask.progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.song_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home falls through the checks below and reaches super, which also receives every other
        // item.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.action_share) {
            // The shared text is the share_string resource with the app's store URL appended, sent
            // as plain text through ACTION_SEND.
            String shareText = getResources().getString(R.string.share_string)+ "https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(intent);

        } else if (id == R.id.action_moreapp) {

            String moreAppsUrl = "https://play.google.com/store/apps/developer?id=Example+Developer";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(moreAppsUrl));

            // Without an app that can open the URL, startActivity throws
            // ActivityNotFoundException; a toast is shown instead of crashing.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.action_rate) {

            String appUrl = "https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NewApi")
    public final boolean fetchAudioSongs() {

        // Built but never passed to the query below
        String[] selectionArgs = {StringUtils.concat(StringUtils.escape("%"), FilterState.label, "%")};
        // The order of this array fixes the indexes read below: 0 id, 1 title, 2 artist, 3 album,
        // 4 duration, 5 track, 6 artist id, 7 album id, 8 data path, 9 year, 10 composer.
        String[] acolumns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.COMPOSER
        };

        // With no selection, every audio row is returned, ordered newest _id first.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, acolumns, null, null, " _id DESC");

        int number_Of_Files = cursor.getCount();
        // With zero rows, the cursor is closed and false is returned, leaving songs empty so
        // onPostExecute sets no adapter.
        if (number_Of_Files > 0) {
            cursor.moveToFirst();
            do {
                // Duration, track, artist id and year are read as ints, while id and album id are
                // read as longs.
                songs.add(new MusicTrack(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6)
                        , cursor.getLong(7), cursor.getString(8), cursor.getInt(9), cursor.getString(10)));
            } while (cursor.moveToNext());
        } else {
            cursor.close();
            return false;
        }

        cursor.close();
        return true;
    }


    @SuppressLint("NewApi")
    public class LoadSongsTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Stays null until onPreExecute runs on the UI thread.
         */
        public ProgressDialog progressDialog = null;

        @Override
        public Boolean doInBackground(Void... voids) {
            // Runs on a worker thread; songs is handed to the adapter only in onPostExecute, after
            // the fill has finished.
            return queryAudioFiles(ListMusicActivity.this);
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(ListMusicActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Boolean hasSongs) {
            progressDialog.dismiss();
            // When false, the ListView is left without an adapter.
            if (hasSongs) {
                songAdapter = new MusicListAdapter(ListMusicActivity.this, songs, imageLoader);
                listView.setAdapter(songAdapter);
            }
        }
    }

    /**
     * Static bridge that the task's background method calls to reach the instance's
     * fetchAudioSongs.
     */
    public static boolean queryAudioFiles(ListMusicActivity listMusicActivity) {
        return listMusicActivity.fetchAudioSongs();
    }

}

/*
 * Lists the files saved in one folder as a two-column grid and opens a preview screen for the one
 * tapped. onCreate reads the folder path from the save_file_path extra and runs FrameLoadTask. The
 * task's background step fills the static framePaths list, and its UI-thread step either shows the
 * empty-state layout or builds the grid. Taps come back through onEffectSelected, which indexes
 * the same framePaths list. That list, the adapter and both layouts are static, so they are shared
 * across instances of this activity.
 */
package com.belvalor.movieeditorwithmusic.savevideofile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import album.adapter.FrameAdapter;
import callback.EffectSelectListener;

import com.belvalor.movieeditorwithmusic.R;

import java.io.File;
import java.util.ArrayList;

public class ExtractedFrameActivity extends AppCompatActivity implements EffectSelectListener {
    public static FrameAdapter frameAdapter;
    public static LinearLayout mainContentLayout;
    public static LinearLayout noDataLayout;
    /**
     * Shared by the load task, the adapter and onEffectSelected; its positions are the grid
     * positions.
     */
    public static ArrayList<String> framePaths = new ArrayList<>();
    public RecyclerView frameRecycler;
    public Toolbar toolbar;
    public Intent previewIntent;
    public String saveFilePath;

    // Loads the saved frame paths off the main thread
    public class FrameLoadTask extends AsyncTask<String, Void, Object> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(String... param) {
            framePaths.clear();
            // loadFramePaths appends to this same list and returns it, so the assignment keeps one
            // list object. The clear above is what stops a second load from duplicating entries.
            framePaths = loadFramePaths();
            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {
            // Runs on the UI thread after loading: with no files the empty-state layout replaces
            // the content layout.
            if (framePaths == null || framePaths.size() <= 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                mainContentLayout.setVisibility(View.GONE);
                return;
            }
            setupGrid();
            noDataLayout.setVisibility(View.GONE);
            mainContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extracted_frame);
        if (getIntent().getExtras() != null) {
            saveFilePath = getIntent().getStringExtra("save_file_path");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        frameRecycler = (RecyclerView) findViewById(R.id.frame_recycle);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_relative);
        mainContentLayout = (LinearLayout) findViewById(R.id.main_content_layout);
        // The string argument is not read by doInBackground.
        new FrameLoadTask().execute(new String[]{""});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.song_list_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home does not return early; the remaining checks fail for its id and the call reaches
        // super.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        Intent intent;
        if (itemId == R.id.action_moreapp) {
            // When no app can handle the store link, the exception is caught and a toast is shown
            // instead.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        } else if (itemId == R.id.action_rate) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        } else if (itemId == R.id.action_share) {
            // The share text is the app's share string resource followed directly by the store
            // link, with no separator added here.
            StringBuilder shareMsg = new StringBuilder();
            shareMsg.append(getResources().getString(R.string.share_string));
            shareMsg.append("https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic");
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareMsg.toString());
            startActivity(intent);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public ArrayList<String> loadFramePaths() {
        // Relies on saveFilePath having been set from the save_file_path extra in onCreate.
        File framePathFile = new File(saveFilePath);
        // listFiles gives null when the path is not a readable directory, which leaves the list
        // empty and leads to the empty-state layout. The file order is whatever the file system
        // returns.
        File[] frameFileList = framePathFile.listFiles();
        if (frameFileList != null) {
            for (int i = 0; i < frameFileList.length; i++) {
                // Subfolders and the .nomedia marker, matched in any letter case, are left out of
                // the grid.
                if (frameFileList[i].isFile() && !frameFileList[i].getName().equalsIgnoreCase(".nomedia")) {
                    framePaths.add(frameFileList[i].getAbsolutePath());
                }
            }
        }
        return framePaths;
    }

    public void setupGrid() {
        // Two columns. The adapter gets the shared list and this activity as its selection
        // listener.
        frameRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        frameRecycler.setHasFixedSize(true);
        frameAdapter = new FrameAdapter(framePaths, ExtractedFrameActivity.this);
        frameAdapter.listener = this;
        frameRecycler.setAdapter(frameAdapter);
    }

    @Override
    public void onEffectSelected(int pos) {
        previewIntent = new Intent(ExtractedFrameActivity.this, ExtractedFramePreviewActivity.class);
        // pos is an adapter position and is used directly as an index into framePaths. The preview
        // gets that file's path, its position and a fixed video_key of extract_frame.
        previewIntent.putExtra("save_path", framePaths.get(pos));
        previewIntent.putExtra("frome_save_file_fragment", "false");
        previewIntent.putExtra("position", pos);
        previewIntent.putExtra("video_key", "extract_frame");
        startActivity(previewIntent);

    }
}

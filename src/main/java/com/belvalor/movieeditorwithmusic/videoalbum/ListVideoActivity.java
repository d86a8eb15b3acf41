package com.belvalor.movieeditorwithmusic.videoalbum;

import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.editor.model.VideoAlbumFragment;
import app.effects.FilterState;

import com.belvalor.movieeditorwithmusic.R;

/**
 * Video picker in front of every tool. The "video_key" extra is kept in videoKey, which
 * VideoAlbumAdapter reads to route the tapped row.
 */
public class ListVideoActivity extends AppCompatActivity {

    public static String videoKey;
    public static TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_video);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoKey = extras.getString("video_key");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // The fragment lists the videos whose path contains this label, so the storage root lists
        // them all.
        FilterState.label = Environment.getExternalStorageDirectory().getPath();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new VideoAlbumFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

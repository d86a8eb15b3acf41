/*
 * Sets up the toolbar with a back arrow and wires each collage button. Choosing a layout starts
 * the next screen with that layout's name and leaves this screen on the back stack.
 */
package com.belvalor.movieeditorwithmusic.collage;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belvalor.movieeditorwithmusic.R;

/**
 * Offers the collage layouts. Each button opens VideoCollageActivity with "video_type" set to the
 * layout name that ShowProgressActivity.createCollage switches on.
 */
public class SelectCollageActivity extends AppCompatActivity {

    /**
     * Runs parallel to videoTypes: the button at index i sends the name at the same index. Both
     * arrays must keep the same order, and videoTypes must be at least as long.
     */
    public static final int[] layoutIds = {R.id.collage_4, R.id.collage_3, R.id.collage_2horizontal,
            R.id.collage_2vertical, R.id.collage_2_top_1_bottom, R.id.collage_1_left_2_right,
            R.id.collage_2_left_1_right, R.id.collage_four_combine_1, R.id.collage_four_combine_2,
            R.id.collage_four_combine_3, R.id.collage_four_combine_4, R.id.collage_four_combine_5};
    public static final String[] videoTypes = {"4", "3", "2horizontal", "2vertical", "2_top_1_bottom",
            "1_left_2_right", "2_left_1_right", "four_combine_1", "four_combine_2", "four_combine_3",
            "four_combine_4", "four_combine_5"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_collage);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.Collage_Video);

        for (int i = 0; i < layoutIds.length; i++) {
            // The loop index keeps changing, so the name is copied into a final local that each
            // listener captures.
            final String videoType = videoTypes[i];
            findViewById(layoutIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SelectCollageActivity.this, VideoCollageActivity.class);
                    intent.putExtra("video_type", videoType);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows the device's MediaStore audio whose file path lies under FieldErrorHelper.videoToAudioDir
 * in a vertical list, or a no-data layout when there is none. onCreateView inflates the views and
 * starts SongLoadTask. The task runs loadSongsByPath, which goes through querySongs and then
 * readSongs, on a background thread, then attaches an AlbumAdapter on the main thread. The songs
 * field carries the result between those two threads. The add button opens ListVideoActivity.
 */
package album.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;

import app.editor.helper.FieldErrorHelper;
import app.music.list.MusicTrack;

import java.util.ArrayList;

/**
 * Lists MediaStore audio whose file path starts with FieldErrorHelper.videoToAudioDir.
 */
public class AudioListFragment extends Fragment {
    public AlbumAdapter adapter;
    public ImageButton addButton;
    public RecyclerView recyclerView;
    public Intent intent;
    public RelativeLayout noDataLayout;
    public View rootView;
    public ArrayList<MusicTrack> songs;

    /**
     * The String parameters and the returned "Executed" are never read; the result travels through
     * the songs field, which doInBackground writes and onPostExecute reads.
     */
    public class SongLoadTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            songs = AudioListFragment.loadSongsByPath(getActivity(), FieldErrorHelper.videoToAudioDir);
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // A null list means loadSongsByPath caught an exception; an empty one means no row
            // matched or every match had zero duration.
            if (songs == null || songs.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                return;
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setHasFixedSize(true);
            adapter = new AlbumAdapter(getActivity(), songs);
            // Gives the adapter the same empty-state view this fragment uses.
            adapter.noDataLayout = noDataLayout;
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * selection is ANDed with a filter that drops rows with an empty title, selectionArgs fills
     * its ? marks, and sortOrder is the sort order. For example, "_data LIKE ?" becomes
     * "title != '' AND _data LIKE ?".
     */
    public static Cursor querySongs(Context context, String selection, String[] selectionArgs, String sortOrder) {
        if (!TextUtils.isEmpty(selection)) {
            selection = "title != ''  AND " + selection;
        } else {
            selection = "title != '' ";
        }
        return context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_id", "title", "artist", "album", "duration",
                                "track", "artist_id", "album_id", "_data",
                                "year", "composer"},
                        selection, selectionArgs, sortOrder);
    }

    /**
     * Closes the cursor on every path out, and returns an empty list for a null or empty cursor.
     * Columns are read by index, so indexes 0 to 10 must follow the projection order in querySongs
     * (_id first, composer last).
     */
    public static ArrayList<MusicTrack> readSongs(Cursor cursor) {
        ArrayList<MusicTrack> audioModels = new ArrayList<>();
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return audioModels;
        }
        do {
            // Index 4 is duration, so a track whose duration is 0 is skipped; with durations 0,
            // 5000 and 0, only the 5000 row is kept.
            if (cursor.getInt(4) != 0) {
                audioModels.add(new MusicTrack(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getLong(7), cursor.getString(8), cursor.getInt(9), cursor.getString(10)));
            }
        } while (cursor.moveToNext());
        cursor.close();
        return audioModels;
    }

    public static ArrayList<MusicTrack> loadSongsByPath(Context context, String pathPrefix) {
        try {
            // Prefix match with a LIKE pattern, so any % or _ inside pathPrefix also acts as a
            // wildcard.
            // For example, "/a/Audio" matches "/a/Audio/x.mp3" and "/a/Audio2/y.mp3".
            return readSongs(querySongs(context, "_data LIKE ?", new String[]{pathPrefix + "%"}, null));
        } catch (Exception e) {
            // A failure in the query or in reading rows becomes null, not an empty list, and
            // onPostExecute handles both the same way.
            return null;
        }
    }



    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_my_audio_, viewGroup, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);
        // The empty-string argument is ignored by the task.
        new SongLoadTask().execute(new String[]{""});
        addButton = (ImageButton) rootView.findViewById(R.id.add_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(getActivity(), ListVideoActivity.class);
                // The "video_to_audio" value sets this flow apart from FrameListFragment, which
                // sends "video_thumbnail" under the same key.
                intent.putExtra("video_key", "video_to_audio");
                startActivity(intent);
            }
        });
        return rootView;
    }
}

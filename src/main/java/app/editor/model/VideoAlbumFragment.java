/*
 * Lists the device videos whose path contains FilterState.label. onCreateView sets the title, sets
 * up the shared ImageLoader, clears the static videoList and starts LoadVideosTask. That task
 * shows a progress dialog and queries MediaStore newest first, skipping gif files. It then appends
 * the rows to videoList and installs a VideoAlbumAdapter when the query matched anything.
 * noDataLayout is static so the adapter can show it after deleting the last row.
 */
package app.editor.model;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import app.effects.FilterState;
import app.editor.util.MediaUtils;

import java.util.ArrayList;

public class VideoAlbumFragment extends Fragment {

    public ListView videoListView;
    /**
     * Static and so shared by every instance; it is cleared at each onCreateView before a new load
     * fills it.
     */
    public static ArrayList<VideoItem> videoList = new ArrayList<>();

    public String selection;
    public String[] selectionArgs;
    public PowerManager powerManager;
    public VideoAlbumAdapter adapter;
    public ImageLoader imageLoader;
    public static RelativeLayout noDataLayout;
    public LoadVideosTask loadVideosTask;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.album_videoaudiofragment, container, false);
        ListVideoActivity.titleView.setText(FilterState.label);
        this.powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        // Defaults are a weak memory cache, RGB_565 and a 400 ms fade-in. The adapter passes its
        // own options on each display call, so these defaults apply only to calls made without
        // options.
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getActivity());
        configBuilder.memoryCache(new WeakMemoryCache());
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.displayer(new FadeInBitmapDisplayer(400));
        configBuilder.defaultDisplayImageOptions(optionsBuilder.build());
        ImageLoaderConfiguration configuration = configBuilder.build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(configuration);
        this.videoListView = (ListView) view.findViewById(R.id.VideogridView);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_relative);
        // Clearing first keeps a recreated view from appending a second copy of the rows.
        videoList.clear();
        loadVideosTask = new LoadVideosTask();
        loadVideosTask.execute();


        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // A load still running (the screen turned, say) neither shows its rows nor keeps its
        // dialog on the window that goes.
        loadVideosTask.progressDialog.dismiss();
        // cancel(false) does not stop the query in progress; it makes AsyncTask call onCancelled
        // instead of onPostExecute. progressDialog is already set, because execute() runs
        // onPreExecute on the main thread before returning.
        loadVideosTask.cancel(false);
        super.onDestroyView();
    }


    @SuppressLint("NewApi")
    public class LoadVideosTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Created in onPreExecute on the main thread, before doInBackground starts.
         */
        public ProgressDialog progressDialog = null;
        // Rows are gathered here off the main thread and added to videoList only on it.
        public ArrayList<VideoItem> found = new ArrayList<>();

        LoadVideosTask() {

        }


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(VideoAlbumFragment.this.getActivity());
            progressDialog.setMessage("Loading...");
            // The dialog cannot be dismissed by the user; it stays until onPostExecute or
            // onDestroyView.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Only videos whose path contains FilterState.label
            selection = MediaStore.Video.Media.DATA + " like?";
            // SQL LIKE pattern: label "Movies" matches "/storage/emulated/0/Movies/a.mp4". A % or
            // _ in the label acts as a wildcard.
            selectionArgs = new String[]{"%" + FilterState.label + "%"};
            // False only when the query returns no rows at all. A result made only of gif files
            // still returns true and installs an adapter with no rows.
            boolean hasVideos = true;

            String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION};
            // Sorted by _id descending, so the most recently added videos come first.
            Cursor cursor = VideoAlbumFragment.this.getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, " " + MediaStore.Video.Media._ID + " DESC");

            if (cursor.getCount() <= 0) {
                hasVideos = false;
                cursor.close();
            } else {
                if (!cursor.moveToFirst()) {
                    cursor.close();
                }
                do {

                    String path = cursor.getString(1);
                    // The suffix must match the regex "gif" as a whole string, so only an exact
                    // "gif" suffix is skipped.
                    if (path != null && !MediaUtils.getFileSuffix(path).matches("gif")) {

                        // Columns are read by their index in the projection: id, path, title, size
                        // as text, duration as int milliseconds, resolution.
                        found.add(new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));

                    }

                } while (cursor.moveToNext());

                cursor.close();
                cursor.close();

            }

            return hasVideos;
        }

        @Override
        protected void onPostExecute(Boolean hasVideos) {
            progressDialog.dismiss();
            // Rows join the shared list only here, on the main thread. The adapter then copies
            // them, so later deletions in the adapter leave videoList as it is.
            videoList.addAll(found);
            if (hasVideos) {


                adapter = new VideoAlbumAdapter(
                        VideoAlbumFragment.this.getActivity(),
                        videoList, imageLoader);
                videoListView.setAdapter(adapter);
            }
        }

    }

}

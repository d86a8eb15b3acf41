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

import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;

import app.effects.FilterState;
import app.editor.util.MediaUtils;

import java.util.ArrayList;

/**
 * Lists device videos whose path contains FilterState.label. noDataLayout is static so the adapter
 * can show it after deleting the last row.
 */
public class VideoAlbumFragment extends b.l.a.d_2 {

    public ListView videoListView;
    public static ArrayList<VideoItem> videoList = new ArrayList<>();

    public String selection;
    public String[] selectionArgs;
    public PowerManager powerManager;
    public VideoAlbumAdapter adapter;
    public c.f.a.b.d_2 imageLoader;
    public static RelativeLayout noDataLayout;


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.album_videoaudiofragment, container, false);
        ListVideoActivity.titleView.setText(FilterState.label);
        this.powerManager = (PowerManager) c().getSystemService(Context.POWER_SERVICE);
        powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        c.f.a.b.e.b_2 configBuilder = new c.f.a.b.e.b_2(c());
        configBuilder.a(new c.f.a.a.b.b.c_2());
        c.f.a.b.c_2.b_2 optionsBuilder = new c.f.a.b.c_2.b_2();
        optionsBuilder.h = true;
        optionsBuilder.i = true;
        optionsBuilder.a(Bitmap.Config.RGB_565);
        optionsBuilder.a(new c.f.a.b.n.b_2(400));
        configBuilder.w = optionsBuilder.a();
        c.f.a.b.e build = configBuilder.a();
        this.imageLoader = c.f.a.b.d_2.a();
        this.imageLoader.a(build);
        this.videoListView = (ListView) view.findViewById(R.id.VideogridView);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_relative);
        // The static list outlives fragment instances, so it is cleared here to avoid duplicate
        // rows on reload.
        videoList.clear();
        new LoadVideosTask().execute();


        return view;
    }


    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

    }


    @SuppressLint("NewApi")
    public class LoadVideosTask extends AsyncTask<Void, Void, Boolean> {

        public ProgressDialog progressDialog = null;

        LoadVideosTask() {

        }


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(VideoAlbumFragment.this.c());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Only videos whose path contains FilterState.label
            selection = MediaStore.Video.Media.DATA + " like?";
            // The label is matched anywhere in the path, e.g. "Camera" becomes "%Camera%". A % or
            // _ inside the label acts as a wildcard.
            selectionArgs = new String[]{"%" + FilterState.label + "%"};
            boolean flag = true;

            String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION};
            // Descending _ID lists the newest entries first.
            Cursor cursor = VideoAlbumFragment.this.c().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, " " + MediaStore.Video.Media._ID + " DESC");

            if (cursor.getCount() <= 0) {
                flag = false;
            } else {
                if (!cursor.moveToFirst()) {
                    cursor.close();
                }
                do {

                    String path = cursor.getString(1);
                    // GIF files are skipped even when MediaStore lists them as video.
                    if (path != null && !MediaUtils.getFileSuffix(path).matches("gif")) {

                        // Column indexes follow the projection order: 0 id, 1 path, 2 title, 3
                        // size, 4 duration, 5 resolution.
                        videoList.add(new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));

                    }

                } while (cursor.moveToNext());

                cursor.close();
                cursor.close();

            }

            return flag;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            progressDialog.dismiss();
            // The adapter is set only when the query returned rows.
            if (bool) {


                adapter = new VideoAlbumAdapter(
                        VideoAlbumFragment.this.c(),
                        videoList, imageLoader);
                videoListView.setAdapter(adapter);
            }
        }

    }

}

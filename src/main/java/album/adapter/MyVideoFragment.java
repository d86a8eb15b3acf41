/*
 * Shows the videos saved by one editing tool and opens that tool again from an add button. The
 * tool is chosen by selectedOption, which newInstance stores in the arguments and onCreateView
 * reads back. onCreateView starts LoadVideosTask, which maps the option to an output folder and
 * fills videos through queryVideos, a MediaStore query, off the main thread. onPostExecute then
 * either hides the list, shows the no-data layout, or calls setupAdapter to build the image loader
 * and the adapter. The add button's listener maps the same option to an Intent for the matching
 * tool screen.
 */
package album.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.helper.FieldErrorHelper;
import app.editor.model.VideoItem;
import app.editor.util.MediaUtils;
import app.common.text.StringUtils;

import com.belvalor.movieeditorwithmusic.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.belvalor.movieeditorwithmusic.boomerang.record.RecorderActivity;
import com.belvalor.movieeditorwithmusic.collage.SelectCollageActivity;
import com.belvalor.movieeditorwithmusic.joiner.VideoJoinerActivity;
import com.belvalor.movieeditorwithmusic.selnorex.SelnoRexActivity;
import com.belvalor.movieeditorwithmusic.videoaudiomixer.VideoAudioMixerActivity;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;

import java.util.ArrayList;

public class MyVideoFragment extends Fragment {
    public View rootView;
    /**
     * Rebuilt on every add-button click that matches an option, so it only ever holds the Intent
     * for the most recent click.
     */
    public Intent intent;
    public RecyclerView recyclerView;
    public RelativeLayout noDataLayout;
    /**
     * Written by LoadVideosTask on its background thread and read by onPostExecute on the main
     * thread. It stays null when selectedOption matches no known option, because doInBackground
     * then returns before assigning it.
     */
    public ArrayList<VideoItem> videos;
    public ImageButton addButton;
    /**
     * Created only by setupAdapter, so it stays null when the query finds nothing.
     */
    public VideoAdapter adapter;
    /**
     * Set to the shared ImageLoader instance inside setupAdapter and passed to the adapter for
     * drawing thumbnails.
     */
    public ImageLoader imageLoader;
    /**
     * Empty by default; onCreateView replaces it with the "selected_option" argument. Its value
     * decides both the folder that is listed and the screen that the add button opens.
     */
    public String selectedOption = "";
    /**
     * Loads the list for the current selectedOption. The String parameter and the "Executed"
     * result are never read. The real output is the videos field, which onPostExecute inspects.
     */
    public class LoadVideosTask extends AsyncTask<String, Void, String> {
        public LoadVideosTask() {
        }

        @Override
        public void onPreExecute() {
        }

        /**
         * Runs the query on a worker thread and compares selectedOption with each option in turn.
         * Each branch picks the activity as the query context and one folder field of
         * FieldErrorHelper. Every matched branch falls through to the single queryVideos call
         * below.
         */
        @Override
        public String doInBackground(String... params) {
            FragmentActivity activity;
            String path;
            // Each test passes this fragment, a string resource id and selectedOption to
            // StringUtils.equalsResString. The first test that succeeds wins, so the order of the
            // branches only matters if two resources share the same text.
            if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Join_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoJoinerDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Cut_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoCutterDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Convert_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoConverterDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Reverse_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoReverseDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Split_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoSplitDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Omit_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoOmitDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.video_speed, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoSpeedDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Mute_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoMuteDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Resize_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoResizerDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Collage_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoCollageDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Rotate_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoRotateDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Mirror_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoMirrorDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Volume_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoVolumeDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Black_And_White_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoBlackWhiteDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Replace_Audio, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.selnoRexDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Crop_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoCropDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Video_Audio_Mixer, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.audioMixerDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Color_Overlay_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.colorOverlayDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Blur_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoBlurDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Box_Blur_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.boxBlurDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Watermark_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.watermarkDir;
            } else if (StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Effect_Video, MyVideoFragment.this.selectedOption)) {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoEffectDir;
            } else if (!StringUtils.equalsResString(MyVideoFragment.this, com.belvalor.movieeditorwithmusic.R.string.Boomerang_Video, MyVideoFragment.this.selectedOption)) {
                return "Executed";
            } else {
                activity = MyVideoFragment.this.getActivity();
                path = FieldErrorHelper.videoBoomerangDir;
            }
            // Replaces any earlier list in one assignment. onPostExecute only reads the field
            // after this method has returned.
            MyVideoFragment.this.videos = MyVideoFragment.queryVideos(activity, path);
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // A fragment whose screen has gone meanwhile (the screen turned, say) shows nothing.
            if (MyVideoFragment.this.getActivity() == null) {
                return;
            }
            // No query was run, because the option was unknown. Only the list is hidden here.
            if (MyVideoFragment.this.videos == null) {
                MyVideoFragment.this.recyclerView.setVisibility(View.GONE);
            } else if (MyVideoFragment.this.videos.size() != 0) {
                MyVideoFragment.this.setupAdapter();
            } else {
                // The query ran but matched no rows, for example when the folder is empty. The
                // list is swapped for the no-data layout.
                MyVideoFragment.this.recyclerView.setVisibility(View.GONE);
                MyVideoFragment.this.noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // Lists the videos stored under the given folder, leaving out GIF files.
    public static ArrayList<VideoItem> queryVideos(Context context, String folderPath) {
        // The folder is bound as a parameter with a trailing %, so "_data LIKE ?" keeps every row
        // whose path starts with it. For example, folderPath "/sdcard/Cut/" gives "/sdcard/Cut/%",
        // which also takes files in subfolders.
        String[] selectionArgs = new String[1];
        selectionArgs[0] = StringUtils.concat(folderPath, "%");
        String pathFilter = "_data LIKE ?";
        // The clause always ends with the path filter, since pathFilter is a fixed non-empty string.
        // Rows with an empty display name or title are dropped.
        String where = TextUtils.isEmpty(pathFilter) ? "_display_name != '' AND title != ''" : ("_display_name != '' AND title != ''" + " AND " + pathFilter);
        // Asks the VM to collect garbage before the query; the VM is free to ignore this hint.
        System.gc();
        // The column order in the projection fixes the cursor indexes read below: 0 id, 1 path, 2
        // title, 3 size, 4 duration, 5 resolution. Rows come back sorted by title.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "title", "_size", "duration", "resolution"}, where, selectionArgs, "title");
        ArrayList<VideoItem> found = new ArrayList<>();
        // Three outcomes. A cursor with rows is walked and then closed. An empty cursor skips the
        // loop but is still closed below. A null cursor returns the empty list at once.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // A row is kept unless the extension of its path, as returned by
                // MediaUtils.getFileExtension, matches the regex "gif" as a whole. For example,
                // "clip.mp4" is kept and "anim.gif" is dropped.
                if (!MediaUtils.getFileExtension(cursor.getString(1)).matches("gif")) {
                    // Size is passed as a string and duration as an int, read from indexes 3 and
                    // 4. This ties the VideoItem constructor's argument order to the projection
                    // above.
                    found.add(new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                }
            } while (cursor.moveToNext());
        } else if (cursor == null) {
            // A null cursor has nothing to close, so the method returns before cursor.close() is
            // called.
            return found;
        }
        // Reached for both a walked cursor and an empty one, so every non-null cursor is closed.
        cursor.close();
        return found;
    }

    /**
     * Factory for one tool's list. The option is set directly on the field for immediate use, and
     * it is also stored in the arguments.
     */
    public static Fragment newInstance(String selectedOption) {
        MyVideoFragment fragment = new MyVideoFragment();
        fragment.selectedOption = selectedOption;
        // Kept in the arguments too, so a fragment made again after rotation or restore has it.
        Bundle arguments = new Bundle();
        arguments.putString("selected_option", selectedOption);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false flag makes the fragment manager, not this call, attach the view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_my_video, container, false);
        // The argument value replaces the field. A missing key yields "", which matches no option,
        // so nothing is listed and the add button does nothing.
        if (getArguments() != null) {
            selectedOption = getArguments().getString("selected_option", "");
        }
        // Both views must exist before the task's onPostExecute runs. That holds because
        // onPostExecute is posted to the main thread, which is still running this method.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.song_recycler);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);
        // Started on every view creation, so each new view runs its own query.
        new LoadVideosTask().execute("");
        addButton = (ImageButton)rootView.findViewById(R.id.add_btn);
        // Opens the tool matching selectedOption. The branches follow the same order as
        // doInBackground, so the list shown and the screen opened come from the same option.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Join_Video, MyVideoFragment.this.selectedOption)) {
                    // Joiner, collage, audio replacement and the audio mixer each open their own
                    // activity, with no "video_key" extra.
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), VideoJoinerActivity.class);
                }else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Cut_Video, MyVideoFragment.this.selectedOption)) {
                    // Most tools share ListVideoActivity, and the "video_key" extra names which
                    // tool it should act as. Here the value is "video_cutter".
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_cutter");
                } else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Convert_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_Converter");
                }else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Reverse_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_Reverse");
                }else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Split_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_Split");
                }else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Omit_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_omit");
                }else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.video_speed, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_speed");
                }else   if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Mute_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_mute");
                } else   if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Resize_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_resizer");
                }else   if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Collage_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), SelectCollageActivity.class);
                }else   if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Rotate_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_rotate");
                } else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Mirror_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_mirror");
                } else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Volume_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_volume");
                } else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Black_And_White_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_black_white");
                }else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Replace_Audio, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), SelnoRexActivity.class);
                }else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Crop_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_crop");
                }else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Video_Audio_Mixer, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), VideoAudioMixerActivity.class);
                }else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Color_Overlay_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_color_overlay");
                }else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Blur_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_blur");
                }else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Box_Blur_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_box_blur");
                }else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Watermark_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_watermark");
                }else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Effect_Video, MyVideoFragment.this.selectedOption)) {
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), ListVideoActivity.class);
                    intent.putExtra("video_key","video_effect");
                }else  if (StringUtils.equalsResString(MyVideoFragment.this, R.string.Boomerang_Video, MyVideoFragment.this.selectedOption)) {
                    // Boomerang opens the recorder rather than a video picker, yet still passes a
                    // "video_key".
                    MyVideoFragment.this.intent = new Intent(MyVideoFragment.this.getActivity(), RecorderActivity.class);
                    intent.putExtra("video_key","video_boomerang");
                } else {
                    // An unknown option leaves intent unchanged and starts nothing. Without this
                    // return, startActivity would receive the previous click's intent, or null on
                    // the first click.
                    return;
                }
                MyVideoFragment.this.startActivity(MyVideoFragment.this.intent);
            }
        });
        return rootView;
    }
    /**
     * Called only from onPostExecute with a non-empty videos list. It configures the shared
     * ImageLoader and then attaches a new VideoAdapter to the list.
     */
    public final void setupAdapter() {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getActivity());
        // Uses a weak-reference memory cache, so the garbage collector may reclaim cached bitmaps
        // under memory pressure.
        builder.memoryCache(new WeakMemoryCache());
        DisplayImageOptions.Builder configurationBuilder = new DisplayImageOptions.Builder();
        // By default, thumbnails are cached both in memory and on disk, so scrolling back to an
        // item does not decode the image again.
        configurationBuilder.cacheInMemory(true);
        configurationBuilder.cacheOnDisk(true);
        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, which halves bitmap
        // memory but drops the alpha channel.
        configurationBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        // New images fade in over 400 milliseconds.
        configurationBuilder.displayer(new FadeInBitmapDisplayer(400));
        builder.defaultDisplayImageOptions(configurationBuilder.build());
        ImageLoaderConfiguration configuration = builder.build();
        // getInstance returns one loader that is shared across the process, so this configuration
        // applies beyond this fragment.
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(configuration);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells RecyclerView that changes to the adapter's contents do not change the list's own
        // size, so it can skip some layout passes.
        this.recyclerView.setHasFixedSize(true);
        // The adapter receives the same list object that the task filled, not a copy made here.
        this.adapter = new VideoAdapter(getActivity(), this.videos, this.imageLoader);
        // The adapter is also given the fragment's no-data layout.
        this.adapter.noDataLayout = this.noDataLayout;
        this.recyclerView.setAdapter(this.adapter);
    }
}

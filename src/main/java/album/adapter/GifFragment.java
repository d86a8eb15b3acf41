/*
 * Lists the regular files in FieldErrorHelper.videoToGifDir, leaving out .nomedia, in a two-column
 * grid, and opens ExtractedFramePreviewActivity at the tapped position. onCreateView starts
 * LoadGifsTask, which refills the static filePaths on a worker thread. It then builds a GifAdapter
 * on that list or shows the empty layout. Since filePaths, gifAdapter and the layouts are static,
 * removeItem can drop an entry from the shown grid without an instance. The add button starts
 * ListVideoActivity tagged "video_to_gif".
 */
package album.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.EffectSelectListener;
import app.editor.helper.FieldErrorHelper;

import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.savevideofile.ExtractedFramePreviewActivity;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class GifFragment extends Fragment implements EffectSelectListener {

    /**
     * One list shared by listFilePaths, which appends to it, and GifAdapter, which is handed this
     * same object.
     */
    public static ArrayList<String> filePaths = new ArrayList<>();
    public static RelativeLayout noDataLayout, dataLayout;
    /**
     * Null until a load finds at least one file; removeItem calls notify methods on it.
     */
    public static GifAdapter gifAdapter;
    public View rootView;
    public RecyclerView recyclerView;
    public ImageButton addButton;
    public Intent intent;

    public GifFragment() {
    }


    @SuppressLint("WrongConstant")
    public static void removeItem(int position, String path){

        if (filePaths != null) {
            filePaths.remove(position);
            gifAdapter.notifyItemRemoved(position);
            gifAdapter.notifyItemRangeChanged(position, filePaths.size());

            if (filePaths.size() == 0){
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
                File deleteFile = new File(path);
                if (deleteFile.exists()) { deleteFile.delete(); }
                return;
            }
        }
        noDataLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Appends the absolute path of each regular file in videoToGifDir, except .nomedia in any
     * letter case, to the static filePaths and returns that same list. Folders are skipped, a
     * missing folder adds nothing, and a second call without clearing lists every file twice.
     */
    public ArrayList<String> listFilePaths() {

        File file = new File(FieldErrorHelper.videoToGifDir);
        File[] list = file.listFiles();
        if(list!=null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].isFile()) {
                    String name = list[i].getName();
                    if (!name.equalsIgnoreCase(".nomedia")) {
                        filePaths.add(list[i].getAbsolutePath());
                    }
                }
            }
        }
        return filePaths;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_giffragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.frame_recycle);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);
        dataLayout = (RelativeLayout) rootView.findViewById(R.id.data_layout);
        // The views must be bound before this, because onPostExecute toggles the layouts and fills
        // recyclerView.
        new LoadGifsTask().execute("");

        addButton = rootView.findViewById(R.id.add_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                intent = new Intent(getActivity(), ListVideoActivity.class);
                intent.putExtra("video_key","video_to_gif");
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onEffectSelected(int position) {

        intent = new Intent(getActivity(), ExtractedFramePreviewActivity.class);
        // The preview receives the folder, the tapped position and the "video_to_gif" key. The
        // "frome_save_file_fragment" extra is the string "false", not a boolean.
        intent.putExtra("save_path",FieldErrorHelper.videoToGifDir);
        intent.putExtra("frome_save_file_fragment","false");
        intent.putExtra("position",position);
        intent.putExtra("video_key","video_to_gif");
        startActivity(intent);
    }

    public class LoadGifsTask extends AsyncTask<String, Integer, String> {
        @Override
        public void onPreExecute() {

        }

        public String doInBackground(String... params) {
            // Clears first because listFilePaths appends to filePaths; the assignment then stores
            // back the same list it returns.
            filePaths.clear();
            filePaths = listFilePaths();
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (filePaths == null || filePaths.size() <= 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            } else {
                // Two columns. setHasFixedSize tells RecyclerView that changes to the items do not
                // change its own size.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                recyclerView.setHasFixedSize(true);
                gifAdapter = new GifAdapter(filePaths,getActivity());
                gifAdapter.listener = GifFragment.this;
                recyclerView.setAdapter(gifAdapter);
                noDataLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}

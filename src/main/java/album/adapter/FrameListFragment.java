/*
 * Shows the files in FieldErrorHelper.videoThumbnailDir as a two-column grid, or a no-data layout
 * when the folder holds none. The list, adapter and both layouts are static, so every instance
 * shares them, and the static deleteFrame works only after a load has set them. onCreateView
 * starts FrameLoadTask, which fills framePaths through listFrames off the main thread and then
 * builds a FrameAdapter. This fragment is registered as the adapter's listener, so a tapped item
 * opens ExtractedFramePreviewActivity at its position.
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

import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.savevideofile.ExtractedFramePreviewActivity;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;

import callback.EffectSelectListener;
import app.editor.helper.FieldErrorHelper;

import java.io.File;
import java.util.ArrayList;

@SuppressLint({"ValidFragment"})
public class FrameListFragment extends Fragment implements EffectSelectListener {
    public static FrameAdapter adapter;
    public static ArrayList<String> framePaths = new ArrayList<>();
    public static RelativeLayout dataLayout;
    public ImageButton addButton;
    public Intent intent;
    public static RelativeLayout noDataLayout;
    public View rootView;
    public RecyclerView recyclerView;


    // Drops only the path entry at position, which must be in range. The image file itself is not
    // deleted here. Once the list becomes empty, the view switches to the no-data layout and
    // folderPath is deleted.
    @SuppressLint({"WrongConstant"})
    public static void deleteFrame(int position, String folderPath) {
        if (framePaths != null) {
            framePaths.remove(position);
            adapter.notifyItemRemoved(position);
            // Rebinds the rows after the removed one so that each row's bound position matches its
            // new index.
            adapter.notifyItemRangeChanged(position,
                        framePaths.size());
            if (framePaths.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
                // File.delete on a directory succeeds only when the directory is empty, so a
                // folder that still holds files is left in place.
                File file  = new File(folderPath);
                if (file.exists()) {
                    file.delete();
                }
                return;
            }
        }
        noDataLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);
    }

    // Appends to the static framePaths without clearing it first, so a caller that skips clearing
    // gets duplicates. Subdirectories and .nomedia are skipped. listFiles returns null when the
    // directory is missing, which leaves the list unchanged. Order follows listFiles and is not
    // sorted.
    public ArrayList<String> listFrames() {
        File[] files = new File(FieldErrorHelper.videoThumbnailDir).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile() && !files[i].getName().equalsIgnoreCase(".nomedia")) {
                    framePaths.add(files[i].getAbsolutePath());
                }
            }
        }
        return framePaths;
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_giffragment, viewGroup, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.frame_recycle);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);
        dataLayout = (RelativeLayout) rootView.findViewById(R.id.data_layout);
        new FrameLoadTask().execute(new String[]{""});
        addButton = (ImageButton) rootView.findViewById(R.id.add_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ListVideoActivity.class);
                intent.putExtra("video_key", "video_thumbnail");
                startActivity(intent);
            }
        });
        return rootView;
    }


    @Override
    public void onEffectSelected(int position) {
        // The position indexes framePaths in grid order, and the save_path directory is sent so
        // the preview can find the same files.
        intent = new Intent(getActivity(), ExtractedFramePreviewActivity.class);
        intent.putExtra("save_path", FieldErrorHelper.videoThumbnailDir);
        intent.putExtra("frome_save_file_fragment", "false");
        intent.putExtra("position", position);
        intent.putExtra("video_key", "video_thumbnail");
        startActivity(intent);
    }

    public class FrameLoadTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            // Clearing first is required because listFrames appends; the reassignment puts back
            // the same list object.
            framePaths.clear();
            framePaths = FrameListFragment.this.listFrames();
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (framePaths == null || framePaths.size() <= 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
                return;
            }
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            recyclerView.setHasFixedSize(true);
            adapter = new FrameAdapter(framePaths, getActivity());
            // Taps on grid items come back through onEffectSelected.
            adapter.setListener(FrameListFragment.this);
            recyclerView.setAdapter(adapter);
            noDataLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows the entries of FieldErrorHelper.videoToImageDir as a list and lets the user open, rename
 * or delete them. onCreateView binds the views and starts LoadFramesTask. That task lists the
 * folder on a worker thread and then, on the main thread, swaps the static filePaths for the fresh
 * list and either builds a SavedFilesAdapter or shows the empty layout. The adapter sends
 * item-menu actions back here through actionHandler, so showDeleteDialog and showRenameDialog take
 * an adapter position and index filePaths with it. The add button opens ListVideoActivity tagged
 * "extract_frame" so new entries can be made.
 */
package album.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.helper.FieldErrorHelper;
import app.editor.util.DividerDecoration;

import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ExtractFrameFragment extends Fragment implements FileActionTarget {

    /**
     * Held statically, so each onCreateView overwrites them, and the layouts of the most recently
     * created view are the ones every later show or hide call toggles.
     */
    public static RelativeLayout emptyLayout, contentLayout;
    /**
     * Paths in adapter order, shared by position with the adapter. onPostExecute replaces this
     * reference, and both dialogs read and remove entries by the positions the adapter reports.
     */
    public static ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Null until a load finds at least one entry; the delete dialog calls notify methods on it.
     */
    public SavedFilesAdapter adapter;
    public View rootView;
    public RecyclerView recyclerView;
    public ImageButton addButton;

    public ExtractFrameFragment() {
    }

    /**
     * Builds a new list holding the absolute path of every entry in videoToImageDir, files and
     * folders alike, in whatever order File.listFiles gives. A missing or unreadable folder makes
     * listFiles return null, which gives an empty list rather than null.
     */
    public ArrayList<String> listFilePaths() {

        ArrayList<String> yourFilePaths = new ArrayList<>();
        File file = new File(FieldErrorHelper.videoToImageDir);
        File[] list = file.listFiles();
        if(list!=null) {
            for (File item : list) {
                yourFilePaths.add(item.getAbsolutePath());
            }
        }

        return yourFilePaths;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_extractframe, container, false);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.main_content_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.frame_recycle);
        // The views above must already be bound, because onPostExecute toggles the layouts and
        // fills recyclerView.
        new LoadFramesTask().execute("");

        addButton = rootView.findViewById(R.id.add_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), ListVideoActivity.class);
                // Tags the launch with "extract_frame", the same key the preview launches from
                // SavedFilesAdapter and SavedFileClickListener use.
                intent.putExtra("video_key","extract_frame");
                startActivity(intent);
            }
        });

        return rootView;
    }


    /**
     * Asks for confirmation before deleting the entry at position. On OK it deletes the entry's
     * direct children, then the entry itself, then drops the entry from filePaths and tells the
     * adapter.
     */
    public void showDeleteDialog(final int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView dialog_ok = (TextView) dialog.findViewById(R.id.ok_text);
        final TextView dialog_process_name = (TextView) dialog.findViewById(R.id.processname);
        final TextView message = (TextView) dialog.findViewById(R.id.message_text);
        dialog_ok.setAllCaps(true);
        dialog_ok.setText(getResources().getString(R.string.delete));
        final ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The prompt joins the delete_alert string, the entry's full path and a question mark,
        // e.g. "<delete_alert> /dir/frame1 ?".
        String text = getResources().getString(R.string.delete_alert) +" "+ filePaths.get(position)+" ?";
        message.setText(text);
        dialog_process_name.setText(getResources().getString(R.string.delete));
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                File file = new File(filePaths.get(position));
                // If the path is already gone from disk, the list is left exactly as it was.
                if (file.exists()) {

                    File fdelete = new File(filePaths.get(position));
                    // listFiles returns null for a plain file, so only a folder's direct children
                    // are deleted here before the entry itself.
                    File[] deletelist = fdelete.listFiles();
                    if(deletelist!=null) {
                        for (File item : deletelist) {
                            item.delete();
                        }
                    }
                    file.delete();

                    try {
                        // After onPostExecute, filePaths and the adapter's list are the same
                        // object, so this removal also shrinks the adapter. notifyItemRangeChanged
                        // then rebinds the rows after the gap, so their menu listeners get their
                        // shifted positions.
                        filePaths.remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, filePaths.size());

                        // The last delete switches the screen to the empty layout.
                        if (filePaths.size() == 0){
                            contentLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Offers the entry's current name for editing. An empty name shows a field error and keeps the
     * dialog open. Any other name renames the entry within videoToImageDir and reloads the whole
     * list instead of patching it.
     */
    public void showRenameDialog(final int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_enter_file_name);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        final CustomEditText editText = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        final TextView okText = (TextView) dialog.findViewById(R.id.ok_text);
        final TextView errorMessageText = (TextView) dialog.findViewById(R.id.error_message_text);
        final TextView converText = (TextView) dialog.findViewById(R.id.all_done_text);
        converText.setText(getResources().getString(R.string.rename));
        convertImage.setImageResource(R.drawable.ic_save_file);

        editText.setText(new File(filePaths.get(position)).getName());
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String fieldName = editText.getText().toString();
                if (fieldName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    FieldErrorHelper.showFieldError(editText, errorMessageText);
                    return;
                }
                dialog.dismiss();
                // Both ends are built from videoToImageDir plus a name, e.g. "frame1" renamed to
                // "holiday" moves videoToImageDir/frame1 to videoToImageDir/holiday.
                File from = new File(FieldErrorHelper.videoToImageDir, new File(filePaths.get(position)).getName());
                File to = new File(FieldErrorHelper.videoToImageDir, fieldName);
                // renameTo returns false when the move fails; then nothing is reloaded, and the
                // dialog is already dismissed.
                if (from.renameTo(to)){
                    new LoadFramesTask().execute("");
                }
            }
        });
        dialog.show();
    }

    /**
     * Reads framesDir off the main thread, then rebuilds filePaths and either shows the list or the
     * empty layout.
     */
    public class LoadFramesTask extends AsyncTask<String, Integer, String> {
        // The folder as read off the main thread; the list the adapter shows is left alone there.
        public ArrayList<String> loaded;

        @Override
        public void onPreExecute() {

        }

        public String doInBackground(String... params) {
            // Runs on a worker thread and touches no views; it only stores the fresh list for
            // onPostExecute.
            loaded = listFilePaths();
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // A fragment whose screen has gone meanwhile (the screen turned, say) shows nothing.
            if (getActivity() == null) {
                return;
            }
            // The current list is emptied before the static field is pointed at the fresh list
            // that listFilePaths returned.
            filePaths.clear();
            filePaths = loaded;
            if (filePaths == null || filePaths.size() <= 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setHasFixedSize(true);
                DividerDecoration dividerDecoration = new DividerDecoration(getActivity());
                recyclerView.addItemDecoration(dividerDecoration);
                // The adapter gets the very list object now held in filePaths, which the delete
                // dialog relies on. actionHandler lets ItemMenuClickListener call back into this
                // fragment.
                adapter = new SavedFilesAdapter(filePaths, getActivity());
                adapter.actionHandler = ExtractFrameFragment.this;
                recyclerView.setAdapter(adapter);
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}

/*
 * Lists saved paths as rows that show the file name and the full path. A tap opens the preview,
 * and a menu button offers rename and delete. Construction also creates an interstitial ad and
 * starts loading it; closing that ad calls openPreview, which opens ExtractedFramePreviewActivity
 * with savePath. Row taps go through SavedFileClickListener, and menu picks go through
 * ItemMenuClickListener to actionHandler.
 */
package album.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.savevideofile.ExtractedFramePreviewActivity;

import app.common.text.StringUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import java.util.ArrayList;

public class SavedFilesAdapter extends RecyclerView.Adapter<SavedFilesAdapter.FileViewHolder> {

    /**
     * Set by SavedFileClickListener to the tapped file's name; being static, it is shared by every
     * adapter instance.
     */
    public static String selectedFileName;
    public Context context;
    public ArrayList<String> paths;
    /**
     * Set by the owning fragment after construction; ItemMenuClickListener casts it to
     * ExtractFrameFragment.
     */
    public FileActionTarget actionHandler;
    /**
     * openPreview passes whatever value this holds as "save_path"; it is null unless assigned.
     */
    public String savePath;
    public InterstitialAd interstitialAd;

    public SavedFilesAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;

        interstitialAd = new InterstitialAd(this.context);
        interstitialAd.setAdUnitId(this.context.getString(R.string.InterstitialAd));
        // Closing the ad opens the preview through openPreview.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openPreview();
            }
        });

        // Request an interstitial ad
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            // Each adapter requests its own ad, and ExtractFrameFragment builds a new adapter on
            // every non-empty load.
            AdRequest adRequest = StringUtils.buildAdRequest();
            interstitialAd.loadAd(adRequest);
        }
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout imageFrame;
        public TextView pathView, titleView;
        public ImageView menuButton;

        @SuppressLint("WrongConstant")
        public FileViewHolder(View view) {
            super(view);
            imageFrame = (LinearLayout) view.findViewById(R.id.item_save_file_image);
            titleView = (TextView) view.findViewById(R.id.folder_title);
            pathView = (TextView) view.findViewById(R.id.folder_path);
            menuButton = (ImageView) view.findViewById(R.id.popup_menu);
        }
    }


    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_save_gif, parent, false);

        return new FileViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, final int position) {

        final String path = paths.get(position);
        holder.pathView.setText(paths.get(position));
        // The same last-slash split as SavedFileClickListener, e.g. "/dir/frame1.png" shows
        // "frame1.png".
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        holder.titleView.setText(fileName);
        holder.imageFrame.setOnClickListener(new SavedFileClickListener(this, path));
        // The menu listener keeps position as bound; after a delete, notifyItemRangeChanged
        // rebinds the later rows so they get their new positions.
        holder.menuButton.setOnClickListener(new ItemMenuClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }


    /**
     * Called from onAdClosed. It sends the same extras as SavedFileClickListener, plus save_path.
     */
    public final void openPreview() {
        Intent intent = new Intent(context, ExtractedFramePreviewActivity.class);
        intent.putExtra("save_path", savePath);
        intent.putExtra("frome_save_file_fragment", "false");
        intent.putExtra("position", 0);
        intent.putExtra("video_key","extract_frame");
        context.startActivity(intent);
    }
}

/*
 * Lets the user preview a black-and-white filter on a chosen video and then hands the job off for
 * saving. onCreate reads the video index from the intent, takes a still from that entry of
 * VideoAlbumFragment.videoList, writes it as a JPEG into the temp folder and runs FFmpeg on it for
 * effect 0. Each pick in the horizontal effect strip comes back through onPositionChanged, which
 * stores the index and reruns applyEffect on the same still. Saving opens a file-name dialog,
 * fills progressIntent with the video's path, duration, the name and the chosen index, and starts
 * ShowProgressActivity either at once or when an interstitial ad closes.
 */
package com.belvalor.movieeditorwithmusic.blackandwhite;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.text.StringUtils;
import app.effects.blackwhite.BlackAndWhiteAdapter;
import app.effects.blackwhite.BlackAndWhitePreview;
import callback.PositionCallback;
import app.editor.model.VideoAlbumFragment;
import app.editor.helper.FieldErrorHelper;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileOutputStream;

public class VideoBlackAndWhiteActivity extends AppCompatActivity implements PositionCallback {

    public Bundle extras;

    /**
     * Index into VideoAlbumFragment.videoList; it stays 0 when the intent carries no extras, so
     * the first video is then used.
     */
    public int position;
    public Toolbar toolbar;

    public ImageView previewImage;
    /**
     * Last effect index picked, starting at the plain full-frame filter; it is recorded even when
     * no still exists, so the save dialog still passes the choice on.
     */
    public int effectPosition = 0;
    /**
     * The JPEG still that every preview run reads; it is null when no thumbnail could be made or
     * written, and then no preview runs at all.
     */
    public File thumbnailFile;
    public FFmpeg ffmpeg;
    /**
     * Filled only in the save dialog's OK handler; startProgressActivity depends on that having
     * happened first.
     */
    public Intent progressIntent;
    public InterstitialAd interstitialAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_and_white_video);

        // getExtras returns null when the intent has no extras, hence the check before reading
        // them.
        extras = getIntent().getExtras();

        if (extras != null) {
            position = extras.getInt("position");
            extras.getString("video_key");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        ffmpeg = FFmpeg.getInstance(VideoBlackAndWhiteActivity.this);
        try {
            // The empty handler ignores the load result; on a device FFmpeg does not support, the
            // exception is only logged and setup continues.
            FFmpeg.getInstance(VideoBlackAndWhiteActivity.this).loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }

        final String videoPath = VideoAlbumFragment.videoList.get(position).path;
        previewImage = (ImageView) findViewById(R.id.preview_image);
        final RecyclerView effectRecyclerView = (RecyclerView) findViewById(R.id.blackwhite_recyceler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(VideoBlackAndWhiteActivity.this, LinearLayoutManager.HORIZONTAL, false);
        effectRecyclerView.setLayoutManager(layoutManager);
        effectRecyclerView.setHasFixedSize(true);
        // Thirteen entries, matching the thirteen switch cases 0 to 12 in applyEffect.
        int[] drawables = new int[]{
                R.drawable.frame_default,
                R.drawable.frame_1,
                R.drawable.frame_2,
                R.drawable.frame_3,
                R.drawable.frame_4,
                R.drawable.frame_5,
                R.drawable.frame_6,
                R.drawable.frame_7,
                R.drawable.frame_8,
                R.drawable.frame_9,
                R.drawable.frame_10,
                R.drawable.frame_11,
                R.drawable.frame_12,
        };
        BlackAndWhiteAdapter adapter = new BlackAndWhiteAdapter(this, drawables);
        // The adapter reports taps back through this field to onPositionChanged.
        adapter.callback = this;
        effectRecyclerView.setAdapter(adapter);
        

        // Decodes a small frame from the video file; it returns null when no frame can be read,
        // which takes the else branch below.
        Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail(VideoAlbumFragment.videoList.get(position).path,
                MediaStore.Video.Thumbnails.MINI_KIND);
        if (thumbBitmap != null) {

            previewImage.setImageBitmap(thumbBitmap);
            File thumbFile = null;
            File dir = new File(FieldErrorHelper.tempDir);
            // The temp folder may not exist on first use, and FileOutputStream fails if its parent
            // directory is missing.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            thumbFile = new File(dir, "black_white_effect.jpg");
            // A still left over from an earlier session is removed so only this video's frame is
            // written there.
            if (thumbFile.exists()) thumbFile.delete();
            try {
                FileOutputStream fos = new FileOutputStream(thumbFile);
                // Use the compress method on the Bitmap object to write image to the OutputStream
                thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any write failure clears the file, so thumbnailFile becomes null and previews
                // are disabled rather than run on a broken JPEG.
                thumbFile = null;
            }
            thumbnailFile = thumbFile;
            if (thumbnailFile != null) {
                // Shows the full-frame grayscale look right away, matching effectPosition's
                // starting value of 0.
                applyEffect(0);
            }
        } else {
            // Without a still, thumbnailFile stays null and onPositionChanged only records the
            // index.
            previewImage.setImageResource(R.drawable.ic_default_artwork);
        }
        interstitialAd = new InterstitialAd(VideoBlackAndWhiteActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        // Closing the ad is how the flow continues to the progress screen after the save dialog
        // chose to show it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startProgressActivity();
            }
        });
        // Skips a new request while one is in flight or an ad is already waiting.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = StringUtils.buildAdRequest();
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // Stored before the null check so the choice survives for saving even when no preview can
        // be drawn.
        effectPosition = position;
        if (thumbnailFile != null) {
            applyEffect(position);
        }
    }

    /**
     * Builds an FFmpeg filter graph for the chosen layout, writes the result to
     * applied_black_white_effect.jpg in the temp folder and passes that path to a
     * BlackAndWhitePreview handler for the run. Every layout uses lutyuv=u=128:v=128, which pins
     * both chroma planes to the neutral value 128 and leaves only luma, so the affected areas turn
     * gray. Requires thumbnailFile to be non-null.
     */
    public final void applyEffect(int position) {

        File outputFolder = new File(FieldErrorHelper.tempDir);
        if (!outputFolder.exists())
            outputFolder.mkdirs();

        File outputFile = new File(outputFolder, StringUtils.concat("", "applied_black_white_effect.jpg").toString());
        // The old result is removed before the run, and -y also lets FFmpeg overwrite without
        // asking.
        if(outputFile.exists())
            outputFile.delete();

        String commands[];
        String filterCommand = "";
        String input = thumbnailFile.getAbsolutePath();
        String output = outputFile.getAbsolutePath();

        switch (position) {
            case 0:
                // Whole frame gray, no cropping.
                commands = new String[]{"-y", "-i", input, "-filter_complex", "lutyuv=u=128:v=128", "-preset", "ultrafast", output, "-hide_banner"};
                break;

            case 1:
                // Top half gray, bottom half in color; for a 480-pixel-tall still, two 240-pixel
                // bands are cut at y=0 and y=240, only the top one is filtered, and vstack joins
                // them back to 480.
                filterCommand = "[0]crop=in_w:in_h/2:0:0[topcut];[0]crop=in_w:in_h/2:0:in_h/2[bottomcut];[topcut]lutyuv=u=128:v=128[top];[top][bottomcut]vstack";
                commands = new String[]{"-y", "-i", input, "-filter_complex", filterCommand, "-preset", "ultrafast", output, "-hide_banner"};
                break;

            case 2:
                // Mirror of case 1: the bottom band is filtered and the top band keeps its color.
                filterCommand = "[0]crop=in_w:in_h/2:0:0[topcut];[0]crop=in_w:in_h/2:0:in_h/2[bottomcut];[bottomcut]lutyuv=u=128:v=128[bottom];[topcut][bottom]vstack";
                commands = new String[]{"-y", "-i", input, "-filter_complex", filterCommand, "-preset", "ultrafast", output, "-hide_banner"};
                break;

            case 3:
                // Left half gray, right half in color; a 640-pixel-wide still gives two 320-pixel
                // columns at x=0 and x=320, rejoined by hstack.
                filterCommand = "[0]crop=in_w/2:in_h:0:0[leftcut];[0]crop=in_w/2:in_h:in_w/2:0[right];[leftcut]lutyuv=u=128:v=128[left];[left][right]hstack";
                commands = new String[]{"-y", "-i", input, "-filter_complex", filterCommand, "-preset", "ultrafast", output, "-hide_banner"};
                break;

            case 4:
                // Mirror of case 3: only the right column is filtered.
                filterCommand = "[0]crop=in_w/2:in_h:0:0[left];[0]crop=in_w/2:in_h:in_w/2:0[rightcut];[rightcut]lutyuv=u=128:v=128[right];[left][right]hstack";
                commands = new String[]{"-y", "-i", input, "-filter_complex", filterCommand, "-preset", "ultrafast", output, "-hide_banner"};
                break;

            case 5:
                // Three horizontal bands; at 480 pixels tall each is 160 high at y=0, 160 and 320,
                // and the top and bottom ones turn gray while the middle keeps color.
                filterCommand = "[0]crop=in_w:in_h/3:0:0[topcut];[0]crop=in_w:in_h/3:0:in_h/3[middlecut];[0]crop=in_w:in_h/3:0:(in_h/3)*2[bottomcut];[topcut]lutyuv=u=128:v=128[top];[bottomcut]lutyuv=u=128:v=128[bottom];[top][middlecut][bottom]vstack=inputs=3";
                commands = new String[]{"-y", "-i", input, "-filter_complex", filterCommand, "-preset", "ultrafast", output, "-hide_banner"};
                break;

            case 6:
                // Three vertical columns despite the top, middle and bottom labels; only the
                // middle column is filtered, so color shows on both sides.
                filterCommand = "[0]crop=in_w/3:in_h:0:0[topcut];[0]crop=in_w/3:in_h:in_w/3:0[middlecut];[0]crop=in_w/3:in_h:(in_w/3)*2:0[bottomcut];[middlecut]lutyuv=u=128:v=128[middle];[topcut][middle][bottomcut]hstack=inputs=3";
                commands = new String[]{"-y", "-i", input, "-filter_complex", filterCommand, "-preset", "ultrafast", output, "-hide_banner"};
                break;

            case 7:
                // Five horizontal bands with the first, third and fifth turned gray; at 480 pixels
                // tall each is 96 high at y=0, 96, 192, 288 and 384, giving alternating gray and
                // color stripes.
                filterCommand = "[0]crop=in_w:in_h/5:0:0[firstcut];[0]crop=in_w:in_h/5:0:in_h/5[secondcut];[0]crop=in_w:in_h/5:0:(in_h/5)*2[thirdcut];[0]crop=in_w:in_h/5:0:(in_h/5)*3[fourthcut];[0]crop=in_w:in_h/5:0:(in_h/5)*4[fifthcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[first][secondcut][third][fourthcut][fifth]vstack=inputs=5";
                commands = new String[]{"-y", "-i", input, "-filter_complex", filterCommand, "-preset", "ultrafast", output, "-hide_banner"};
                break;

            case 8:
                // Same alternating pattern as case 7 but in five vertical columns; at 640 pixels
                // wide each is 128 wide.
                filterCommand = "[0]crop=in_w/5:in_h:0:0[firstcut];[0]crop=in_w/5:in_h:in_w/5:0[secondcut];[0]crop=in_w/5:in_h:(in_w/5)*2:0[thirdcut];[0]crop=in_w/5:in_h:(in_w/5)*3:0[fourthcut];[0]crop=in_w/5:in_h:(in_w/5)*4:0[fifthcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[first][secondcut][third][fourthcut][fifth]hstack=inputs=5";
                commands = new String[]{"-y", "-i", input, "-filter_complex", filterCommand, "-preset", "ultrafast", output, "-hide_banner"};
                break;

            case 9:
                // Seven horizontal bands with the first, third, fifth and seventh filtered, so the
                // stripes start and end gray.
                filterCommand = "[0]crop=in_w:in_h/7:0:0[firstcut];[0]crop=in_w:in_h/7:0:in_h/7[secondcut];[0]crop=in_w:in_h/7:0:(in_h/7)*2[thirdcut];[0]crop=in_w:in_h/7:0:(in_h/7)*3[fourthcut];[0]crop=in_w:in_h/7:0:(in_h/7)*4[fifthcut];[0]crop=in_w:in_h/7:0:(in_h/7)*5[sixthcut];[0]crop=in_w:in_h/7:0:(in_h/7)*6[seventhcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[first][secondcut][third][fourthcut][fifth][sixthcut][seven]vstack=inputs=7";
                commands = new String[]{"-y", "-i", input, "-filter_complex", filterCommand, "-preset", "ultrafast", output, "-hide_banner"};
                break;

            case 10:
                // Seven vertical cuts with the first, third, fifth and seventh filtered, then
                // joined side by side with hstack=inputs=7.
                filterCommand = "[0]crop=in_w/7:in_h:0:0[firstcut];[0]crop=in_w/7:in_h:in_w/7:in_h[secondcut];[0]crop=in_w/7:in_h:(in_w/7)*2:in_h[thirdcut];[0]crop=in_w/7:in_h:(in_w/7)*3:in_h[fourthcut];[0]crop=in_w/7:in_h:(in_w/7)*4:in_h[fifthcut];[0]crop=in_w/7:in_h:(in_w/7)*5:in_h[sixthcut];[0]crop=in_w/7:in_h:(in_w/7)*6:in_h[seventhcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[first][secondcut][third][fourthcut][fifth][sixthcut][seven]hstack=inputs=7";
                commands = new String[]{"-y", "-i", input, "-filter_complex", filterCommand, "-preset", "ultrafast", output, "-hide_banner"};
                break;

            case 11:
                // Nine horizontal bands with the odd ones gray; at 720 pixels tall each band is 80
                // high.
                filterCommand = "[0]crop=in_w:in_h/9:0:0[firstcut];[0]crop=in_w:in_h/9:0:in_h/9[secondcut];[0]crop=in_w:in_h/9:0:(in_h/9)*2[thirdcut];[0]crop=in_w:in_h/9:0:(in_h/9)*3[fourthcut];[0]crop=in_w:in_h/9:0:(in_h/9)*4[fifthcut];[0]crop=in_w:in_h/9:0:(in_h/9)*5[sixthcut];[0]crop=in_w:in_h/9:0:(in_h/9)*6[seventhcut];[0]crop=in_w:in_h/9:0:(in_h/9)*7[eighthcut];[0]crop=in_w:in_h/9:0:(in_h/9)*8[ninethcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[ninethcut]lutyuv=u=128:v=128[nine];[first][secondcut][third][fourthcut][fifth][sixthcut][seven][eighthcut][nine]vstack=inputs=9";
                commands = new String[]{"-y", "-i", input, "-filter_complex", filterCommand, "-preset", "ultrafast", output, "-hide_banner"};
                break;

            case 12:
                // Nine vertical cuts with the first, third, fifth, seventh and ninth filtered,
                // joined with hstack=inputs=9.
                filterCommand = "[0]crop=in_w/9:in_h:0:0[firstcut];[0]crop=in_w/9:in_h:in_w/9:in_h[secondcut];[0]crop=in_w/9:in_h:(in_w/9)*2:in_h[thirdcut];[0]crop=in_w/9:in_h:(in_w/9)*3:in_h[fourthcut];[0]crop=in_w/9:in_h:(in_w/9)*4:in_h[fifthcut];[0]crop=in_w/9:in_h:(in_w/9)*5:in_h[sixthcut];[0]crop=in_w/9:in_h:(in_w/9)*6:in_h[seventhcut];[0]crop=in_w/9:in_h:(in_w/9)*7:in_h[eighthcut];[0]crop=in_w/9:in_h:(in_w/9)*8:in_h[ninethcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[ninethcut]lutyuv=u=128:v=128[nine];[first][secondcut][third][fourthcut][fifth][sixthcut][seven][eighthcut][nine]hstack=inputs=9";
                commands = new String[]{"-y", "-i", input, "-filter_complex", filterCommand, "-preset", "ultrafast", output, "-hide_banner"};
                break;

            default:
                // Any index outside 0 to 12 falls back to the full-frame look of case 0.
                commands = new String[]{"-y", "-i", input, "-filter_complex", "lutyuv=u=128:v=128", "-preset", "ultrafast", output, "-hide_banner"};
                break;
        }
        
        try {
            // If an earlier run is still going the library throws, the catch only logs it, and
            // this tap gets no new preview while effectPosition still holds the choice.
            ffmpeg.execute(commands, new BlackAndWhitePreview(VideoBlackAndWhiteActivity.this, outputFile.getAbsolutePath()));

        } catch (FFmpegCommandAlreadyRunningException e) {

            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        // Returning true makes the inflated save item appear in the toolbar.
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key; control still falls through to the
            // super call below.
            onBackPressed();
        }
        if (id == R.id.item_save) {
            // Touching outside the dialog does not close it, so only the cancel image or a valid
            // OK dismisses it.
            final Dialog dialog = new Dialog(VideoBlackAndWhiteActivity.this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_enter_file_name);
            dialog.setCanceledOnTouchOutside(false);
            TextView ok = (TextView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.ok_text);
            final TextView errorMsgText = (TextView) dialog.findViewById(R.id.error_message_text);
            final CustomEditText fileNameEditText = (CustomEditText) dialog.findViewById(R.id.filename_edittext);
            ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
            cancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
            convertImage.setImageResource(R.drawable.ic_blackwhite);
            // Prefills the name from the selected video's title, passed through
            // FieldErrorHelper.toFileName.
            fileNameEditText.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title));
            ok.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    String fileName = fileNameEditText.getText().toString();

                    // An empty name keeps the dialog open and shows the error text instead of
                    // starting any work.
                    if (fileName.isEmpty()) {
                        errorMsgText.setVisibility(View.VISIBLE);
                        FieldErrorHelper.showFieldError(fileNameEditText, errorMsgText);
                    } else {

                        dialog.dismiss();
                        progressIntent = new Intent(getApplicationContext(), ShowProgressActivity.class);
                        progressIntent.putExtra("from_where", "video_black_white");

                        progressIntent.putExtra("file_name", fileName);
                        progressIntent.putExtra("input_file_path", VideoAlbumFragment.videoList.get(position).path);
                        progressIntent.putExtra("video_duration", VideoAlbumFragment.videoList.get(position).duration);
                        // The index last previewed here is the one sent on with the job.
                        progressIntent.putExtra("applied_effect_position", effectPosition);

                        // When an ad is ready it is shown and the progress screen starts from
                        // onAdClosed; otherwise it starts immediately.
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            startProgressActivity();
                        }
                    }
                }
            });
            dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }


    public final void startProgressActivity() {
        // Needs progressIntent from the OK handler; both callers reach this only after that
        // handler has filled it.
        startActivity(progressIntent);
    }



    @Override
    public void onPause() {
        // Only defers to the base class; no FFmpeg run or ad is paused here.
        super.onPause();
    }

    @Override
    public void onResume() {
        // Only defers to the base class; nothing is reloaded on return.
        super.onResume();
    }
}

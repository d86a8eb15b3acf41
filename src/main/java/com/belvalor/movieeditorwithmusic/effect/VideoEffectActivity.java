/*
 * Lets the user preview one of the filters listed in effectNames on a frame of a video taken from
 * VideoAlbumFragment.videoList, and then passes the chosen filter and its settings to
 * ShowProgressActivity. A tap in the horizontal effect list calls onEffectSelected, which shows
 * that effect's settings panel and resets its seek bars. It then saves a fresh mini thumbnail with
 * saveThumbnail and runs applyEffect on it, so every preview filters one still JPEG and not the
 * video. Releasing a seek bar or picking a frame color repeats the same save-then-apply path with
 * the current values. The save menu item checks the adapter's selected position and opens
 * showSaveDialog, which fills pendingIntent. That intent is started right away, or after the
 * interstitial ad closes when an ad is loaded.
 */
package com.belvalor.movieeditorwithmusic.effect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.text.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import app.editor.helper.FieldErrorHelper;
import app.effects.colorpicker.RendererStyle;
import app.effects.colorpicker.OnColorChangedListener;
import app.effects.colorpicker.builder.ColorPickerBuilder;
import app.effects.colorpicker.builder.OkClickListener;
import app.effects.colorpicker.builder.OnColorSelectedListener;
import app.effects.colorpicker.renderer.ColorRenderer;
import app.video.ffmpeg.FfmpegArgs;
import app.editor.model.VideoAlbumFragment;
import callback.EffectSelectListener;
import effect.EffectAdapter;
import effect.EffectImageCallback;

import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class VideoEffectActivity extends AppCompatActivity implements EffectSelectListener
{
    //Screen view objects
    public SeekBar frameSeekBar, vignetteSeekBar, cannySeekBar1, cannySeekBar2, blurSeekBar, noiseSeekBar;
    /**
     * Shows effectNames in a horizontal row. Its adapter reports taps through onEffectSelected,
     * and the save menu reads its selectedPosition as the effect number.
     */
    public RecyclerView effectRecycler;
    public ImageView previewImage, frameColorImage;
    public CheckBox vignetteCheckBox;
    /**
     * Each panel belongs to one effect number: frame 14, vignette 2, canny 7, blur 10 and noise
     * 20. onEffectSelected keeps at most one of them visible.
     */
    public RelativeLayout frameSettingLayout, vignetteSettingLayout, cannySettingLayout, blurSettingLayout,
            noiseSettingLayout;

    //effect objects
    public EffectAdapter effectAdapter;
    /**
     * Position in this array is the effect number shared by onEffectSelected, the save check and
     * showSaveDialog, so index 0 is the untouched original and index 14 the frame effect.
     * Inserting a name in the middle shifts every later number in all three places.
     */
    public String[] effectNames;
    
    //Other objects
    public FFmpeg ffmpeg;
    /**
     * Filled in by the OK button of the save dialog. It is read both by launchPendingIntent and by
     * the static startPendingIntent, so whichever one runs starts the intent built by the most
     * recent OK.
     */
    public Intent pendingIntent;
    public Toolbar toolbar;
    public Bundle extras;
    /**
     * Created and loaded once in onCreate. showSaveDialog checks isLoaded() to choose between
     * showing the ad and launching straight away.
     */
    public InterstitialAd interstitialAd;
    /**
     * videoPosition indexes VideoAlbumFragment.videoList. frameColor stays 0 until a color is
     * picked. vignetteAmount starts at 25, the same value the vignette bar is reset to.
     */
    public int videoPosition, frameWidth = 0, vignetteAmount = 25, frameColor;
    /**
     * Cached from the list entry in onCreate. Every thumbnail taken for a preview, and the
     * intent's input_file_path, come from this path.
     */
    public String videoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The layout must supply every view id looked up below; each is used without a null check.
        setContentView(R.layout.activity_effect_video);

        //get intent
        extras = getIntent().getExtras();
        if (extras != null)
        {
            // Without extras, videoPosition stays 0 and the first entry of
            // VideoAlbumFragment.videoList is used. That list must hold an entry at videoPosition
            // before this screen opens, because every lookup below indexes it directly.
            videoPosition = extras.getInt("position");
            String video_key = extras.getString("video_key");
        }

        //init toolbar...
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() returns the toolbar registered just above, so the home arrow it
        // enables is reported to onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        
        // This single FFmpeg instance is the one applyEffect calls execute on for every preview
        // command.
        ffmpeg = FFmpeg.getInstance(this);

        //initialize screen views
        try
        {
            // The binary load is started here with an empty response handler. If the device is not
            // supported the exception is only printed and the screen keeps loading.
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler());
        }
        catch (FFmpegNotSupportedException e)
        {
            e.printStackTrace();
        }
        previewImage = findViewById(R.id.preview_image);
        effectRecycler = findViewById(R.id.effect_recycler);
        frameSettingLayout = findViewById(R.id.frame_setting_relative);
        vignetteSettingLayout = findViewById(R.id.vignete_setting_relative);
        cannySettingLayout = findViewById(R.id.canny_setting_relative);
        blurSettingLayout = findViewById(R.id.blur_setting_relative);
        noiseSettingLayout = findViewById(R.id.noise_setting_relative);
        frameSeekBar = findViewById(R.id.frameseekbar);
        vignetteSeekBar = findViewById(R.id.vignetteseekbar);
        cannySeekBar1 = findViewById(R.id.cannyseekbar1);
        cannySeekBar2 = findViewById(R.id.cannyseekbar2);
        blurSeekBar = findViewById(R.id.blurseekbar);
        noiseSeekBar = findViewById(R.id.noiseseekbar);
        frameColorImage = findViewById(R.id.frame_color_image);
        vignetteCheckBox = findViewById(R.id.vignette_checkbox);


        // The path is read once here. Later, the save dialog goes back to the same list entry for
        // its title and duration.
        videoPath = VideoAlbumFragment.videoList.get(videoPosition).path;
        
        effectNames = new String[]
                {
                        getResources().getString(R.string.origional),
                        getResources().getString(R.string.sepia_effect),
                        getResources().getString(R.string.vignette_effect),
                        getResources().getString(R.string.luma_effect),
                        getResources().getString(R.string.negate_effect),
                        getResources().getString(R.string.vintage_effect),
                        getResources().getString(R.string.sharpen_effect),
                        getResources().getString(R.string.canny_effect),
                        getResources().getString(R.string.pinky_effect),
                        getResources().getString(R.string.gold_effect),
                        getResources().getString(R.string.blur_effect),
                        getResources().getString(R.string.swapuv_effect),
                        getResources().getString(R.string.thermo_effect),
                        getResources().getString(R.string.sky_effect),
                        getResources().getString(R.string.frame_effect),
                        getResources().getString(R.string.rainy_effect),
                        getResources().getString(R.string.foggy_effect),
                        getResources().getString(R.string.raging_effect),
                        getResources().getString(R.string.paint_effect),
                        getResources().getString(R.string.blue_nature_effect),
                        getResources().getString(R.string.noise_effect),
                        getResources().getString(R.string.warm_effect),
                        getResources().getString(R.string.blueish_effect),
                        getResources().getString(R.string.purple_effect),
                        getResources().getString(R.string.shiny_effect),
                        getResources().getString(R.string.coffee_effect),
                        getResources().getString(R.string.fall_effect),
                        getResources().getString(R.string.cold_effect),
                        getResources().getString(R.string.diamond_effect),
                        getResources().getString(R.string.grenery_effect),
                        getResources().getString(R.string.soft_effect),
                        getResources().getString(R.string.under_water_effect)
                };

        // MINI_KIND asks for a reduced-size frame. When no frame can be taken the bitmap is null
        // and the preview image is left as the layout set it.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(VideoAlbumFragment.videoList.get(videoPosition).path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap != null)
        {
            previewImage.setImageBitmap(bitmap);
        }

        // A horizontal, non-reversed layout makes the effect list scroll sideways below the
        // preview.
        effectRecycler.setLayoutManager(new LinearLayoutManager(VideoEffectActivity.this, LinearLayoutManager.HORIZONTAL, false));
        effectRecycler.setHasFixedSize(true);
        effectAdapter = new EffectAdapter(this, effectNames);
        // Setting this activity as the listener is what routes list taps into onEffectSelected.
        effectAdapter.listener = this;
        effectRecycler.setAdapter(effectAdapter);

        // The swatch opens a color picker. Picking a color stores it in frameColor and redraws the
        // frame preview right away.
        frameColorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ColorPickerBuilder colorPicker = new ColorPickerBuilder(VideoEffectActivity.this);

                colorPicker.setTitle(getResources().getString(R.string.choose_clr));
                // The picker always opens with white as its first initial color, whatever
                // frameColor currently holds.
                colorPicker.initialColors[0] = getResources().getColor(R.color.white);

                //set pattern renderer for pattern view
                ColorRenderer renderer = RendererStyle.getRenderer(RendererStyle.Style.FLOWER);
                // The FLOWER renderer from RendererStyle decides how the color pattern is drawn
                // inside the picker view.
                colorPicker.colorPickerView.setRenderer(renderer);

                colorPicker.colorPickerView.setDensity(12);
                //color change listener
                colorPicker.colorPickerView.addOnColorChangedListener(new ColorChangeListener());

                // Runs when the picker is confirmed. applyEffect builds the frame border from
                // frameColor and the frame seek bar, so frameColor is stored before the re-render.
                OnColorSelectedListener colorSelectListener = new OnColorSelectedListener()
                {
                    @Override
                    public void onColorSelected(DialogInterface dialogInterface, int selectedColor, Integer[] allColors)
                    {
                        frameColorImage.setBackgroundColor(selectedColor);
                        // Once this is set to a non-zero color, applyEffect uses it for the border
                        // instead of colorPrimary.
                        frameColor = selectedColor;

                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                        if (bitmap != null)
                        {
                            File file = saveThumbnail(bitmap, "frame_effect");
                            if (file != null)
                            {
                                applyEffect(file.getAbsolutePath(), "frame_effect");
                            }
                        }
                    }
                };

                //positive button of the picker dialog
                AlertDialog.Builder dialogBuilder = colorPicker.alertBuilder;
                OkClickListener positiveClickListener = new OkClickListener(colorPicker, colorSelectListener);
                // The selection callback reaches the positive button through OkClickListener,
                // which is built from the same picker and colorSelectListener.
                dialogBuilder.setPositiveButton("ok", positiveClickListener);

                //negative button of the picker dialog
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {
                        dialogInterface.dismiss();
                    }
                };
                // Cancel only closes the picker, so frameColor and the swatch keep their previous
                // values.
                colorPicker.alertBuilder.setNegativeButton("cancel", cancelListener);

                // Both buttons are set on alertBuilder before buildDialog, and buildDialog is
                // called last.
                colorPicker.buildDialog().show();

            }

            public class ColorChangeListener implements OnColorChangedListener
            {
                @Override
                public void onColorChanged(int color)
                {

                }
            }
        });

        // Only onStopTrackingTouch renders, so a drag costs one ffmpeg run when the finger lifts,
        // not one per progress step. applyEffect reads this bar again to compute the vignette
        // angle.
        vignetteSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // A new thumbnail is taken and saved on each release. The saved file is the input,
                // and the render goes to a separate applied_ file.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap != null)
                {
                    File file = saveThumbnail(bitmap, "vignette_effect");
                    if (file != null)
                    {
                        applyEffect(file.getAbsolutePath(), "vignette_effect");
                    }
                }
            }
        });


        // Both canny bars render canny_effect, because applyEffect reads both of them on each run:
        // this bar as the low threshold and the second bar as the high one.
        cannySeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap != null)
                {
                    File file = saveThumbnail(bitmap, "canny_effect");
                    if (file != null)
                    {
                        applyEffect(file.getAbsolutePath(), "canny_effect");
                    }
                }
            }
        });



        // Same path as the first canny bar. The released value becomes the high threshold after
        // being divided by 255 and then by 0.5.
        cannySeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {  }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap != null)
                {
                    File file = saveThumbnail(bitmap, "canny_effect");
                    if (file != null)
                    {
                        applyEffect(file.getAbsolutePath(), "canny_effect");
                    }
                }
            }
        });

        // A released value N turns into the filter boxblur=N:N inside applyEffect.
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {  }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {   }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap != null)
                {
                    File file = saveThumbnail(bitmap, "blur_effect");
                    if (file != null)
                    {
                        applyEffect(file.getAbsolutePath(), "blur_effect");
                    }
                }
            }
        });

        // applyEffect halves the released value and truncates it to get the border thickness. For
        // example, 7 gives 3.5 and then a thickness of 3.
        frameSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap != null)
                {
                    File file = saveThumbnail(bitmap, "frame_effect");
                    if (file != null)
                    {
                        applyEffect(file.getAbsolutePath(), "frame_effect");
                    }
                }
            }
        });


        // The released value is used as the noise strength alls in applyEffect's noise filter.
        noiseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap != null)
                {
                    File file = saveThumbnail(bitmap, "noise_effect");
                    if (file != null)
                    {
                        applyEffect(file.getAbsolutePath(), "noise_effect");
                    }
                }
            }
        });

        //initialize ad
        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from the InterstitialAd string resource.
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        // This listener's onAdClosed() callback is the second route to ShowProgressActivity,
        // after the ad branch in showSaveDialog. It relies on pendingIntent having been set in
        // that dialog first.
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                startPendingIntent(VideoEffectActivity.this);
            }
        });


        // A new request is built only when both isLoading() and isLoaded() return false.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded())
        {
            // This is the only place in the class where loadAd is called.
            AdRequest adRequest = StringUtils.buildAdRequest();
            interstitialAd.loadAd(adRequest);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        int id = item.getItemId();
        // Home goes back, but the method does not return here. It falls through to the save check,
        // which cannot match the home id, and then to the super call.
        if (id == android.R.id.home)
            onBackPressed();

        if (id == R.id.item_save)
        {
            // The adapter is created in onCreate. This guard only matters if the menu fires before
            // that.
            if (effectAdapter != null)
            {
                // selectedPosition follows the effectNames order, so 0 means the original was
                // chosen and no filter will be saved.
                int effectNumber = effectAdapter.selectedPosition;
                if (effectNumber == 0)
                {
                    String noEffectAlerMessage = getResources().getString(R.string.select_any_effect);
                    FieldErrorHelper.showMessage(VideoEffectActivity.this, noEffectAlerMessage);
                }
                else
                if ((effectNumber == 2 && vignetteSeekBar.getProgress() == 0) || (effectNumber == 14 && frameSeekBar.getProgress() == 0))
                {
                    // Effects 2 and 14 are refused at progress 0, because there applyEffect would
                    // compute a vignette angle of 0.00 or a border thickness of 0. The canny, blur
                    // and noise bars are not checked.
                    String message = getResources().getString(R.string.effect_start_alert);
                    FieldErrorHelper.showMessage(VideoEffectActivity.this, message);
                }
                else
                {
                    // Every other nonzero number opens the file-name dialog. The dialog records
                    // the number and uses it to pick the effect name and parameter extras.
                    showSaveDialog(effectNumber);
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // menu_save supplies the item_save entry that the method above handles.
        getMenuInflater().inflate(R.menu.menu_save, menu);

        return true;
    }

    @Override
    public void onDestroy() 
    {
        super.onDestroy();
    }

    @Override
    public void onPause() 
    {
        super.onPause();
    }

    @Override
    public void onResume() 
    {
        super.onResume();
    }
    

    /**
     * Static and given the activity, so the ad listener created in onCreate can call it. It starts
     * whatever pendingIntent holds when it is called.
     */
    public static void startPendingIntent(VideoEffectActivity effectActivity)
    {
        effectActivity.startActivity(effectActivity.pendingIntent);
    }

    /**
     * Starts the pending progress screen intent.
     */

    public final void launchPendingIntent()
    {
        startActivity(pendingIntent);
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onEffectSelected(int number)
    {
        // The first chain sets only panel visibility. The second chain further down does the
        // rendering. Number 0 is the exception: it restores the raw thumbnail, hides all five
        // panels and returns before any filter runs.
        if (number == 0)
        {
            previewImage.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND) );
            frameSettingLayout.setVisibility(View.GONE);
            vignetteSettingLayout.setVisibility(View.GONE);
            cannySettingLayout.setVisibility(View.GONE);
            blurSettingLayout.setVisibility(View.GONE);
            noiseSettingLayout.setVisibility(View.GONE);
            return;
        }

        else if (number == 2)
        {
            // Numbers 2, 7, 10, 14 and 20 each show their own panel and hide the other four. Every
            // other number reaches the final else and hides all five.
            vignetteSettingLayout.setVisibility(View.VISIBLE);
            frameSettingLayout.setVisibility(View.GONE);
            cannySettingLayout.setVisibility(View.GONE);
            blurSettingLayout.setVisibility(View.GONE);
            noiseSettingLayout.setVisibility(View.GONE);
        }
        else if (number == 7)
        {
            cannySettingLayout.setVisibility(View.VISIBLE);
            frameSettingLayout.setVisibility(View.GONE);
            vignetteSettingLayout.setVisibility(View.GONE);
            blurSettingLayout.setVisibility(View.GONE);
            noiseSettingLayout.setVisibility(View.GONE);
        }

        else if (number == 14)
        {
            frameSettingLayout.setVisibility(View.VISIBLE);
            vignetteSettingLayout.setVisibility(View.GONE);
            cannySettingLayout.setVisibility(View.GONE);
            blurSettingLayout.setVisibility(View.GONE);
            noiseSettingLayout.setVisibility(View.GONE);
        }

        else if (number == 10)
        {
            blurSettingLayout.setVisibility(View.VISIBLE);
            frameSettingLayout.setVisibility(View.GONE);
            vignetteSettingLayout.setVisibility(View.GONE);
            cannySettingLayout.setVisibility(View.GONE);
            noiseSettingLayout.setVisibility(View.GONE);
        }

        else if (number == 20)
        {
            noiseSettingLayout.setVisibility(View.VISIBLE);
            frameSettingLayout.setVisibility(View.GONE);
            vignetteSettingLayout.setVisibility(View.GONE);
            cannySettingLayout.setVisibility(View.GONE);
            blurSettingLayout.setVisibility(View.GONE);
        }

        else
        {
            frameSettingLayout.setVisibility(View.GONE);
            vignetteSettingLayout.setVisibility(View.GONE);
            cannySettingLayout.setVisibility(View.GONE);
            blurSettingLayout.setVisibility(View.GONE);
            noiseSettingLayout.setVisibility(View.GONE);
        }





        // Every branch below follows the same steps. It sets the panel defaults if the effect has
        // a panel, takes a fresh thumbnail, saves it as "<name>.jpg" and calls applyEffect, which
        // writes "applied_<name>.jpg". A null bitmap or a failed save ends the method and leaves
        // the preview as it was.
        if (number == 1)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "sepia_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "sepia_effect");
        }

        else if (number == 2)
        {
            // Setting progress from code does not trigger onStopTrackingTouch, so the render below
            // is the only one for this tap. With the reset value 25, applyEffect gets an angle of
            // 25 × 0.0157 × 4 ≈ 1.57.
            vignetteSeekBar.setProgress(25);
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "vignette_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "vignette_effect");
        }

        else if (number == 3)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "luma_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "luma_effect");
        }

        else if (number == 4)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "negate_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "negate_effect");
        }

        else if (number == 5)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "vintage_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "vintage_effect");
        }

        else if (number == 6)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "sharpen_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "sharpen_effect");
        }

        else if (number == 7)
        {
            // These defaults render as low = 2/255 ≈ 0.0078, printed as 0.01, and high =
            // 10/255/0.5 ≈ 0.078, printed as 0.08. The filter is therefore
            // edgedetect=low=0.01:high=0.08.
            cannySeekBar1.setProgress(2);
            cannySeekBar2.setProgress(10);

            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "canny_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "canny_effect");
        }

        else if (number == 8)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "pinky_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "pinky_effect");
        }

        else if (number == 9)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "gold_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "gold_effect");
        }

        else if (number == 10)
        {
            // With progress 1, applyEffect builds boxblur=1:1, a one-pixel box blur on both
            // planes.
            blurSeekBar.setProgress(1);
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "blur_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "blur_effect");
        }

        else if (number == 11)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "swapuv_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "swapuv_effect");
        }

        else if (number == 12)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "thermo_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "thermo_effect");
        }

        else if (number == 13)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "sky_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "sky_effect");
        }

        else if (number == 14)
        {
            // The reset value 5 becomes 5 × 0.5 = 2.5, which the int cast turns into a 2-pixel
            // border.
            frameSeekBar.setProgress(5);
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "frame_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "frame_effect");
        }

        else if (number == 15)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "rainy_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "rainy_effect");
        }

        else if (number == 16)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "foggy_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "foggy_effect");
        }

        else if (number == 17)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            // This string is raging_mist_effect, not the raging name used for the list label.
            // applyEffect and showSaveDialog both compare against this exact spelling.
            File file = saveThumbnail(bitmap, "raging_mist_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "raging_mist_effect");
        }

        else if (number == 18)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "paint_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "paint_effect");
        }

        else if (number == 19)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "blue_nature_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "blue_nature_effect");
        }

        else if (number == 20)
        {
            // With the default 80, applyEffect builds noise=alls=80:allf=u.
            noiseSeekBar.setProgress(80);

            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "noise_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "noise_effect");
        }

        else if (number == 21)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "warm_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "warm_effect");
        }

        else if (number == 22)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "blueish_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "blueish_effect");
        }

        else if (number == 23)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            // purple_haze_effect is the key used here, in applyEffect and in the intent extra,
            // even though the label resource is named purple_effect.
            File file = saveThumbnail(bitmap, "purple_haze_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "purple_haze_effect");
        }

        else if (number == 24)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "shiny_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "shiny_effect");
        }

        else if (number == 25)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            // The spelling cofee_effect must stay identical here, in applyEffect's two chains and
            // in showSaveDialog, or the render finds no branch.
            File file = saveThumbnail(bitmap, "cofee_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "cofee_effect");
        }

        else if (number == 26)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "fall_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "fall_effect");
        }

        else if (number == 27)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "cold_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "cold_effect");
        }

        else if (number == 28)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "diamond_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "diamond_effect");
        }

        else if (number == 29)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "grenery_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "grenery_effect");
        }

        else if (number == 30)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            File file = saveThumbnail(bitmap, "soft_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "soft_effect");
        }

        else if (number == 31)
        {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null)
                return;

            // underwater_effect is the key, while the label resource is under_water_effect. Only
            // the key is compared in applyEffect.
            File file = saveThumbnail(bitmap, "underwater_effect");
            if (file ==  null)
                return;

            applyEffect(file.getAbsolutePath(), "underwater_effect");
        }
    }

    /**
     * Builds the filter command for effectName and renders it from the image at imagePath into
     * "applied_<effectName>.jpg" in FieldErrorHelper.tempDir. Every caller passes the saved
     * thumbnail as imagePath, not the video. Effects that have a panel read their seek bars
     * here, so the preview always follows the current panel values.
     */
    public final void applyEffect(String imagePath, String effectName)
    {
        // The outputName and command are filled by two separate chains keyed on the same names, so
        // adding an effect needs an entry in both chains and in each caller that passes the name.
        String[] command = new String[]{};

        // Thumbnails and renders share FieldErrorHelper.tempDir. The folder is created here as
        // well as in saveThumbnail, so neither call depends on the other having run first.
        File imageFolder = new File(FieldErrorHelper.tempDir);
        if (!imageFolder.exists())
            imageFolder.mkdirs();

        String outputName = "";

        // These keys must match, character for character, the strings passed in from
        // onEffectSelected and the seek bar listeners. That includes "cofee_effect",
        // "grenery_effect" and "raging_mist_effect". A name not listed here leaves outputName
        // empty, and no branch below replaces the empty command.
        if (effectName.equals("sepia_effect"))
            outputName = "applied_sepia_effect";
        else if (effectName.equals("vignette_effect"))
            outputName = "applied_vignette_effect";
        else if (effectName.equals("luma_effect"))
            outputName = "applied_luma_effect";
        else if (effectName.equals("negate_effect"))
            outputName = "applied_negate_effect";
        else if (effectName.equals("vintage_effect"))
            outputName = "applied_vintage_effect";
        else if (effectName.equals("sharpen_effect"))
            outputName = "applied_sharpen_effect";
        else if (effectName.equals("canny_effect"))
            outputName = "applied_canny_effect";
        else if (effectName.equals("pinky_effect"))
            outputName = "applied_pinky_effect";
        else if (effectName.equals("gold_effect"))
            outputName = "applied_gold_effect";
        else if (effectName.equals("blur_effect"))
            outputName = "applied_blur_effect";
        else if (effectName.equals("swapuv_effect"))
            outputName = "applied_swapuv_effect";
        else if (effectName.equals("thermo_effect"))
            outputName = "applied_thermo_effect";
        else if (effectName.equals("sky_effect"))
            outputName = "applied_sky_effect";
        else if (effectName.equals("frame_effect"))
            outputName = "applied_frame_effect";
        else if (effectName.equals("rainy_effect"))
            outputName = "applied_rainy_effect";
        else if (effectName.equals("foggy_effect"))
            outputName = "applied_foggy_effect";
        else if (effectName.equals("raging_mist_effect"))
            outputName = "applied_raging_mist_effect";
        else if (effectName.equals("paint_effect"))
            outputName = "applied_paint_effect";
        else if (effectName.equals("blue_nature_effect"))
            outputName = "applied_blue_nature_effect";
        else if (effectName.equals("noise_effect"))
            outputName = "applied_noise_effect";
        else if (effectName.equals("warm_effect"))
            outputName = "applied_warm_effect";
        else if (effectName.equals("blueish_effect"))
            outputName = "applied_blueish_effect";
        else if (effectName.equals("purple_haze_effect"))
            outputName = "applied_purple_haze_effect";
        else if (effectName.equals("shiny_effect"))
            outputName = "applied_shiny_effect";
        else if (effectName.equals("cofee_effect"))
            outputName = "applied_cofee_effect";
        else if (effectName.equals("fall_effect"))
            outputName = "applied_fall_effect";
        else if (effectName.equals("cold_effect"))
            outputName = "applied_cold_effect";
        else if (effectName.equals("diamond_effect"))
            outputName = "applied_diamond_effect";
        else if (effectName.equals("grenery_effect"))
            outputName = "applied_grenery_effect";
        else if (effectName.equals("soft_effect"))
            outputName = "applied_soft_effect";
        else if (effectName.equals("underwater_effect"))
            outputName = "applied_underwater_effect";

        // For example, "sepia_effect" becomes "applied_sepia_effect.jpg". The applied_ prefix
        // keeps the output apart from the input thumbnail "sepia_effect.jpg" in the same folder,
        // so ffmpeg never writes over the file it is reading.
        outputName = StringUtils.builderOf(outputName, ".jpg").toString();


        File dest = new File(imageFolder, outputName);
        // Deleting the earlier render means ffmpeg meets no existing output file, including for
        // the commands below that have no -y flag.
        if (dest.exists())
            dest.delete();

        if (effectName.equals("sepia_effect"))
        {
            //get filter
            String filter = "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131";
            // colorchannelmixer takes the red row rr:rg:rb:ra, then green and blue. For example,
            // new red = .393R + .769G + .189B, so a mid-gray of 0.5 in every channel gives red ≈
            // 0.68.
            command = new String[]{ "-y", "-i", imagePath, "-filter_complex", filter, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner"};
        }

        else if (effectName.equals("vignette_effect"))
        {
            // For example, a progress of 50 gives 50 × 0.0157 × 4 ≈ 3.14, which is formatted with
            // two decimals as angle=3.14. Locale.US keeps the decimal point a dot on every device
            // locale.
            vignetteAmount = vignetteSeekBar.getProgress();
            //progress scaled by pi/200 and a factor of 4
            double angleVignette = vignetteAmount * 0.01570796326794897 * 4.0;
            
            //make filter
            String filter = String.format(Locale.US, "vignette=angle=" + "%.2f", angleVignette);
            // The vignette, canny and frame commands come from FfmpegArgs.videoFilterArgs instead
            // of a literal array like the other branches.
            command = FfmpegArgs.videoFilterArgs(imagePath, filter, dest.getAbsolutePath());
        }

        else if (effectName.equals("luma_effect"))
        {
            //get filter
            String filter = "lutyuv=y=2*val";

            // lutyuv sets each luma value to twice its input, so 60 becomes 120. Values that would
            // pass the top of the range are clipped, which brightens the whole image.
            command = new String[]{"-y", "-i", imagePath, "-filter_complex", filter, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner"};
        }

        else if (effectName.equals("negate_effect"))
        {
            //get filter
            String filter = "negate";

            // negate inverts every pixel component, giving a photo-negative look.
            command = new String[]{ "-i", imagePath, "-filter_complex", filter, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner"};
        }

        else if (effectName.equals("vintage_effect"))
        {
            //get filter
            String filter = "curves=vintage";

            // curves=vintage uses ffmpeg's built-in vintage preset instead of explicit points.
            command = new String[]{"-y", "-i", imagePath, "-filter_complex", filter , "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("sharpen_effect"))
        {
            //get filter
            String filter = "unsharp=luma_msize_x=7:luma_msize_y=7:luma_amount=2.5";

            // unsharp with a 7×7 luma window and amount 2.5 sharpens only the brightness channel.
            command = new String[]{"-i", imagePath, "-filter_complex", filter, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("canny_effect"))
        {
            //get filter
            int lowProgress = cannySeekBar1.getProgress();
            // Each bar is divided by 255 to reach edgedetect's 0–1 range, and the high value is
            // divided again by 0.5, which doubles it. For example, bars of 51 and 102 give
            // low=0.20:high=0.80.
            float low = (float)lowProgress / 255;
            int highProgress = cannySeekBar2.getProgress();
            float high = (float)highProgress / 255;
            String filterStr = String.format(Locale.US, "edgedetect=low=%.2f:high=%.2f", low, high/0.5f);
            command = FfmpegArgs.videoFilterArgs(imagePath, filterStr, dest.getAbsolutePath());
        }

        else if (effectName.equals("pinky_effect"))
        {
            //get filter
            String filterStr = "curves=r='0/0 .137255/.113725 .501961/.600000 1/1':g='0/0 .105882/.019608 .850980/.945098 1/1':b='.000000/.105882 .494118/.576471 .909804/.992157 1/1'";

            // curves takes per-channel lists of input/output points between 0 and 1 and
            // interpolates between them. Here a red input of .501961 comes out as .6, which lifts
            // the red midtones. Every curves-based branch below uses this same point syntax.
            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("gold_effect"))
        {
            //get filter
            String filterStr = "curves=r='0/0 .062745/.035294 .431373/.537255 1/1':g='0/0 .070588/.000000 .376471/.341176 .729412/.721569 1/1':b='0/0 .180392/.066667 .450980/.321569 1/1'";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("blur_effect"))
        {
            //get filter
            String filterStr = "boxblur=" +blurSeekBar.getProgress()+":"+blurSeekBar.getProgress();

            // The blur and noise commands pass their single filter through -vf, while most others
            // use -filter_complex. For one input and one output the two work the same way.
            command = new String[]{"-i", imagePath, "-vf", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("swapuv_effect"))
        {
            //get filter
            String filterStr = "swapuv";

            // swapuv exchanges the U and V chroma planes, which swaps the image's hues.
            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("thermo_effect"))
        {
            //get filter
            String filterStr = "curves=r='0.4/0 0.6/1':g='.25/1 .75/.5 .9/0 1/1':b='0/1 .25/0 .75/0 1/1'";

            // With these points, red below 0.4 maps to 0 and red above 0.6 maps to 1. Together
            // with the steep green and blue curves this gives the false-color thermal look.
            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("sky_effect"))
        {
            //get filter
            String filterStr = "curves=r='0/0 .027451/.000000 .294118/.231373 .568627/.498039 .858824/.792157 1/1' :g='0/0 .274510/.278431 " +
                    ".870588/.866667 1/1':b='0/0 .192157/.258824 .772549/.847059 1/1'";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("frame_effect"))
        {
            frameWidth = frameSeekBar.getProgress();
            double borderAmount = frameWidth * 0.5;

            // A zero frameColor means no color was picked, and colorPrimary is used instead. The &
            // 0xFFFFFF drops alpha so %06X prints six hex digits: opaque red 0xFFFF0000 becomes
            // #FF0000. With progress 5 the line reads drawbox=x=0:y=0:w=iw:h=ih:color=#FF0000:t=2.
            String filterStr = String.format(Locale.US, "drawbox=x=0:y=0:w=iw:h=ih:color=" + "#%06X:t=%d", ((frameColor == 0) ? getResources().getColor(R.color.colorPrimary)  & 0xFFFFFF : frameColor & 0xFFFFFF), (int)borderAmount);
            command = FfmpegArgs.videoFilterArgs(imagePath, filterStr, dest.getAbsolutePath());
        }

        else if (effectName.equals("rainy_effect"))
        {
            //get filter
            String filterStr = "curves=r='0/0 .207843/.231373 .294118/.301961 .494118/.600000 1/1':" +
                    "g='0/0 .239216/.270588 1/1':b='0/0 .160784/.262745 .356863/.482353 1/1'";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("foggy_effect"))
        {
            //get filter
            String filterStr = "curves=r='0/0 .400000/.352941 .435294/.423529 1/1':g='0/0 .325490/.286275 .364706/.352941 1/1':" +
                    "b='0/0 .337255/.392157 .474510/.462745 1/1'";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("raging_mist_effect"))
        {
            //get filter
            String filterStr = "curves=r='0/0 .105882/.321569 1/1':g='0/0 .207843/.290196 1/1':b='0/0 .172549/.400000 1/.768627'";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("paint_effect"))
        {
            //get filter
            String filterStr = "edgedetect=mode=colormix:high=0";

            // edgedetect in colormix mode blends the detected edges with the colors. high=0 sets
            // the high threshold to 0.
            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("blue_nature_effect"))
        {
            //get filter
            String filterStr = "curves=r='0/0 .160784/.176471 .286275/.286275 .643137/.588235 .854902/.847059 1/1':" +
                    "g='.000000/.105882 .435294/.513725 .858824/.917647 1/1':b='0/0 .027451/.109804 .929412/.956863 1/1'";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("noise_effect"))
        {
            // alls sets the noise strength for every component and allf=u asks for uniform noise.
            // Progress 30, for example, gives noise=alls=30:allf=u.
            String filterStr = "noise=alls="+noiseSeekBar.getProgress()+":allf=u";
            command = new String[]{"-i", imagePath, "-vf", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("warm_effect"))
        {
            String filterStr = "curves=r='0/0 .34/.81 1/1':g='0/0 .55/.73 1/1':b='0/0 .60/.56 1/1'";

            // Only the warm command adds -pix_fmt yuvj422p. Its curves map a red input of .34 up
            // to .81, which warms the image.
            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-pix_fmt", "yuvj422p", "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("blueish_effect"))
        {
            String filterStr = "curves=r='0/0 .117647/0 1/1':g='0/0 .125490/.101961 .345098/.368627 1/1':b='0/0 .305882/.419608 .878431/.929412 1/1'";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("purple_haze_effect"))
        {
            String filterStr = "curves=r='0/0 .117647/.203922 .713725/.784314 1/1':g='0/0 .270588/.196078 .596078/.498039 1/1':b='0/0 .298039/.392157 .886275/.882353 1/1'\n";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("shiny_effect"))
        {
            String filterStr = "curves=r='0/0 .290196/.258824 .403922/.517647 1/1':g='0/0 .325490/.298039 .368627/.407843 1/1':b='0/0 .156863/.207843 .313725/.325490 1/1'";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("cofee_effect"))
        {
            String filterStr = "curves=r='0/0 .309804/.309804 .698039/.631373 1/1':g='0/0 .356863/.364706 1/.894118':b='0/0 .270588/.427451 .498039/.529412 1/.815686'";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("fall_effect"))
        {
            String filterStr = "curves=r='0/0 .250980/.247059 .462745/.525490':g='0/0 1/1':b='0/0 .274510/.031373 .384314/.250980 .721569/.600000 .913725/.803922 1/1'";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("cold_effect"))
        {
            String filterStr = "curves=r='0/0 .286275/.286275 .533333/.556863 .701961/.698039 .772549/.803922 1/1':g='0/0 .113725/.074510 .168627/.125490 .403922/.352941 1/1':b='0/0 .121569/.145098 .176471/.305882 .450980/.619608 .717647/.709804 .807843/.972549 1/1'\n";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("diamond_effect"))
        {
            String filterStr = "curves=r='0/0 .082353/.250980 .349020/.372549 .541176/.556863 .619608/.584314 1/1':g='0/0 .396078/.380392 .533333/.494118 1/1':b='0/0 .207843/.235294 .450980/.494118 1/1'";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("grenery_effect"))
        {
            String filterStr = "curves=r='0/0 .909804/1.000000 1/1':g='0/0 .101961/.188235 1/1':b='0/0 .227451/.070588 1/1'";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("soft_effect"))
        {
            String filterStr = "curves=r='0/0 .031373/.000000 .537255/.505882 .803922/.811765 1/1':g='0/0 .101961/.109804 .619608/.619608 1/1':b='0/0 .066667/.184314 .756863/.717647 1/.905882'";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        else if (effectName.equals("underwater_effect"))
        {
            String filterStr = "curves=r='0/0 .125490/.105882 .384314/.309804 .835294/.780392 1/1':g='0/0 .082353/.200000 .313725/.388235 .596078/.662745 1/1':b='0/.160784 .301961/.392157 .839216/.839216 1/1'";

            command = new String[]{"-i", imagePath, "-filter_complex", filterStr, "-preset", "ultrafast", dest.getAbsolutePath(), "-hide_banner" };
        }

        // This is the exact file EffectImageCallback is built with for this run, matching the
        // ffmpeg output argument.
        final String outputPath = dest.getAbsolutePath();

        try
        {
            // When FFmpegCommandAlreadyRunningException is thrown it is only logged, and the
            // preview image is not changed.

            ffmpeg.execute(command, new EffectImageCallback(VideoEffectActivity.this, outputPath));
        }
        catch (FFmpegCommandAlreadyRunningException e)

        {
            e.printStackTrace();
        }
    }

    /**
     * Writes bitmap as a JPEG at quality 90 to "<thumbnailName>.jpg" in
     * FieldErrorHelper.tempDir, replacing any file with that name. Returns null when
     * opening, writing or closing the stream throws. Every caller treats null as a reason to skip
     * the preview.
     */
    public final File saveThumbnail(Bitmap bitmap, String thumbnailName)
    {
        File myThumbnail;

        File thumbnailFolder = new File(FieldErrorHelper.tempDir);
        if (!thumbnailFolder.exists())
            thumbnailFolder.mkdirs();

        // The effect name doubles as the thumbnail name, so "noise_effect" becomes
        // "noise_effect.jpg". Each effect then has one thumbnail file, which its next preview
        // replaces.
        thumbnailName = StringUtils.builderOf(thumbnailName, ".jpg").toString();
        myThumbnail = new File(thumbnailFolder, thumbnailName);
        // The previous thumbnail is removed first, so the stream writes a fresh file.
        if (myThumbnail.exists())
            myThumbnail.delete();

        // try-with-resources closes the stream whether compress succeeds or throws.
        try (FileOutputStream outStream = new FileOutputStream(myThumbnail))
        {
            // JPEG at quality 90 out of 100, which keeps the input small for ffmpeg.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);

            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return myThumbnail;
    }

    /**
     * Shows the file-name dialog for the chosen effect number. Its OK handler is the one place
     * pendingIntent is built, and it then either shows the ad or launches directly.
     */
    public final void showSaveDialog(final int selectedNumber)
    {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_enter_file_name);
        // Touches outside the dialog are ignored, so it is meant to close through the cancel image
        // or a valid OK.
        dialog.setCanceledOnTouchOutside(false);

        TextView yesText = (TextView)StringUtils.findDialogView(dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.id.ok_text);
        final TextView errorText = dialog.findViewById(R.id.error_message_text);
        final CustomEditText editText = dialog.findViewById(R.id.filename_edittext);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        ImageView fileImage = dialog.findViewById(R.id.convert_image);
        fileImage.setImageResource(R.drawable.ic_videoeffect);
        // The name is prefilled from the video's title through FieldErrorHelper.toFileName, and
        // the user may overwrite it.
        editText.setText(FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(videoPosition).title));

        yesText.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                String fileName = editText.getText().toString();
                // An empty name shows the error text and keeps the dialog open. The text is not
                // trimmed, so a name made only of spaces is accepted.
                if (fileName.isEmpty())
                {
                    errorText.setVisibility(View.VISIBLE);
                    FieldErrorHelper.showFieldError(editText, errorText);
                    return;
                }

                dialog.dismiss();

                // The extra keys and effect names are literal strings that ShowProgressActivity
                // receives unchanged. The effect names are the same keys applyEffect uses for
                // previews.
                pendingIntent = new Intent(VideoEffectActivity.this, ShowProgressActivity.class);
                pendingIntent.putExtra("from_where", "video_effect");
                pendingIntent.putExtra("input_file_path", videoPath);
                pendingIntent.putExtra("file_name", fileName);
                // The duration comes from the same list entry as the path and the prefilled title.
                pendingIntent.putExtra("video_duration", VideoAlbumFragment.videoList.get(videoPosition).duration);

                // The branch numbers repeat those in onEffectSelected. Only 2, 7, 10, 14 and 20
                // add parameter extras, and they read their bars at the moment OK is pressed, not
                // when the last preview was rendered.
                if (selectedNumber == 1)
                    pendingIntent.putExtra("effect_name", "sepia_effect");
                else if (selectedNumber == 2)
                {
                    // The vignette checkbox is read only here. Its state has no effect on the
                    // preview, only on the is_flickering extra.
                    boolean isFlikeringEnable = vignetteCheckBox.isChecked();
                    pendingIntent.putExtra("vignetee_amount", vignetteSeekBar.getProgress());
                    pendingIntent.putExtra("is_flickering", isFlikeringEnable);
                    pendingIntent.putExtra("effect_name", "vignette_effect");
                }
                else if (selectedNumber == 3)
                    pendingIntent.putExtra("effect_name", "luma_effect");
                else if (selectedNumber == 4)
                    pendingIntent.putExtra("effect_name", "negate_effect");
                else if (selectedNumber == 5)
                    pendingIntent.putExtra("effect_name", "vintage_effect");
                else if (selectedNumber == 6)
                    pendingIntent.putExtra("effect_name", "sharpen_effect");
                else if (selectedNumber == 7)
                {
                    pendingIntent.putExtra("canny_progress1", cannySeekBar1.getProgress());
                    pendingIntent.putExtra("canny_progress2", cannySeekBar2.getProgress());
                    pendingIntent.putExtra("effect_name", "canny_effect");

                }
                else if (selectedNumber == 8)
                    pendingIntent.putExtra("effect_name", "pinky_effect");
                else if (selectedNumber == 9)
                    pendingIntent.putExtra("effect_name", "gold_effect");
                else if (selectedNumber == 10)
                {
                    pendingIntent.putExtra("blur_amount", blurSeekBar.getProgress());
                    pendingIntent.putExtra("effect_name", "blur_effect");
                }
                else if (selectedNumber == 11)
                    pendingIntent.putExtra("effect_name", "swapuv_effect");
                else if (selectedNumber == 12)
                    pendingIntent.putExtra("effect_name", "thermo_effect");
                else if (selectedNumber == 13)
                    pendingIntent.putExtra("effect_name", "sky_effect");
                else if (selectedNumber == 14)
                {
                    // frame_color carries the raw frameColor, which is 0 when no color was picked.
                    // The colorPrimary substitution in applyEffect does not apply to this extra.
                    pendingIntent.putExtra("frame_width", frameSeekBar.getProgress());
                    pendingIntent.putExtra("frame_color", frameColor);
                    pendingIntent.putExtra("effect_name", "frame_effect");
                }
                else if (selectedNumber == 15)
                    pendingIntent.putExtra("effect_name", "rainy_effect");
                else if (selectedNumber == 16)
                    pendingIntent.putExtra("effect_name", "foggy_effect");
                else if (selectedNumber == 17)
                    pendingIntent.putExtra("effect_name", "raging_mist_effect");
                else if (selectedNumber == 18)
                    pendingIntent.putExtra("effect_name", "paint_effect");
                else if (selectedNumber == 19)
                    pendingIntent.putExtra("effect_name", "blue_nature_effect");
                else if (selectedNumber == 20)
                {
                    // noise_amount is the current bar value, 80 unless the user moved it after
                    // selecting the effect.
                    pendingIntent.putExtra("noise_amount", noiseSeekBar.getProgress());
                    pendingIntent.putExtra("effect_name", "noise_effect");
                }
                else if (selectedNumber == 21)
                    pendingIntent.putExtra("effect_name", "warm_effect");
                else if (selectedNumber == 22)
                    pendingIntent.putExtra("effect_name", "blueish_effect");
                else if (selectedNumber == 23)
                    pendingIntent.putExtra("effect_name", "purple_haze_effect");
                else if (selectedNumber == 24)
                    pendingIntent.putExtra("effect_name", "shiny_effect");
                else if (selectedNumber == 25)
                    pendingIntent.putExtra("effect_name", "cofee_effect");
                else if (selectedNumber == 26)
                    pendingIntent.putExtra("effect_name", "fall_effect");
                else if (selectedNumber == 27)
                    pendingIntent.putExtra("effect_name", "cold_effect");
                else if (selectedNumber == 28)
                    pendingIntent.putExtra("effect_name", "diamond_effect");
                else if (selectedNumber == 29)
                    pendingIntent.putExtra("effect_name", "grenery_effect");
                else if (selectedNumber == 30)
                    pendingIntent.putExtra("effect_name", "soft_effect");
                else if (selectedNumber == 31)
                    pendingIntent.putExtra("effect_name", "underwater_effect");


                // When interstitialAd.isLoaded() returns true, interstitialAd.show() is called instead of
                // launching here, and the launch is left to the listener set in onCreate.
                // Otherwise the progress screen starts immediately.
                if (interstitialAd != null && interstitialAd.isLoaded())
                    interstitialAd.show();
                else
                launchPendingIntent();
            }
        });

        dialog.show();
    }
}

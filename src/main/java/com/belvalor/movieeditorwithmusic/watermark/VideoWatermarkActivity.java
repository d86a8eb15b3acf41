/*
 * Lets the user place a text or image watermark over a frame of a chosen video, then renders that
 * overlay to a transparent PNG and hands it, with the video path, to ShowProgressActivity.
 * onCreate finds the video through the "position" extra, shows a preview frame
 * (MediaMetadataRetriever first, an ffmpeg frame grab as fallback) and wires every control.
 * Choosing a logo goes through onActivityResult, which replaces all stickers with the picked
 * image; adding text slides in an editor panel whose confirm button adds a TextSticker. The fields
 * selectedMode, imagePath, textColor and alignment are shared between these handlers and are read
 * by the cut-now button, which validates and opens showFileNameDialog. That dialog builds
 * progressIntent, which must exist before openProgressActivity or openProgress runs; it then shows
 * the interstitial ad, whose close starts the progress screen, or starts it directly.
 */
package com.belvalor.movieeditorwithmusic.watermark;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.xiaopo.flying.sticker.TextSticker;
import app.common.text.StringUtils;
import app.editor.model.VideoAlbumFragment;
import app.effects.colorpicker.OnColorChangedListener;
import app.effects.colorpicker.RendererStyle;
import app.effects.colorpicker.builder.ColorPickerBuilder;
import app.effects.colorpicker.builder.OkClickListener;
import app.effects.colorpicker.builder.OnColorSelectedListener;
import app.effects.colorpicker.renderer.ColorRenderer;
import app.editor.helper.FieldErrorHelper;
import app.image.loader.BitmapLoader;

import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.belvalor.movieeditorwithmusic.CustomEditText;
import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.activity.ShowProgressActivity;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Single-screen watermark editor; all state lives in public fields that the anonymous listeners
 * created in onCreate read and write.
 */
public class VideoWatermarkActivity extends AppCompatActivity {

    /**
     * Obtained in onCreate and used only for the fallback preview-frame extraction when the
     * retriever returns no frame.
     */
    public FFmpeg ffmpeg;

    public Toolbar toolbar;

    public RelativeLayout cutNowLayout;

    /**
     * Built in showFileNameDialog and stays null until the user confirms a file name; both
     * openProgressActivity and openProgress start it as-is.
     */
    public Intent progressIntent;

    public Bundle extras;
    /**
     * Index into VideoAlbumFragment.videoList. It stays 0 when the intent has no extras, and
     * Bundle.getInt also yields 0 for a missing key, so the first video is used in both cases.
     */
    public int position;

    public StickerView stickerView;
    public TextSticker textSticker;
    public ImageView previewImage;
    /**
     * Frame returned by MediaMetadataRetriever. Its width and height set the size the overlay is
     * scaled to on export. It stays null if the retriever finds no frame, even when the ffmpeg
     * fallback later fills previewImage, and the overlay is then saved at the sticker view's own
     * size.
     */
    public Bitmap previewBitmap;
    public String inputPath;

    public Spinner fontSpinner;

    public CardView alignLeftCard, alignCenterCard, alignRightCard, chooseColorCard;

    public RelativeLayout bottomParentLayout, bottomLayout;

    public CustomEditText addEditText;

    /**
     * Indexed by spinner position, so its order must match the font-name list built in onCreate
     * and shown by FontAdapter.
     */
    public ArrayList<Typeface> typefaces;

    /**
     * 0 means nothing chosen yet, 1 means logo mode and 2 means text mode. The cut-now button
     * branches on this value and does nothing while it is still 0.
     */
    public int selectedMode = 0;

    public ImageView confirmImage, cancelImage;
    public LinearLayout addLogoLayout;

    public LinearLayout addTextLayout;

    public File imageFile;

    /**
     * 0 is read as "no colour picked", and the text sticker then falls back to white. A picked
     * colour whose int value is 0 (fully transparent black) is treated the same way.
     */
    public int textColor = 0;
    /**
     * Holds "left", "center" or "right", set by the alignment cards and mapped to a
     * Layout.Alignment when a text sticker is created.
     */
    public String alignment = "left";

    /**
     * Stays empty until a logo is picked. In logo mode the cut-now button rejects both null and
     * empty values.
     */
    public String imagePath = "";
    public InterstitialAd interstitialAd;
    public RelativeLayout cancelLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes only from the add-logo click, which launches the gallery picker.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (data != null) {
                Uri selectedImage = data.getData();

                // The content Uri is turned into a filesystem path through the MediaStore DATA
                // column, because BitmapLoader is given a File rather than a Uri.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Only the first row is read, since a single picked image yields one row.
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imagePath = cursor.getString(columnIndex);
                cursor.close();

                // The DATA column can be null for some providers, so the sticker is only replaced
                // when a real path came back.
                if (imagePath != null && imagePath.length() > 0) {

                      Bitmap bitmap=null;
                    BitmapLoader bitmapHelper=new BitmapLoader(this);
                    try {
                        // If loading throws, the exception is only logged and bitmap stays null,
                        // which still reaches the BitmapDrawable below.
                        bitmap=bitmapHelper.loadBitmap(new File(imagePath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    // Clearing every sticker first means the chosen logo replaces any earlier logo
                    // and any text stickers already placed.
                    stickerView.removeAllStickers();
                    stickerView.addSticker(new DrawableSticker(bitmapDrawable));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_watermark_video);
        extras = getIntent().getExtras();

        if (extras != null) {
            position = extras.getInt("position");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        ffmpeg = FFmpeg.getInstance(this);

        try {
            // The ffmpeg binary has to be loaded before execute can run the fallback command
            // below. An unsupported device only logs the exception.
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }

        fontSpinner = (Spinner) findViewById(R.id.spinner);
        alignLeftCard = (CardView) findViewById(R.id.align_left_card);
        alignCenterCard = (CardView) findViewById(R.id.align_center_card);
        alignRightCard = (CardView) findViewById(R.id.align_right_card);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_relative);

        this.addEditText = (CustomEditText) findViewById(R.id.add_edittext);

        confirmImage = (ImageView) findViewById(R.id.confirm_image);
        cancelImage = (ImageView) findViewById(R.id.cancel_image);

        bottomParentLayout = (RelativeLayout) findViewById(R.id.bottom_parent_relative);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_relative);

        chooseColorCard = (CardView) findViewById(R.id.choose_clr_card);

        ImageView alignLeftImage = (ImageView) findViewById(R.id.align_left_image);
        ImageView alignCenterImage = (ImageView) findViewById(R.id.align_center_image);
        ImageView alignRightImage = (ImageView) findViewById(R.id.align_right_image);

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // A transparent background matters because this view's drawing cache later becomes the
        // overlay PNG, and only the stickers should appear in it.
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setConstrained(false);
        stickerView.setConstrained(true);
        previewImage = (ImageView) findViewById(R.id.preview_image);

        // The same list entry supplies the title and duration again in showFileNameDialog, so
        // position must stay valid while this screen is open.
        inputPath = VideoAlbumFragment.videoList.get(position).path;

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(inputPath);

        // The no-argument getFrameAtTime returns a frame the retriever picks as representative,
        // and it may return null. The retriever is released right after, because only this bitmap
        // is kept.
        previewBitmap = media.getFrameAtTime();
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The fallback runs only when no frame came back; it extracts a JPEG with ffmpeg and shows
        // it once the command succeeds.
        if (previewBitmap != null) {
            previewImage.setImageBitmap(previewBitmap);
        } else {

            // The temp directory is created on demand, since ffmpeg cannot write into a missing
            // folder.
            File mediaStorageDir = new File(FieldErrorHelper.tempDir);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }

            final String fileName = StringUtils.builderOf("video_image", ".jpg").toString();
            // Per the ffmpeg command line, these arguments overwrite any existing output (-y),
            // seek to 3 seconds (-ss) and write exactly one frame (-vframes 1) as a JPEG into
            // FieldErrorHelper.tempDir.
            String[] complexCommand = {"-y", "-i", inputPath, "-ss", "00:00:03", "-vframes", "1", "-preset", "ultrafast", new File(mediaStorageDir, fileName).getAbsolutePath()};

            try {
                // execute is asynchronous, so onCreate continues at once and the preview appears
                // later, only if onSuccess fires. The other callbacks are empty, so a failed
                // command leaves the preview blank.
                ffmpeg.execute(complexCommand, new ExecuteBinaryResponseHandler() {

                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(String message) {

                        // The JPEG is decoded from the same path the command wrote to, built from
                        // the same directory and file name.
                        previewImage.setImageBitmap(BitmapFactory.decodeFile(new File(mediaStorageDir, fileName).getAbsolutePath(), new BitmapFactory.Options()));
                    }

                    @Override
                    public void onProgress(String message) {
                    }

                    @Override
                    public void onStart() {

                    }
                });
            } catch (FFmpegCommandAlreadyRunningException e) {

                e.printStackTrace();
            }
        }

        typefaces = new ArrayList<>();

        // Each typeface is loaded from the app's assets; a missing asset file makes
        // createFromAsset throw and onCreate fail.
        Typeface roboto = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
        Typeface robotoBold = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
        Typeface robotoLight = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
        Typeface robotoMedium = Typeface.createFromAsset(getAssets(), "roboto_medium.ttf");

        Typeface halvetica = Typeface.createFromAsset(getAssets(), "helvetica_regular.ttf");
        Typeface halveticaBold = Typeface.createFromAsset(getAssets(), "helvetica_bold.ttf");
        Typeface halveticaLight = Typeface.createFromAsset(getAssets(), "helvetica_light.ttf");
        Typeface halveticaThin = Typeface.createFromAsset(getAssets(), "helvetica_thin.ttf");

        Typeface abeezee = Typeface.createFromAsset(getAssets(), "abeezee_regular.ttf");
        Typeface abeezeeItalic = Typeface.createFromAsset(getAssets(), "abeezee_italic.ttf");

        Typeface amatic = Typeface.createFromAsset(getAssets(), "amatic_regular.ttf");
        Typeface amaticBold = Typeface.createFromAsset(getAssets(), "amatic_bold.ttf");

        Typeface blackJack = Typeface.createFromAsset(getAssets(), "blackjack.otf");
        Typeface sansProbold = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");

        Typeface montSerat = Typeface.createFromAsset(getAssets(), "montserrat_regular.otf");
        Typeface montseratLight = Typeface.createFromAsset(getAssets(), "montserrat_light.otf");

        // Fifteen entries in a fixed order. The spinner position indexes this list directly in the
        // spinner listener, in the text-confirm handler and in FontAdapter.
        typefaces.add(roboto);
        typefaces.add(robotoBold);
        typefaces.add(robotoLight);
        typefaces.add(robotoMedium);

        typefaces.add(halvetica);
        typefaces.add(halveticaBold);
        typefaces.add(halveticaLight);
        typefaces.add(halveticaThin);

        typefaces.add(abeezee);
        typefaces.add(abeezeeItalic);

        typefaces.add(amatic);
        typefaces.add(amaticBold);

        typefaces.add(blackJack);
        typefaces.add(montSerat);
        typefaces.add(montseratLight);

        // Display names added in the same order and the same count as typefaces, so that position
        // n names typeface n.
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.roboto));
        list.add(getResources().getString(R.string.roboto_bold));
        list.add(getResources().getString(R.string.roboto_light));
        list.add(getResources().getString(R.string.roboto_medium));

        list.add(getResources().getString(R.string.halvetica));
        list.add(getResources().getString(R.string.halvetica_bold));
        list.add(getResources().getString(R.string.halvetica_light));
        list.add(getResources().getString(R.string.halvetica_thin));

        list.add(getResources().getString(R.string.abeezee));
        list.add(getResources().getString(R.string.abeezee_italic));

        list.add(getResources().getString(R.string.amatic));
        list.add(getResources().getString(R.string.amatic_bold));

        list.add(getResources().getString(R.string.blackjack));
        list.add(getResources().getString(R.string.montserrat));
        list.add(getResources().getString(R.string.montserrat_light));

        // The adapter draws each row in its own typeface, which is why it reads typefaces by
        // position.
        FontAdapter adapter = new FontAdapter(this, R.layout.item_drop_down_list_item, R.id.text_title, list);
        fontSpinner.setAdapter(adapter);

        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        addLogoLayout = (LinearLayout) findViewById(R.id.AddLogo);
        addTextLayout = (LinearLayout) findViewById(R.id.AddText);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);

        chooseColorCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A fresh picker dialog is built on every tap, so each time it opens it starts
                // from white rather than from the last chosen colour.
                final ColorPickerBuilder colorPickerDialogBuilder = new ColorPickerBuilder(VideoWatermarkActivity.this);

                colorPickerDialogBuilder.setTitle(getResources().getString(R.string.choose_clr));

                int initColor = getResources().getColor(R.color.white);
                colorPickerDialogBuilder.initialColors[0] = initColor;

                ColorRenderer renderer = RendererStyle.getRenderer(RendererStyle.Style.FLOWER);
                colorPickerDialogBuilder.colorPickerView.setRenderer(renderer);
                // Renderer style and density only affect how the colour wheel is drawn and how
                // many swatches it offers.
                colorPickerDialogBuilder.colorPickerView.setDensity(12);

                // Live colour changes are ignored. Only the OK button commits a colour, through
                // colorSelectedListener.
                colorPickerDialogBuilder.colorPickerView.addOnColorChangedListener(new ColorChangeListener());

                // The chosen colour is stored in textColor and shown on the card. It affects only
                // text stickers created later, not stickers already on the view.
                OnColorSelectedListener colorSelectedListener = new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {

                        chooseColorCard.setCardBackgroundColor(selectedColor);

                        textColor = selectedColor;
                    }
                };

                AlertDialog.Builder alertBuilder = colorPickerDialogBuilder.alertBuilder;
                // OkClickListener passes the builder's current selection to colorSelectedListener
                // when OK is pressed. Cancel only dismisses, so textColor is left unchanged.
                OkClickListener okClickListener = new OkClickListener(colorPickerDialogBuilder, colorSelectedListener);
                alertBuilder.setPositiveButton("ok", okClickListener);

                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                };
                colorPickerDialogBuilder.alertBuilder.setNegativeButton("cancel", cancelListener);

                colorPickerDialogBuilder.buildDialog().show();
            }

            public class ColorChangeListener implements OnColorChangedListener {
                @Override
                public void onColorChanged(int newColor) {

                }
            }
        });

        // The selected font is previewed on the edit text. The same position is read again when
        // the sticker is created, so the preview and the sticker match.
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // The size check guards the lookup, although the list is already filled before the
                // listener is set.
                if (typefaces.size() != 0) {
                    addEditText.setTypeface(typefaces.get(pos));
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        // Cancel hides the text panel without adding a sticker. Text typed so far stays in the
        // edit text.
        cancelImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideBottomOut();
            }
        });

        confirmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty text shows an alert and keeps the panel open, so a blank sticker is never
                // added.
                if (addEditText.getText().toString().isEmpty()) {

                    FieldErrorHelper.showMessage(VideoWatermarkActivity.this, getResources().getString(R.string.add_text_alert));
                } else {

                    slideBottomOut();

                    String text = addEditText.getText().toString();

                    // A new sticker is created on every confirm and the old ones are not removed,
                    // so repeated confirms stack several text stickers. Picking a logo afterwards
                    // clears them all.
                    textSticker = new TextSticker(VideoWatermarkActivity.this);
                    // The transparent background drawable gives the sticker its bounds; the text
                    // is laid out inside them.
                    textSticker.setDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                    textSticker.setText(text);

                    // The typeface is read from the spinner's current position rather than from
                    // the edit text, using the same index as the preview.
                    textSticker.setTypeface(typefaces.get(fontSpinner.getSelectedItemPosition()));
                    if (textColor == 0) {
                        textSticker.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        textSticker.setTextColor(textColor);
                    }

                    // 400 is the upper bound for the text size. resizeText below only shrinks from
                    // there to fit the bounds.
                    textSticker.setMaxTextSize(400.0F);


                    // "left" maps to ALIGN_NORMAL and "right" to ALIGN_OPPOSITE, which for
                    // left-to-right text means left and right edges. Any other value falls back to
                    // ALIGN_NORMAL.
                    if (alignment.equals("left")) {
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                    } else if (alignment.equals("center")) {
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    } else if (alignment.equals("right")) {
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
                    } else {
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                    }

                    // Shrink the text until it fits the sticker bounds; at the minimum size, cut it with an ellipsis
                    textSticker.resizeText();

                    stickerView.addSticker(textSticker);
                }
            }
        });

        alignLeftCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each alignment card stores the value used when the sticker is built and mirrors
                // it on the edit text as a live preview.
                alignment = "left";

                addEditText.setGravity(Gravity.LEFT);
            }
        });

        alignCenterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alignment = "center";

                addEditText.setGravity(Gravity.CENTER);
            }
        });

        alignRightCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alignment = "right";

                addEditText.setGravity(Gravity.RIGHT);
            }
        });

        addLogoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent chooseImageIntent;
                // Logo mode is set before the picker opens, so a user who cancels the picker is
                // still in logo mode with an empty imagePath. The cut-now check then reports the
                // missing image.
                selectedMode = 1;

                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        chooseImageIntent = new Intent(Intent.ACTION_GET_CONTENT)
                                .setType("image/*")
                                .addCategory(Intent.CATEGORY_OPENABLE);
                    } else {
                        chooseImageIntent = new Intent(Intent.ACTION_GET_CONTENT)
                                .setType("image/*")
                                .addCategory(Intent.CATEGORY_OPENABLE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            chooseImageIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                                    "image/jpeg",
                                    "image/png"
                            });
                        }
                    }

                    // The MediaStore pick intent with request code 1 is what starts the gallery;
                    // its result arrives in onActivityResult.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        addTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching to text mode does not remove an existing logo sticker, so both can end
                // up in the exported overlay.
                selectedMode = 2;
                slideBottomIn();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation depends on the last mode chosen: logo mode needs a picked image path,
                // text mode needs non-empty text in the edit box. Text mode does not check whether
                // a sticker was actually added.
                if (selectedMode == 1) {

                    if (imagePath == null) {
                        FieldErrorHelper.showMessage(VideoWatermarkActivity.this, getResources().getString(R.string.watermark_image_alert));
                        return;
                    } else if (imagePath.isEmpty()) {
                        FieldErrorHelper.showMessage(VideoWatermarkActivity.this, getResources().getString(R.string.watermark_image_alert));
                        return;
                    }
                } else if (selectedMode == 2) {

                    if (addEditText.getText().toString().isEmpty()) {
                        FieldErrorHelper.showMessage(VideoWatermarkActivity.this, getResources().getString(R.string.add_text_alert));
                        return;
                    }
                } else {
                    // With no mode chosen yet, the tap is ignored without a message.
                    return;
                }

                showFileNameDialog();
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        // Closing the ad is what starts the progress screen, so when an ad is shown the export
        // begins only after the user dismisses it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openProgressActivity();
            }
        });

        AdRequest adRequest;
        // A load is requested only when none is already in flight or finished, so that one ad is
        // ready by the time the dialog confirms.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            adRequest = StringUtils.buildAdRequest();
            interstitialAd.loadAd(adRequest);
        }

    }

    public void openProgressActivity() {
        // Starts the intent built by showFileNameDialog; if the ad closes before the dialog has
        // been confirmed, progressIntent is still null.
        startActivity(progressIntent);
    }

    /**
     * Spinner adapter whose rows each render the font name in its own typeface, read from the
     * typefaces list of the enclosing activity.
     */
    public class FontAdapter extends ArrayAdapter<String> {

        public LayoutInflater inflater;
        public ArrayList<String> items;

        public FontAdapter(Context context, int resourceId,
                           int textViewResourceId, ArrayList<String> items) {
            super(context, resourceId, textViewResourceId, items);
            this.items = items;
        }


        @SuppressLint("WrongConstant")
        public final View createItemView(View row, int position) {

            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.item_drop_down_list_item, null, false);

            TextView textView = (TextView) itemView.findViewById(R.id.text_title);

            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            textView.setTypeface(typefaces.get(position));

            // The single-argument setTextSize takes scaled pixels, so 14 here follows the user's
            // font-scale setting.
            textView.setTextSize(14);
            itemView.setTag(row);
            textView.setText(items.get(position));

            return itemView;
        }

        /**
         * The closed spinner and its drop-down share one row builder, so the selected item also
         * shows in its own font.
         */
        @Override
        public View getDropDownView(int position, View row, ViewGroup parent) {
            return createItemView(row, position);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            return createItemView(row, position);
        }
    }

    /**
     * Hides the bottom panel once the slide-out finishes. A TranslateAnimation moves only the
     * drawing, so without this the panel would jump back into place at the end.
     */
    public class AnimationEndListener implements Animation.AnimationListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onAnimationEnd(Animation animation) {
            bottomLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The home arrow acts like back and closes the editor.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // This item sends a plain-text share intent with the app's share message; it does not save
        // the video.
        if (id == R.id.item_save) {

            String shareBody = getResources().getString(R.string.share_string) + "https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic";
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(sharingIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Slides the panel from x = 0 to x = parent width over 700 ms; for example, a 1080 px wide
     * parent moves it 1080 px to the right, off screen. The end listener then sets it to GONE.
     */
    public final void slideBottomOut() {
        TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE, bottomParentLayout.getWidth(),
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        slide.setDuration(700);
        bottomLayout.startAnimation(slide);
        // The listener is attached in the same UI-thread turn as startAnimation, before any frame
        // is drawn, so onAnimationEnd still fires.
        slide.setAnimationListener(new VideoWatermarkActivity.AnimationEndListener());
    }

    @SuppressLint("WrongConstant")
    public final void slideBottomIn() {

        TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, bottomParentLayout.getWidth(),
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);
        slide.setDuration(700);
        bottomLayout.startAnimation(slide);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @SuppressLint("WrongConstant")
    public void showFileNameDialog() {

        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_enter_file_name);
        // A touch outside does not dismiss the dialog; only the cancel icon or a confirmed name
        // closes it.
        dialog.setCanceledOnTouchOutside(false);

        TextView textView = (TextView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, R.id.ok_text);

        final TextView errorMessageText = (TextView) dialog.findViewById(R.id.error_message_text);
        final CustomEditText fileNameEditText = (CustomEditText) dialog.findViewById(R.id.filename_edittext);

        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_watermark);

        // The suggested name is derived from the video's title through
        // FieldErrorHelper.toFileName, and the user may edit it.
        String fileName = FieldErrorHelper.toFileName(VideoAlbumFragment.videoList.get(position).title);

        fileNameEditText.setText(fileName);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String enteredFileName = fileNameEditText.getText().toString();

                // An empty name shows the inline error and leaves the dialog open; nothing is
                // rendered or started.
                if (enteredFileName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);

                    FieldErrorHelper.showFieldError(fileNameEditText, errorMessageText);

                } else {

                    dialog.dismiss();

                    // With caching disabled, getDrawingCache just returns the cache that the
                    // explicit buildDrawingCache call has just built, which holds the current
                    // stickers.
                    stickerView.setDrawingCacheEnabled(false);
                    stickerView.buildDrawingCache();
                    Bitmap bitmap = stickerView.getDrawingCache();

                    // Scaling to the preview frame's size makes the overlay match the video's
                    // pixel grid; for example, a 1080x608 view snapshot becomes 1920x1080 for a
                    // 1920x1080 frame. If the aspect ratios differ, the overlay is stretched.
                    if (previewBitmap != null && bitmap != null) {
                        bitmap =Bitmap.createScaledBitmap(bitmap, previewBitmap.getWidth(), previewBitmap.getHeight(), true);
                    }

                    imageFile = null;
                    if (bitmap != null) {
                        File tempFolder = new File(FieldErrorHelper.tempDir);

                        if (!tempFolder.exists()) {
                            tempFolder.mkdirs();

                        }

                        // A fixed file name, deleted first, so every export replaces the previous
                        // overlay instead of leaving stale files.
                        File file = new File(tempFolder, "watermark_image.png");
                        if (file.exists()) {
                            file.delete();
                        }

                        try {
                            FileOutputStream ostream = new FileOutputStream(file);
                            // PNG keeps the alpha channel, so areas without stickers stay
                            // see-through over the video. The quality argument has no effect on
                            // PNG output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                            ostream.flush();
                            ostream.close();

                            // The cache is freed and imageFile set only after a complete write.
                            // Any exception leaves imageFile null, which the check below turns
                            // into an error message.
                            stickerView.destroyDrawingCache();
                            imageFile = file;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Without the overlay file there is nothing to lay over the video.
                    if (imageFile == null) {
                        FieldErrorHelper.showMessage(VideoWatermarkActivity.this, getResources().getString(R.string.watermark_save_error));
                        return;
                    }

                    // The job is described entirely through these extras: a tag naming the source
                    // screen, the video path, the output name, the overlay path and the video's
                    // duration from the same list entry.
                    progressIntent = new Intent(VideoWatermarkActivity.this, ShowProgressActivity.class);
                    progressIntent.putExtra("from_where", "video_watermark");
                    progressIntent.putExtra("input_file_path", inputPath);
                    progressIntent.putExtra("file_name", enteredFileName);

                    progressIntent.putExtra("image_file_path", imageFile.getAbsolutePath());

                    progressIntent.putExtra("video_duration", VideoAlbumFragment.videoList.get(position).duration);

                    // If an ad is ready, showing it defers the start to onAdClosed; otherwise the
                    // progress screen starts immediately. Either way progressIntent is set first.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        openProgress();
                    }

                }
            }
        });
        dialog.show();
    }

    public final void openProgress() {
        // Same action as openProgressActivity; this is the path used when no ad is shown.
        startActivity(progressIntent);
    }
}

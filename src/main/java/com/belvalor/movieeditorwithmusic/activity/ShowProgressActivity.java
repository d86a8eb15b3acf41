/*
 * Runs a single FFmpeg job per launch, chosen by the "from_where" extra. onCreate reads that job's
 * parameters from the intent extras, or from the static video lists of the joiner and collage
 * screens, and calls a builder method. The builder picks an unused output file, sets outputPath
 * and resultType, assembles an argument array and hands it to runFFmpeg. runFFmpeg executes the
 * array through the shared FFmpeg instance and parses each "time=" progress line against
 * videoDuration to drive the circular bar and the time text. On success the output is
 * media-scanned and the result screen opens with a position number; on failure a fail layout
 * replaces the progress views, and pressing back during a run offers to kill the process and
 * delete the partial output.
 */
package com.belvalor.movieeditorwithmusic.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.helper.FieldErrorHelper;
import app.editor.model.VideoItem;
import app.editor.util.MediaUtils;
import app.video.ffmpeg.FfmpegArgs;

import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.collage.VideoCollageActivity;
import com.belvalor.movieeditorwithmusic.joiner.VideoJoinerActivity;
import com.belvalor.movieeditorwithmusic.savevideofile.SaveVideoFileActivity;
import com.belvalor.movieeditorwithmusic.widget.CircularSeekBar;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * All job state lives in public instance fields that onCreate fills and that the builders and
 * FFmpeg callbacks read later, so a builder must run only after every field its command uses has
 * been set.
 */
public class ShowProgressActivity extends AppCompatActivity {
    /**
     * Absolute path of the file being written. Each builder sets it before runFFmpeg; it is
     * media-scanned on success and deleted by the cancel dialog. For a split it is the same file
     * as firstSplitPath.
     */
    public String outputPath;
    /**
     * progressLayout and the views below it show the run; failLayout is hidden until onFailure
     * swaps it in.
     */
    public LinearLayout progressLayout, failLayout;
    public CircularSeekBar seekBar;

    public TextView progressCountText, timeText, warningText;
    public ProgressBar progressBar;
    /**
     * Shared library instance; the cancel dialog and onBackPressed also use it to kill or query
     * the running command.
     */
    public FFmpeg ffmpeg;
    /**
     * Reverse option: 0 reverses the audio together with the picture, and any other value leaves
     * the audio in forward order.
     */
    public int audioType;
    /**
     * Expected output length in milliseconds and the denominator of the progress percentage. The
     * joiner sums its inputs, the collage takes its longest input, and omit and speed recompute it
     * for the shorter or longer result.
     */
    public long videoDuration = 0;
    public Bundle extras;
    /**
     * Job key from the intent. onCreate, the success handler and the cancel dialog all branch on
     * the same string values, so a new job needs a case in each place.
     */
    public String fromWhere;
    /**
     * Extension of the output file, without the dot, for the builders that keep or choose a
     * container.
     */
    public String extension;
    /**
     * minValue and maxValue bound the selected range in milliseconds; splitDuration is the split
     * point, also in milliseconds.
     */
    public int minValue, maxValue, splitDuration;
    /**
     * Set to true both when a run starts and when it fails.
     */
    public boolean hasFailed;
    /**
     * Long form of the range, read only by the cutter branch, whose sender stores these two extras
     * as longs.
     */
    public long minValueLong, maxValueLong;
    public String inputFilePath, videoInputPath, audioInputPath;
    /**
     * Paths of the two halves of a split. A non-null secondSplitPath makes the cancel dialog
     * delete the second file as well.
     */
    public String firstSplitPath, secondSplitPath, secondFileName;
    public String fileName;
    /**
     * speed scales the selected part's playback rate, and volume is the audio level factor passed
     * to the volume filter.
     */
    public float speed, pitch, volume;
    public String frameRate;
    /**
     * Crop and box-blur use a rectangle outputWidth by outputHeight, with leftPoint as its x
     * offset and rightPoint as its y offset; resizeWidth and resizeHeight are the target frame
     * size for resize and GIF.
     */
    public int resizeHeight, resizeWidth, outputHeight, outputWidth, leftPoint, rightPoint;
    /**
     * effectName selects the branch in applyEffect; overlayColor is inserted as given into the
     * drawbox filter.
     */
    public String effectName, fileResolutions, overlayColor;
    public String imagePath, videoType;
    /**
     * Per-effect parameters that onCreate fills only for the matching effect_name; the others keep
     * their default of 0.
     */
    public int blurAmount, frameWidth, frameColor, vignetteAmount, cannyProgress1, cannyProgress2, noiseAmount;
    public Double overlayOpacity;
    public boolean isFlickering;
    /**
     * Rotation in degrees, 0 when the extra is absent.
     */
    public float rotateAngle = 0;
    /**
     * Box-blur mode: 1 blurs inside the rectangle, 2 blurs outside it.
     */
    public int selectedTypeBlur;
    public int selectedPosition;
    public int appliedEffectPosition;
    /**
     * Position number sent to the result screen as "fragment_postion". Each builder sets its own
     * value; split does not set it, and its success branch sends a fixed number instead.
     */
    public int resultType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the length of the job; onBackPressed clears the flag when no
        // command is running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_progress);
        // The same singleton is fetched again on the next line to load the binary before any
        // execute. On an unsupported device the exception is only logged here.
        ffmpeg = FFmpeg.getInstance(this);
        try {
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
        progressLayout = findViewById(R.id.progress_layout);

        seekBar = findViewById(R.id.seekbarMixing);
        // The seek bar serves as a read-only circular progress display, set only from onProgress.
        seekBar.setIsTouchEnabled(false);

        progressCountText = findViewById(R.id.ProgressCountTextView);
        timeText = findViewById(R.id.time_text);
        progressBar = findViewById(R.id.progressbar);
        warningText = findViewById(R.id.warningtext);

        failLayout = findViewById(R.id.fail_layout);

        // With no extras no branch runs and no command starts. When extras exist, "from_where"
        // must be present, since equals is called on it directly, and each branch then reads only
        // its own keys.
        extras = getIntent().getExtras();
        if (extras != null) {
            fromWhere = extras.getString("from_where");
            // Joiner: the inputs come from VideoJoinerActivity's static videoList rather than from
            // the intent, and their durations are summed so progress measures against the whole
            // joined length.
            if (fromWhere.equals("video_joiner")) {
                fileName = extras.getString("file_name");
                fileResolutions = extras.getString("file_reolutions");
                extension = "mp4";

                for (int i = 0; i < VideoJoinerActivity.videoList.size(); i++) {
                    videoDuration += VideoJoinerActivity.videoList.get(i).duration;
                }

                // mkdirs also creates any missing parent folders of the output directory.
                File outputDir = new File(FieldErrorHelper.videoJoinerDir);
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }
                // Picks a name that does not exist yet. For fileName "clip" it tries clip.mp4,
                // then clip1.mp4, clip2.mp4 and so on, stopping at the first free one. Every
                // builder below repeats this pattern in its own folder.
                String prefix = fileName, extension1 = "." + extension;
                File destFile = new File(outputDir, prefix + extension1);
                for (int j = 1; destFile.exists(); j++) {
                    destFile = new File(outputDir, prefix + j + extension1);
                }
                outputPath = destFile.getAbsolutePath();
                resultType = 0;

                ArrayList<VideoItem> videoItemList = VideoJoinerActivity.videoList;
                String resolution = fileResolutions;
                String filter = "", concat = "";
                ArrayList<String> cmds = new ArrayList<String>();
                // For each input n the loop adds "-i path", a filter that scales its video to the
                // chosen resolution with square pixels under label vn, and a concat pair
                // "[vn][n:a]". With two inputs the graph ends in
                // "[v0][0:a][v1][1:a]concat=n=2:v=1:a=1", pairing each scaled video with its own
                // audio in list order, so every input needs an audio stream.
                for (int n = 0; n < videoItemList.size(); n++) {
                    String vPath = videoItemList.get(n).path;
                    cmds.add("-i");
                    cmds.add(vPath);
                    filter += "[" + n + ":v]scale=" + resolution + ",setsar=1:1[v" + n + "];";
                    concat += "[v" + n + "][" + n + ":a]";
                }
                cmds.add("-strict");
                cmds.add("experimental");
                cmds.add("-filter_complex");
                concat += "concat=n=" + videoItemList.size() + ":v=1:a=1";
                cmds.add(filter + concat);

                // Output settings: audio at 48000 bit/s, stereo at 22050 Hz, a frame size equal to
                // the scale resolution so all parts match, 30 fps, mpeg4 video at 2097k and AAC
                // audio.
                cmds.add("-ab");
                cmds.add("48000");
                cmds.add("-ac");
                cmds.add("2");
                cmds.add("-ar");
                cmds.add("22050");
                cmds.add("-s");
                cmds.add(resolution);
                cmds.add("-r");
                cmds.add("30");
                cmds.add("-vcodec");
                cmds.add("mpeg4");

                cmds.add("-c:a");
                cmds.add("aac");

                cmds.add("-b");
                cmds.add("2097k");
                cmds.add("-preset");
                cmds.add("ultrafast");

                // The output path follows all of its options, because FFmpeg applies options to
                // the next file named. "-hide_banner" is a global option, so it is accepted after
                // the output.
                cmds.add(outputPath);
                cmds.add("-hide_banner");

                String[] command = new String[cmds.size()];
                command = cmds.toArray(command);
                runFFmpeg(command);
            } else if (fromWhere.equals("video_cutter")) {
                // Cutter: the cut itself is built by FfmpegArgs.cutClipArgs from the start, the
                // input, the clip length and the output.
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getLong("video_duration");
                minValueLong = extras.getLong("min_value");
                maxValueLong = extras.getLong("max_value");

                // The output keeps the input's extension, so the container matches the source.
                extension = getFileExtension(inputFilePath);
                File outputDir = new File(FieldErrorHelper.videoCutterDir);
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }
                String prefix = fileName, extension1 = "." + extension;
                File destFile = new File(outputDir, prefix + extension1);
                for (int j = 1; destFile.exists(); j++) {
                    destFile = new File(outputDir, prefix + j + extension1);
                }
                outputPath = destFile.getAbsolutePath();
                resultType = 1;
                // Clip length in milliseconds; for example, a range of 5000 to 20000 gives 15000.
                long duration = maxValueLong - minValueLong;
                String[] command = FfmpegArgs.cutClipArgs(minValueLong, inputFilePath, duration, outputPath);
                runFFmpeg(command);
            } else if (fromWhere.equals("video_Converter")) {
                // Converter: the target extension comes from "file_extension_type" rather than
                // from the input file.
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                // getInt returns 0 when a key is missing or holds another type, so the sender must
                // store these keys as ints.
                videoDuration = extras.getInt("video_duration");
                minValue = extras.getInt("min_value");
                maxValue = extras.getInt("max_value");
                extension = extras.getString("file_extension_type");

                File outputDir = new File(FieldErrorHelper.videoConverterDir);
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }
                String prefix = fileName, extension1 = "." + extension;
                File destFile = new File(outputDir, prefix + extension1);
                for (int j = 1; destFile.exists(); j++) {
                    destFile = new File(outputDir, prefix + j + extension1);
                }
                outputPath = destFile.getAbsolutePath();
                resultType = 2;

                // Both branches cut the range in whole seconds. For example, min 2500 and max
                // 10900 give "-ss 2" and "-t 8", because 8400 / 1000 truncates. For mkv the
                // streams are copied without re-encoding; other extensions let FFmpeg choose
                // encoders for the new container.
                if (extension.equals("mkv")) {
                    int startMs = minValue;

                    int duration = maxValue - minValue;
                    // -ss placed before -i seeks within the input. -y overwrites without asking,
                    // though the name chosen above is already unused.
                    String[] command = new String[]{"-ss", "" + (startMs / 1000L),
                            "-y", "-i", inputFilePath, "-t", "" + (duration / 1000L),
                            "-vcodec", "copy", "-acodec", "copy", "-preset", "ultrafast", "-ac", "2", outputPath, "-hide_banner"};
                    runFFmpeg(command);
                } else {
                    int startMs = minValue;

                    int duration = maxValue - minValue;
                    String[] command = new String[]{"-ss", "" + (startMs / 1000L),
                            "-y", "-i", inputFilePath, "-t", "" + (duration / 1000L),
                            "-preset", "ultrafast", outputPath, "-hide_banner"};
                    runFFmpeg(command);
                }
            } else if (fromWhere.equals("video_Reverse")) {
                // Reverse: the output keeps the input's extension, and resultType is 3.
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");
                minValue = extras.getInt("min_value");
                maxValue = extras.getInt("max_value");
                extension = getFileExtension(inputFilePath);
                audioType = extras.getInt("audiotype");

                File outputDir = new File(FieldErrorHelper.videoReverseDir);
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }
                String prefix = fileName, extension1 = "." + extension;
                File destFile = new File(outputDir, prefix + extension1);
                for (int j = 1; destFile.exists(); j++) {
                    destFile = new File(outputDir, prefix + j + extension1);
                }
                outputPath = destFile.getAbsolutePath();

                resultType = 3;

                // -ss and -t both precede -i, so they limit what is read from the input. The video
                // is re-encoded as mpeg4 at 2097152 bit/s with stereo 22050 Hz audio at 48000
                // bit/s; "reverse" plays the frames backwards and "areverse" does the same to the
                // sound.
                if (audioType == 0) {
                    int startMs = minValue;
                    int duration = maxValue - minValue;
                    String[] command = new String[]{"-ss", "" + (startMs / 1000L), "-t", "" + (duration / 1000L),
                            "-y", "-i", inputFilePath,
                            "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050",
                            "-vf", "reverse", "-af", "areverse", outputPath};
                    runFFmpeg(command);
                } else {
                    // Without -af the audio keeps its forward order under the reversed picture.
                    int startMs = minValue;
                    int duration = maxValue - minValue;
                    String[] command = new String[]{"-ss", "" + (startMs / 1000L), "-t", "" + (duration / 1000L),
                            "-y", "-i", inputFilePath,
                            "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050",
                            "-vf", "reverse", outputPath};
                    runFFmpeg(command);
                }
            } else if (fromWhere.equals("replace_audio")) {
                // Replace audio: two inputs, a video file and an audio file, both named in the
                // extras; the output takes the video's extension.
                videoInputPath = extras.getString("video_input_file_path");
                audioInputPath = extras.getString("audio_input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");

                extension = getFileExtension(videoInputPath);

                selnoRex();
            } else if (fromWhere.equals("video_mirror")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");
                // "selected_position" picks the mirror layout and defaults to 0.
                selectedPosition = getIntent().getIntExtra("selected_position", 0);
                extension = getFileExtension(inputFilePath);

                mirrorVideo(selectedPosition);
            } else if (fromWhere.equals("video_to_audio")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");
                minValue = extras.getInt("min_value");
                maxValue = extras.getInt("max_value");
                // "convert_extension_type" sets the output extension, which decides the audio
                // format FFmpeg writes.
                extension = extras.getString("convert_extension_type");

                videoToAudio();
            } else if (fromWhere.equals("video_speed")) {
                fileName = extras.getString("file_name");
                inputFilePath = extras.getString("input_file_path");
                // Speed is a float factor, where 2.0 plays the selected part twice as fast.
                speed = getIntent().getExtras().getFloat("speed");
                pitch = getIntent().getExtras().getFloat("pitch");
                minValue = extras.getInt("min_value");
                maxValue = extras.getInt("max_value");
                videoDuration = extras.getInt("video_duration");
                extension = getFileExtension(inputFilePath);

                changeSpeed();
            } else if (fromWhere.equals("video_collage")) {
                // Collage: the inputs come from VideoCollageActivity's static selectedVideos, and
                // the output takes the first video's extension. videoDuration becomes the longest
                // input, the length the progress bar measures against. "video_type" picks the
                // layout.
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoType = extras.getString("video_type");
                extension = getFileExtension(VideoCollageActivity.selectedVideos.get(0).path);
                ArrayList<Integer> videoDurations = new ArrayList<>();
                for (int n = 0; n < VideoCollageActivity.selectedVideos.size(); n++) {
                    videoDurations.add(VideoCollageActivity.selectedVideos.get(n).duration);
                }
                videoDuration = Collections.max(videoDurations);
                createCollage(videoType);
            } else if (fromWhere.equals("video_mute")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");
                minValue = extras.getInt("min_value");
                maxValue = extras.getInt("max_value");
                extension = getFileExtension(inputFilePath);
                muteVideo();
            } else if (fromWhere.equals("video_resizer")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");
                minValue = extras.getInt("min_value");
                maxValue = extras.getInt("max_value");

                resizeHeight = getIntent().getExtras().getInt("resize_height");
                resizeWidth = getIntent().getExtras().getInt("resize_width");
                extension = getFileExtension(inputFilePath);
                resizeVideo();
            } else if (fromWhere.equals("video_to_gif")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");
                resizeHeight = getIntent().getExtras().getInt("resize_height");
                resizeWidth = getIntent().getExtras().getInt("resize_width");
                // The frame rate arrives as a string and is passed to FFmpeg unchanged.
                frameRate = getIntent().getStringExtra("frame_per_rate");
                minValue = extras.getInt("min_value");
                maxValue = extras.getInt("max_value");
                extension = getFileExtension(inputFilePath);
                videoToGif();
            } else if (fromWhere.equals("video_thumbnail")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");
                minValue = extras.getInt("min_value");
                maxValue = extras.getInt("max_value");
                extension = getFileExtension(inputFilePath);
                createThumbnail();
            } else if (fromWhere.equals("video_rotate")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");
                // The angle arrives as a float and defaults to 0.0 when the extra is absent.
                rotateAngle = getIntent().getFloatExtra("rotate_format", 0.0f);
                extension = getFileExtension(inputFilePath);
                rotateVideo();
            } else if (fromWhere.equals("video_omit")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");
                minValue = extras.getInt("min_value");
                maxValue = extras.getInt("max_value");
                extension = getFileExtension(inputFilePath);
                omitVideo();
            } else if (fromWhere.equals("video_volume")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");
                volume = getIntent().getExtras().getFloat("volume");
                minValue = extras.getInt("min_value");
                maxValue = extras.getInt("max_value");
                extension = getFileExtension(inputFilePath);
                changeVolume();
            } else if (fromWhere.equals("video_black_white")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");
                appliedEffectPosition = getIntent().getIntExtra("applied_effect_position", 0);
                minValue = extras.getInt("min_value");
                maxValue = extras.getInt("max_value");
                extension = getFileExtension(inputFilePath);

                blackWhiteVideo();
            } else if (fromWhere.equals("video_effect")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");
                // effect_name selects both the extra parameters read here and the filter in
                // applyEffect. Effects without parameters match none of the five cases and read
                // nothing more.
                effectName = extras.getString("effect_name");
                extension = getFileExtension(inputFilePath);
                if (extras.getString("effect_name").equals("frame_effect")) {
                    frameWidth = extras.getInt("frame_width");
                    frameColor = extras.getInt("frame_color");
                } else if (extras.getString("effect_name").equals("vignette_effect")) {
                    vignetteAmount = extras.getInt("vignetee_amount");
                    isFlickering = extras.getBoolean("is_flickering");
                } else if (extras.getString("effect_name").equals("canny_effect")) {
                    cannyProgress1 = extras.getInt("canny_progress1");
                    cannyProgress2 = extras.getInt("canny_progress2");
                } else if (extras.getString("effect_name").equals("blur_effect")) {
                    blurAmount = extras.getInt("blur_amount");
                } else if (extras.getString("effect_name").equals("noise_effect")) {
                    noiseAmount = extras.getInt("noise_amount");
                }
                applyEffect();
            } else if (fromWhere.equals("video_Split")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                secondFileName = extras.getString("file_name_1");
                // Split point in milliseconds, plus a second file name for the second half.
                splitDuration = extras.getInt("split_duration");
                videoDuration = extras.getInt("video_duration");
                extension = getFileExtension(inputFilePath);
                splitVideo();
            } else if (fromWhere.equals("video_crop")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");

                // The crop rectangle: outputWidth by outputHeight, with leftPoint and rightPoint
                // used as its x and y offsets.
                outputHeight = getIntent().getExtras().getInt("output_height");
                outputWidth = getIntent().getExtras().getInt("output_width");
                leftPoint = getIntent().getExtras().getInt("left_point");
                rightPoint = getIntent().getExtras().getInt("right_point");

                extension = getFileExtension(inputFilePath);

                cropVideo();
            } else if (fromWhere.equals("Video_audio_mixer")) {
                videoInputPath = extras.getString("video_input_file_path");
                audioInputPath = extras.getString("audio_input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");

                extension = getFileExtension(videoInputPath);

                mixAudio();
            } else if (fromWhere.equals("video_color_overlay")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");

                // Opacity is a double and the color a string; both go straight into the drawbox
                // filter.
                overlayOpacity = extras.getDouble("overlayopacity");
                overlayColor = extras.getString("overlaycolor");

                extension = getFileExtension(inputFilePath);

                colorOverlay();
            } else if (fromWhere.equals("video_watermark")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");

                // Path of the image placed over the video.
                imagePath = extras.getString("image_file_path");

                extension = getFileExtension(inputFilePath);

                addWatermark();
            } else if (fromWhere.equals("video_blur")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");

                extension = getFileExtension(inputFilePath);

                blurVideo();
            } else if (fromWhere.equals("video_box_blur")) {
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                videoDuration = extras.getInt("video_duration");

                // selectedTypeBlur 1 blurs only the rectangle and 2 blurs everything outside it.
                // The rectangle fields have the same meaning as for crop.
                selectedTypeBlur = getIntent().getExtras().getInt("selected_type_blur");
                outputHeight = getIntent().getExtras().getInt("output_height");
                outputWidth = getIntent().getExtras().getInt("output_width");
                leftPoint = getIntent().getExtras().getInt("left_point");
                rightPoint = getIntent().getExtras().getInt("right_point");

                extension = getFileExtension(inputFilePath);

                boxBlur();
            }
        }
    }

    /**
     * Blurs a rectangle or its surroundings with boxblur radius and power 15, writing into
     * boxBlurDir with the input's extension and resultType 26. A selectedTypeBlur other than 1 or
     * 2 picks a name but starts no command.
     */
    public final void boxBlur() {
        File outputDir = new File(FieldErrorHelper.boxBlurDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 26;

        // Type 1: the rectangle is cropped out, blurred and overlaid back at the same x and y, so
        // only that area looks blurred. For a 200x100 box at 50,80 the graph is
        // "crop=200:100:50:80,boxblur=15:15" followed by "overlay=50:80". The mkv variant adds
        // "-c:a copy". Both variants map the filtered video and the first input's audio, and "-crf
        // 18" sets the video quality.
        if (selectedTypeBlur == 1) {
            String inputFilePath = this.inputFilePath;
            String outputPath = outputPath1;
            int outputHeight = this.outputHeight, outputWidth = this.outputWidth,
                    leftPoint = this.leftPoint, rightPoint = this.rightPoint;
            String[] command = MediaUtils.getFileExtension(outputPath).equals("mkv") ? new String[]{"-i", inputFilePath, "-filter_complex", "" +
                    "[0:v]crop=" + outputWidth + ":" + outputHeight + ":" + leftPoint + ":" + rightPoint + ",boxblur=15:15[fg];" +
                    "[0:v][fg]overlay=" + leftPoint + ":" + rightPoint + "[v]", "-map", "[v]", "-map", "0:a", "-c:a", "copy", "-crf", "18", "-preset", "ultrafast", outputPath, "-hide_banner"} :
                    new String[]{"-i", inputFilePath, "-filter_complex", "" +
                            "[0:v]crop=" + outputWidth + ":" + outputHeight + ":" + leftPoint + ":" + rightPoint + ",boxblur=15:15[fg];" +
                            "[0:v][fg]overlay=" + leftPoint + ":" + rightPoint + "[v]", "-map", "[v]", "-map", "0:a", "-crf", "18", "-preset", "ultrafast", outputPath, "-hide_banner"};
            runFFmpeg(command);
        } else if (selectedTypeBlur == 2) {
            // Type 2 reverses the layers: the whole frame is blurred as the background, and the
            // sharp crop is laid on top at its own position, so everything outside the rectangle
            // is blurred.
            String input = inputFilePath;
            String output = outputPath1;
            int outputHeight = this.outputHeight, outputWidth = this.outputWidth,
                    leftPoint = this.leftPoint, rightPoint = this.rightPoint;
            String[] command = MediaUtils.getFileExtension(output).equals("mkv") ? new String[]{"-i", input, "-filter_complex", "" +
                    "[0:v]boxblur=15:15[bg];" +
                    "[0:v]crop=" + outputWidth + ":" + outputHeight + ":" + leftPoint + ":" + rightPoint + "[fg];" +
                    "[bg][fg]overlay=" + leftPoint + ":" + rightPoint + "[v]", "-map", "[v]", "-map", "0:a", "-c:a", "copy", "-crf", "18", "-preset", "ultrafast", output, "-hide_banner"} :
                    new String[]{"-i", input, "-filter_complex", "" +
                            "[0:v]boxblur=15:15[bg];" +
                            "[0:v]crop=" + outputWidth + ":" + outputHeight + ":" + leftPoint + ":" + rightPoint + "[fg];" +
                            "[bg][fg]overlay=" + leftPoint + ":" + rightPoint + "[v]", "-map", "[v]", "-map", "0:a", "-crf", "18", "-preset", "ultrafast", output, "-hide_banner"};
            runFFmpeg(command);
        }
    }

    /**
     * Places a sharp, shrunken copy of the video in the middle of a blurred, enlarged copy. The
     * output is always mp4 whatever the input, with resultType 25.
     */
    public final void blurVideo() {
        File outputDir = new File(FieldErrorHelper.videoBlurDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + "mp4";
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 25;

        String input = inputFilePath;
        String output = outputPath1;
        // The input is opened twice so each copy has its own stream. [0:v] becomes a 1000x1000
        // background blurred with radius min(h,w)/20, and [1:v] a 700x700 foreground overlaid at
        // (1000-700)/2 = 150 on both axes. The commas inside min() are escaped as "\," because a
        // bare comma separates filters in a graph. An mkv input also copies the audio, and an flv
        // input leaves the video encoder unset.
        String[] command = MediaUtils.getFileExtension(input).equals("mkv") ?
                new String[]{"-i", input, "-i", input, "-filter_complex",
                        "[0:v]scale=1000:1000,boxblur=luma_radius=min(h\\,w)/20:luma_power=1:chroma_radius=min(cw\\,ch)/20:chroma_power=1[bg];[1:v]scale=700:700[fg];[bg][fg]overlay=(W-w)/2:(H-h)/2,setsar=1", "-c:a", "copy", "-pix_fmt", "yuvj420p", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"} :
                MediaUtils.getFileExtension(input).equals("flv") ?
                        new String[]{"-i", input, "-i", input, "-filter_complex",
                                "[0:v]scale=1000:1000,boxblur=luma_radius=min(h\\,w)/20:luma_power=1:chroma_radius=min(cw\\,ch)/20:chroma_power=1[bg];[1:v]scale=700:700[fg];[bg][fg]overlay=(W-w)/2:(H-h)/2,setsar=1", "-pix_fmt", "yuvj420p", "-preset", "ultrafast", output, "-hide_banner"} :
                        new String[]{"-i", input, "-i", input, "-filter_complex",
                                "[0:v]scale=1000:1000,boxblur=luma_radius=min(h\\,w)/20:luma_power=1:chroma_radius=min(cw\\,ch)/20:chroma_power=1[bg];[1:v]scale=700:700[fg];[bg][fg]overlay=(W-w)/2:(H-h)/2,setsar=1", "-pix_fmt", "yuvj420p", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
        runFFmpeg(command);
    }

    /**
     * Lays an image over the video, keeping the input's extension, with resultType 24.
     */
    public final void addWatermark() {
        File outputDir = new File(FieldErrorHelper.watermarkDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 24;

        // scale2ref takes the image [1] with the video [0] as its size reference and outputs [i]
        // for the image and [m] for the video; overlay then draws [i] on [m] at the top left. In
        // "0:a?" the trailing question mark maps audio only if there is any, so a silent input
        // does not fail the run.
        String[] command = new String[]{"-y", "-i", inputFilePath, "-i", imagePath, "-filter_complex", "[1][0]scale2ref[i][m];[m][i]overlay[v]", "-map", "[v]", "-map", "0:a?", "-ac", "2", "-preset", "ultrafast", outputPath};
        runFFmpeg(command);
    }

    public final void colorOverlay() {
        File outputDir = new File(FieldErrorHelper.colorOverlayDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 23;

        String[] command = new String[]{"-i", inputFilePath, "-filter_complex", "drawbox=color=" + overlayColor + "@" + overlayOpacity.doubleValue() + ":t=max", "-vcodec", "mpeg4", "-c:a", "copy", "-preset", "ultrafast", outputPath1, "-hide_banner"};
        runFFmpeg(command);
    }

    public final void mixAudio() {
        File outputDir = new File(FieldErrorHelper.audioMixerDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 22;

        // The inputs are the video, the audio file and a lavfi anullsrc silent source. amix
        // defaults to two inputs and, being unlabeled, takes them from the first unused audio
        // streams in input order. "-shortest" ends the output with its shortest stream, so the
        // endless silent source cannot run on. resultType is 22.
        String[] command = new String[]{"-i", videoInputPath, "-i", audioInputPath, "-f", "lavfi", "-i", "anullsrc", "-filter_complex", "amix", "-shortest", "-preset", "ultrafast", outputPath1, "-hide_banner"};

        runFFmpeg(command);
    }

    /**
     * Grays all or part of the picture: lutyuv=u=128:v=128 sets both chroma planes to the neutral
     * value and leaves only brightness, with the input's extension and resultType 18.
     */
    public final void blackWhiteVideo() {
        File outputDir = new File(FieldErrorHelper.videoBlackWhiteDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 18;
        String filterType = "";
        // appliedEffectPosition picks the gray bands. 0 and any unlisted value gray the whole
        // frame; 1 and 2 the top or bottom half; 3 and 4 the left or right half; 5 the top and
        // bottom thirds; 6 the middle vertical third. 7, 9 and 11 split the frame into 5, 7 or 9
        // horizontal bands, and 8, 10 and 12 into vertical ones, graying every other band starting
        // with the first.
        if (appliedEffectPosition == 0) {
            filterType = "[0:v]lutyuv=u=128:v=128[outv]";
        } else if (appliedEffectPosition == 1) {
            // vstack needs equal widths and hstack equal heights, which holds because each crop
            // divides only one dimension. For example, a 1280x720 frame gives two 1280x360 halves;
            // the top one is grayed and the two are stacked back into 1280x720.
            filterType = "[0:v]crop=in_w:in_h/2:0:0[topcut];[0:v]crop=in_w:in_h/2:0:in_h/2[bottomcut];[topcut]lutyuv=u=128:v=128[top];[top][bottomcut]vstack[outv]";
        } else if (appliedEffectPosition == 2) {
            filterType = "[0:v]crop=in_w:in_h/2:0:0[topcut];[0:v]crop=in_w:in_h/2:0:in_h/2[bottomcut];[bottomcut]lutyuv=u=128:v=128[bottom];[topcut][bottom]vstack[outv]";
        } else if (appliedEffectPosition == 3) {
            filterType = "[0:v]crop=in_w/2:in_h:0:0[leftcut];[0:v]crop=in_w/2:in_h:in_w/2:0[right];[leftcut]lutyuv=u=128:v=128[left];[left][right]hstack[outv]";
        } else if (appliedEffectPosition == 4) {
            filterType = "[0:v]crop=in_w/2:in_h:0:0[left];[0:v]crop=in_w/2:in_h:in_w/2:0[rightcut];[rightcut]lutyuv=u=128:v=128[right];[left][right]hstack[outv]";
        } else if (appliedEffectPosition == 5) {
            filterType = "[0:v]crop=in_w:in_h/3:0:0[topcut];[0:v]crop=in_w:in_h/3:0:in_h/3[middlecut];[0:v]crop=in_w:in_h/3:0:(in_h/3)*2[bottomcut];[topcut]lutyuv=u=128:v=128[top];[bottomcut]lutyuv=u=128:v=128[bottom];[top][middlecut][bottom]vstack=inputs=3[outv]";
        } else if (appliedEffectPosition == 6) {
            filterType = "[0:v]crop=in_w/3:in_h:0:0[topcut];[0:v]crop=in_w/3:in_h:in_w/3:0[middlecut];[0:v]crop=in_w/3:in_h:(in_w/3)*2:0[bottomcut];[middlecut]lutyuv=u=128:v=128[middle];[topcut][middle][bottomcut]hstack=inputs=3[outv]";
        } else if (appliedEffectPosition == 7) {
            filterType = "[0:v]crop=in_w:in_h/5:0:0[firstcut];[0:v]crop=in_w:in_h/5:0:in_h/5[secondcut];[0:v]crop=in_w:in_h/5:0:(in_h/5)*2[thirdcut];[0:v]crop=in_w:in_h/5:0:(in_h/5)*3[fourthcut];[0:v]crop=in_w:in_h/5:0:(in_h/5)*4[fifthcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[first][secondcut][third][fourthcut][fifth]vstack=inputs=5[outv]";
        } else if (appliedEffectPosition == 8) {
            filterType = "[0:v]crop=in_w/5:in_h:0:0[firstcut];[0:v]crop=in_w/5:in_h:in_w/5:0[secondcut];[0:v]crop=in_w/5:in_h:(in_w/5)*2:0[thirdcut];[0:v]crop=in_w/5:in_h:(in_w/5)*3:0[fourthcut];[0:v]crop=in_w/5:in_h:(in_w/5)*4:0[fifthcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[first][secondcut][third][fourthcut][fifth]hstack=inputs=5[outv]";
        } else if (appliedEffectPosition == 9) {
            filterType = "[0:v]crop=in_w:in_h/7:0:0[firstcut];[0:v]crop=in_w:in_h/7:0:in_h/7[secondcut];[0:v]crop=in_w:in_h/7:0:(in_h/7)*2[thirdcut];[0:v]crop=in_w:in_h/7:0:(in_h/7)*3[fourthcut];[0:v]crop=in_w:in_h/7:0:(in_h/7)*4[fifthcut];[0:v]crop=in_w:in_h/7:0:(in_h/7)*5[sixthcut];[0:v]crop=in_w:in_h/7:0:(in_h/7)*6[seventhcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[first][secondcut][third][fourthcut][fifth][sixthcut][seven]vstack=inputs=7[outv]";
        } else if (appliedEffectPosition == 10) {
            filterType = "[0:v]crop=in_w/7:in_h:0:0[firstcut];[0:v]crop=in_w/7:in_h:in_w/7:in_h[secondcut];[0:v]crop=in_w/7:in_h:(in_w/7)*2:in_h[thirdcut];[0:v]crop=in_w/7:in_h:(in_w/7)*3:in_h[fourthcut];[0:v]crop=in_w/7:in_h:(in_w/7)*4:in_h[fifthcut];[0:v]crop=in_w/7:in_h:(in_w/7)*5:in_h[sixthcut];[0:v]crop=in_w/7:in_h:(in_w/7)*6:in_h[seventhcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[first][secondcut][third][fourthcut][fifth][sixthcut][seven]hstack=inputs=7[outv]";
        } else if (appliedEffectPosition == 11) {
            filterType = "[0:v]crop=in_w:in_h/9:0:0[firstcut];[0:v]crop=in_w:in_h/9:0:in_h/9[secondcut];[0:v]crop=in_w:in_h/9:0:(in_h/9)*2[thirdcut];[0:v]crop=in_w:in_h/9:0:(in_h/9)*3[fourthcut];[0:v]crop=in_w:in_h/9:0:(in_h/9)*4[fifthcut];[0:v]crop=in_w:in_h/9:0:(in_h/9)*5[sixthcut];[0:v]crop=in_w:in_h/9:0:(in_h/9)*6[seventhcut];[0:v]crop=in_w:in_h/9:0:(in_h/9)*7[eighthcut];[0:v]crop=in_w:in_h/9:0:(in_h/9)*8[ninethcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[ninethcut]lutyuv=u=128:v=128[nine];[first][secondcut][third][fourthcut][fifth][sixthcut][seven][eighthcut][nine]vstack=inputs=9[outv]";
        } else if (appliedEffectPosition == 12) {
            filterType = "[0:v]crop=in_w/9:in_h:0:0[firstcut];[0:v]crop=in_w/9:in_h:in_w/9:in_h[secondcut];[0:v]crop=in_w/9:in_h:(in_w/9)*2:in_h[thirdcut];[0:v]crop=in_w/9:in_h:(in_w/9)*3:in_h[fourthcut];[0:v]crop=in_w/9:in_h:(in_w/9)*4:in_h[fifthcut];[0:v]crop=in_w/9:in_h:(in_w/9)*5:in_h[sixthcut];[0:v]crop=in_w/9:in_h:(in_w/9)*6:in_h[seventhcut];[0:v]crop=in_w/9:in_h:(in_w/9)*7:in_h[eighthcut];[0:v]crop=in_w/9:in_h:(in_w/9)*8:in_h[ninethcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[ninethcut]lutyuv=u=128:v=128[nine];[first][secondcut][third][fourthcut][fifth][sixthcut][seven][eighthcut][nine]hstack=inputs=9[outv]";
        } else {
            filterType = "[0:v]lutyuv=u=128:v=128[outv]";
        }

        // The graph ends at [outv], which is mapped together with the first input's audio, copied
        // unchanged.
        String[] command = new String[]{"-i", inputFilePath, "-filter_complex", filterType, "-map", "[outv]", "-map", "0:a", "-c:a", "copy", "-preset", "ultrafast", outputPath1, "-hide_banner"};

        runFFmpeg(command);
    }

    /**
     * Removes the range from minValue to maxValue and joins the rest, keeping the input's
     * extension, with resultType 16.
     */
    public final void omitVideo() {
        File outputDir = new File(FieldErrorHelper.videoOmitDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 16;

        // the output is the video without the part between minValue and maxValue
        videoDuration = videoDuration - maxValue + minValue;

        // Keeps the part before minValue and the part after maxValue, which runs to the end of the
        // video. Each cut is in whole seconds and each piece is rebased to zero, and the pieces are
        // fed to concat as [video][audio] per segment, which is the pairing that
        // concat=n=2:v=1:a=1 expects.
        String filterType = "[0:v]trim=start=0:end=" + (minValue / 1000) + ",setpts=PTS-STARTPTS[a];"
                + "[0:v]trim=start=" + (maxValue / 1000) + ",setpts=PTS-STARTPTS[b];"
                + "[0:a]atrim=start=" + 0 + ":end=" + (minValue / 1000) + ",asetpts=PTS-STARTPTS[c];"
                + "[0:a]atrim=start=" + (maxValue / 1000) + ",asetpts=PTS-STARTPTS[d];"
                + "[a][c][b][d]concat=n=2:v=1:a=1[e][f]";

        // Example: a 60000 ms video with min 10000 and max 25000 keeps 0 to 10 s and 25 s to the
        // end, and videoDuration becomes 60000 - 25000 + 10000 = 45000. Only the concat outputs
        // [e] and [f] are mapped into the file.
        String[] command = new String[]{"-i", inputFilePath, "-filter_complex", filterType, "-map", "[e]", "-map", "[f]", "-strict", " -2 ", "-preset", "ultrafast", outputPath1, "-hide_banner"};

        runFFmpeg(command);
    }

    public final void createThumbnail() {
        File outputDir = new File(FieldErrorHelper.videoThumbnailDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        // The sheet is always written as png, whatever the input's type.
        String prefix = fileName, extension1 = "." + "png";
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 13;

        // fps=1 takes one frame per second and scales each to 512x512. tile=5x5 packs 25 of these
        // frames into one 2560x2560 picture. "-frames:v 1" writes only the first sheet, so it
        // samples only the first 25 seconds of the chosen range.
        String[] command = new String[]{"-ss", "" + (minValue / 1000f), "-t", "" + ((maxValue - minValue) / 1000f), "-i", inputFilePath, "-vf", "fps=1,scale=512:512,tile=5x5", "-frames:v", "1", "-preset", "ultrafast", outputPath, "-hide_banner"};
        // Here -ss and -t are given in fractional seconds. For example, min 1500 and max 40000
        // give "-ss 1.5" and "-t 38.5".
        runFFmpeg(command);
    }

    /**
     * Rotates the picture by a multiple of 90 degrees, keeping the input's extension, with
     * resultType 15.
     */
    public final void rotateVideo() {
        File outputDir = new File(FieldErrorHelper.videoRotateDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 15;

        // transpose=1 turns the picture 90 degrees clockwise and transpose=2 turns it 90 degrees
        // counterclockwise; two transpose=2 steps make 180. So 90 and -270 map to clockwise, -90
        // and 270 to counterclockwise, and ±180 to the double step. The [video] label is what
        // "-map [video]" picks up.
        String rotationCommand = "transpose=1[video]";
        if (rotateAngle == 90) {
            rotationCommand = "transpose=1[video]";
        } else if (rotateAngle == -90 || rotateAngle == 270) {
            rotationCommand = "transpose=2[video]";
        } else if (rotateAngle == 180 || rotateAngle == -180) {
            rotationCommand = "transpose=2,transpose=2[video]";
        } else if (rotateAngle != -270) {
            rotationCommand = "";
        }

        // "rotate=0" clears the stream's rotation tag, so players do not turn the new frames a
        // second time. Video is re-encoded with libx264 and the audio copied from the first input.
        String[] command = new String[]{"-y", "-i", inputFilePath, "-metadata:s:v", "rotate=0", "-filter_complex", rotationCommand, "-map", "[video]", "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast",
                outputPath, "-hide_banner"};
        runFFmpeg(command);
    }

    /**
     * Extracts the audio of a range into a file whose extension decides its format, with
     * resultType 6.
     */
    public final void videoToAudio() {
        File outputDir = new File(FieldErrorHelper.videoToAudioDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 6;

        int startMs = minValue;
        int endMs = maxValue;

        // -ss and -t come after -i here, so they apply to the output: FFmpeg decodes from the
        // beginning and drops everything before the start point. Both ends are first truncated to
        // whole seconds, so 3500 to 12900 gives "-ss 3" and "-t 9". "-map a" keeps only audio
        // streams, and "-q:a 0" asks a variable-quality encoder for its highest quality.
        String[] command = new String[]{"-i", inputFilePath, "-ss", "" + (startMs / 1000), "-t", "" + (endMs / 1000 - startMs / 1000), "-q:a", "0", "-map", "a", outputPath1};

        runFFmpeg(command);
    }

    public final void videoToGif() {
        File outputDir = new File(FieldErrorHelper.videoToGifDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        // The output always uses the .gif extension, whatever the input's type, with resultType
        // 11.
        String prefix = fileName, extension1 = ".gif";
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 11;

        // frameRate is passed to -r unchanged, for example "10". The .gif extension makes FFmpeg
        // write a GIF of the chosen range, and the size is forced to the given width and height.
        String[] command = new String[]{"-ss", "" + (minValue / 1000f), "-t", "" + ((maxValue - minValue) / 1000f), "-y", "-i", inputFilePath, "-r", frameRate, "-vf",
                "scale=" + resizeWidth + ":" + resizeHeight, "-preset", "ultrafast", outputPath, "-hide_banner"};

        runFFmpeg(command);
    }

    /**
     * Cuts the video into two files at splitDuration, both in the input's extension and in the
     * same folder.
     */
    public final void splitVideo() {
        File outputDir = new File(FieldErrorHelper.videoSplitDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        // firstSplitPath and outputPath name the same file, so the cancel dialog, which receives
        // outputPath, removes the first half.
        firstSplitPath = outputPath1;
        outputPath = outputPath1;


        // The second name gets its own uniqueness loop, for example part2.mp4, then part21.mp4, in
        // the same folder.
        String secondPrefix = secondFileName, secondExtension = "." + extension;
        File secondDestFile = new File(outputDir, secondPrefix + secondExtension);
        for (int j = 1; secondDestFile.exists(); j++) {
            secondDestFile = new File(outputDir, secondPrefix + j + secondExtension);
        }
        secondSplitPath = secondDestFile.getAbsolutePath();

        // Shows both target paths briefly before the job starts.
        Toast.makeText(this, firstSplitPath + "\n" + secondSplitPath, Toast.LENGTH_SHORT).show();

        int duration = splitDuration;

        // One run writes two outputs. Options apply to the next file named, so "-t 30 -c copy"
        // shapes the first file and "-ss 30 -codec copy" the second. With splitDuration 30500 both
        // cut at 30 s: the first holds 0 to 30 s and the second the rest, with streams copied
        // rather than re-encoded.
        String[] command = new String[]{"-i", inputFilePath, "-t", "" + (duration / 1000), "-c", "copy", firstSplitPath, "-ss", "" + (duration / 1000), "-codec", "copy", "-preset", "ultrafast", secondSplitPath, "-hide_banner"};

        runFFmpeg(command);

    }

    /**
     * Changes the audio level of a range, keeping the input's extension, with resultType 17.
     */
    public final void changeVolume() {
        File outputDir = new File(FieldErrorHelper.videoVolumeDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 17;

        int startMs = minValue;

        int duration = maxValue - minValue;

        // The range is cut in whole seconds, and the sound is scaled by volume: 1.5 gives
        // "volume=1.5", while 0.5 halves the level. No codec is named, so FFmpeg re-encodes with
        // its default encoders for the container.
        String[] command = new String[]{"-ss", "" + (startMs / 1000L),
                "-y", "-i", inputFilePath, "-t", "" + (duration / 1000L),
                "-af", "volume=" + volume,
                "-preset", "ultrafast", outputPath, "-hide_banner"};

        runFFmpeg(command);
    }

    /**
     * Crops the whole length of the video to a rectangle, keeping the input's extension, with
     * resultType 21.
     */
    public final void cropVideo() {
        File outputDir = new File(FieldErrorHelper.videoCropDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 21;

        // crop takes width:height:x:y. For example, outputWidth 640, outputHeight 360, leftPoint
        // 100 and rightPoint 50 keep a 640x360 area whose top-left corner sits at (100,50). Audio
        // is copied.
        String[] command = new String[]{"-i", inputFilePath, "-vf", "crop=" + outputWidth + ":" + outputHeight + ":" + leftPoint + ":" + rightPoint, "-c:a", "copy", "-preset", "ultrafast", outputPath1, "-hide_banner"};

        runFFmpeg(command);
    }

    /**
     * Drops the sound from a range, keeping the input's extension, with resultType 9.
     */
    public final void muteVideo() {
        File outputDir = new File(FieldErrorHelper.videoMuteDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 9;

        int startMs = minValue;
        long duration = maxValue - startMs;

        // "-c copy" copies the video unchanged and "-an" leaves out all audio. The range is in
        // whole seconds: 4200 to 19800 gives "-ss 4" and "-t 15", since 15600 / 1000 truncates.
        String[] command = new String[]{"-ss", "" + (startMs / 1000L), "-y", "-i", inputFilePath, "-t", "" + (duration / 1000L),
                "-c", "copy", "-an", "-preset", "ultrafast", outputPath1, "-hide_banner"};

        runFFmpeg(command);
    }

    /**
     * Scales the selected range to a fixed frame size, keeping the input's extension, with
     * resultType 10.
     */
    public final void resizeVideo() {
        File outputDir = new File(FieldErrorHelper.videoResizerDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 10;

        // The frame is scaled to exactly this width and height, so a different ratio stretches the
        // picture. Audio is copied. Only the selected range is kept, cut in whole seconds.
        String[] command = new String[]{"-ss", "" + (minValue / 1000L), "-t", "" + ((maxValue - minValue) / 1000L),
                "-i", inputFilePath, "-vf", "scale=" + resizeWidth + ":" + resizeHeight, "-acodec", "copy",
                "-preset", "ultrafast", outputPath1, "-hide_banner"};

        runFFmpeg(command);
    }

    /**
     * Speeds up or slows down the selected range only, keeping the input's extension, with
     * resultType 7.
     */
    public final void changeSpeed() {
        File outputDir = new File(FieldErrorHelper.videoSpeedDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 7;

        int startMs = minValue;
        int endMs = maxValue;
        float speed1 = speed;
        // only the selected range changes speed, so the total length changes by that part
        videoDuration = (int) ((endMs - startMs) / speed1 + startMs + (videoDuration - endMs));
        String input = inputFilePath;
        String output = outputPath1;

        // The filters cut in whole seconds, while videoDuration above uses milliseconds.
        int startSec = startMs / 1000;
        int endSec = endMs / 1000;
        // Three trims split both video and audio at startSec and endSec, and each piece is rebased
        // to zero. The middle piece's timestamps are divided by speed, so speed 2 halves them and
        // plays twice as fast, and its audio runs through atempo at the same factor, which changes
        // tempo without changing pitch. concat joins the pieces as [video][audio] pairs in order.
        String filterType = "[0:v]trim=0:" + startSec + ",setpts=PTS-STARTPTS[v1];[0:v]trim=" + startSec + ":"
                + endSec + ",setpts=PTS-STARTPTS[v2];[0:v]trim=start=" + endSec
                + ",setpts=PTS-STARTPTS[v3];[0:a]atrim=0:" + startSec
                + ",asetpts=PTS-STARTPTS[a1];[0:a]atrim=" + startSec + ":" + endSec
                + ",asetpts=PTS-STARTPTS[a2];[0:a]atrim=start=" + endSec
                + ",asetpts=PTS-STARTPTS[a3];[v2]setpts=PTS/" + speed1 + "[slowv];[a2]atempo="
                + speed1 + "[slowa];[v1][a1][slowv][slowa][v3][a3]concat=n=3:v=1:a=1[v][a]";

        String[] command;
        // mkv output gets MP3 audio through libmp3lame; other containers use FFmpeg's default
        // audio encoder.
        if (MediaUtils.getFileExtension(output).equals("mkv")) {
            command = new String[]{"-i", input, "-filter_complex", filterType, "-map", "[v]", "-map", "[a]",
                    "-c:a", "libmp3lame", "-preset", "ultrafast", output, "-hide_banner"};
        } else {
            command = new String[]{"-i", input, "-filter_complex", filterType, "-map", "[v]", "-map", "[a]",
                    "-preset", "ultrafast", output, "-hide_banner"};
        }
        runFFmpeg(command);
    }

    /**
     * Applies one named look to the whole video, keeping the input's extension, with resultType
     * 19.
     */
    public final void applyEffect() {
        File outputDir = new File(FieldErrorHelper.videoEffectDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 19;

        String input = inputFilePath;
        // Every branch writes to outputPath, which equals outputPath1 here. An effectName that
        // matches no branch starts nothing.
        if (effectName.equals("sepia_effect")) {
            // Sepia: colorchannelmixer rebuilds each of red, green and blue from weighted parts of
            // all three, and eq then adjusts the result. The first input's audio is mapped and
            // re-encoded at 48000 bit/s in stereo at 22050 Hz.
            runFFmpeg(new String[]{"-y", "-i", input, "-strict", "experimental", "-filter_complex",
                    "[0:v]colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131[colorchannelmixed];[colorchannelmixed]eq=1.0:0:1.3:2.4:1.0:1.0:1.0:1.0[color_effect]",
                    "-map", "[color_effect]", "-map", "0:a", "-vcodec", "mpeg4", "-b", "15496k", "-ab", "48000", "-ac",
                    "2", "-ar", "22050", "-preset", "ultrafast", outputPath, "-hide_banner"});
        } else if (effectName.equals("vignette_effect")) {
            // Vignette: without flicker only the first format argument is used, so vignetteAmount
            // 1 gives "vignette=angle=1.00". With flicker the second argument, a fixed multiple of
            // the amount, is added as random(1) times it, and eval=frame recomputes the angle on
            // every frame. Locale.US keeps a dot as the decimal separator.
            double amount = vignetteAmount;
            Locale locale = Locale.US;
            Object[] formatArgs = {amount, 0.01570796326794897 * amount * 2.0 / 8.0};
            String.format(locale, "vignette=angle=" + "%.2f", formatArgs);
            String filter = String.format(locale,
                    isFlickering ? "vignette=%.2f+random(1)*%.2f:eval=frame" : "vignette=angle=" + "%.2f", formatArgs);
            // Most of the effect branches share these output settings: 30 fps, a 4:3 display
            // aspect, stereo 22050 Hz audio at 48000 bit/s, and mpeg4 video at 2097k.
            runFFmpeg(new String[]{"-i", input, "-vf", filter, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar",
                    "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"});
        } else if (effectName.equals("luma_effect")) {
            // lutyuv=y=2*val doubles every luma value, which brightens the picture.
            runFFmpeg(new String[]{"-i", input, "-vf", "lutyuv=y=2*val", "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac",
                    "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"});
        } else if (effectName.equals("negate_effect")) {
            // negate inverts every color.
            runFFmpeg(new String[]{"-i", input, "-vf", "negate", "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                    "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"});
        } else if (effectName.equals("vintage_effect")) {
            // curves=vintage applies FFmpeg's built-in vintage preset.
            runFFmpeg(new String[]{"-i", input, "-vf", "curves=vintage", "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac",
                    "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"});
        } else if (effectName.equals("sharpen_effect")) {
            // unsharp with a 7x7 luma matrix and an amount of 2.5 sharpens edges.
            runFFmpeg(new String[]{"-i", input, "-vf", "unsharp=luma_msize_x=7:luma_msize_y=7:luma_amount=2.5", "-r", "30",
                    "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4",
                    "-preset", "ultrafast", outputPath, "-hide_banner"});
        } else if (effectName.equals("canny_effect")) {
            // edgedetect thresholds lie between 0 and 1. cannyProgress1 of 51 gives low = 51 / 255
            // = 0.20, and cannyProgress2 of 51 gives high = 51 / 255 / 0.5 = 0.40, twice the low
            // value for the same slider position.
            runFFmpeg(new String[]{"-i", input, "-vf",
                    String.format(Locale.US, "edgedetect=low=%.2f:high=%.2f", cannyProgress1 / 255f,
                            cannyProgress2 / 255f / 0.5f), "-r", "30", "-aspect", "4:3", "-ab", "48000",
                    "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath,
                    "-hide_banner"});
        } else if (effectName.equals("pinky_effect")) {
            // curves lists points for each channel as input/output pairs between 0 and 1, and
            // values between the points are interpolated.
            runFFmpeg(new String[]{"-i", input, "-vf",
                    "curves=r='0/0 .137255/.113725 .501961/.600000 1/1':g='0/0 .105882/.019608 .850980/.945098 1/1':b='.000000/.105882 .494118/.576471 .909804/.992157 1/1'",
                    "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec",
                    "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"});
        } else if (effectName.equals("gold_effect")) {
            runFFmpeg(new String[]{"-i", input, "-vf",
                    "curves=r='0/0 .062745/.035294 .431373/.537255 1/1':g='0/0 .070588/.000000 .376471/.341176 .729412/.721569 1/1':b='0/0 .180392/.066667 .450980/.321569 1/1'",
                    "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec",
                    "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"});
        } else if (effectName.equals("blur_effect")) {
            int amount = blurAmount;
            // boxblur uses blurAmount as both the luma radius and the power, so 5 gives
            // "boxblur=5:5".
            runFFmpeg(new String[]{"-i", input, "-vf", "boxblur=" + amount + ":" + amount, "-r", "30", "-aspect", "4:3", "-ab", "48000",
                    "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath1,
                    "-hide_banner"});
        } else if (effectName.equals("swapuv_effect")) {
            // swapuv exchanges the two chroma planes, which shifts the hues.
            runFFmpeg(new String[]{"-i", input, "-vf", "swapuv", "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                    "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"});
        } else if (effectName.equals("thermo_effect")) {
            runFFmpeg(new String[]{"-i", input, "-vf",
                    "curves=r='0.4/0 0.6/1':g='.25/1 .75/.5 .9/0 1/1':b='0/1 .25/0 .75/0 1/1'", "-r", "30", "-aspect",
                    "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset",
                    "ultrafast", outputPath, "-hide_banner"});
        } else if (effectName.equals("sky_effect")) {
            runFFmpeg(new String[]{"-i", input, "-vf",
                    "curves=r='0/0 .027451/.000000 .294118/.231373 .568627/.498039 .858824/.792157 1/1' :g='0/0 .274510/.278431 .870588/.866667 1/1':b='0/0 .192157/.258824 .772549/.847059 1/1'",
                    "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec",
                    "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"});
        } else if (effectName.equals("frame_effect")) {
            // Frame: draws a border around the full frame. A frameColor of 0 falls back to the
            // app's primary color. Either color is masked to its low 24 bits and printed as six
            // hex digits, and the thickness is half the width, so frameWidth 10 with 0xFF336699
            // gives "color=#336699:t=5".
            double width = frameWidth;
            double halfWidth = width * 0.5;
            Object[] formatArgs = new Object[2];
            if (frameColor == 0) {
                formatArgs[0] = getResources().getColor(R.color.colorPrimary) & 0xffffff;
            } else {
                formatArgs[0] = frameColor & 0xffffff;
            }
            formatArgs[1] = (int) halfWidth;
            String filter = String.format(Locale.US, "drawbox=x=0:y=0:w=iw:h=ih:color=" + "#%06X:t=%d", formatArgs);
            runFFmpeg(new String[]{"-i", input, "-vf", filter, "-r", "30",
                    "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4",
                    "-preset", "ultrafast", outputPath, "-hide_banner"});
        } else if (effectName.equals("rainy_effect")) {
            runFFmpeg(new String[]{"-i", input, "-vf",
                    "curves=r='0/0 .207843/.231373 .294118/.301961 .494118/.600000 1/1':g='0/0 .239216/.270588 1/1':b='0/0 .160784/.262745 .356863/.482353 1/1'",
                    "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec",
                    "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"});
        } else if (effectName.equals("foggy_effect")) {
            runFFmpeg(new String[]{"-i", input, "-vf",
                    "curves=r='0/0 .400000/.352941 .435294/.423529 1/1':g='0/0 .325490/.286275 .364706/.352941 1/1':b='0/0 .337255/.392157 .474510/.462745 1/1'",
                    "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec",
                    "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"});
        } else if (effectName.equals("raging_mist_effect")) {
            // The remaining effects take their whole argument arrays from FfmpegArgs, given the
            // input, the output and, for noise, noiseAmount.
            runFFmpeg(FfmpegArgs.tealCurveArgs(input, outputPath));
        } else if (effectName.equals("paint_effect")) {
            runFFmpeg(FfmpegArgs.edgeDetectArgs(input, outputPath));
        } else if (effectName.equals("blue_nature_effect")) {
            runFFmpeg(FfmpegArgs.cinematicCurveArgs(input, outputPath));
        } else if (effectName.equals("noise_effect")) {
            runFFmpeg(FfmpegArgs.noiseFilterArgs(input, noiseAmount, outputPath));
        } else if (effectName.equals("warm_effect")) {
            runFFmpeg(FfmpegArgs.highContrastCurveArgs(input, outputPath));
        } else if (effectName.equals("blueish_effect")) {
            runFFmpeg(FfmpegArgs.fadedCurveArgs(input, outputPath));
        } else if (effectName.equals("purple_haze_effect")) {
            runFFmpeg(FfmpegArgs.vintageCurveArgs(input, outputPath));
        } else if (effectName.equals("shiny_effect")) {
            runFFmpeg(FfmpegArgs.goldenCurveArgs(input, outputPath));
        } else if (effectName.equals("cofee_effect")) {
            runFFmpeg(FfmpegArgs.warmCurveArgs(input, outputPath));
        } else if (effectName.equals("fall_effect")) {
            runFFmpeg(FfmpegArgs.redBlueCurveArgs(input, outputPath));
        } else if (effectName.equals("cold_effect")) {
            runFFmpeg(FfmpegArgs.faintCurveArgs(input, outputPath));
        } else if (effectName.equals("diamond_effect")) {
            runFFmpeg(FfmpegArgs.coolCurveArgs(input, outputPath));
        } else if (effectName.equals("grenery_effect")) {
            runFFmpeg(FfmpegArgs.invertedCurveArgs(input, outputPath));
        } else if (effectName.equals("soft_effect")) {
            runFFmpeg(FfmpegArgs.brightCurveArgs(input, outputPath));
        } else if (effectName.equals("underwater_effect")) {
            runFFmpeg(FfmpegArgs.dimCurveArgs(input, outputPath));
        }
    }

    /**
     * Builds a multi-video layout from VideoCollageActivity.selectedVideos, keeping the first
     * video's extension, with resultType 8. The type string must match one branch; otherwise no
     * command runs.
     */
    public final void createCollage(String type) {
        File outputDir = new File(FieldErrorHelper.videoCollageDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 8;

        // matches with the plain pattern "4" compares the whole string, so it acts as an equality
        // test.
        if (type.matches("4")) {
            ArrayList<VideoItem> videos = VideoCollageActivity.selectedVideos;
            String output = outputPath1;
            ArrayList<Integer> durations = new ArrayList<>();
            durations.add(videos.get(0).duration);
            durations.add(videos.get(1).duration);
            durations.add(videos.get(2).duration);
            durations.add(videos.get(3).duration);
            // audio is taken from the longest video
            int maxDuration = Collections.max(durations);
            // Each input is rebased to zero and scaled to 320x240, then overlaid on a 640x480
            // blank base at (0,0), (320,0), (0,240) and (320,240). The graph's unlabeled output is
            // mapped automatically alongside the chosen "-map N:a", and "-shortest" ends the file
            // with its shortest stream, which matters because the nullsrc base never ends.
            String filter = "nullsrc=size=640x480 [base]; [0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; [1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; [2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; [3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][upperright] overlay=x=320 [tmp2]; [tmp2][lowerleft] overlay=y=240 [tmp3]; [tmp3][lowerright] overlay=x=320:y=240";
            String[] command;
            if (MediaUtils.getFileExtension(output).equals("mkv")) {
                // Ties go to the earliest video, because the checks run from index 0 upward. mkv
                // output copies that audio while other outputs let FFmpeg re-encode it; the grid
                // itself is always encoded with libx264.
                if (maxDuration == videos.get(0).duration) {
                    command = new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-i", videos.get(2).path, "-i", videos.get(3).path,
                            "-filter_complex", filter, "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"};
                } else if (maxDuration == videos.get(1).duration) {
                    command = new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-i", videos.get(2).path, "-i", videos.get(3).path,
                            "-filter_complex", filter, "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"};
                } else if (maxDuration == videos.get(2).duration) {
                    command = new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-i", videos.get(2).path, "-i", videos.get(3).path,
                            "-filter_complex", filter, "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"};
                } else if (maxDuration == videos.get(3).duration) {
                    command = new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-i", videos.get(2).path, "-i", videos.get(3).path,
                            "-filter_complex", filter, "-map", "3:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"};
                } else {
                    command = null;
                }
            } else if (maxDuration == videos.get(0).duration) {
                command = new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-i", videos.get(2).path, "-i", videos.get(3).path,
                        "-filter_complex", filter, "-map", "0:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"};
            } else if (maxDuration == videos.get(1).duration) {
                command = new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-i", videos.get(2).path, "-i", videos.get(3).path,
                        "-filter_complex", filter, "-map", "1:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"};
            } else if (maxDuration == videos.get(2).duration) {
                command = new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-i", videos.get(2).path, "-i", videos.get(3).path,
                        "-filter_complex", filter, "-map", "2:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"};
            } else if (maxDuration == videos.get(3).duration) {
                command = new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-i", videos.get(2).path, "-i", videos.get(3).path,
                        "-filter_complex", filter, "-map", "3:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"};
            } else {
                command = null;
            }
            if (command != null) {
                runFFmpeg(command);
            }
        } else if (type.matches("3")) {
            ArrayList<VideoItem> videos = VideoCollageActivity.selectedVideos;
            String output = outputPath1;
            ArrayList<Integer> durations = new ArrayList<>();
            durations.add(videos.get(0).duration);
            durations.add(videos.get(1).duration);
            durations.add(videos.get(2).duration);
            // audio is taken from the longest video
            int maxDuration = Collections.max(durations);
            // A 640x560 base carries the first video scaled to 640x280 across the top, and the
            // other two at 320x280 side by side below it, at (0,280) and (320,280).
            String filter = "nullsrc=size=640x560 [base]; [0:v] setpts=PTS-STARTPTS, scale=640x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft]; [2:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][lowerleft] overlay=y=280 [tmp2]; [tmp2][lowerright] overlay=x=320:y=280";
            String[] command;
            if (MediaUtils.getFileExtension(output).equals("mkv")) {
                if (maxDuration == videos.get(0).duration) {
                    command = new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-i", videos.get(2).path, "-filter_complex",
                            filter, "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"};
                } else if (maxDuration == videos.get(1).duration) {
                    command = new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-i", videos.get(2).path, "-filter_complex",
                            filter, "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"};
                } else if (maxDuration == videos.get(2).duration) {
                    command = new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-i", videos.get(2).path, "-filter_complex",
                            filter, "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"};
                } else {
                    command = null;
                }
            } else if (maxDuration == videos.get(0).duration) {
                command = new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-i", videos.get(2).path, "-filter_complex",
                        filter, "-map", "0:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"};
            } else if (maxDuration == videos.get(1).duration) {
                command = new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-i", videos.get(2).path, "-filter_complex",
                        filter, "-map", "1:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"};
            } else if (maxDuration == videos.get(2).duration) {
                command = new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-i", videos.get(2).path, "-filter_complex",
                        filter, "-map", "2:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"};
            } else {
                command = null;
            }
            if (command != null) {
                runFFmpeg(command);
            }
        } else if (type.matches("2horizontal")) {
            ArrayList<VideoItem> videos = VideoCollageActivity.selectedVideos;
            String output = outputPath1;
            // The first video's frame size, for example "1920x1080", becomes the output size for
            // "-s". If setDataSource fails or no frame comes back, the exception is caught and
            // 1280x720 is used instead.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String size = null;
            try {
                retriever.setDataSource(videos.get(0).path);
                Bitmap frame = retriever.getFrameAtTime();
                size = frame.getWidth() + "x" + frame.getHeight();
            } catch (Exception e) {
                // frame size unknown, a fixed size is used below
            }
            // hstack needs both inputs to have equal heights, so the second video is first scaled,
            // keeping its shape, to the first one's height (an even width, as yuv420p needs). Only
            // the mkv variant maps and copies the first video's audio.
            String stack = "[1:v][0:v]scale2ref=trunc(oh*mdar/2)*2:ih[b][a];[a][b]hstack";
            runFFmpeg(size == null
                    ? new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-pix_fmt", "yuv420p", "-s", "1280x720",
                    "-filter_complex", stack, "-preset", "ultrafast", output, "-hide_banner"}
                    : MediaUtils.getFileExtension(output).equals("mkv")
                    ? new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-pix_fmt", "yuv420p", "-s", size,
                    "-filter_complex", stack, "-map", "0:a", "-c:a", "copy", "-preset", "ultrafast", output,
                    "-hide_banner"}
                    : new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-pix_fmt", "yuv420p", "-s", size,
                    "-filter_complex", stack, "-preset", "ultrafast", output, "-hide_banner"});
        } else if (type.matches("2vertical")) {
            ArrayList<VideoItem> videos = VideoCollageActivity.selectedVideos;
            String output = outputPath1;
            // Audio comes from the longer of the two videos. On equal durations the first one is
            // used. mkv output copies that audio. vstack needs equal widths, so the second video is
            // first scaled, keeping its shape, to the first one's width.
            String stack = "[1:v][0:v]scale2ref=iw:trunc(ow/mdar/2)*2[b][a];[a][b]vstack";
            runFFmpeg(MediaUtils.getFileExtension(output).equals("mkv")
                    ? videos.get(0).duration < videos.get(1).duration
                    ? new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-r", "30", "-filter_complex", stack,
                    "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", output, "-hide_banner"}
                    : new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-r", "30", "-filter_complex", stack,
                    "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", output, "-hide_banner"}
                    : videos.get(0).duration < videos.get(1).duration
                    ? new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-r", "30", "-filter_complex", stack,
                    "-map", "1:a", "-c:v", "libx264", "-preset", "ultrafast", output, "-hide_banner"}
                    : new String[]{"-i", videos.get(0).path, "-i", videos.get(1).path, "-r", "30", "-filter_complex", stack,
                    "-map", "0:a", "-c:v", "libx264", "-preset", "ultrafast", output, "-hide_banner"});
        } else if (type.equals("2_top_1_bottom")) {
            // The remaining layouts take their full argument arrays from FfmpegArgs, built from
            // all selected videos and the output path.
            runFFmpeg(FfmpegArgs.tripleStackArgs(VideoCollageActivity.selectedVideos, outputPath));
        } else if (type.equals("1_left_2_right")) {
            runFFmpeg(FfmpegArgs.tripleColumnArgs(VideoCollageActivity.selectedVideos, outputPath));
        } else if (type.equals("2_left_1_right")) {
            runFFmpeg(FfmpegArgs.tripleRightColumnArgs(VideoCollageActivity.selectedVideos, outputPath));
        } else if (type.equals("four_combine_1")) {
            runFFmpeg(FfmpegArgs.quadGridArgs(VideoCollageActivity.selectedVideos, outputPath));
        } else if (type.equals("four_combine_2")) {
            runFFmpeg(FfmpegArgs.quadLeftGridArgs(VideoCollageActivity.selectedVideos, outputPath));
        } else if (type.equals("four_combine_3")) {
            runFFmpeg(FfmpegArgs.quadMiddleGridArgs(VideoCollageActivity.selectedVideos, outputPath));
        } else if (type.equals("four_combine_4")) {
            runFFmpeg(FfmpegArgs.quadBottomGridArgs(VideoCollageActivity.selectedVideos, outputPath));
        } else if (type.equals("four_combine_5")) {
            runFFmpeg(FfmpegArgs.quadMiddleSplitArgs(VideoCollageActivity.selectedVideos, outputPath));
        }
    }

    /**
     * Runs an FFmpeg command and shows its progress, failure or result.
     */
    public final void runFFmpeg(String[] complexCommand) {
        // execute reports through the handler callbacks below. If a command is already running,
        // the exception is caught and logged, and the new command is not started.
        try {
            ffmpeg.execute(complexCommand, new ExecuteBinaryResponseHandler() {

                /**
                 * on failure
                 */
                @Override
                public void onFailure(String message) {
                    // On failure the progress views give way to the fail layout, and the screen
                    // stays open.
                    hasFailed = true;
                    progressLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    warningText.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                }

                /**
                 * on program finished
                 */
                @Override
                public void onSuccess(String message) {
                    // Every success path first asks the media scanner to index the new file so
                    // other apps can find it. It then opens SaveVideoFileActivity with show_type
                    // "video" and a position number, clearing any activities above an existing
                    // instance, and closes this screen.
                    if (fromWhere.equals("video_to_audio")) {
                        MediaScannerConnection.scanFile(ShowProgressActivity.this, new String[]{outputPath}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });
                        Intent intent = new Intent(getApplicationContext(), SaveVideoFileActivity.class);
                        intent.putExtra("show_type", "video");
                        // For video_to_audio the position is resultType, which videoToAudio set to
                        // 6.
                        intent.putExtra("fragment_postion", resultType);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        ShowProgressActivity.this.finish();
                    } else if (fromWhere.equals("video_to_gif")) {
                        MediaScannerConnection.scanFile(ShowProgressActivity.this, new String[]{outputPath}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });
                        Intent intent = new Intent(getApplicationContext(), SaveVideoFileActivity.class);
                        intent.putExtra("show_type", "video");
                        // GIF and thumbnail send the fixed numbers 11 and 13, the same values
                        // their builders store in resultType.
                        intent.putExtra("fragment_postion", 11);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        ShowProgressActivity.this.finish();
                    } else if (fromWhere.equals("video_thumbnail")) {
                        MediaScannerConnection.scanFile(ShowProgressActivity.this, new String[]{outputPath}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });
                        Intent intent = new Intent(getApplicationContext(), SaveVideoFileActivity.class);
                        intent.putExtra("show_type", "video");
                        intent.putExtra("fragment_postion", 13);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        ShowProgressActivity.this.finish();
                    } else if (fromWhere.equals("video_Split")) {
                        // Split never sets resultType, so both split files are
                        // scanned here and the result screen gets the fixed position 20.
                        MediaScannerConnection.scanFile(ShowProgressActivity.this, new String[]{firstSplitPath, secondSplitPath}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });

                        Intent intent = new Intent(getApplicationContext(), SaveVideoFileActivity.class);
                        intent.putExtra("show_type", "video");
                        intent.putExtra("fragment_postion", 20);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // Every other job sends the resultType its builder set.
                        MediaScannerConnection.scanFile(ShowProgressActivity.this, new String[]{outputPath}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });
                        Intent intent = new Intent(getApplicationContext(), SaveVideoFileActivity.class);
                        intent.putExtra("show_type", "video");
                        intent.putExtra("fragment_postion", resultType);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                }

                @Override
                public void onFinish() {

                }

                /**
                 * on progress
                 */
                @Override
                public void onProgress(String message) {
                    // Progress lines carry text such as "time=00:01:05.00 bitrate=...", where the
                    // part between "time=" and " bitrate" is the elapsed output time. Lines
                    // missing either marker are ignored.
                    int timeIndex = message.indexOf("time=");
                    int bitrateIndex = message.indexOf(" bitrate");
                    if (timeIndex != -1 && bitrateIndex != -1) {
                        // This timeText is a local string that shadows the TextView field of the
                        // same name.
                        String timeText = message.substring(timeIndex + "time=".length(), bitrateIndex);
                        if (timeText != "") {
                            try {
                                // Prefixing the epoch date and parsing in UTC turns the clock text
                                // into milliseconds since midnight, so "00:01:05.00" gives 65000.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                float elapsedMs = sdf.parse("1970-01-01 " + timeText).getTime();
                                int totalTimeSec = (int) elapsedMs / 1000;

                                // With videoDuration 130000, 65000 * 100 / 130000 = 50 percent,
                                // and the time text shows 0 h 1 min 5 s. A videoDuration of 0
                                // makes this division throw, and the catch below absorbs it.
                                int percent = ((int) elapsedMs * 100 / (int) videoDuration);
                                // A percentage over 100, possible when the estimated length is
                                // short, leaves the display as it was.
                                if (percent <= 100) {
                                    seekBar.setProgress(percent);
                                    progressCountText.setText(percent + "%");
                                    long hour = totalTimeSec / 3600;
                                    long min = (totalTimeSec % 3600) / 60;
                                    int sec = (totalTimeSec % 3600) % 60;

                                    String duration = String.format(getResources().getString(R.string.
                                            durationformatprogress), hour, min, sec);
                                    // Shows elapsed over total, with formatMillis given the
                                    // expected length; the next line reaches the view through
                                    // ShowProgressActivity.this because of the shadowing local.
                                    timeText = duration + "/" + MediaUtils.formatMillis((int) videoDuration);
                                    ShowProgressActivity.this.timeText.setText(timeText);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onStart() {
                    hasFailed = true;
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirror Video
     */
    public final void mirrorVideo(int selectedPosition) {
        File outputDir = new File(FieldErrorHelper.videoMirrorDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 5;
        String[] command = null;
        // Positions 1 and 2 stack a 540x360 copy and its vertically flipped twin into 540x720,
        // with the flipped one on top for 1 and below for 2. Positions 3 and 4 place a 540x540
        // copy beside its horizontally flipped twin, with the flipped one on the left for 3 and
        // the right for 4. The same file is opened once per tile so each tile has its own stream,
        // and the audio of the first copy is kept.
        if (selectedPosition == 1) {
            command = new String[]{"-i", inputFilePath, "-i", inputFilePath, "-filter_complex", "[0:v]setpts=PTS-STARTPTS,scale=540:360[first];[1:v]setpts=PTS-STARTPTS,scale=540:360,vflip[second];[second][first]vstack", "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", outputPath, "-hide_banner"};
        } else if (selectedPosition == 2) {
            command = new String[]{"-i", inputFilePath, "-i", inputFilePath, "-filter_complex", "[0:v]setpts=PTS-STARTPTS,scale=540:360[first];[1:v]setpts=PTS-STARTPTS,scale=540:360,vflip[second];[first][second]vstack", "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", outputPath, "-hide_banner"};
        } else if (selectedPosition == 3) {
            command = new String[]{"-i", inputFilePath, "-i", inputFilePath, "-filter_complex", "[0:v]setpts=PTS-STARTPTS,scale=540:540[first];[1:v]setpts=PTS-STARTPTS,scale=540:540,hflip[second];[second][first]hstack", "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", outputPath, "-hide_banner"};
        } else if (selectedPosition == 4) {
            command = new String[]{"-i", inputFilePath, "-i", inputFilePath, "-filter_complex", "[0:v]setpts=PTS-STARTPTS,scale=540:540[first];[1:v]setpts=PTS-STARTPTS,scale=540:540,hflip[second];[first][second]hstack", "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", outputPath, "-hide_banner"};
        } else if (selectedPosition == 5) {
            // Positions 5 and 6 build a 1080x720 grid of four 540x360 tiles. For 5 the top row is
            // flipped vertically, the right tile also horizontally, above the original and its
            // horizontal mirror. For 6 the original and its horizontal mirror sit on top, above
            // their vertical flips.
            command = new String[]{"-i", inputFilePath, "-i", inputFilePath, "-i", inputFilePath, "-i", inputFilePath, "-filter_complex", "[0:v]setpts=PTS-STARTPTS,scale=540x360,vflip[first];[1:v]setpts=PTS-STARTPTS,scale=540x360,vflip[secondtemp];[secondtemp]hflip[second];[2:v]setpts=PTS-STARTPTS,scale=540x360[third];[3:v]setpts=PTS-STARTPTS,scale=540x360,hflip[fourth];[first][second]hstack[upper];[third][fourth]hstack[lower];[upper][lower]vstack", "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", outputPath, "-hide_banner"};
        } else if (selectedPosition == 6) {
            command = new String[]{"-i", inputFilePath, "-i", inputFilePath, "-i", inputFilePath, "-i", inputFilePath, "-filter_complex", "[0:v]setpts=PTS-STARTPTS,scale=540x360[first];[1:v]setpts=PTS-STARTPTS,scale=540x360,hflip[second];[2:v]setpts=PTS-STARTPTS,scale=540x360,vflip[third];[3:v]setpts=PTS-STARTPTS,scale=540x360,hflip[forthtemp];[forthtemp]vflip[fourth];[first][second]hstack[upper];[third][fourth]hstack[lower];[upper][lower]vstack", "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", outputPath, "-hide_banner"};
        }

        runFFmpeg(command);
    }

    /**
     * Replaces the audio track of the video with the selected audio file.
     */
    public final void selnoRex() {
        File outputDir = new File(FieldErrorHelper.selnoRexDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        String prefix = fileName, extension1 = "." + extension;
        File destFile = new File(outputDir, prefix + extension1);
        for (int i = 1; destFile.exists(); i++) {
            destFile = new File(outputDir, prefix + i + extension1);
        }
        String outputPath1 = destFile.getAbsolutePath();
        outputPath = outputPath1;
        resultType = 4;
        // "0:v:0" takes the first video stream of the video file and "1:a:0" the first audio
        // stream of the audio file. The video is copied, the audio encoded to AAC, and "-shortest"
        // ends the output when the shorter of the two ends; resultType is 4.
        String[] command = new String[]{"-i", videoInputPath, "-i", audioInputPath, "-c:v", "copy", "-c:a", "aac", "-map", "0:v:0",
                "-map", "1:a:0", "-shortest", "-preset", "ultrafast", outputPath1, "-hide_banner"};

        runFFmpeg(command);
    }

    /**
     * Deletes depth first, children before their folder, and stops at the first entry that cannot
     * be deleted, returning false. A plain file is simply deleted, and a missing path returns
     * false from delete. list() returns null when a folder cannot be read, and then only the
     * folder itself is attempted.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteRecursively(new File(file, child))) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * Shows the confirm-cancel dialog used while a job runs; the file passed in is the one deleted
     * on confirmation.
     */
    @SuppressLint("WrongConstant")
    public void showCancelDialog(String message, final File file) {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_permission_alert);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView messageTextView = dialog.findViewById(R.id.message_text);

        TextView okTextView = dialog.findViewById(R.id.ok_text);
        ImageView cancelImageView = dialog.findViewById(R.id.cancel_image);

        // The close icon only dismisses the dialog, and the job keeps running.
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView textView = dialog.findViewById(R.id.processname);

        // Each known fromWhere sets a matching header icon and title; an unknown value leaves the
        // layout's defaults.
        if (fromWhere.equals("video_joiner")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_join);
            textView.setText(getResources().getString(R.string.Join_Video));
        } else if (fromWhere.equals("video_cutter")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_cut);
            textView.setText(getResources().getString(R.string.Cut_Video));
        } else if (fromWhere.equals("video_Converter")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_converter);
            textView.setText(getResources().getString(R.string.Convert_Video));
        } else if (fromWhere.equals("video_Reverse")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_reverse);
            textView.setText(getResources().getString(R.string.Reverse_Video));
        } else if (fromWhere.equals("replace_audio")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_audiovideomixer);
            textView.setText(getResources().getString(R.string.Replace_Audio));
        } else if (fromWhere.equals("video_mirror")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_mirror);
            textView.setText(getResources().getString(R.string.Mirror_Video));
        } else if (fromWhere.equals("video_to_audio")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_extractmusic);
            textView.setText(getResources().getString(R.string.video_to_audio));
        } else if (fromWhere.equals("video_speed")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_speed);
            textView.setText(getResources().getString(R.string.video_speed));
        } else if (fromWhere.equals("video_collage")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_collagevideo);
            textView.setText(getResources().getString(R.string.Collage_Video));
        } else if (fromWhere.equals("video_mute")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_mutevideo);
            textView.setText(getResources().getString(R.string.Mute_Video));
        } else if (fromWhere.equals("video_resizer")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_resizer);
            textView.setText(getResources().getString(R.string.Resize_Video));
        } else if (fromWhere.equals("video_to_gif")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_gif);
            textView.setText(getResources().getString(R.string.Video_To_GIF));
        } else if (fromWhere.equals("video_thumbnail")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_videothumb);
            textView.setText(getResources().getString(R.string.Thumbnail_Video));
        } else if (fromWhere.equals("video_rotate")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_rotate);
            textView.setText(getResources().getString(R.string.Rotate_Video));
        } else if (fromWhere.equals("video_omit")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_omit);
            textView.setText(getResources().getString(R.string.Omit_Video));
        } else if (fromWhere.equals("video_volume")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_volume);
            textView.setText(getResources().getString(R.string.Volume_Video));
        } else if (fromWhere.equals("video_black_white")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_blackwhite);
            textView.setText(getResources().getString(R.string.Black_White_Video));
        } else if (fromWhere.equals("video_effect")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_videoeffect);
            textView.setText(getResources().getString(R.string.Effect_Video));
        } else if (fromWhere.equals("video_Split")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_split);
            textView.setText(getResources().getString(R.string.Split_Video));
        } else if (fromWhere.equals("video_crop")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_videocrop);
            textView.setText(getResources().getString(R.string.Crop_Video));
        } else if (fromWhere.equals("Video_audio_mixer")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_audiovideojoiner);
            textView.setText(getResources().getString(R.string.Video_Audio_Mixer));
        } else if (fromWhere.equals("video_color_overlay")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_videocoloroverlay);
            textView.setText(getResources().getString(R.string.Color_Overlay_Video));
        } else if (fromWhere.equals("video_watermark")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_watermark);
            textView.setText(getResources().getString(R.string.Watermark_Video));
        } else if (fromWhere.equals("video_blur")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_blur_mirror);
            textView.setText(getResources().getString(R.string.Blur_Video));
        } else if (fromWhere.equals("video_box_blur")) {
            ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_boxblur);
            textView.setText(getResources().getString(R.string.Box_Blur_Video));
        }
        okTextView.setText(getResources().getString(R.string.yes));
        messageTextView.setText(message);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The process is killed before the files are deleted, so it stops writing the
                // output being removed; then the screen closes.
                ffmpeg.killRunningProcesses();
                ShowProgressActivity.deleteRecursively(file);
                // A split writes its second part at the same time as the first.
                if (secondSplitPath != null) {
                    ShowProgressActivity.deleteRecursively(new File(secondSplitPath));
                }
                ShowProgressActivity.this.finish();
            }
        });

        dialog.show();
    }

    /**
     * Returns the text after the last dot, so "movies/clip.mp4" gives "mp4". With no dot,
     * lastIndexOf returns -1 and the whole path comes back; a null path gives the empty string.
     */
    public static String getFileExtension(String filePath) {
        String extension = "";

        if (filePath != null) {
            extension = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
        }

        return extension;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // While ffmpeg.isFFmpegCommandRunning() is true the user is asked before leaving, and
        // confirming deletes the file at outputPath (and a split's second part). Otherwise the
        // keep-awake flag is cleared and back behaves normally.

        boolean isRunning = ffmpeg.isFFmpegCommandRunning();

        if (isRunning) {
            // The file handed to the dialog is outputPath, which for a split is the first half.
            showCancelDialog(getResources().getString(R.string.cancel_process_alert), new File(outputPath));
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

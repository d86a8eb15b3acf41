/*
 * Builds a new video from two spans of an input file using three ffmpeg runs. The first run writes
 * the span from firstValue to secondValue into a temporary file, the second writes the span from
 * thirdValue to fourthValue, and the third joins both into the omit output folder. onCreate reads
 * the bounds and durations from the intent extras and starts step 1, and each step's success
 * handler starts the next, so the steps run strictly in order. The output paths and outputTitle
 * are fields set just before a step starts, then read by its success handler and by later steps.
 */
package com.belvalor.movieeditorwithmusic.omit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.helper.FieldErrorHelper;
import app.video.ffmpeg.FfmpegArgs;

import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.savevideofile.SaveVideoFileActivity;
import com.belvalor.movieeditorwithmusic.widget.CircularSeekBar;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import app.editor.util.MediaUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ShowVideoOmitProgressActivity extends AppCompatActivity {

    public TextView processText, progressCountText, timeText, warningText;
    public ProgressBar progressBar;
    public Bundle extras;
    public FFmpeg ffmpegTask;
    public LinearLayout progressLayout, failLayout;
    public CircularSeekBar seekBar;
    /**
     * Span bounds passed to ffmpeg: firstValue..secondValue is the first span and
     * thirdValue..fourthValue the second; each cut receives its start and a length of end minus
     * start.
     */
    public long firstValue, secondValue, thirdValue, fourthValue;
    /**
     * Progress denominators: step 1 uses firstDuration, step 2 uses secondDuration, and step 3
     * uses their sum.
     */
    public long firstDuration = 0, secondDuration = 0;
    /**
     * outputTitle is overwritten before each step starts and is read when that step's file is
     * added to MediaStore.
     */
    public String firstOutputPath, secondOutputPath, thirdOutputPath, outputTitle;
    public String inputFilePath, fileExtension, fileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Keeps the display awake while the encodes run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_progress);


        // The same FFmpeg instance runs every step and is also polled by onBackPressed and killed
        // by the confirm dialog.
        ffmpegTask = FFmpeg.getInstance(ShowVideoOmitProgressActivity.this);
        try {
            FFmpeg.getInstance(ShowVideoOmitProgressActivity.this).loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException exc) {
            // If the device is unsupported, the failure is only logged.
            exc.printStackTrace();
        }

        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);

        seekBar = (CircularSeekBar) findViewById(R.id.seekbarMixing);
        seekBar.setIsTouchEnabled(false);
        processText = (TextView) findViewById(R.id.process);
        progressCountText = (TextView) findViewById(R.id.ProgressCountTextView);
        timeText = (TextView) findViewById(R.id.time_text);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        warningText = (TextView) findViewById(R.id.warningtext);
        failLayout = (LinearLayout) findViewById(R.id.fail_layout);


        // Without extras no command is started and the screen stays on the empty progress view.
        extras = getIntent().getExtras();
        if (extras != null) {
            inputFilePath = extras.getString("input_file_path");
            fileName = extras.getString("file_name");
            // Takes the text after the last dot, so "/x/clip.mp4" gives "mp4"; a null path gives
            // an empty extension.
            fileExtension = inputFilePath != null ? inputFilePath.substring(inputFilePath.lastIndexOf(".") + 1, inputFilePath.length()) : "";
            firstValue = extras.getLong("first_value");
            secondValue = extras.getLong("second_value");
            thirdValue = extras.getLong("third_value");
            fourthValue = extras.getLong("foure_value");
            firstDuration = extras.getLong("first_duration");
            secondDuration = extras.getLong("second_duration");

            // The suffix counts the three ffmpeg steps and is advanced in the success handler.
            processText.setText(getResources().getString(R.string.ProcessRunning) + " (1/3)");

            File directory = new File(FieldErrorHelper.tempDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            String extension = "." + fileExtension;
            outputTitle = "firstpart";

            File output = new File(directory, "firstpart" + extension);

            // Pick a file name that does not exist yet
            int count = 0;
            while (output.exists()) {
                count++;
                // If firstpart.mp4 exists, this tries firstpart1.mp4, then firstpart2.mp4 and so
                // on, so an earlier temp file is never overwritten.
                output = new File(directory, "firstpart" + count + extension);
            }
            firstOutputPath = output.getAbsolutePath();
            // Step 1: with firstValue 2000 and secondValue 5000 the run gets start 2000 and length
            // 3000.
            runFfmpegCommand(FfmpegArgs.cutClipArgs(firstValue, inputFilePath, (secondValue - firstValue), firstOutputPath), 1, firstDuration);

        }
    }

    /**
     * Registers a finished part in MediaStore under the current outputTitle, then broadcasts a
     * scan request for the URI the insert returned.
     */
    public final void addVideoToMediaStore(String outputPath, float duration) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE, outputTitle);
        // DATE_ADDED is stored in seconds, so milliseconds are divided by 1000.
        values.put(MediaStore.Video.Media.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, outputPath);
        values.put(MediaStore.Video.Media.DURATION, duration);
        Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Asks whether to abandon the job; only the yes button stops ffmpeg and clears the temp
     * folder, while cancel just closes the dialog and the encode continues.
     */
    @SuppressLint("WrongConstant")
    public void showConfirmDialog(final String msg, final String folderPath) {

        final Dialog dialog = new Dialog(ShowVideoOmitProgressActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView messageText = (TextView) dialog.findViewById(R.id.message_text);
        TextView ok = (TextView) dialog.findViewById(R.id.ok_text);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView processname = (TextView) dialog.findViewById(R.id.processname);
        ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_omit);
        processname.setText(getResources().getString(R.string.Omit_Video));

        ok.setText(getResources().getString(R.string.yes));
        messageText.setText(msg);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stops ffmpeg before deleting so the temp files are no longer being written.
                ffmpegTask.killRunningProcesses();
                File file = new File(folderPath);
                if (file.exists()) {
                    // Each direct child is deleted and then the folder itself; when listFiles
                    // returns null nothing is removed.
                    File[] children = new File(folderPath).listFiles();
                    if (children != null) {
                        for (File child : children) {
                            child.delete();
                        }
                        file.delete();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * step picks the branch that runs on success, and duration is the total in milliseconds used
     * to turn ffmpeg's reported time into a percentage.
     */
    public final void runFfmpegCommand(String[] cmd, int step, final long duration) {
        try {

            ffmpegTask.execute(cmd, new ExecuteBinaryResponseHandler() {
                @SuppressLint("WrongConstant")
                @Override
                public void onSuccess(String s) {
                    switch (step) {
                        case 1:
                            // outputTitle still holds the name set when step 1 started, so the
                            // MediaStore row matches this file.
                            addVideoToMediaStore(firstOutputPath, duration);
                            processText.setText(getResources().getString(R.string.ProcessRunning) + " (2/3)");
                            startSecondPart();
                            break;
                        case 2:
                            addVideoToMediaStore(secondOutputPath, duration);
                            processText.setText(getResources().getString(R.string.ProcessRunning) + " (3/3)");
                            startThirdPart();
                            break;
                        // Step 3 produced the joined file: both temporary parts are deleted, the
                        // paths are scanned, and the save screen opens.
                        case 3:
                            File part1 = new File(firstOutputPath);
                            if (part1.exists()) {
                                part1.delete();
                            }
                            File part2 = new File(secondOutputPath);
                            if (part2.exists()) {
                                part2.delete();
                            }
                            MediaScannerConnection.scanFile(ShowVideoOmitProgressActivity.this, new String[]{firstOutputPath, secondOutputPath, thirdOutputPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                            Intent intent = new Intent(ShowVideoOmitProgressActivity.this.getApplicationContext(), SaveVideoFileActivity.class);
                            intent.putExtra("show_type", "video");
                            // The extras tell SaveVideoFileActivity what kind of result to show.
                            intent.putExtra("fragment_postion", 16);
                            // CLEAR_TOP together with finish leaves this progress screen off the
                            // back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }

                @Override
                public void onFailure(String s) {
                    // Any failed step ends the chain, because only onSuccess starts the next step;
                    // the progress views are replaced by the fail layout.
                    ffmpegTask.killRunningProcesses();
                    progressLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    warningText.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStart() {


                }

                @Override
                public void onProgress(String s) {

                    // Read the "time=" value from the progress output
                    int start = s.indexOf("time=");
                    int end = s.indexOf(" bitrate");

                    if (start != -1 && end != -1) {
                        // A line containing "time=00:00:05.00 bitrate=..." yields "00:00:05.00",
                        // since start + 5 skips "time=".
                        String time = s.substring(start + 5, end);
                        if (time != "") {
                            try {
                                // Parsing in UTC against 1970-01-01 makes getTime() equal the
                                // elapsed time, so 00:00:05.00 becomes 5000 ms.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date finalDate = sdf.parse("1970-01-01 " + time);
                                int elapsedMs = (int) (float) finalDate.getTime();
                                // With 5000 ms elapsed and a duration of 20000 ms, progress is
                                // 5000 * 100 / 20000 = 25.
                                int progress = (elapsedMs * 100) / (int) duration;
                                // Readings above 100 percent are ignored, so the bar never
                                // overshoots.
                                if (progress <= 100) {
                                    seekBar.setProgress(progress);
                                    progressCountText.setText(progress + "%");
                                    // Splits elapsed time into parts, so 3725000 ms gives 1 hour,
                                    // 2 minutes and 5 seconds.
                                    int sec = elapsedMs / 1000;
                                    long hours = sec / 3600;
                                    sec = sec % 3600;
                                    long minutes = sec / 60;
                                    sec = sec % 60;
                                    String durationString = getResources().getString(R.string.durationformatprogress);
                                    durationString = String.format(durationString, hours, minutes, sec);
                                    // Shows elapsed time over the step's total, the total being
                                    // formatted by MediaUtils.
                                    timeText.setText(durationString + "/" + MediaUtils.formatMillis((int) duration));
                                }

                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException exc) {
            // If another command is still running, this step does not start and the exception is
            // only logged.
            exc.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While ffmpegTask.isFFmpegCommandRunning() is true, Back asks for confirmation instead of
        // leaving. Keep-screen-on is cleared only when leaving.

        if (ffmpegTask.isFFmpegCommandRunning()) {

            showConfirmDialog(getResources().getString(R.string.cancel_process_alert), FieldErrorHelper.tempDir);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Started only from step 1's success handler, so firstOutputPath is already set when the chain
     * reaches the join.
     */
    public final void startSecondPart() {
        File directory = new File(FieldErrorHelper.tempDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        String extension = "." + fileExtension;
        outputTitle = "secondpart";

        File output = new File(directory, "secondpart" + extension);

        int count = 0;
        while (output.exists()) {
            count++;
            output = new File(directory, "secondpart" + count + extension);
        }
        secondOutputPath = output.getAbsolutePath();
        // Step 2 cuts from thirdValue with length fourthValue minus thirdValue.
        runFfmpegCommand(FfmpegArgs.cutClipArgs(thirdValue, inputFilePath, (fourthValue - thirdValue), secondOutputPath), 2, secondDuration);

    }

    /**
     * Writes the final file into the omit output folder using the file name from the extras, with
     * a counter suffix if that name is taken.
     */
    public final void startThirdPart() {
        File directory = new File(FieldErrorHelper.videoOmitDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String fname = fileName;
        String extension = "." + fileExtension;
        outputTitle = fname;

        File output = new File(directory, fname + extension);

        int count = 0;
        while (output.exists()) {
            count++;
            output = new File(directory, fname + count + extension);
        }
        thirdOutputPath = output.getAbsolutePath();
        // The join reads both temporary paths, and its progress is measured against the sum of the
        // two span durations.
        runFfmpegCommand(FfmpegArgs.concatArgs(firstOutputPath, secondOutputPath, thirdOutputPath), 3, firstDuration + secondDuration);

    }
}

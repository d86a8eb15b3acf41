/*
 * Builds a boomerang clip from the video in the "file_path" extra through four chained ffmpeg
 * steps, shows their progress, and finally opens SaveVideoFileActivity. onCreate strips the audio
 * into a temp file. Each successful step's callback in runCommand registers that step's output in
 * MediaStore, updates the step label and calls the next builder: runReverse, runJoin, then
 * runSpeedUp. Each builder picks a free file name, reads the previous output's duration back from
 * MediaStore, and calls runCommand again. The path fields, duration and title carry state between
 * steps, so the order must hold. The last step deletes the input and temp files and registers the
 * result; a failed or rejected command shows the failure layout instead.
 */
package com.belvalor.movieeditorwithmusic.boomerang;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.text.StringUtils;
import app.editor.util.MediaUtils;
import app.editor.helper.FieldErrorHelper;
import app.video.ffmpeg.FfmpegArgs;

import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.boomerang.record.RecorderActivity;
import com.belvalor.movieeditorwithmusic.savevideofile.SaveVideoFileActivity;
import com.belvalor.movieeditorwithmusic.widget.CircularSeekBar;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ShowVideoBoomerangeProgressActivity extends AppCompatActivity {

    /**
     * The user-chosen name from the file_name extra. runSpeedUp uses it to name the final output
     * file and, through title, its MediaStore row.
     */
    public String fileName;
    public LinearLayout progressLayout;
    public ProgressBar progressBar;
    public TextView percentText;
    public TextView timeText;
    /**
     * Progress denominator in milliseconds, compared in onProgress with ffmpeg's parsed time. It
     * starts as the video_duration extra, and runReverse, runJoin and runSpeedUp each replace it
     * before their command runs.
     */
    public float duration;
    public TextView warningText;
    public LinearLayout failLayout;
    public TextView processText;
    public Bundle extras;
    public String inputPath;
    /**
     * The input's extension without the dot. It is reused for every temp and output file, so all
     * steps keep the input's container.
     */
    public String extension;
    /**
     * The name insertIntoMediaStore writes. Each step sets it before its command starts, so the
     * row added on success carries that step's name; the last step uses fileName.
     */
    public String title;
    public String reverseVideoPath;
    public String joinVideoPath;
    public String outputPath;
    public FFmpeg ffmpeg;
    public CircularSeekBar seekBar;
    public String muteVideoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during the run; onBackPressed clears the flag when leaving with no
        // command running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_progress);
        this.ffmpeg = FFmpeg.getInstance(this);
        try {
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
        this.progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        this.seekBar = (CircularSeekBar) findViewById(R.id.seekbarMixing);
        this.seekBar.setIsTouchEnabled(false);
        this.processText = (TextView) findViewById(R.id.process);
        this.percentText = (TextView) findViewById(R.id.ProgressCountTextView);
        this.timeText = (TextView) findViewById(R.id.time_text);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
        this.warningText = (TextView) findViewById(R.id.warningtext);
        this.failLayout = (LinearLayout) findViewById(R.id.fail_layout);
        this.extras = getIntent().getExtras();
        if (this.extras != null) {
            this.inputPath = getIntent().getExtras().getString("file_path");
            this.fileName = getIntent().getExtras().getString("file_name");
            // getInt gives 0 when video_duration is missing. A zero duration makes the progress
            // division in onProgress throw, and its catch swallows that, so no progress is shown
            // during step 1.
            this.duration = getIntent().getExtras().getInt("video_duration");
            String path = this.inputPath;
            // Takes the text after the last dot, for example mp4 from /dir/clip.mp4. With no dot,
            // lastIndexOf returns -1 and the whole path becomes the extension; a null path gives
            // an empty one.
            this.extension = path == null ? "" : path.substring(path.lastIndexOf(".") + 1, this.inputPath.length());
            StringBuilder sb = new StringBuilder();
            sb.append(getResources().getString(R.string.ProcessRunning));
            sb.append(" (1/4)");
            this.processText.setText(sb.toString());
            File fileFolder = new File(FieldErrorHelper.tempDir);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            StringBuilder extensionBuilder = new StringBuilder();
            extensionBuilder.append(".");
            extensionBuilder.append(this.extension);
            String dotExtension = extensionBuilder.toString();
            this.title = "boomerang_mute_video";
            StringBuilder sb2 = StringUtils.builderOf(this.title, dotExtension);
            File exportFile = new File(fileFolder, sb2.toString());
            // If boomerang_mute_video plus the extension is already taken,
            // StringUtils.numberedName is tried with i = 1, 2, ... until a name is free. The same
            // search runs in each later step.
            int i = 0;
            while (exportFile.exists()) {
                i++;
                StringBuilder sb3 = StringUtils.numberedName(this.title, i, dotExtension);
                exportFile = new File(fileFolder, sb3.toString());
            }
            this.muteVideoPath = exportFile.getAbsolutePath();
            // Step 1: -an drops the audio and -vcodec copy keeps the video stream as it is. -y
            // lets ffmpeg overwrite without asking.
            String[] cmd = {"-y", "-i", this.inputPath, "-an", "-vcodec", "copy", "-preset", "ultrafast", this.muteVideoPath, "-hide_banner"};
            runCommand(cmd, 1);
        }
    }

    // index is the boomerang step: 1 mute, 2 reverse, 3 join, 4 speed up
    public final void runCommand(String[] cmd, final int index) {
        try {
            this.ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                @SuppressLint("WrongConstant")
                public void onSuccess(String message) {
                    // The mute file must be registered before runReverse, because runReverse reads
                    // its duration back from this row. In the same way, runJoin and runSpeedUp
                    // read the rows added at indexes 2 and 3.
                    if (index == 1) {
                        ShowVideoBoomerangeProgressActivity.this.insertIntoMediaStore(ShowVideoBoomerangeProgressActivity.this.muteVideoPath, ShowVideoBoomerangeProgressActivity.this.duration);
                        StringBuilder sb = new StringBuilder();
                        sb.append(ShowVideoBoomerangeProgressActivity.this.getResources().getString(R.string.ProcessRunning));
                        sb.append(" (2/4)");
                        ShowVideoBoomerangeProgressActivity.this.processText.setText(sb.toString());
                        ShowVideoBoomerangeProgressActivity.this.runReverse();
                    } else if (index == 2) {
                        ShowVideoBoomerangeProgressActivity.this.insertIntoMediaStore(ShowVideoBoomerangeProgressActivity.this.reverseVideoPath, ShowVideoBoomerangeProgressActivity.this.duration);
                        StringBuilder sb = new StringBuilder();
                        sb.append(ShowVideoBoomerangeProgressActivity.this.getResources().getString(R.string.ProcessRunning));
                        sb.append(" (3/4)");
                        ShowVideoBoomerangeProgressActivity.this.processText.setText(sb.toString());
                        ShowVideoBoomerangeProgressActivity.this.runJoin();
                    } else if (index == 3) {
                        ShowVideoBoomerangeProgressActivity.this.insertIntoMediaStore(ShowVideoBoomerangeProgressActivity.this.joinVideoPath, ShowVideoBoomerangeProgressActivity.this.duration);
                        StringBuilder sb = new StringBuilder();
                        sb.append(ShowVideoBoomerangeProgressActivity.this.getResources().getString(R.string.ProcessRunning));
                        sb.append(" (4/4)");
                        ShowVideoBoomerangeProgressActivity.this.processText.setText(sb.toString());
                        ShowVideoBoomerangeProgressActivity.this.runSpeedUp();
                    } else if (index == 4) {
                        // Final step: the original input and the three temp files are deleted. A
                        // scan broadcast for each path lets the media index drop them.
                        File inputFile = new File(ShowVideoBoomerangeProgressActivity.this.inputPath);
                        if (inputFile.exists()) {
                            inputFile.delete();
                        }
                        Intent mediaScanIntentInputVideo = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        mediaScanIntentInputVideo.setData(Uri.fromFile(inputFile));
                        ShowVideoBoomerangeProgressActivity.this.sendBroadcast(mediaScanIntentInputVideo);
                        File muteFile = new File(ShowVideoBoomerangeProgressActivity.this.muteVideoPath);
                        if (muteFile.exists()) {
                            muteFile.delete();
                        }
                        Intent mediaScanIntentMuteVideo = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        mediaScanIntentMuteVideo.setData(Uri.fromFile(muteFile));
                        ShowVideoBoomerangeProgressActivity.this.sendBroadcast(mediaScanIntentMuteVideo);
                        File reverseFile = new File(ShowVideoBoomerangeProgressActivity.this.reverseVideoPath);
                        if (reverseFile.exists()) {
                            reverseFile.delete();
                        }
                        Intent mediaScanIntentReverseVideo = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        mediaScanIntentReverseVideo.setData(Uri.fromFile(reverseFile));
                        ShowVideoBoomerangeProgressActivity.this.sendBroadcast(mediaScanIntentReverseVideo);
                        File joinFile = new File(ShowVideoBoomerangeProgressActivity.this.joinVideoPath);
                        if (joinFile.exists()) {
                            joinFile.delete();
                        }
                        Intent mediaScanIntentJoinVideo = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        mediaScanIntentJoinVideo.setData(Uri.fromFile(joinFile));
                        ShowVideoBoomerangeProgressActivity.this.sendBroadcast(mediaScanIntentJoinVideo);
                        // The saved file is registered with the duration set in runSpeedUp, half
                        // the joined clip's.
                        ShowVideoBoomerangeProgressActivity.this.insertIntoMediaStore(ShowVideoBoomerangeProgressActivity.this.outputPath, ShowVideoBoomerangeProgressActivity.this.duration);
                        // CLEAR_TOP removes activities above an existing SaveVideoFileActivity in
                        // the task, and finish() takes this screen off the stack.
                        Intent intent = new Intent(ShowVideoBoomerangeProgressActivity.this.getApplicationContext(), SaveVideoFileActivity.class);
                        intent.putExtra("show_type", "video");
                        intent.putExtra("fragment_postion", 14);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ShowVideoBoomerangeProgressActivity.this.startActivity(intent);
                        ShowVideoBoomerangeProgressActivity.this.finish();
                    }
                }

                // Reads the "time=" value from ffmpeg's output to update the progress views
                @Override
                public void onProgress(String message) {
                    // ffmpeg progress lines contain text like time=00:01:30.00 bitrate=..., and
                    // the part between the two markers is the elapsed time.
                    int durationTextIndex = message.indexOf("time=");
                    int bitrateTextIndex = message.indexOf(" bitrate");
                    if (durationTextIndex != -1 && bitrateTextIndex != -1) {
                        int startIndex = durationTextIndex + 5;
                        String timeString = message.substring(startIndex, bitrateTextIndex);
                        Date date = null;
                        if (timeString != "") {
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                // Prefixing the epoch date and parsing in UTC turns the elapsed
                                // time into milliseconds since the epoch, so 00:01:30.00 gives
                                // 90000.
                                date = sdf.parse("1970-01-01 " + timeString);
                                int currentDuration = (int) (float) date.getTime();
                                // With duration 180000, 90000 * 100 / 180000 gives 50. A result
                                // above 100 skips the update below.
                                int progress = currentDuration * 100 / (int) ShowVideoBoomerangeProgressActivity.this.duration;
                                if (progress <= 100) {
                                    ShowVideoBoomerangeProgressActivity.this.seekBar.setProgress(progress);
                                    ShowVideoBoomerangeProgressActivity.this.percentText.setText(progress + "%");
                                    // Splits the elapsed time for display: 90000 ms is 90 s,
                                    // giving hrs 0, mns 90, mn 1 and sc 30. These fill the
                                    // durationformatprogress resource, followed by "/" and the
                                    // total from MediaUtils.formatMillis.
                                    int durationS = currentDuration / 1000;
                                    long hrs = durationS / 3600;
                                    int mns = durationS % 3600;
                                    long mn = mns / 60;
                                    int sc = mns % 60;
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(ShowVideoBoomerangeProgressActivity.this.getResources().getString(R.string.durationformatprogress));
                                    String durationFormat = sb.toString();
                                    StringBuilder sb2 = new StringBuilder();
                                    sb2.append(String.format(durationFormat, new Object[]{Long.valueOf(hrs), Long.valueOf(mn), Integer.valueOf(sc)}));
                                    sb2.append("/");
                                    sb2.append(MediaUtils.formatMillis((int) ShowVideoBoomerangeProgressActivity.this.duration));
                                    ShowVideoBoomerangeProgressActivity.this.timeText.setText(sb2.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                @SuppressLint("WrongConstant")
                public void onFailure(String message) {
                    // The next step only starts from onSuccess, so a failure ends the chain here
                    // and the failure layout replaces the progress views. Temp files written by
                    // earlier steps stay in tempDir.
                    ShowVideoBoomerangeProgressActivity.this.ffmpeg.killRunningProcesses();
                    ShowVideoBoomerangeProgressActivity.this.progressLayout.setVisibility(View.GONE);
                    ShowVideoBoomerangeProgressActivity.this.progressBar.setVisibility(View.GONE);
                    ShowVideoBoomerangeProgressActivity.this.warningText.setVisibility(View.GONE);
                    ShowVideoBoomerangeProgressActivity.this.failLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // The command cannot start, so none of the callbacks above run: the failure is shown.
            e.printStackTrace();
            progressLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            warningText.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Step 2: picks a free boomerang_reverse_video name and reloads duration. It then runs
     * ffmpeg's reverse filter, re-encoding to mpeg4 at -qscale 1.
     */
    public final void runReverse() {
        File fileFolder = new File(FieldErrorHelper.tempDir);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        StringBuilder extensionBuilder = new StringBuilder();
        extensionBuilder.append(".");
        extensionBuilder.append(this.extension);
        String dotExtension = extensionBuilder.toString();
        this.title = "boomerang_reverse_video";
        StringBuilder sb = StringUtils.builderOf(this.title, dotExtension);
        File exportFile = new File(fileFolder, sb.toString());
        int i = 0;
        while (exportFile.exists()) {
            i++;
            StringBuilder sb2 = StringUtils.numberedName(this.title, i, dotExtension);
            exportFile = new File(fileFolder, sb2.toString());
        }
        this.reverseVideoPath = exportFile.getAbsolutePath();
        String[] cmd = {"-y", "-i", this.muteVideoPath, "-vf", "reverse", "-qscale", "1", "-c:v", "mpeg4", "-preset", "ultrafast", this.reverseVideoPath, "-hide_banner"};
        StringBuilder sb3 = new StringBuilder();
        // The LIKE pattern %path% matches any _data containing the mute file's path. Sorting by
        // _id DESC puts the newest match, the row added after step 1, first.
        sb3.append("%");
        sb3.append(this.muteVideoPath);
        sb3.append("%");
        String selectString = sb3.toString();
        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "_display_name", "_size", "duration"}, "_data like?", new String[]{selectString}, " _id DESC");
        // The read below assumes the cursor has at least one row; with an empty result getString
        // throws. managedQuery ties the cursor to this activity's lifecycle.
        cursor.moveToFirst();
        // duration now holds the value stored for the mute file, which is the one inserted after
        // step 1.
        this.duration = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("duration")));
        runCommand(cmd, 2);
    }

    public final void runJoin() {
        File fileFolder = new File(FieldErrorHelper.tempDir);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        StringBuilder extensionBuilder = new StringBuilder();
        extensionBuilder.append(".");
        extensionBuilder.append(this.extension);
        String dotExtension = extensionBuilder.toString();
        this.title = "boomerang_join_video";
        StringBuilder sb = StringUtils.builderOf(this.title, dotExtension);
        File exportFile = new File(fileFolder, sb.toString());
        int i = 0;
        while (exportFile.exists()) {
            i++;
            StringBuilder sb2 = StringUtils.numberedName(this.title, i, dotExtension);
            exportFile = new File(fileFolder, sb2.toString());
        }
        this.joinVideoPath = exportFile.getAbsolutePath();
        StringBuilder sb3 = new StringBuilder();
        sb3.append("%");
        sb3.append(this.reverseVideoPath);
        sb3.append("%");
        String selectString = sb3.toString();
        // This uses the same lookup rules as runReverse, against the reversed file's row. The
        // joined clip is the reversed one played twice, so its duration is twice that row's.
        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "_display_name", "_size", "duration"}, "_data like?", new String[]{selectString}, " _id DESC");
        cursor.moveToFirst();
        // For example, a stored 4000 ms gives 8000.
        this.duration = 2 * (float) Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("duration")));
        // FfmpegArgs.concatArgs builds the step 3 command from the mute file, the reversed file
        // and the join output path.
        runCommand(FfmpegArgs.concatArgs(this.muteVideoPath, this.reverseVideoPath, this.joinVideoPath), 3);
    }

    public final void runSpeedUp() {
        // Unlike the temp files, the final output goes to FieldErrorHelper.videoBoomerangDir under
        // the user's name, so the cancel dialog's cleanup of tempDir leaves this folder alone.
        File f = new File(FieldErrorHelper.videoBoomerangDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        StringBuilder extensionBuilder = new StringBuilder();
        extensionBuilder.append(".");
        extensionBuilder.append(this.extension);
        String dotExtension = extensionBuilder.toString();
        // Setting title to fileName gives the step 4 MediaStore row the user's name.
        this.title = this.fileName;
        StringBuilder sb = StringUtils.builderOf(this.title, dotExtension);
        File exportFile = new File(f, sb.toString());
        int i = 0;
        while (exportFile.exists()) {
            i++;
            StringBuilder sb2 = StringUtils.numberedName(this.fileName, i, dotExtension);
            exportFile = new File(f, sb2.toString());
        }
        this.outputPath = exportFile.getAbsolutePath();
        StringBuilder sb3 = new StringBuilder();
        sb3.append("%");
        sb3.append(this.joinVideoPath);
        sb3.append("%");
        String selectString = sb3.toString();
        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "_display_name", "_size", "duration"}, "_data like?", new String[]{selectString}, " _id DESC");
        cursor.moveToFirst();
        // At twice the speed the output lasts half as long as the joined clip.
        this.duration = (float) Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("duration"))) / 2;
        // setpts=0.5*PTS halves every frame timestamp, so the clip plays twice as fast. It is
        // re-encoded to mpeg4 at -qscale 1, like step 2.
        runCommand(new String[]{"-y", "-i", this.joinVideoPath, "-filter:v", "setpts=0.5*PTS", "-qscale", "1", "-c:v", "mpeg4", "-preset", "ultrafast", this.outputPath, "-hide_banner"}, 4);
    }

    /**
     * Adds a MediaStore row for path using the current title and the given duration. It then
     * broadcasts a scan request for the content URI that insert returned, not a file URI.
     */
    public final void insertIntoMediaStore(String path, float videoDuration) {
        ContentValues values = new ContentValues();
        long currentTime = System.currentTimeMillis();
        values.put("title", this.title);
        // date_added is stored in seconds, hence the millisecond clock is divided by 1000 and cast
        // to int.
        values.put("date_added", Integer.valueOf((int) (currentTime / 1000)));
        values.put("mime_type", "video/mp4");
        values.put("_data", path);
        values.put("duration", Float.valueOf(videoDuration));
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values));
        sendBroadcast(mediaScanIntent);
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
     * Confirming calls ffmpeg.killRunningProcesses(), deletes every file directly inside dir, then
     * dir itself, and returns to RecorderActivity. Deletion is not recursive, so a non-empty
     * subfolder survives and keeps dir from being removed. If dir is missing or cannot be listed,
     * the dialog just closes and this screen stays.

     */
    @SuppressLint({"WrongConstant"})
    public void showCancelDialog(String message, final String dir) {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        TextView description = (TextView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.message_text);
        TextView okText = (TextView) dialog.findViewById(R.id.ok_text);
        ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView tv = dialog.findViewById(R.id.processname);
        ImageView iv = dialog.findViewById(R.id.convert_image);
        iv.setImageResource(R.drawable.ic_boomrange);
        tv.setText(getResources().getString(R.string.Boomerang_Video));
        okText.setText(getResources().getString(R.string.yes));
        description.setText(message);
        okText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // The running step is stopped before its temp files are removed from the folder.
                ShowVideoBoomerangeProgressActivity.this.ffmpeg.killRunningProcesses();
                File folder = new File(dir);
                if (folder.exists()) {
                    File[] files = new File(dir).listFiles();
                    if (files != null) {
                        for (File file : files) {
                            file.delete();
                        }
                        folder.delete();
                        Intent myIntent = new Intent(ShowVideoBoomerangeProgressActivity.this, RecorderActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ShowVideoBoomerangeProgressActivity.this.startActivity(myIntent);
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted only while a command runs. tempDir is offered for cleanup because it
        // holds the mute, reverse and join files.
        if (this.ffmpeg.isFFmpegCommandRunning()) {

            showCancelDialog(getResources().getString(R.string.cancel_process_alert), FieldErrorHelper.tempDir);
            return;
        }
        // Leaving normally drops the keep-screen-on flag set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onBackPressed();
    }
}

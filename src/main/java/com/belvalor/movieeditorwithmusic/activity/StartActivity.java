/*
 * Home screen that sends one shared click handler to every tool button and routes each click to a
 * feature screen. Most tools open ListVideoActivity with a "video_key" extra that names the
 * operation. The rest open their own activity. Share and rate actions exist both as buttons and as
 * options-menu items. They send a plain-text share intent or open the store page, and show a toast
 * when no app can open the link. lastIntent holds the intent most recently built by a button
 * click.
 */
package com.belvalor.movieeditorwithmusic.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvalor.movieeditorwithmusic.R;
import com.belvalor.movieeditorwithmusic.boomerang.record.RecorderActivity;
import com.belvalor.movieeditorwithmusic.collage.SelectCollageActivity;
import com.belvalor.movieeditorwithmusic.joiner.VideoJoinerActivity;
import com.belvalor.movieeditorwithmusic.selnorex.SelnoRexActivity;
import com.belvalor.movieeditorwithmusic.savevideofile.SaveVideoFileActivity;
import com.belvalor.movieeditorwithmusic.videoalbum.ListVideoActivity;
import com.belvalor.movieeditorwithmusic.videoaudiomixer.VideoAudioMixerActivity;

import app.editor.helper.FieldErrorHelper;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Stays null until a tool or share button is clicked; the rate buttons and menu items never
     * set it.
     */
    public Intent lastIntent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which search this layout and would return null
        // without it.
        setContentView(R.layout.activity_start);
        FieldErrorHelper.init(this);
        // Each id registered here has a matching case in onClick; adding a button needs both a
        // registration and a case, or its clicks do nothing.
        findViewById(R.id.VideoJoiner).setOnClickListener(this);
        findViewById(R.id.VideoCutter).setOnClickListener(this);
        findViewById(R.id.VideoConverter).setOnClickListener(this);
        findViewById(R.id.VideoReverse).setOnClickListener(this);
        findViewById(R.id.VideoSplit).setOnClickListener(this);
        findViewById(R.id.VideoOmit).setOnClickListener(this);
        findViewById(R.id.ExtractAudio).setOnClickListener(this);
        findViewById(R.id.VideoSpeed).setOnClickListener(this);
        findViewById(R.id.ExtractFrame).setOnClickListener(this);
        findViewById(R.id.VideoMute).setOnClickListener(this);
        findViewById(R.id.VideoResizer).setOnClickListener(this);
        findViewById(R.id.VideoToGIF).setOnClickListener(this);
        findViewById(R.id.VideoCollage).setOnClickListener(this);
        findViewById(R.id.VideoThumbnail).setOnClickListener(this);
        findViewById(R.id.VideoBoomerang).setOnClickListener(this);
        findViewById(R.id.VideoRotate).setOnClickListener(this);
        findViewById(R.id.VideoMirror).setOnClickListener(this);
        findViewById(R.id.VideoVolume).setOnClickListener(this);
        findViewById(R.id.VideoBlackandWhite).setOnClickListener(this);
        findViewById(R.id.VideoEffect).setOnClickListener(this);
        findViewById(R.id.SelnoRex).setOnClickListener(this);
        findViewById(R.id.VideoCrop).setOnClickListener(this);
        findViewById(R.id.VideoAudioMixer).setOnClickListener(this);
        findViewById(R.id.VideoColorOverlay).setOnClickListener(this);
        findViewById(R.id.VideoWatermark).setOnClickListener(this);
        findViewById(R.id.VideoBlur).setOnClickListener(this);
        findViewById(R.id.VideoBoxBlur).setOnClickListener(this);
        findViewById(R.id.VideoSaveFile).setOnClickListener(this);
        findViewById(R.id.ShareApp).setOnClickListener(this);
        findViewById(R.id.RateUs).setOnClickListener(this);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.song_list_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_share:
                // Share text is the share_string resource, two spaces, then the store link.
                String shareMsg = getResources().getString(R.string.share_string) + "  https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic";
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                // The send intent is started directly, so the system picks which app receives the
                // text.
                startActivity(intent);
                return true;

            case R.id.action_rate:
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // A device with no app for the store link throws ActivityNotFoundException; the
                // toast with the unablemarket string replaces the crash.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.unablemarket), Toast.LENGTH_LONG).show();

                }
                return true;

            case R.id.action_moreapp:
                // Opens the developer's store listing rather than this app's page.
                Uri moreAppsUri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
                Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, moreAppsUri);
                try {
                    startActivity(moreAppsIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.unablemarket), Toast.LENGTH_LONG).show();


                }
                return true;

            default:
                // Items not handled above go to the superclass, which returns false for ones it
                // does not know.
                return super.onOptionsItemSelected(item);
        }


    }

    @Override
    public void onClick(View v) {
        // Only cases that build a navigation intent set this; a view without a case leaves it
        // false, so the stale lastIntent from an earlier click is never relaunched.
        boolean handled = false;

        // A switch on R.id values needs them to be compile-time constants, which holds in an
        // application module.
        switch (v.getId()) {
            case R.id.VideoJoiner:
                lastIntent = new Intent(StartActivity.this, VideoJoinerActivity.class);
                handled = true;
                break;
            case R.id.VideoCutter:
                // The extra value goes through verbatim; video_Converter, video_Reverse and
                // video_Split are capitalised, so a rename must keep the exact spelling on both
                // sender and receiver.
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_cutter");
                handled = true;
                break;
            case R.id.VideoConverter:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_Converter");
                handled = true;
                break;
            case R.id.VideoReverse:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_Reverse");
                handled = true;
                break;
            case R.id.VideoSplit:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_Split");
                handled = true;
                break;
            case R.id.VideoOmit:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_omit");
                handled = true;
                break;
            case R.id.ExtractAudio:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_to_audio");
                handled = true;
                break;
            case R.id.ExtractFrame:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "extract_frame");
                handled = true;
                break;
            case R.id.VideoSpeed:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_speed");
                handled = true;
                break;

            case R.id.VideoToGIF:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_to_gif");
                handled = true;
                break;
            case R.id.VideoMute:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_mute");
                handled = true;
                break;
            case R.id.VideoResizer:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_resizer");
                handled = true;
                break;
            case R.id.VideoCollage:
                // Collage has its own selection screen and gets no video_key.
                lastIntent = new Intent(StartActivity.this, SelectCollageActivity.class);
                handled = true;
                break;
            case R.id.VideoThumbnail:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_thumbnail");
                handled = true;
                break;
            case R.id.VideoBoomerang:
                // Boomerang goes to the recorder rather than the video list, yet still passes a
                // video_key.
                lastIntent = new Intent(StartActivity.this, RecorderActivity.class);
                lastIntent.putExtra("video_key", "video_boomerang");
                handled = true;
                break;
            case R.id.VideoRotate:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_rotate");
                handled = true;
                break;
            case R.id.VideoMirror:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_mirror");
                handled = true;
                break;
            case R.id.VideoVolume:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_volume");
                handled = true;
                break;
            case R.id.VideoBlackandWhite:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_black_white");
                handled = true;
                break;
            case R.id.VideoEffect:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_effect");
                handled = true;
                break;
            case R.id.SelnoRex:
                // Goes to its own activity with no extra.
                lastIntent = new Intent(StartActivity.this, SelnoRexActivity.class);
                handled = true;
                break;
            case R.id.VideoCrop:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_crop");
                handled = true;
                break;
            case R.id.VideoAudioMixer:
                // The mixer screen is opened directly with no extra.
                lastIntent = new Intent(StartActivity.this, VideoAudioMixerActivity.class);
                handled = true;
                break;
            case R.id.VideoColorOverlay:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_color_overlay");
                handled = true;
                break;
            case R.id.VideoWatermark:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_watermark");
                handled = true;
                break;
            case R.id.VideoBlur:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_blur");
                handled = true;
                break;
            case R.id.VideoBoxBlur:
                lastIntent = new Intent(StartActivity.this, ListVideoActivity.class);
                lastIntent.putExtra("video_key", "video_box_blur");
                handled = true;
                break;
            case R.id.VideoSaveFile:
                lastIntent = new Intent(StartActivity.this, SaveVideoFileActivity.class);
                // The save screen is told what to list through "show_type" instead of "video_key".
                lastIntent.putExtra("show_type", "video");
                handled = true;
                break;
            case R.id.ShareApp:
                // Unlike the menu version, no space separates the share_string text from the link.
                String shareMsg = getResources().getString(R.string.share_string) + "https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic";
                lastIntent = new Intent();
                lastIntent.setAction(Intent.ACTION_SEND);
                lastIntent.setType("text/plain");
                lastIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                // The share intent is started right away and overwrites lastIntent, so after this
                // lastIntent holds a send intent rather than a screen.
                startActivity(lastIntent);
                // Returns before the handled check, since the intent has already been started.
                return;
            case R.id.RateUs:
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // Same fallback as the menu rate item, but the toast uses the activity as its
                    // context.
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StartActivity.this, getResources().getString(R.string.unablemarket), Toast.LENGTH_LONG).show();
                }
                return;


        }
        // At most one activity starts per click, after the switch has built its intent.
        if (handled)
            startActivity(lastIntent);
    }
}

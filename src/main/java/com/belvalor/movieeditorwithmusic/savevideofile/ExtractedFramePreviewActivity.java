/*
 * Shows the saved images of one tool in a swipeable pager and lets the user share or delete the
 * image on screen. onCreate reads the tool key and start index from the intent, wires the arrow,
 * share and delete buttons, and starts LoadFramesTask. That task's doInBackground fills framePaths
 * through getData, and its onPostExecute builds the ImagePagerAdapter and shows either the content
 * or the empty layout. framePaths is the shared state: the pager's current index is used directly
 * as its index when sharing and deleting, so the list and the adapter's paths must change
 * together. videoKey is compared with "extract_frame", "video_thumbnail" and "video_to_gif" to
 * pick the folder, the title, the share type and where back navigation goes.
 */
package com.belvalor.movieeditorwithmusic.savevideofile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import app.common.text.StringUtils;
import app.editor.helper.FieldErrorHelper;
import album.adapter.FrameListFragment;
import album.adapter.ImagePagerAdapter;
import album.adapter.GifFragment;
import album.adapter.SavedFilesAdapter;

import app.editor.util.EmptyScanListener;

import com.belvalor.movieeditorwithmusic.R;

import java.io.File;
import java.util.ArrayList;

public class ExtractedFramePreviewActivity extends AppCompatActivity {
    /**
     * Created only in LoadFramesTask.onPostExecute, and only when the loaded list is not empty, so
     * it stays null for an empty folder.
     */
    public ImagePagerAdapter pagerAdapter;
    public LinearLayout contentLayout, emptyLayout;
    public RelativeLayout rightArrow, leftArrow, deleteLayout, shareLayout;
    public ViewPager pager;
    public Bundle bundle;
    public Toolbar toolbar;
    public String videoKey;
    /**
     * Page to open first, read from the "position" extra. It falls back to 0 when that extra is
     * absent.
     */
    public int startPosition = 0;
    public TextView titleText;
    /**
     * Stays null until LoadFramesTask.doInBackground assigns it. After that it is the same list
     * object that the pager adapter holds.
     */
    public ArrayList<String> framePaths;
    /**
     * Raw result of the last listFiles call in getData, including the entries that getData filters
     * out.
     */
    public File[] list;
    /**
     * Static bridge that LoadFramesTask.doInBackground calls to run getData on the worker thread.
     * It returns that list as a raw ArrayList.
     */
    public static ArrayList loadFrames(ExtractedFramePreviewActivity activity) {
        return activity.getData();
    }

    /**
     * Opens a confirmation dialog for the frame at position. Nothing is deleted until the OK text
     * is tapped, and tapping outside the dialog does not dismiss it. The cancel image only closes
     * the dialog.
     */
    @SuppressLint("WrongConstant")
    public final void deleteFrame(final int position) {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        ((ImageView) StringUtils.findDialogView(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.convert_image)).setImageResource(R.drawable.ic_delete_video);
        TextView okText = (TextView) dialog.findViewById(R.id.ok_text);
        okText.setAllCaps(true);
        okText.setText(getResources().getString(R.string.delete));
        ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                dialog.dismiss();
                // position is the pager index, which is also the index into framePaths and the
                // one passed to the fragment's removeItem.
                String path = ExtractedFramePreviewActivity.this.framePaths.get(position);
                File file = new File(path);
                // The query matches the media store row whose _data column equals the absolute
                // file path and fetches only its _id.
                String[] projection = {"_id"};
                String[] selectionArgs = {path};
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = ExtractedFramePreviewActivity.this.getContentResolver();
                // Remove the media store entry before deleting the file itself
                Cursor cursor = contentResolver.query(uri, projection, "_data = ?", selectionArgs, null);
                // Only the first matching row is deleted. When no row matches, the media store is
                // left alone and only the file deletion below runs.
                if (cursor.moveToFirst()) {
                    contentResolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow("_id"))), null, null);
                    // Rescans the removed path so the media store's view of that file is
                    // refreshed. The empty listener ignores the scan result.
                    MediaScannerConnection.scanFile(ExtractedFramePreviewActivity.this, new String[]{path}, null, new EmptyScanListener());
                }
                cursor.close();
                // Both outcomes of file.delete() run the same steps: the item is dropped from the
                // tool's fragment list, from framePaths and from the pager.
                if (!file.delete()) {
                    // For "extract_frame" neither fragment list is touched; only framePaths and
                    // the pager change.
                    if (ExtractedFramePreviewActivity.this.videoKey.equals("video_thumbnail")) {
                        FrameListFragment.deleteFrame(position, FieldErrorHelper.videoThumbnailDir);
                    } else if (ExtractedFramePreviewActivity.this.videoKey.equals("video_to_gif")) {
                        GifFragment.removeItem(position, FieldErrorHelper.videoToGifDir);
                    }
                    // Removing by index shifts every later path down by one. The adapter gets the
                    // shortened list and is refreshed, so the pager and framePaths stay aligned.
                    ExtractedFramePreviewActivity.this.framePaths.remove(position);
                    ExtractedFramePreviewActivity.this.pagerAdapter.paths = ExtractedFramePreviewActivity.this.framePaths;
                    ExtractedFramePreviewActivity.this.pagerAdapter.notifyDataSetChanged();
                    // When the last item is removed the pager is hidden and the empty layout is
                    // shown. For example, deleting the only frame of a one-item list leaves size 0
                    // and shows emptyLayout.
                    if (ExtractedFramePreviewActivity.this.framePaths.size() != 0) {
                        ExtractedFramePreviewActivity.this.contentLayout.setVisibility(View.VISIBLE);
                        ExtractedFramePreviewActivity.this.emptyLayout.setVisibility(View.GONE);
                        return;
                    }
                    ExtractedFramePreviewActivity.this.contentLayout.setVisibility(View.GONE);
                    ExtractedFramePreviewActivity.this.emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // The same fragment update as above, keyed by the tool, so the matching list
                // screen drops the same index.
                if (ExtractedFramePreviewActivity.this.videoKey.equals("video_thumbnail")) {
                    FrameListFragment.deleteFrame(position, FieldErrorHelper.videoThumbnailDir);
                } else if (ExtractedFramePreviewActivity.this.videoKey.equals("video_to_gif")) {
                    GifFragment.removeItem(position, FieldErrorHelper.videoToGifDir);
                }
                ExtractedFramePreviewActivity.this.framePaths.remove(position);
                ExtractedFramePreviewActivity.this.pagerAdapter.paths = ExtractedFramePreviewActivity.this.framePaths;
                ExtractedFramePreviewActivity.this.pagerAdapter.notifyDataSetChanged();
                if (ExtractedFramePreviewActivity.this.framePaths.size() != 0) {
                    ExtractedFramePreviewActivity.this.contentLayout.setVisibility(View.VISIBLE);
                    ExtractedFramePreviewActivity.this.emptyLayout.setVisibility(View.GONE);
                    return;
                }
                ExtractedFramePreviewActivity.this.contentLayout.setVisibility(View.GONE);
                ExtractedFramePreviewActivity.this.emptyLayout.setVisibility(View.VISIBLE);
            }
        });
        ((TextView) dialog.findViewById(R.id.message_text)).setText(getResources().getString(R.string.delete_alert) + "\n\n" + this.framePaths.get(position) + " ?");
        ((TextView) dialog.findViewById(R.id.processname)).setText(getResources().getString(R.string.delete));
        dialog.show();
    }

    /**
     * While frames remain, back behaves as usual. Once the list is empty for one of the three
     * known keys, it reopens SaveVideoFileActivity on its "video" view instead and finishes this
     * screen. For any other key, pressing back does nothing.
     */
    public void onBackPressed() {
        Intent intent;
        int fragmentPosition;
        if (this.videoKey.equals("extract_frame")) {
            if (this.framePaths.size() != 0) {
                super.onBackPressed();
                return;
            }
            intent = new Intent(getApplicationContext(), SaveVideoFileActivity.class);
            intent.putExtra("show_type", "video");
            // Each key sends its own index under "fragment_postion": 12 here, 13 for thumbnails
            // and 11 for GIFs.
            fragmentPosition = 12;
        } else if (this.videoKey.equals("video_thumbnail")) {
            if (this.framePaths.size() != 0) {
                super.onBackPressed();
                return;
            }
            intent = new Intent(getApplicationContext(), SaveVideoFileActivity.class);
            intent.putExtra("show_type", "video");
            fragmentPosition = 13;
        } else if (this.videoKey.equals("video_to_gif")) {
            if (this.framePaths.size() != 0) {
                super.onBackPressed();
                return;
            }
            intent = new Intent(getApplicationContext(), SaveVideoFileActivity.class);
            intent.putExtra("show_type", "video");
            fragmentPosition = 11;
        } else {
            return;
        }
        intent.putExtra("fragment_postion", fragmentPosition);
        // CLEAR_TOP reuses an existing SaveVideoFileActivity in the task and closes every activity
        // above it, so this screen is not left behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extracted_frame_preview);
        Bundle extras = getIntent().getExtras();
        this.bundle = extras;
        // Without extras, videoKey stays unset and startPosition keeps its default of 0.
        if (extras != null) {
            getIntent().getStringExtra("save_file_path");
            this.videoKey = this.bundle.getString("video_key");
            this.startPosition = this.bundle.getInt("position", 0);
        }
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.titleText = (TextView) findViewById(R.id.title);
        int titleRes;
        // A recognised key chooses the title text. Both branches then set up the same views and
        // listeners.
        if (this.videoKey.equals("extract_frame")) {
            titleRes = R.string.Extract_Frame;
        } else if (this.videoKey.equals("video_thumbnail")) {
            titleRes = R.string.Thumbnail_Video;
        } else if (this.videoKey.equals("video_to_gif")) {
            titleRes = R.string.play_gif;
        } else {
            // An unrecognised key leaves the title text as it is but wires the same buttons and
            // still starts the load.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.rightArrow = (RelativeLayout) findViewById(R.id.right_arrow);
            this.leftArrow = (RelativeLayout) findViewById(R.id.left_arrow);
            this.emptyLayout = (LinearLayout) findViewById(R.id.no_data_relative);
            this.contentLayout = (LinearLayout) findViewById(R.id.main_content_layout);
            this.pager = (ViewPager) findViewById(R.id.pager);
            this.deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
            this.shareLayout = (RelativeLayout) findViewById(R.id.share_layout);

            this.shareLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType(ExtractedFramePreviewActivity.this.videoKey.equals("video_to_gif") ? "image/gif" : "image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(ExtractedFramePreviewActivity.this.framePaths.get(ExtractedFramePreviewActivity.this.pager.getCurrentItem()))) : FileProvider.getUriForFile(ExtractedFramePreviewActivity.this, "com.belvalor.movieeditorwithmusic.provider", new File(ExtractedFramePreviewActivity.this.framePaths.get(ExtractedFramePreviewActivity.this.pager.getCurrentItem()))));
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            this.deleteLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The visible page index is passed straight through as the index into
                    // framePaths.
                    deleteFrame(pager.getCurrentItem());
                }
            });
            this.rightArrow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ViewPager viewPager = ExtractedFramePreviewActivity.this.pager;
                    // Stepping past the last page is harmless, because ViewPager clamps the index
                    // to the last page.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            });
            this.leftArrow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ViewPager viewPager = ExtractedFramePreviewActivity.this.pager;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            });
            // The single empty-string argument is never read by doInBackground.
            new LoadFramesTask().execute(new String[]{""});
            return;
        }
        this.titleText.setText(getResources().getString(titleRes));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.rightArrow = (RelativeLayout) findViewById(R.id.right_arrow);
        this.leftArrow = (RelativeLayout) findViewById(R.id.left_arrow);
        this.emptyLayout = (LinearLayout) findViewById(R.id.no_data_relative);
        this.contentLayout = (LinearLayout) findViewById(R.id.main_content_layout);
        this.pager = (ViewPager) findViewById(R.id.pager);
        this.deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
        this.shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        this.shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType(ExtractedFramePreviewActivity.this.videoKey.equals("video_to_gif") ? "image/gif" : "image/*");
                    // Same Uri choice as in the other branch: a file Uri below N and a
                    // FileProvider Uri from N on.
                    intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(ExtractedFramePreviewActivity.this.framePaths.get(ExtractedFramePreviewActivity.this.pager.getCurrentItem()))) : FileProvider.getUriForFile(ExtractedFramePreviewActivity.this, "com.belvalor.movieeditorwithmusic.provider", new File(ExtractedFramePreviewActivity.this.framePaths.get(ExtractedFramePreviewActivity.this.pager.getCurrentItem()))));
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.deleteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Deletes whatever page is visible when the button is tapped.
                deleteFrame(pager.getCurrentItem());
            }
        });
        this.rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewPager viewPager = ExtractedFramePreviewActivity.this.pager;
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
        this.leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewPager viewPager = ExtractedFramePreviewActivity.this.pager;
                // Stepping back from page 0 stays on page 0, because ViewPager clamps negative
                // indexes.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        new LoadFramesTask().execute(new String[]{""});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared menu that holds the share, more-apps and rate actions handled below.
        getMenuInflater().inflate(R.menu.song_list_menu, menu);
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Home behaves like the back button. Share sends a plain-text message ending in the app's
     * store link. More-apps and rate open store pages and show a toast when no app can handle the
     * link. Every id then falls through to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        // This is a separate if rather than an else, so after home is handled the id is still
        // checked here. Home matches none of these ids, so nothing more happens for it.
        if (itemId == R.id.action_share) {
            String shareText = getResources().getString(R.string.share_string);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + "https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic");
            startActivity(shareIntent);
        } else if (itemId == R.id.action_moreapp) {
            Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
            try {
                startActivity(moreAppsIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        } else if (itemId == R.id.action_rate) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic")));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    // Lists the saved files of the folder that belongs to the current tool, skipping ".nomedia"
    public final ArrayList<String> getData() {
        ArrayList<String> paths = new ArrayList<>();
        // For "extract_frame" the folder is a subfolder of videoToImageDir named by
        // SavedFilesAdapter.selectedFileName, so that field must be set before this screen loads.
        if (this.videoKey.equals("extract_frame")) {
            this.list = new File(FieldErrorHelper.videoToImageDir + "/" + SavedFilesAdapter.selectedFileName).listFiles();
        } else if (this.videoKey.equals("video_thumbnail")) {
            this.list = new File(FieldErrorHelper.videoThumbnailDir).listFiles();
        } else if (this.videoKey.equals("video_to_gif")) {
            this.list = new File(FieldErrorHelper.videoToGifDir).listFiles();
        }
        // With any other key, list keeps whatever the previous call left in it.
        File[] files = this.list;
        // listFiles returns null for a missing or unreadable folder, which gives an empty result
        // here.
        if (files != null) {
            for (int i = 0; i < this.list.length; i++) {
                // Subfolders are skipped and the order is whatever listFiles returns, which is not
                // sorted. For example, a.png, .nomedia and a folder named sub give only the path
                // of a.png.
                if (files[i].isFile() && !this.list[i].getName().equalsIgnoreCase(".nomedia")) {
                    paths.add(this.list[i].getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /**
     * Loads the frame list off the UI thread and then fills the pager on the UI thread. Each
     * instance can run only once, so onCreate makes a new one.
     */
    public class LoadFramesTask extends AsyncTask<String, String, String> {
        public LoadFramesTask() {}

        @Override
        public void onPostExecute(String result) {
            ArrayList<String> paths = ExtractedFramePreviewActivity.this.framePaths;
            // A null list is handled the same way as an empty one: only the empty layout is shown.
            if (paths == null) {
                ExtractedFramePreviewActivity.this.contentLayout.setVisibility(View.GONE);
                ExtractedFramePreviewActivity.this.emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (paths.size() != 0) {
                // The adapter is given the same list object as framePaths. deleteFrame later
                // reassigns that list to it and refreshes the adapter after each removal.
                pagerAdapter = new ImagePagerAdapter(ExtractedFramePreviewActivity.this, framePaths, videoKey);
                pager.setAdapter(pagerAdapter);
                // startPosition comes from the launching intent and defaults to 0. ViewPager clamps
                // it to the available pages.
                pager.setCurrentItem(startPosition);
                ExtractedFramePreviewActivity.this.contentLayout.setVisibility(View.VISIBLE);
                ExtractedFramePreviewActivity.this.emptyLayout.setVisibility(View.GONE);
                return;
            }
            // An empty folder leaves pagerAdapter null and shows only the empty layout.
            ExtractedFramePreviewActivity.this.contentLayout.setVisibility(View.GONE);
            ExtractedFramePreviewActivity.this.emptyLayout.setVisibility(View.VISIBLE);
        }

        public void onPreExecute() {
        }

        public String doInBackground(String... params) {
            // framePaths is assigned here on the worker thread. It is read back in onPostExecute,
            // which AsyncTask runs on the UI thread after this returns.
            framePaths = ExtractedFramePreviewActivity.loadFrames(ExtractedFramePreviewActivity.this);
            // onPostExecute ignores this string and reads framePaths instead.
            return "Executed";
        }
    }
}

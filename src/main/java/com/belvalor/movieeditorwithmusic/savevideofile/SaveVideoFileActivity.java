/*
 * Shows the user's saved outputs grouped by editing tool as swipeable tabs, with a banner ad and a
 * share, rate and more-apps menu. The launching intent decides the screen: only when its
 * "show_type" extra is "video" does onCreate fill a TabPagerAdapter with one fragment and one
 * title per tool, bind it to the ViewPager, link the TabLayout, then set icons from catIcons by
 * index and restyle the tab text with applyCustomFont. These steps must run in that order because
 * icons and fonts act on tab views that exist only after the TabLayout is linked to a filled
 * pager. The banner is requested on every creation whatever show_type is, and its listener shows
 * or hides it as loading succeeds or fails.
 */
package com.belvalor.movieeditorwithmusic.savevideofile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import album.adapter.AudioListFragment;
import album.adapter.ExtractFrameFragment;
import album.adapter.FrameListFragment;
import album.adapter.GifFragment;
import album.adapter.MyVideoFragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.belvalor.movieeditorwithmusic.R;

import java.util.ArrayList;
import java.util.List;

public class SaveVideoFileActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Toolbar toolbar;
    /**
     * Read from the "show_type" extra; stays null when the intent carries no extras, and then no
     * tabs are built.
     */
    public String showType;
    public Bundle extras;
    /**
     * Page to open first, read from the "fragment_postion" extra; stays 0 when extras are missing,
     * and Bundle.getInt also yields 0 when the key is absent.
     */
    public int fragmentPosition;

    /**
     * Tab icons paired with pages by index, so entry n goes on tab n. The array holds 27 entries
     * and onCreate reads all of them, so adding or removing a page means keeping this array and
     * the setIcon calls in step.
     */
    public int catIcons[] = {
            R.drawable.cat_join,
            R.drawable.cat_cutter,
            R.drawable.cat_converter,
            R.drawable.cat_reverse,
            R.drawable.cat_audiovideomixer,
            R.drawable.cat_mirror,
            R.drawable.cat_extractmusic,
            R.drawable.cat_speed,
            R.drawable.cat_collagevideo,
            R.drawable.cat_mutevideo,
            R.drawable.cat_resizer,
            R.drawable.cat_gif,
            R.drawable.cat_extratframe,
            R.drawable.cat_videothumb,
            R.drawable.cat_boomrange,
            R.drawable.cat_rotate,
            R.drawable.cat_omit,
            R.drawable.cat_volume,
            R.drawable.cat_blackwhite,
            R.drawable.cat_videoeffect,
            R.drawable.cat_split,
            R.drawable.cat_videocrop,
            R.drawable.cat_audiovideojoiner,
            R.drawable.cat_videocoloroverlay,
            R.drawable.cat_watermark,
            R.drawable.cat_blur_mirror,
            R.drawable.cat_boxblur
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save_file);

        // Extras can be null when the activity is started without any; the fields then keep their
        // default values.
        extras = getIntent().getExtras();
        if (extras != null) {
            showType = extras.getString("show_type");
            fragmentPosition = extras.getInt("fragment_postion");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first so this returns the toolbar; the up arrow enabled
        // here arrives in onOptionsItemSelected as android.R.id.home.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        // Calling equals on the constant keeps a null showType from throwing; any value other than
        // "video" leaves the pager and tabs empty.
        if ("video".equals(showType)) {

            // Each fragments.add is followed by a titles.add so both lists grow in step and page n
            // shows fragments[n] under titles[n]. Most pages are MyVideoFragment given a localized
            // tool label, while extract audio, GIF, extract frame and thumbnail use their own
            // fragment classes.
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Join_Video)));
            adapter.titles.add(getResources().getString(R.string.join));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Cut_Video)));
            adapter.titles.add(getResources().getString(R.string.cut));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Convert_Video)));
            adapter.titles.add(getResources().getString(R.string.convert));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Reverse_Video)));
            adapter.titles.add(getResources().getString(R.string.reverse));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Replace_Audio)));
            adapter.titles.add(getResources().getString(R.string.Replace_Audio));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Mirror_Video)));
            adapter.titles.add(getResources().getString(R.string.Mirror));
            adapter.fragments.add(new AudioListFragment());
            adapter.titles.add(getResources().getString(R.string.ExtractAudio));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.video_speed)));
            adapter.titles.add(getResources().getString(R.string.speed));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Collage_Video)));
            adapter.titles.add(getResources().getString(R.string.Collage));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Mute_Video)));
            adapter.titles.add(getResources().getString(R.string.Mute));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Resize_Video)));
            adapter.titles.add(getResources().getString(R.string.Resize));
            adapter.fragments.add(new GifFragment());
            adapter.titles.add(getResources().getString(R.string.GIF));
            adapter.fragments.add(new ExtractFrameFragment());
            adapter.titles.add(getResources().getString(R.string.Extract_Frame));
            adapter.fragments.add(new FrameListFragment());
            adapter.titles.add(getResources().getString(R.string.Thumbnail));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Boomerang_Video)));
            adapter.titles.add(getResources().getString(R.string.Boomerang));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Rotate_Video)));
            adapter.titles.add(getResources().getString(R.string.Rotate));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Omit_Video)));
            adapter.titles.add(getResources().getString(R.string.omit));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Volume_Video)));
            adapter.titles.add(getResources().getString(R.string.Volume));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Black_And_White_Video)));
            adapter.titles.add(getResources().getString(R.string.Black_White_Video));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Effect_Video)));
            adapter.titles.add(getResources().getString(R.string.Effect));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Split_Video)));
            adapter.titles.add(getResources().getString(R.string.split));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Crop_Video)));
            adapter.titles.add(getResources().getString(R.string.Crop));

            // These five pages complete the 27 that the icon calls below expect; with fewer pages
            // getTabAt(26) returns null and its setIcon call cannot run.
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Video_Audio_Mixer)));
            adapter.titles.add(getResources().getString(R.string.Mixer));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Color_Overlay_Video)));
            adapter.titles.add(getResources().getString(R.string.Color_Overlay));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Watermark_Video)));
            adapter.titles.add(getResources().getString(R.string.Watermark));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Blur_Video)));
            adapter.titles.add(getResources().getString(R.string.Blur));
            adapter.fragments.add(MyVideoFragment.newInstance(getResources().getString(R.string.Box_Blur_Video)));
            adapter.titles.add(getResources().getString(R.string.Box_Blur));

            viewPager.setAdapter(adapter);

            // Set before linking so the tab strip selects the same page when setupWithViewPager
            // runs; for example fragment_postion 7 opens the speed page with tab 7 highlighted.
            viewPager.setCurrentItem(fragmentPosition);
            // Linking creates one tab per adapter page, titled from getPageTitle; the icon and
            // font steps below need these tabs to exist.
            tabLayout.setupWithViewPager(viewPager);

            // Icons go on only after linking, because setupWithViewPager rebuilds the tabs from
            // the adapter and would drop icons set earlier.
            tabLayout.getTabAt(0).setIcon(catIcons[0]);
            tabLayout.getTabAt(1).setIcon(catIcons[1]);
            tabLayout.getTabAt(2).setIcon(catIcons[2]);
            tabLayout.getTabAt(3).setIcon(catIcons[3]);
            tabLayout.getTabAt(4).setIcon(catIcons[4]);
            tabLayout.getTabAt(5).setIcon(catIcons[5]);
            tabLayout.getTabAt(6).setIcon(catIcons[6]);
            tabLayout.getTabAt(7).setIcon(catIcons[7]);
            tabLayout.getTabAt(8).setIcon(catIcons[8]);
            tabLayout.getTabAt(9).setIcon(catIcons[9]);
            tabLayout.getTabAt(10).setIcon(catIcons[10]);
            tabLayout.getTabAt(11).setIcon(catIcons[11]);
            tabLayout.getTabAt(12).setIcon(catIcons[12]);
            tabLayout.getTabAt(13).setIcon(catIcons[13]);
            tabLayout.getTabAt(14).setIcon(catIcons[14]);
            tabLayout.getTabAt(15).setIcon(catIcons[15]);
            tabLayout.getTabAt(16).setIcon(catIcons[16]);
            tabLayout.getTabAt(17).setIcon(catIcons[17]);
            tabLayout.getTabAt(18).setIcon(catIcons[18]);
            tabLayout.getTabAt(19).setIcon(catIcons[19]);
            tabLayout.getTabAt(20).setIcon(catIcons[20]);
            tabLayout.getTabAt(21).setIcon(catIcons[21]);
            tabLayout.getTabAt(22).setIcon(catIcons[22]);
            tabLayout.getTabAt(23).setIcon(catIcons[23]);
            tabLayout.getTabAt(24).setIcon(catIcons[24]);
            tabLayout.getTabAt(25).setIcon(catIcons[25]);
            tabLayout.getTabAt(26).setIcon(catIcons[26]);

            // Runs last so it reaches every tab view created by the linking step.
            applyCustomFont();
        }

        // The banner is requested outside the showType check, so it also appears on the empty
        // screen.
        final AdView adView = (AdView) findViewById(R.id.banner_AdView);
        adView.loadAd(new AdRequest.Builder().build());

        // The listener toggles visibility, so a failed load collapses the banner's space and a
        // successful load shows it.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

        });

    }


    /**
     *
     * CUSTOM PAGER ADAPTER CLASS
     * for showing added fragments in ViewPager
     *
     **/

    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Parallel lists filled by onCreate. getCount uses fragments alone, so titles must have at
         * least as many entries or getPageTitle throws IndexOutOfBoundsException.
         */
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        /**
         * FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves
         * state for the rest; getItem hands back the instance built in onCreate rather than a new
         * one.
         */
        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

    /**
     *
     * BACK PRESSED METHOD
     *
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     *
     * CREATE OPTION MENU METHOD
     *
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the share, more-apps and rate items handled in
        // onOptionsItemSelected; returning true lets it be shown.
        getMenuInflater().inflate(R.menu.song_list_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     *
     * OPTION ITEM SELECTED METHOD
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The checks below do not return early: every item, handled or not, still reaches
        // super.onOptionsItemSelected, whose result is returned.
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back key and closes this screen back to the
        // previous one.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        // Shares plain text made of the localized share_string followed by the store URL, through
        // any app that accepts ACTION_SEND with type text/plain.
        if (id == R.id.action_share) {

            String app_url = "https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic";
            String shareBody = getResources().getString(R.string.share_string) + app_url;

            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

            startActivity(sharingIntent);

        } else if (id == R.id.action_moreapp) {
            // Opens the publisher's store page with ACTION_VIEW; if no app can handle the URL,
            // ActivityNotFoundException is caught and a toast is shown instead of the activity
            // crashing.
            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Publisher");
            Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(gotoMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.action_rate) {
            // Works like the more-apps branch but points at this app's own listing so the user can
            // rate it.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.belvalor.movieeditorwithmusic");
            Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(gotoMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }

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

    // Sets the custom typeface on every tab title and turns off all-caps
    public void applyCustomFont() {

        // Relies on the TabLayout's first child being the strip that holds one ViewGroup per tab;
        // each tab view is then searched for TextView children, which carry the titles.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // The count equals the number of tabs, so calling this before the tabs exist leaves the
        // loop with nothing to do.
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                // Children that are not TextView, such as the icon view, are skipped.
                if (tabViewChild instanceof TextView) {
                    TextView textview = ((TextView) tabViewChild);
                    // Turning off all-caps keeps the titles' own casing instead of the tab style's
                    // uppercase.
                    textview.setAllCaps(false);
                    // Loads the font by file name from the app's assets folder; createFromAsset
                    // throws if that file is absent.
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "Selfies-Serif.otf");
                    textview.setTypeface(typeface);
                }
            }
        }
    }
}

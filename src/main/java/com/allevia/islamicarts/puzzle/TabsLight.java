/*
 * Activity that shows the FragmentAlbum, FragmentTabsMyphoto and FragmentOthers pages in a
 * ViewPager labelled by a TabLayout. The selected tab index is saved in AppPrefs under
 * selectedTabIndex and restored on the next creation. Pressing back opens Select_category. One
 * second after each resume, the window switches to fullscreen.
 */
package com.allevia.islamicarts.puzzle;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import prefs.AppPrefs;

public class TabsLight extends AppCompatActivity {

    public AppPrefs prefs;
    public int selectedTab;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    public void onBackPressed() {

        // Finishes this activity and opens Select_category before the default back handling runs.
        Intent intent = new Intent(TabsLight.this, Select_category.class);
        finish();
        startActivity(intent);


        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // API 26 exactly gets an unspecified orientation and every other level gets portrait. Any
        // exception from the request is ignored so creation continues.
        try {

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }


        } catch (Exception e) {
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tabs_light);

        setupViews();
    }

    @Override
    public void onResume() {

        final int DELAY = 1000; //after 1.0 seconds switch to fullscreen
        // Handler() binds to the calling thread's looper, here the main thread. Each resume posts
        // a new delayed call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                enableFullscreen();
            }
        }, DELAY);
        super.onResume();
    }

    private void enableFullscreen() {

        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    public final void setupViews() {
        prefs = new AppPrefs(getApplicationContext()); //to get last saved selected tab

        //Lock to portrait below Android O
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        viewPager = findViewById(R.id.view_pager);

        // The adapter must be set before setupWithViewPager so the TabLayout builds its tabs from
        // the adapter's page titles.
        setupAdapter(viewPager);

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        selectedTab = prefs.getInt("selectedTabIndex");
        // getTabAt returns null for an index outside the tab range, so a stale saved value is
        // skipped and the pager stays on its first page.
        TabLayout.Tab tab = tabLayout.getTabAt(selectedTab);
        if (tab != null) {
            tab.select();
        }

        // The listener is added after the restore, so selecting the saved tab does not write it
        // back.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Stores the index on every call to onTabSelected, so the saved value tracks the latest tab
                // passed in.
                selectedTab = tab.getPosition();
                prefs.putInt("selectedTabIndex", selectedTab);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

    }

    public final void setupAdapter(ViewPager viewPager) {
        // Pages appear in the order they are added here.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(FragmentAlbum.newInstance(), getString(R.string.Album));
        adapter.addFragment(FragmentTabsMyphoto.newInstance(), getString(R.string.myphoto));
        adapter.addFragment(FragmentOthers.newInstance(), "Others");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // Drops the view and prefs references, then asks the runtime for a garbage collection,
        // which is only a hint.
        viewPager = null;
        tabLayout = null;
        prefs = null;
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    public static class TabsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Parallel to titles: a fragment and its tab title share one index, kept in step by
         * addFragment.
         */
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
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


}

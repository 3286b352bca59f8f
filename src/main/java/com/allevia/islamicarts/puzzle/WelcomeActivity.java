/*
 * Onboarding screen: four slide layouts in a ViewPager with a row of dot indicators, a Skip
 * button, and a Next button that reads start on the last slide. FirstLaunchPrefs records whether
 * onboarding is done. Skipping, passing the last slide, or opening the activity after onboarding
 * is done all go through finishOnboarding(), which clears the first-launch flag, starts
 * SplashActivity and finishes.
 */
package com.allevia.islamicarts.puzzle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class WelcomeActivity extends AppCompatActivity {

    public Button skipButton, nextButton;
    public ViewPager viewPager;
    public LinearLayout dotsLayout;
    /**
     * Layout ids of the slides. Their count sets the page count, the number of dots and which
     * index is last.
     */
    public int[] slideLayouts;
    public FirstLaunchPrefs prefs;

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            // Rebuilds the dots for the new page. On the last index, Next reads start and Skip is
            // hidden; any other page restores both.
            addDots(position);


            if (position == slideLayouts.length - 1) {

                nextButton.setText(getString(R.string.start));
                skipButton.setVisibility(View.GONE);


            } else {

                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);


            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }


        } catch (Exception e) {
        }

        super.onCreate(savedInstanceState);

        prefs = new FirstLaunchPrefs(this);

        // finish() does not return from onCreate, so the layout and listeners below are still set
        // up on this closing activity.
        if (!prefs.isFirstTimeLaunch()) {
            finishOnboarding();
            finish();

        }

        //Request full screen mode on Android L
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These flags let the layout extend under the status bar while keeping insets stable.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_welcome);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);

        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);

        // layouts of all slides
        slideLayouts = new int[]{
                R.layout.slide_screen1,
                R.layout.slide_screen2,
                R.layout.slide_screen3,
                R.layout.slide_screen4};

        //Add bottom dots
        addDots(0);

        //Make transparent status bar on Android L and up
        makeStatusBarTransparent();

        //Setup slide adapter with the layout
        SlidePagerAdapter slidePagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(slidePagerAdapter);
        // Added after the first dots are drawn by hand, because onPageSelected is not called for
        // the page shown at start.
        viewPager.addOnPageChangeListener(pageChangeListener);

        skipButton.setOnClickListener(this::onSkip);
        nextButton.setOnClickListener(this::goNext);

    }

    private void goNext(View v) {


        // One past the current page. From the last page, index 3 of four, this gives 4, which ends
        // onboarding instead of paging.
        int next = getItemAfter(1);
        if (next < slideLayouts.length) {
            viewPager.setCurrentItem(next);
        } else {
            finishOnboarding();
        }
    }

    public class SlidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching and then added by hand. The view itself is returned as
            // the page key, which isViewFromObject compares by identity.
            View view = layoutInflater.inflate(slideLayouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the same view that instantiateItem added, since the key is that view.
            container.removeView((View) object);

        }

    }

    public final int getItemAfter(int offset) {

        return viewPager.getCurrentItem() + offset;

    }

    public final void addDots(int currentPage) {
        TextView[] dots = new TextView[slideLayouts.length];

        // Both color arrays are indexed by page number, so each needs at least one entry per
        // slide.
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {

            dots[i] = new TextView(this);
            dots[i].setTextSize(35);
            // Every dot takes the inactive color for the current page. The dot at currentPage is
            // then recolored with the active color below.
            dots[i].setTextColor(colorsInactive[currentPage]);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // "&#8226;" renders a bullet. The flagged overload is used from API 24 on, where
                // the single-argument form is deprecated.
                dots[i].setText(Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_LEGACY));
            } else {
                dots[i].setText(Html.fromHtml("&#8226;"));
            }
            dotsLayout.addView(dots[i]);

        }

        if (dots.length > 0) {

            dots[currentPage].setTextColor(colorsActive[currentPage]);
        }

    }

    public final void makeStatusBarTransparent() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Without this flag the window does not draw the status bar background, and the color
            // set next would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void onSkip(View v) {

        finishOnboarding();

    }

    public final void finishOnboarding() {

        // Stored before leaving so later launches skip the slides.
        prefs.setFirstTimeLaunch(false);

        startActivity(new Intent(WelcomeActivity.this, SplashActivity.class));

        finish();

    }


}

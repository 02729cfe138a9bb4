/*
 * Builds a pager in code with one page per path from the launching Intent. Each page is a
 * PhotoPreview that starts loading its file as soon as the pager adds it, and the pager opens on
 * the requested page.
 */
package com.dalnera.instacopy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalnera.instacopy.Component.PhotoPreview;
import com.dalnera.instacopy.Model.PhotoItem;

/**
 * Launcher: pages through the Intent's EXTRA_PATHS, opening on page EXTRA_POSITION.
 */
public class PhotoPreviewActivity extends Activity {

    public static final String EXTRA_PATHS = "paths";
    public static final String EXTRA_POSITION = "position";

    /**
     * Static so the tests can reach the pager; every onCreate replaces it.
     */
    public static ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] paths = getIntent().getStringArrayExtra(EXTRA_PATHS);

        mViewPager = new ViewPager(this);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing extra gives an empty pager rather than a failure.
                return paths == null ? 0 : paths.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page view itself is the item key, which isViewFromObject and destroyItem
                // rely on.
                PhotoPreview page = new PhotoPreview(PhotoPreviewActivity.this, position);
                container.addView(page);
                page.loadImage(new PhotoItem(paths[position]), position);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The position defaults to 0; the pager also creates the pages on either side of the
        // current one.
        mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        setContentView(mViewPager);
    }
}

/*
 * Opens the preview activity under Robolectric with a list of paths and waits until its pages have
 * finished loading. The tests call start for each case; show takes the same path from the command
 * line and prints, for each given file, whether its page shows an image, with its size, or plays a
 * video.
 */
package com.dalnera.instacopy.Component;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnera.instacopy.PhotoPreviewActivity;
import com.dalnera.instacopy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: mvn -q test -Dtest=Preview -Dphotos=a.jpg,b.mp4
 */
@RunWith(RobolectricTestRunner.class)
public class Preview {

    /** Starts the app at a page; returns the loaded pages in order. */
    static List<PhotoPreview> start(int position, String... paths) throws InterruptedException {
        Robolectric.buildActivity(PhotoPreviewActivity.class, new Intent()
                .putExtra(PhotoPreviewActivity.EXTRA_PATHS, paths)
                .putExtra(PhotoPreviewActivity.EXTRA_POSITION, position)).setup();
        ViewGroup pager = PhotoPreviewActivity.mViewPager;
        List<PhotoPreview> pages = new ArrayList<>();
        // Runs at least one round and at most 100. It stops once every page the pager holds has
        // hidden its spinner, and it rebuilds the list each round.
        for (int i = 0; i < 100 && (i == 0 || pages.size() < pager.getChildCount()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The real sleep gives work off the main looper time to finish before the next idle,
            // about five seconds at most in all.
            Thread.sleep(50);
            pages.clear();
            for (int child = 0; child < pager.getChildCount(); child++) {
                PhotoPreview page = (PhotoPreview) pager.getChildAt(child);
                if (page.findViewById(R.id.pb_loading_vpp).getVisibility() == View.GONE) {
                    pages.add(page);
                }
            }
        }
        // The pager's children need not be in page order, so the pages are sorted by position.
        pages.sort((a, b) -> a.position - b.position);
        return pages;
    }

    @Test
    public void show() throws InterruptedException {
        // Without the property the split yields one empty path, which resolves to the working
        // directory.
        String[] paths = System.getProperty("photos", "").split(",");
        for (int i = 0; i < paths.length; i++) {
            paths[i] = new File(paths[i]).getAbsolutePath();
        }
        for (int i = 0; i < paths.length; i++) {
            for (PhotoPreview page : start(i, paths)) {
                Drawable image = ((ImageView) page.findViewById(R.id.iv_content_vpp)).getDrawable();
                if (page.position == i) {
                    System.out.println(paths[i] + ": " + (page.videoview.getVisibility() == View.VISIBLE
                            ? "plays as video" : "image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight()));
                }
            }
        }
    }
}

/*
 * Checks the preview page under Robolectric: paging and decoding, the video fallback, asking
 * before a delete, and taps, pinches, double taps, drags and flings on the zoomable image. Touches
 * are built by hand, and after each one the main looper clock moves on, so gesture timeouts and
 * animation frames run as they would on a device. The class also listens to the image and records
 * its last centre x, its last scale and how many positions it has reported.
 */
package com.dalnera.instacopy.Component;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalnera.instacopy.Helper.GestureImageView;
import com.dalnera.instacopy.Helper.GestureImageViewListener;
import com.dalnera.instacopy.PhotoPreviewActivity;
import com.dalnera.instacopy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewTest implements GestureImageViewListener {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** As the image's listener hears them. */
    private float x, scale = 1;
    /**
     * Counts onPosition calls; tests set it to zero to count from a chosen point.
     */
    private int moves;

    public void onPosition(float x, float y) {
        this.x = x;
        moves++;
    }

    public void onScale(float scale) {
        this.scale = scale;
    }

    public void onTouch(float x, float y) {
    }

    /**
     * Writes a blank PNG of the given size to a new temporary file and returns its path, so a
     * decoded image's size shows which file a page loaded.
     */
    private String photo(int w, int h) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void idle(int ms) {
        // Moves the main looper's clock on by ms and runs the tasks that fall due, delayed ones
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** One touch event, a pointer per x, y pair, then 50 ms. */
    private static void touch(View view, int action, float... xy) {
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            pointers[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Each event gets its own down time; the other arguments are meta state, buttons,
        // precision 1, device, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        idle(50);
    }

    @Test
    public void pagerOpensOnTheGivenPageAndEachPageShowsItsOwnDecodedPhoto() throws Exception {
        String[] paths = {photo(10, 20), photo(30, 40), photo(50, 60)};
        List<PhotoPreview> pages = Preview.start(1, paths);

        // Opening on page 1 makes the pager create the pages on both sides, so all three exist.
        assertEquals(1, PhotoPreviewActivity.mViewPager.getCurrentItem());
        assertEquals(3, pages.size());  // each spinner is hidden
        for (int i = 0; i < 3; i++) {
            assertEquals(i, pages.get(i).position);
            assertEquals(paths[i], pages.get(i).mPhotoEntry.getFilePath());
            Drawable image = ((ImageView) pages.get(i).findViewById(R.id.iv_content_vpp)).getDrawable();
            // Width 10 + 20i and height 20 + 20i match the sizes given to photo, so each page
            // holds its own file.
            assertEquals(10 + 20 * i, image.getIntrinsicWidth());
            assertEquals(20 + 20 * i, image.getIntrinsicHeight());
        }
    }

    @Test
    public void fileThatIsNoImageShowsThePlaceholderThenPlaysAsVideo() throws Exception {
        File video = folder.newFile("clip.mp4");
        Files.write(video.toPath(), "not an image".getBytes());
        PhotoPreview page = Preview.start(0, video.getPath()).get(0);

        ImageView image = page.findViewById(R.id.iv_content_vpp);
        assertEquals(R.drawable.nophotos, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(View.VISIBLE, page.videoview.getVisibility());
        ShadowVideoView videoView = shadowOf(page.videoview);
        assertEquals("file://" + video.getPath(), videoView.getVideoURIString());
        // Playback starts only once the player reports that it is prepared.
        assertNotEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        videoView.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
    }

    /** Scans end on a worker thread, as on a device. */
    @Implements(MediaScannerConnection.class)
    public static class ScanOnWorker extends ShadowMediaScannerConnection {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener done) {
            ShadowMediaScannerConnection.scanFile(context, paths, types, done);
            CompletableFuture.runAsync(() -> done.onScanCompleted(paths[0], null)).join();
        }
    }

    @Test
    @Config(shadows = ScanOnWorker.class)
    public void deleteAsksFirstThenDeletesAndRescansOnlyOnYes() throws Exception {
        File file = new File(photo(10, 10));
        PhotoPreview page = Preview.start(0, file.getPath()).get(0);

        // No: the dialog has asked, yet the file stays and nothing is scanned.
        answerDelete(page, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Are You Sure You Want To Delete?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(file.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());

        // Yes deletes the file, rescans its path and confirms with a toast.
        answerDelete(page, AlertDialog.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(file.getPath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals("Delete successful", ShadowToast.getTextOfLatestToast());

        // The file is gone now: Yes rescans nothing.
        ShadowMediaScannerConnection.reset();
        answerDelete(page, AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    private static void answerDelete(PhotoPreview page, int button) {
        page.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // idle(0) runs the tasks that the clicks posted without moving the clock.
        idle(0);
    }

    @Test
    public void tapOnTheImageReachesTheListenerWithTheImageView() throws Exception {
        PhotoPreview page = Preview.start(0, photo(10, 10)).get(0);
        View image = page.findViewById(R.id.iv_content_vpp);
        View[] clicked = new View[1];
        // The listener is set on the page, yet the view it receives is the image.
        page.setOnClickListener(v -> clicked[0] = v);

        touch(image, ACTION_DOWN, 100, 100);
        touch(image, ACTION_UP, 100, 100);
        // Waits past the 300 ms double-tap timeout, so the tap is confirmed as a single tap and
        // clicks.
        idle(300);
        assertSame(image, clicked[0]);
    }

    private GestureImageView squarePhoto() throws Exception {
        // The photo is square, so fit comes from the view's shorter side.
        GestureImageView image = Preview.start(0, photo(64, 64)).get(0).findViewById(R.id.iv_content_vpp);
        image.setGestureImageViewListener(this);
        return image;
    }

    private static void doubleTapTheCentre(View image) {
        for (int tap = 0; tap < 4; tap++) {
            // Down, up, down, up at the centre, 50 ms apart and so within the double-tap timeout;
            // zooming about the centre leaves the centre x where it is.
            touch(image, tap % 2 == 0 ? ACTION_DOWN : ACTION_UP, image.getWidth() / 2, image.getHeight() / 2);
        }
        // A second is far longer than the 200 ms zoom and any slide-back after it.
        idle(1000);
    }

    @Test
    public void pinchZoomsAndTheListenerHearsTheScale() throws Exception {
        GestureImageView image = squarePhoto();
        touch(image, ACTION_DOWN, 60, 200);
        // A second pointer joins at index 1; with both pointers on one line the span is their
        // distance, 200.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 200, 260, 200);
        touch(image, ACTION_MOVE, 35, 200, 285, 200);
        touch(image, ACTION_MOVE, 10, 200, 310, 200);
        // The move to a span of 250 only begins the scale gesture; the next move, to 300, gives
        // onScale a factor of 300 / 250 = 1.2.
        assertEquals(1.2f, scale, 0.01f);
    }

    @Test
    public void doubleTapZoomsToTwoAndASecondOneBackToOne() throws Exception {
        GestureImageView image = squarePhoto();
        doubleTapTheCentre(image);
        assertEquals(2f, scale, 0);
        doubleTapTheCentre(image);
        assertEquals(1f, scale, 0);
    }

    @Test
    public void dragMovesTheZoomedImageAndPastTheEdgeItSlidesBack() throws Exception {
        GestureImageView image = squarePhoto();
        doubleTapTheCentre(image);
        float centreY = image.getHeight() / 2;
        touch(image, ACTION_DOWN, 300, centreY);
        touch(image, ACTION_MOVE, 150, centreY);
        touch(image, ACTION_MOVE, 0, centreY);
        // The drag carries the centre past the view's left edge while the finger is still down.
        assertTrue(x < 0);
        touch(image, ACTION_UP, 0, centreY);
        // Three seconds let whatever moves after the release run out; the slide-back then stops
        // the centre at the view width minus half the image. For a view 320 by 470 that is 320 −
        // 320 = 0.
        idle(3000);
        // At scale 2 the image is twice the view's shorter side.
        assertEquals(image.getWidth() - Math.min(image.getWidth(), image.getHeight()), x, 0.5f);
    }

    @Test
    public void flingKeepsMovingTheZoomedImageOverSeveralFrames() throws Exception {
        GestureImageView image = squarePhoto();
        doubleTapTheCentre(image);
        touch(image, ACTION_DOWN, 200, 250);
        touch(image, ACTION_MOVE, 150, 200);
        // Counting starts just before the release, so the drag's own moves are left out.
        moves = 0;
        touch(image, ACTION_UP, 100, 150);
        // More than three reports within the 50 ms that touch idles after the release show the
        // fling stepping frame after frame.
        assertTrue(moves > 3);
    }
}

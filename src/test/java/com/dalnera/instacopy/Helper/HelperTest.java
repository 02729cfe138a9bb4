/*
 * Steps a fling by hand in 16 ms frames and checks the distance it reports and when it ends.
 */
package com.dalnera.instacopy.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelperTest {

    @Test
    public void flingMovesByDecayingVelocityUntilEitherAxisFallsToTheThreshold() {
        final float[] moved = {0};
        final int[] completed = {0};
        FlingAnimation fling = new FlingAnimation();
        fling.setVelocityX(1000);
        fling.setVelocityY(-11);
        fling.setListener(new FlingAnimationListener() {
            public void onMove(float moveX, float moveY) {
                moved[0] += moveX;
            }

            public void onComplete() {
                completed[0]++;
            }
        });

        assertTrue(fling.update(null, 16));
        // 1000 px/s for 16 ms is 16 px.
        assertEquals(16f, moved[0], 0.001f);
        assertEquals(0, completed[0]);
        // Y falls to 9.93 and ends the fling, though X is still at 902.5.
        assertFalse(fling.update(null, 16));
        // The second step adds 15.2, that is 950 × 0.016, and onComplete has run once.
        assertEquals(31.2f, moved[0], 0.001f);
        assertEquals(1, completed[0]);
    }
}

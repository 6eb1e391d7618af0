/*
 * Checks FpsController's frame dropping with a 1000 ms interval. The first frame passes, a second
 * frame straight after it is dropped, and once disabled no frame is dropped.
 */
package com.qiniu.pili.droid.streaming.av.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FpsControllerTest {

    @Test
    public void dropsAFrameInsideTheInterval() {
        FpsController fps = FpsController.getInstance();
        fps.setGofInMs(1000);
        fps.setEnabled(true);
        assertFalse(fps.shouldDropFrame());
        assertTrue(fps.shouldDropFrame());
        fps.setEnabled(false);
        assertFalse(fps.shouldDropFrame());
    }
}

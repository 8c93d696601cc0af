/*
 * Checks FaceDetector's frame path when no face licence is available. No tracker is built, and
 * setup starts a detect thread whose handler appears later. Each texture update reaches the
 * callback as null faces and a 0 by 0 size, called off the test thread. The tests also check that
 * release stops frames reaching the callback, and that setup refuses a 100 by 100 frame but
 * accepts 640 by 80.
 */
package com.baidu.cloud.gesturedetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Face detection on rendered frames, behind the face SDK's licence, which the stand-in always refuses. */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectorTest {
    /**
     * Each entry holds faces, width, height and the calling thread, so assertions can check all
     * four.
     */
    private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

    private FaceDetector detector() {
        return new FaceDetector(RuntimeEnvironment.getApplication(),
                (faces, width, height) -> results.add(new Object[]{faces, width, height, Thread.currentThread()}));
    }

    @Test
    public void eachRenderedFrameReachesTheCallbackAsNoFacesWithoutLicence() throws Exception {
        FaceDetector detector = detector();
        assertNull("no licence token, no tracker", detector.tracker);
        detector.setup(640, 480);
        // Polls every 10 ms for up to 5 seconds until setup's thread has published its handler.
        for (long end = System.currentTimeMillis() + 5000; detector.handler == null; Thread.sleep(10)) {
            assertTrue("detect thread started", System.currentTimeMillis() < end);
        }
        for (int frame = 0; frame < 2; frame++) {
            Object[] result = null;
            // Resends a frame every 100 ms for up to 5 seconds. If no result arrives, result stays
            // null and the next line fails with a NullPointerException.
            for (long end = System.currentTimeMillis() + 5000; result == null && System.currentTimeMillis() < end; ) {
                // the reader drops a frame while it is still busy with the last one
                detector.onTextureUpdate(7, 1280, 720);
                result = results.poll(100, TimeUnit.MILLISECONDS);
            }
            // Without a licence the result reports no faces and a 0x0 size, not the 1280x720
            // texture size.
            assertNull(result[0]);
            assertEquals(0, result[1]);
            assertEquals(0, result[2]);
            assertNotSame("called on the detect thread", Thread.currentThread(), result[3]);
        }

        detector.release();
        // release clears the handler, and a later update must produce nothing within 300 ms.
        assertNull(detector.handler);
        results.clear();
        detector.onTextureUpdate(7, 1280, 720);
        assertNull("no frame after release", results.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void setupRejectsFramesNoLargerThan100OnBothSides() {
        FaceDetector detector = detector();
        try {
            // 100 on both sides is rejected with IllegalArgumentException.
            detector.setup(100, 100);
            throw new AssertionError("accepted 100x100");
        } catch (IllegalArgumentException expected) {
        }
        // 640x80 is accepted, so only one side needs to exceed 100.
        detector.setup(640, 80);
        detector.release();
    }
}

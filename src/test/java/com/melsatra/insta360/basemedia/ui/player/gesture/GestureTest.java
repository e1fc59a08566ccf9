/*
 * Covers three touch handlers. MyGestureDetectorWithFakeScroll passes drags to its listener. While
 * a finger stays past the graphic view's right edge, it adds a scroll on each tryFakeOnScroll
 * until the finger lifts or the gesture is cancelled. GestureController turns drags into yaw and
 * pitch, and pinches into fov and distance within a constraint, telling its change listener.
 * PlayerViewGestureDetector reports taps and zooms. Helpers build one- and two-finger
 * MotionEvents, and recorders log each callback.
 */
package com.melsatra.insta360.basemedia.ui.player.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /**
     * Every single-finger event gets down time 0, event time 10 and no meta state.
     */
    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 10, action, x, y, 0);
    }

    /** Records each scroll's distances. */
    private static class ScrollRecorder implements MyGestureDetector.OnGestureListener {
        /**
         * Holds one entry per scroll, as an x and y distance pair, in call order.
         */
        final List<float[]> scrolls = new ArrayList<>();

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrolls.add(new float[] {distanceX, distanceY});
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        /**
         * Every scroll is allowed, so each scroll the detector makes is recorded.
         */
        @Override
        public boolean canScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onPointerDown(MotionEvent e) {
            return false;
        }
    }

    @Test
    public void aDragPastTheRightEdgeKeepsScrollingUntilTheFingerLifts() {
        ScrollRecorder recorder = new ScrollRecorder();
        MyGestureDetectorWithFakeScroll detector = new MyGestureDetectorWithFakeScroll(RuntimeEnvironment.getApplication(), recorder, null);
        // The view is 100 by 100, so x 150 is past its right edge.
        detector.updateGraphicViewLayoutParams(new FrameLayout.LayoutParams(100, 100));

        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        // The move from 50 to 70 gives a scroll distance of -20, the previous x minus the current
        // one.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 70, 50));
        // The move past the edge still produces a scroll, but with no horizontal part.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 50));
        // Two tries while the finger stays out add two more scrolls.
        detector.tryFakeOnScroll();
        detector.tryFakeOnScroll();
        detector.onTouchEvent(event(MotionEvent.ACTION_UP, 150, 50));
        // After the lift a try adds nothing, which leaves four scrolls.
        detector.tryFakeOnScroll();

        assertEquals(4, recorder.scrolls.size());
        assertEquals(-20f, recorder.scrolls.get(0)[0], 0f);
        // Past the edge the drag's own horizontal move is dropped, then each try scrolls 25 left.
        assertEquals(0f, recorder.scrolls.get(1)[0], 0f);
        assertEquals(-25f, recorder.scrolls.get(2)[0], 0f);
        assertEquals(-25f, recorder.scrolls.get(3)[0], 0f);
    }

    @Test
    public void aDragFromBelowTheBottomToPastTheRightEdgeKeepsScrollingSideways() {
        ScrollRecorder recorder = new ScrollRecorder();
        MyGestureDetectorWithFakeScroll detector = new MyGestureDetectorWithFakeScroll(RuntimeEnvironment.getApplication(), recorder, null);
        detector.updateGraphicViewLayoutParams(new FrameLayout.LayoutParams(100, 100));

        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 70, 50));
        // The finger first leaves below the bottom edge, then moves back up and past the right
        // edge.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 70, 150));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 50));
        detector.tryFakeOnScroll();

        float[] last = recorder.scrolls.get(recorder.scrolls.size() - 1);
        // The last fake scroll is sideways only, -25 on x and 0 on y; having gone out the bottom
        // earlier adds no vertical motion.
        assertEquals(-25f, last[0], 0f);
        assertEquals(0f, last[1], 0f);
    }

    @Test
    public void aCancelledDragPastTheEdgeStopsScrolling() {
        ScrollRecorder recorder = new ScrollRecorder();
        MyGestureDetectorWithFakeScroll detector = new MyGestureDetectorWithFakeScroll(RuntimeEnvironment.getApplication(), recorder, null);
        detector.updateGraphicViewLayoutParams(new FrameLayout.LayoutParams(100, 100));

        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 70, 50));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 50));
        // Cancel ends the gesture just as a lift does.
        detector.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 150, 50));
        detector.tryFakeOnScroll();

        // Only the two real scrolls, from the moves to 70 and to 150, are recorded; the try after
        // the cancel adds none.
        assertEquals(2, recorder.scrolls.size());
    }

    @Test
    public void aDragRotatesTheViewOnTheEnabledAxesAndTellsTheListener() {
        List<String> told = new ArrayList<>();
        // The controller is fed events through onUpdate, with the second argument left null
        // throughout.
        GestureController controller = new GestureController(RuntimeEnvironment.getApplication(), false, null);
        controller.setOnGestureChangeListener(new RecordingChangeListener(told));
        // Pitch is switched off and horizontal mirroring is on.
        controller.setVerticalEnabled(false);
        controller.setHorizontalMirrorOn(true);

        controller.onUpdate(event(MotionEvent.ACTION_DOWN, 50, 50), null);
        // The move is 30 px right and 40 px down from the press.
        controller.onUpdate(event(MotionEvent.ACTION_MOVE, 80, 90), null);
        controller.onUpdate(event(MotionEvent.ACTION_UP, 80, 90), null);

        // Moving 30 right and 40 down: mirrored yaw +30 px, pitch left alone.
        assertEquals(30 * GestureController.DEFAULT_DISTANCE_TO_ROTATE_FACTOR, controller.getRotate()[0], 1e-6f);
        assertEquals(0f, controller.getRotate()[1], 0f);
        // The listener hears the down, a scroll, and the up.
        assertTrue(told.toString(), told.contains("down") && told.contains("scroll") && told.contains("up"));

        // While disabled, a 50 px drag to the left leaves the yaw where it was.
        controller.setEnabled(false);
        controller.onUpdate(event(MotionEvent.ACTION_DOWN, 50, 50), null);
        controller.onUpdate(event(MotionEvent.ACTION_MOVE, 0, 50), null);
        assertEquals(30 * GestureController.DEFAULT_DISTANCE_TO_ROTATE_FACTOR, controller.getRotate()[0], 1e-6f);
    }

    /**
     * Builds two touchscreen fingers, ids 0 and 1, on the line y = 500 at the given x values, so
     * their span is just the x distance.
     */
    private static MotionEvent twoFingers(int action, long time, float x0, float x1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {x0, x1};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 500;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Pointer count 2, with pressure and size 1 for each finger and no meta or button state.
        return MotionEvent.obtain(0, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void aPinchNarrowsTheFovWithinTheConstraintAndTellsTheListener() {
        List<String> told = new ArrayList<>();
        GestureController controller = new GestureController(RuntimeEnvironment.getApplication(), false, null);
        controller.setOnGestureChangeListener(new RecordingChangeListener(told));
        // The fov starts at 90 and the distance at 400. The constraint stops the fov from going
        // below 60, while a distance of 200 stays allowed.
        controller.setFov(90);
        controller.setDistance(400);
        controller.setFovDistanceConstraint(60, 120, 100, 800);

        // The first finger presses at x 400.
        controller.onUpdate(event(MotionEvent.ACTION_DOWN, 400, 500), null);
        // The second finger joins at x 600 at time 20, a span of 200; the two moves widen it to
        // 400 and then to 800.
        controller.onUpdate(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 400, 600), null);
        controller.onUpdate(twoFingers(MotionEvent.ACTION_MOVE, 40, 300, 700), null);
        controller.onUpdate(twoFingers(MotionEvent.ACTION_MOVE, 60, 100, 900), null);

        // From the pinch's start (span 400) the span doubled: the distance halves to 200 and the
        // fov, 45, is kept at the constraint's 60.
        assertEquals(60f, controller.getFov(), 1e-3f);
        assertEquals(200f, controller.getDistance(), 1e-3f);
        // The listener hears the zoom.
        assertTrue(told.toString(), told.contains("zoom"));
    }

    /** Records the taps and zooms a player view detector tells. */
    private static class PlayerRecorder implements PlayerViewGestureDetector.IGestureListener {
        /**
         * Logs "tap" and "zoom" in the order the detector reports them.
         */
        final List<String> told = new ArrayList<>();

        @Override
        public void onTap(MotionEvent e) {
            told.add("tap");
        }

        @Override
        public void onZoom(float spaceX, float spaceY, float spaceOffsetX, float spaceOffsetY) {
            told.add("zoom");
        }
    }

    /**
     * The detector receives this view with each event; the view is placed in a FrameLayout so that
     * it has a parent.
     */
    private static View viewInAParent() {
        View view = new View(RuntimeEnvironment.getApplication());
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        return view;
    }

    @Test
    public void aStillPressLiftedBeforeTheLongPressTimeIsATap() {
        PlayerRecorder recorder = new PlayerRecorder();
        PlayerViewGestureDetector detector = new PlayerViewGestureDetector(recorder);
        View view = viewInAParent();

        // The press and the lift come 200 ms apart at the same point, with no movement between
        // them.
        detector.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0), view);
        detector.onTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 50, 50, 0), view);

        // Exactly one tap is reported, and nothing else.
        assertEquals(List.of("tap"), recorder.told);
    }

    @Test
    public void aSecondFingerCancelsThePendingLongPressSoThePinchZooms() {
        PlayerRecorder recorder = new PlayerRecorder();
        PlayerViewGestureDetector detector = new PlayerViewGestureDetector(recorder);
        // Long press and zoom are both enabled, so a pending long press and a pinch compete.
        detector.setLongPressEnable(true);
        detector.setZoomEnable(true);
        View view = viewInAParent();

        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 400, 500), view);
        // The second finger lands 20 ms after the first.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 400, 600), view);
        // Lets the main looper run for a full second, long enough for a delayed long press from
        // the first finger to fire had it still been pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At 1040 ms the span grows from 200 to 400.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 1040, 300, 700), view);

        // The log holds only the zoom; the press produces no tap.
        assertEquals(List.of("zoom"), recorder.told);
    }

    /**
     * Logs down, scroll, zoom and up into the shared list, allows every scroll, and ignores the
     * other callbacks.
     */
    private static class RecordingChangeListener implements GestureController.OnGestureChangeListener {
        private final List<String> mTold;

        RecordingChangeListener(List<String> told) {
            mTold = told;
        }

        @Override
        public boolean canScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mTold.add("scroll");
            return true;
        }

        @Override
        public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        }

        @Override
        public void onFlingAnimation() {
        }

        @Override
        public void onFlingAnimationEnd() {
        }

        @Override
        public void onZoom(MotionEvent e) {
            mTold.add("zoom");
        }

        @Override
        public void onZoomAnimation() {
        }

        @Override
        public void onZoomAnimationEnd() {
        }

        @Override
        public void onActionUp() {
            mTold.add("up");
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true accepts every down, after it is logged.
            mTold.add("down");
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onPointerDown(MotionEvent e) {
            return false;
        }
    }
}

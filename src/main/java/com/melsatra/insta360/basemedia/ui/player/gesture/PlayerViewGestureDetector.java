/*
 * Turns a raw stream of MotionEvents from one view into tap, double-click, long-press, scroll,
 * fling and two-finger zoom callbacks on an IGestureListener. onTouchEvent is the only entry
 * point: it feeds a shared VelocityTracker, tracks active pointer ids, and uses flags that mark
 * whether a scroll, zoom or long press has begun; those flags decide which callback a later event
 * produces. A main-looper Handler delivers the delayed long press. ACTION_UP and ACTION_CANCEL
 * call reset, which clears all per-gesture state before the next ACTION_DOWN.
 */
package com.melsatra.insta360.basemedia.ui.player.gesture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

public class PlayerViewGestureDetector {

    private static final int MESSAGE_LONG_PRESS = 1;

    private static final long LONG_PRESS_DURATION = ViewConfiguration.getLongPressTimeout();

    private static final long MIN_FLING_VELOCITY = ViewConfiguration.getMinimumFlingVelocity();

    private static final long MAX_FLING_VELOCITY = ViewConfiguration.getMaximumFlingVelocity();

    private static final long DOUBLE_TAB_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    private VelocityTracker mVelocityTracker;

    /**
     * Pointer ids in the order they went down; the first holds the scroll finger, the first two
     * the zoom pair.
     */
    private ArrayList<Integer> mCurPointerList = new ArrayList<>();

    /**
     * Position of the scroll finger at its last reported scroll, or at the point it became the
     * only finger.
     */
    private float[] mLastMoveXY = new float[2];

    private boolean mHasMove = false;

    /**
     * Absolute x and y gap between the two zoom fingers when the pair formed; the fixed baseline
     * for every onZoom in that pinch.
     */
    private float[] mZoomDownSpaceXY = new float[2];

    private boolean mHasZoom = false;

    private MotionEvent mDownEvent;

    /**
     * True from ACTION_DOWN until a scroll or zoom starts; a tap requires it to still be true.
     */
    private boolean mIsImmobile = false;

    private boolean mHasLongPress = false;

    /**
     * Down time of the last single down not yet paired; zeroed after a double click so a third
     * quick down starts a new pair.
     */
    private long mLastClickTime = 0L;

    private boolean mIsZoomEnable = false;

    private boolean mIsLongPressEnable = false;

    /**
     * Fires once per ACTION_DOWN after the long-press timeout unless a move, second finger, up or
     * cancel removes the message first. Once it fires, mHasLongPress blocks all scroll and zoom
     * until reset.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_LONG_PRESS) {
                mHasLongPress = true;
                if (mGestureListener != null && mDownEvent != null) {
                    mGestureListener.onLongPress(mDownEvent);
                }
            }
        }

    };

    /**
     * The listener is called without a null check on down, scroll, zoom and up, so it must be
     * non-null.
     */
    public PlayerViewGestureDetector(IGestureListener listener) {
        mGestureListener = listener;
    }

    public void setZoomEnable(boolean enable) {
        this.mIsZoomEnable = enable;
    }

    public void setLongPressEnable(boolean enable) {
        this.mIsLongPressEnable = enable;
    }

    public void onTouchEvent(MotionEvent evt, View view) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(evt);
        int action = evt.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsImmobile = true;
                if (mDownEvent != null) {
                    mDownEvent.recycle();
                }
                mDownEvent = MotionEvent.obtain(evt);
                // The id is added before updateGestureStatus so the one-pointer branch records
                // this finger's start position.
                mCurPointerList.add(evt.getPointerId(evt.getActionIndex()));
                updateGestureStatus(evt);
                mGestureListener.onDown(evt);
                if (mIsLongPressEnable && mCurPointerList.size() == 1) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_LONG_PRESS), LONG_PRESS_DURATION);
                }

                if (mDownEvent.getPointerCount() == 1) {
                    // Interval is measured from down to down. Example: with a 300 ms timeout,
                    // downs at 1000 and 1200 give 200, so onDoubleClick fires and the stored time
                    // drops to 0.
                    if (mDownEvent.getDownTime() - mLastClickTime <= DOUBLE_TAB_TIMEOUT) {
                        if (mGestureListener != null) {
                            mGestureListener.onDoubleClick(evt);
                        }
                        mLastClickTime = 0;
                    } else {
                        mLastClickTime = mDownEvent.getDownTime();
                    }
                }
                view.getParent().requestDisallowInterceptTouchEvent(true);
            break;
            case MotionEvent.ACTION_MOVE:
                if (mHasLongPress) {
                    break;
                }
                if (mCurPointerList.size() == 1) {
                    int index = evt.findPointerIndex(mCurPointerList.get(0));
                    if (index < 0) {
                        break;
                    }
                    if (mHasZoom) {
                        break;
                    }
                    // Distance is last minus current, so a finger moving right from x 100 to 130
                    // reports distanceX -30.
                    float distanceX = mLastMoveXY[0] - evt.getX(index);
                    float distanceY = mLastMoveXY[1] - evt.getY(index);
                    // A fixed 10-pixel slop on either axis must be crossed before the first
                    // scroll. After that, every move is reported, even tiny ones.
                    if (!mHasMove && Math.abs(distanceX) < 10 && Math.abs(distanceY) < 10) {
                        break;
                    }
                    if (!mHasMove) {
                        mHasMove = true;
                        mIsImmobile = false;
                        mHandler.removeMessages(MESSAGE_LONG_PRESS);
                    }
                    mLastMoveXY[0] = evt.getX(index);
                    mLastMoveXY[1] = evt.getY(index);
                    boolean gestureConsumed = mGestureListener.onScroll(evt, distanceX, distanceY);
                    // If the listener returns false, the parent may intercept, for example to
                    // scroll its own content.
                    view.getParent().requestDisallowInterceptTouchEvent(gestureConsumed);
                } else if (mCurPointerList.size() == 2) {
                    if (!mIsZoomEnable) {
                        break;
                    }
                    int index1 = evt.findPointerIndex(mCurPointerList.get(0));
                    int index2 = evt.findPointerIndex(mCurPointerList.get(1));
                    if(index1 < 0 || index2 < 0) {
                        break;
                    }
                    float spaceX = Math.abs(evt.getX(index1) - evt.getX(index2));
                    float spaceY = Math.abs(evt.getY(index1) - evt.getY(index2));
                    // Like scrolling, zoom starts only once either span differs from the baseline
                    // by at least 10 pixels. With three or more fingers, neither branch runs.
                    if (!mHasZoom && Math.abs(spaceX - mZoomDownSpaceXY[0]) < 10 && Math.abs(spaceY - mZoomDownSpaceXY[1]) < 10) {
                        break;
                    }
                    if (!mHasZoom) {
                        mHasZoom = true;
                        mIsImmobile = false;
                        mHandler.removeMessages(MESSAGE_LONG_PRESS);
                        mGestureListener.onZoomStart(new float[] {evt.getX(index1), evt.getY(index1)},
                                new float[] {evt.getX(index2), evt.getY(index2)});
                    }
                    // Passes the baseline spans first and the current spans second, not a
                    // difference between them.
                    mGestureListener.onZoom(mZoomDownSpaceXY[0], mZoomDownSpaceXY[1], spaceX, spaceY);
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDownEvent != null) {
                    // A tap needs no scroll or zoom to have started, and release before the
                    // long-press timeout.
                    if (mIsImmobile && evt.getEventTime() - mDownEvent.getDownTime() < LONG_PRESS_DURATION) {
                        mGestureListener.onTap(evt);
                    } else if (mHasMove) {
                        // Only reached when a scroll started; a long press with no move leaves
                        // both the tap and fling branches false.
                        VelocityTracker velocityTracker = mVelocityTracker;
                        // Uses the id of the pointer at index 0 of the up event, which is the last
                        // finger to lift.
                        int pointerId = evt.getPointerId(0);
                        // Units of 1000 give pixels per second, capped at the system maximum fling
                        // velocity.
                        velocityTracker.computeCurrentVelocity(1000, MAX_FLING_VELOCITY);
                        float velocityY = velocityTracker.getYVelocity(pointerId);
                        float velocityX = velocityTracker.getXVelocity(pointerId);
                        if ((Math.abs(velocityY) > MIN_FLING_VELOCITY || Math.abs(velocityX) > MIN_FLING_VELOCITY) && mGestureListener != null) {
                            mGestureListener.onFling(mDownEvent, evt, velocityX, velocityY);
                        }
                    }
                    mGestureListener.onActionUp();
                }
                view.getParent().requestDisallowInterceptTouchEvent(false);
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel runs no tap, fling or onActionUp callback; it only clears state and gives
                // interception back to the parent.
                reset();
                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mHandler.removeMessages(MESSAGE_LONG_PRESS);
                // Two fingers down removes any pending long press.
                mCurPointerList.add(evt.getPointerId(evt.getActionIndex()));
                updateGestureStatus(evt);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Boxing makes this remove the id value; remove(int) would remove by list
                // position.
                mCurPointerList.remove(Integer.valueOf(evt.getPointerId(evt.getActionIndex())));
                updateGestureStatus(evt);
                break;
        }
    }

    /**
     * Re-bases the gesture when the finger count becomes one or two. Going back to one finger
     * resets the scroll start and the slop, but a zoom already begun leaves mHasZoom true, so that
     * finger cannot scroll until lift. Going from three to two takes a new baseline, and
     * onZoomStart can fire again.
     */
    private void updateGestureStatus(MotionEvent evt) {
        if (mCurPointerList.size() == 1) {
            int index = evt.findPointerIndex(mCurPointerList.get(0));
            if (index > -1) {
                mLastMoveXY[0] = evt.getX(index);
                mLastMoveXY[1] = evt.getY(index);
            }
            mHasMove = false;
        } else if (mCurPointerList.size() == 2){
            int index1 = evt.findPointerIndex(mCurPointerList.get(0));
            int index2 = evt.findPointerIndex(mCurPointerList.get(1));
            if (index1 > -1 && index2 > -1) {
                mZoomDownSpaceXY[0] = Math.abs(evt.getX(index1) - evt.getX(index2));
                mZoomDownSpaceXY[1] = Math.abs(evt.getY(index1) - evt.getY(index2));
            }
            mHasZoom = false;
        }
    }

    /**
     * Recycles the pooled tracker and copied down event, so both are obtained anew on the next
     * gesture.
     */
    private void reset() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        if (mDownEvent != null) {
            mDownEvent.recycle();
            mDownEvent = null;
        }
        mHandler.removeMessages(MESSAGE_LONG_PRESS);
        mCurPointerList.clear();
        mHasMove = false;
        mHasLongPress = false;
        mHasZoom = false;
        mIsImmobile = false;
    }

    private IGestureListener mGestureListener;

    /**
     * Every callback defaults to a no-op. Callers override only what they need.
     */
    public interface IGestureListener {

        default void onTap(MotionEvent e) {}

        default void onDoubleClick(MotionEvent e) {}

        default void onDown(MotionEvent e) {}

        default void onActionUp() {}

        default void onLongPress(MotionEvent e) {}

        /**
         * Returning false by default lets the parent intercept during scrolls the listener
         * ignores.
         */
        default boolean onScroll(MotionEvent e, float distanceX, float distanceY) {
            return false;
        }

        default void onFling(MotionEvent startEvt, MotionEvent endEvt, float velocityX, float velocityY) {}

        default void onZoomStart(float[] point1, float[] point2) {}

        default void onZoom(float spaceX, float spaceY, float spaceOffsetX, float spaceOffsetY) {}

    }

}

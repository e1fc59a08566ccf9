/*
 * Reads one touch stream through onTouchEvent, which first averages the pointers into a focus
 * point, leaving out a finger being lifted, and then switches on the action. A down schedules
 * SHOW_PRESS and LONG_PRESS, and TAP when a double-tap listener is set; a move past the touch
 * slop, an up or a cancel removes them, and the handler runs the matching callbacks on its looper.
 * Moves give scroll distances from the last focus; an up gives a single tap, a double-tap event or
 * a fling read from the VelocityTracker, which lives from a gesture's first event until its up or
 * cancel. Double taps compare against kept copies of the previous down and up.
 */
package com.melsatra.insta360.basemedia.ui.player.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The player's gesture detector: taps, double taps, long press, scroll and fling from a touch
 * stream, like the platform's GestureDetector, and also tells when a second finger joins
 * (onPointerDown) and asks the listener on each move whether it can scroll. In pivot mode a drag
 * keeps scrolling after a long press. Its state is open to subclasses that detect more.
 */
public class MyGestureDetector {

    /** What the detector tells of a touch stream. */
    public interface OnGestureListener {
        boolean onDown(MotionEvent e);

        void onShowPress(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onLongPress(MotionEvent e);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        /** Asked on each move while the touch may still scroll. */
        boolean canScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        /** Told once per gesture, on the first move with two fingers down. */
        boolean onPointerDown(MotionEvent e);
    }

    /** What the detector tells of double taps. */
    public interface OnDoubleTapListener {
        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);

        boolean onDoubleTapEvent(MotionEvent e);
    }

    /**
     * The handler's message kinds; each is posted on a down and removed once the gesture rules it
     * out.
     */
    protected static final int SHOW_PRESS = 1;
    protected static final int LONG_PRESS = 2;
    protected static final int TAP = 3;
    /**
     * Read once, when the class loads, from the platform's defaults.
     */
    protected static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    protected static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

    /**
     * Slops are kept squared so distances can be compared without a square root.
     */
    protected int mTouchSlopSquare;
    /**
     * Set equal to the touch slop here; moving past it clears mAlwaysInBiggerTapRegion, which a
     * double tap needs.
     */
    protected int mDoubleTapTouchSlopSquare;
    protected int mDoubleTapSlopSquare;
    protected int mMinimumFlingVelocity;
    protected int mMaximumFlingVelocity;
    /**
     * Both the delay of the TAP message and the longest gap a double tap may have.
     */
    protected int mDoubleTapTimeOut = ViewConfiguration.getDoubleTapTimeout();

    /**
     * Posts on the given handler's looper, or on the main looper when none is given.
     */
    protected final Handler mHandler;
    protected final OnGestureListener mListener;
    protected OnDoubleTapListener mDoubleTapListener;

    /**
     * True from a down to its up or cancel; the TAP message reads it to decide whether to confirm
     * a single tap now or on the up.
     */
    protected boolean mStillDown;
    protected boolean mDeferConfirmSingleTap;
    /**
     * Set by LONG_PRESS; until the up, moves are ignored unless pivot mode is on.
     */
    protected boolean mInLongPress;
    protected boolean mInContextClick;
    /**
     * True from a down until the focus moves past the touch slop; while true an up counts as a tap
     * and moves are checked against the slop.
     */
    protected boolean mAlwaysInTapRegion;
    /**
     * Cleared past the double-tap touch slop; the next down can only be a double tap while it is
     * still true.
     */
    protected boolean mAlwaysInBiggerTapRegion;
    /**
     * When true, an up neither taps nor flings; it is cleared on every up, cancel and cancelTaps.
     */
    protected boolean mIgnoreNextUpEvent;
    protected boolean mIsDoubleTapping;
    protected boolean mIsLongpressEnabled = true;
    protected boolean mIsPivotMode;
    /**
     * Makes onPointerDown fire once per gesture; cleared on up and cancel.
     */
    protected boolean mIsTwoFingersDown;

    /**
     * Copies from MotionEvent.obtain, recycled when replaced, so they stay valid after the event
     * passed in is recycled.
     */
    protected MotionEvent mCurrentDownEvent;
    protected MotionEvent mPreviousUpEvent;

    /**
     * The last focus is where the next scroll distance is measured from; the down focus is where
     * the slop is measured from.
     */
    protected float mLastFocusX;
    protected float mLastFocusY;
    protected float mDownFocusX;
    protected float mDownFocusY;

    protected VelocityTracker mVelocityTracker;

    public MyGestureDetector(Context context, OnGestureListener listener, Handler handler) {
        mListener = listener;
        // A listener that also handles double taps, such as GestureController's, is used for both
        // without a separate call.
        if (listener instanceof OnDoubleTapListener) {
            mDoubleTapListener = (OnDoubleTapListener) listener;
        }
        Looper looper = handler != null ? handler.getLooper() : Looper.getMainLooper();
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SHOW_PRESS:
                        mListener.onShowPress(mCurrentDownEvent);
                        break;
                    case LONG_PRESS:
                        // A long press rules out a single tap, so the pending TAP is dropped and
                        // no deferred confirm happens on the up.
                        mHandler.removeMessages(TAP);
                        mDeferConfirmSingleTap = false;
                        mInLongPress = true;
                        mListener.onLongPress(mCurrentDownEvent);
                        break;
                    case TAP:
                        // Confirmed now if the finger is up, else when it lifts.
                        if (mDoubleTapListener != null) {
                            if (!mStillDown) {
                                mDoubleTapListener.onSingleTapConfirmed(mCurrentDownEvent);
                            } else {
                                mDeferConfirmSingleTap = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        int touchSlop;
        int doubleTapTouchSlop;
        int doubleTapSlop;
        // Without a context, the static unscaled platform values are used instead of the ones
        // scaled for the display.
        if (context == null) {
            touchSlop = ViewConfiguration.getTouchSlop();
            doubleTapTouchSlop = touchSlop;
            doubleTapSlop = ViewConfiguration.getDoubleTapSlop();
            mMinimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            mMaximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        } else {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            doubleTapTouchSlop = touchSlop;
            doubleTapSlop = configuration.getScaledDoubleTapSlop();
            mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }
        mTouchSlopSquare = touchSlop * touchSlop;
        mDoubleTapTouchSlopSquare = doubleTapTouchSlop * doubleTapTouchSlop;
        mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        mDoubleTapListener = onDoubleTapListener;
    }

    public void setIsLongpressEnabled(boolean isLongpressEnabled) {
        mIsLongpressEnabled = isLongpressEnabled;
    }

    public void setDoubleTapTimeOut(int doubleTapTimeOut) {
        mDoubleTapTimeOut = doubleTapTimeOut;
    }

    public void setPivotMode(boolean pivotMode) {
        mIsPivotMode = pivotMode;
    }

    /** Detectors that scroll on while a drag sits past the view's edges do so here. */
    public void tryFakeOnScroll() {
    }

    /** The bounds of the graphic view, for detectors that watch its edges. */
    public void updateGraphicViewLayoutParams(FrameLayout.LayoutParams graphicViewLayoutParams) {
    }

    /**
     * Returns true if any listener called for this event reported handling it; every event,
     * pointer ones too, goes into the velocity tracker.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Created lazily because it is recycled and nulled at each up and cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        final boolean pointerUp = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
        // Example: fingers at (100, 200) and (300, 400) give a focus of (200, 300); if the second
        // is lifting it is skipped and the divisor drops to 1, giving (100, 200).
        final int skipIndex = pointerUp ? ev.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        final int count = ev.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) {
                continue;
            }
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }
        final int div = pointerUp ? count - 1 : count;
        final float focusX = sumX / div;
        final float focusY = sumY / div;

        boolean handled = false;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Resetting both focus points keeps the scroll from jumping to the new average; a
                // second finger also ends any tap, press or long press in progress.
                mDownFocusX = mLastFocusX = focusX;
                mDownFocusY = mLastFocusY = focusY;
                cancelTaps();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The same reset when a finger lifts, so the scroll does not jump to the remaining
                // fingers' focus.
                mDownFocusX = mLastFocusX = focusX;
                mDownFocusY = mLastFocusY = focusY;
                // A lifting finger that moved against another one ends the fling.
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                final int upIndex = ev.getActionIndex();
                final int id1 = ev.getPointerId(upIndex);
                // Velocities come out in pixels per second, capped at the maximum fling speed.
                final float x1 = mVelocityTracker.getXVelocity(id1);
                final float y1 = mVelocityTracker.getYVelocity(id1);
                for (int i = 0; i < count; i++) {
                    if (i == upIndex) {
                        continue;
                    }
                    final int id2 = ev.getPointerId(i);
                    final float dot = x1 * mVelocityTracker.getXVelocity(id2) + y1 * mVelocityTracker.getYVelocity(id2);
                    // A negative dot product means the lifting finger and this one moved in
                    // opposite directions.
                    if (dot < 0) {
                        mVelocityTracker.clear();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (mDoubleTapListener != null) {
                    // A pending TAP means the previous up came within the timeout; it is removed
                    // either way so no single tap is confirmed for that first touch.
                    boolean hadTapMessage = mHandler.hasMessages(TAP);
                    if (hadTapMessage) {
                        mHandler.removeMessages(TAP);
                    }
                    if (mCurrentDownEvent != null && mPreviousUpEvent != null && hadTapMessage
                            && isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, ev)) {
                        mIsDoubleTapping = true;
                        // onDoubleTap gets the first down, onDoubleTapEvent gets this second down.
                        handled |= mDoubleTapListener.onDoubleTap(mCurrentDownEvent);
                        handled |= mDoubleTapListener.onDoubleTapEvent(ev);
                    } else {
                        // Otherwise a new TAP is scheduled to confirm this touch as a single tap
                        // if no second down comes in time.
                        mHandler.sendEmptyMessageDelayed(TAP, mDoubleTapTimeOut);
                    }
                }
                mDownFocusX = mLastFocusX = focusX;
                mDownFocusY = mLastFocusY = focusY;
                if (mCurrentDownEvent != null) {
                    // The old copy is recycled before being replaced, since each was obtained
                    // here.
                    mCurrentDownEvent.recycle();
                }
                mCurrentDownEvent = MotionEvent.obtain(ev);
                mAlwaysInTapRegion = true;
                mAlwaysInBiggerTapRegion = true;
                mStillDown = true;
                mInLongPress = false;
                mDeferConfirmSingleTap = false;
                if (mIsLongpressEnabled) {
                    mHandler.removeMessages(LONG_PRESS);
                    // Scheduled at an absolute uptime from the down's time, so a down delivered
                    // late does not lengthen the wait.
                    mHandler.sendEmptyMessageAtTime(LONG_PRESS, mCurrentDownEvent.getDownTime() + LONGPRESS_TIMEOUT);
                }
                mHandler.sendEmptyMessageAtTime(SHOW_PRESS, mCurrentDownEvent.getDownTime() + TAP_TIMEOUT);
                handled |= mListener.onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // In pivot mode a long press does not block moves, so the drag keeps scrolling.
                if ((mInLongPress && !mIsPivotMode) || mInContextClick) {
                    break;
                }
                // Last minus current: a drag to the right gives a negative scrollX.
                final float scrollX = mLastFocusX - focusX;
                final float scrollY = mLastFocusY - focusY;
                // Checked before the other branches, so the first two-finger move only reports
                // onPointerDown and does not scroll.
                if (ev.getPointerCount() == 2 && !mIsTwoFingersDown) {
                    mIsTwoFingersDown = true;
                    handled = mListener.onPointerDown(ev);
                } else if (mIsDoubleTapping) {
                    // During a double tap, moves go to onDoubleTapEvent instead of scrolling.
                    handled |= mDoubleTapListener.onDoubleTapEvent(ev);
                } else if (mAlwaysInTapRegion) {
                    // Truncated to whole pixels: a move of (5.7, 3.2) gives 25 + 9 = 34, compared
                    // against the squared slop.
                    final int deltaX = (int) (focusX - mDownFocusX);
                    final int deltaY = (int) (focusY - mDownFocusY);
                    int distance = (deltaX * deltaX) + (deltaY * deltaY);
                    boolean scrollHandled = false;
                    if (distance > mTouchSlopSquare) {
                        // The first scroll carries the whole distance since the last focus, and
                        // after it no tap, press or long press can fire.
                        scrollHandled = mListener.onScroll(mCurrentDownEvent, ev, scrollX, scrollY);
                        mLastFocusX = focusX;
                        mLastFocusY = focusY;
                        mAlwaysInTapRegion = false;
                        mHandler.removeMessages(TAP);
                        mHandler.removeMessages(SHOW_PRESS);
                        mHandler.removeMessages(LONG_PRESS);
                    }
                    // canScroll is asked on every move inside the tap region, even the one that
                    // leaves it.
                    handled = mListener.canScroll(mCurrentDownEvent, ev, scrollX, scrollY) | scrollHandled;
                    if (distance > mDoubleTapTouchSlopSquare) {
                        mAlwaysInBiggerTapRegion = false;
                    }
                } else if ((Math.abs(scrollX) >= 1) || (Math.abs(scrollY) >= 1)) {
                    handled = mListener.onScroll(mCurrentDownEvent, ev, scrollX, scrollY);
                    mLastFocusX = focusX;
                    mLastFocusY = focusY;
                } else {
                    handled = mListener.canScroll(mCurrentDownEvent, ev, scrollX, scrollY);
                }
                break;
            case MotionEvent.ACTION_UP:
                mStillDown = false;
                // Copied up front; it becomes mPreviousUpEvent for the next double-tap check
                // whatever branch runs.
                MotionEvent currentUpEvent = MotionEvent.obtain(ev);
                if (mIsDoubleTapping) {
                    handled |= mDoubleTapListener.onDoubleTapEvent(ev);
                } else if (mInLongPress) {
                    mHandler.removeMessages(TAP);
                    mInLongPress = false;
                } else if (mAlwaysInTapRegion && !mIgnoreNextUpEvent) {
                    handled = mListener.onSingleTapUp(ev);
                    // A TAP that fired while the finger was still down confirms the single tap
                    // now.
                    if (mDeferConfirmSingleTap && mDoubleTapListener != null) {
                        mDoubleTapListener.onSingleTapConfirmed(ev);
                    }
                } else if (!mIgnoreNextUpEvent) {
                    // Only the first pointer's velocity decides the fling, and one axis passing
                    // the minimum is enough.
                    final int pointerId = ev.getPointerId(0);
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                    final float velocityY = mVelocityTracker.getYVelocity(pointerId);
                    final float velocityX = mVelocityTracker.getXVelocity(pointerId);
                    if ((Math.abs(velocityY) > mMinimumFlingVelocity) || (Math.abs(velocityX) > mMinimumFlingVelocity)) {
                        handled = mListener.onFling(mCurrentDownEvent, ev, velocityX, velocityY);
                    }
                }
                if (mPreviousUpEvent != null) {
                    mPreviousUpEvent.recycle();
                }
                mPreviousUpEvent = currentUpEvent;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                // The gesture is over, so the per-gesture flags go back; SHOW_PRESS and LONG_PRESS
                // are dropped but a pending TAP is left to confirm a single tap.
                mIsDoubleTapping = false;
                mDeferConfirmSingleTap = false;
                mIgnoreNextUpEvent = false;
                mIsTwoFingersDown = false;
                mHandler.removeMessages(SHOW_PRESS);
                mHandler.removeMessages(LONG_PRESS);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Drops all pending messages and per-gesture flags; the kept down and up copies
                // are left as they are.
                cancel();
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Unlike cancelTaps, this also drops the velocity tracker and clears mStillDown and
     * mIsTwoFingersDown, ending the gesture.
     */
    protected void cancel() {
        mHandler.removeMessages(SHOW_PRESS);
        mHandler.removeMessages(LONG_PRESS);
        mHandler.removeMessages(TAP);
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mIsDoubleTapping = false;
        mStillDown = false;
        mAlwaysInTapRegion = false;
        mAlwaysInBiggerTapRegion = false;
        mDeferConfirmSingleTap = false;
        mInLongPress = false;
        mInContextClick = false;
        mIgnoreNextUpEvent = false;
        mIsTwoFingersDown = false;
    }

    /**
     * Used when a second finger comes down: the touch stays down and its velocity is kept, but it
     * can no longer be a tap, press or double tap.
     */
    protected void cancelTaps() {
        mHandler.removeMessages(SHOW_PRESS);
        mHandler.removeMessages(LONG_PRESS);
        mHandler.removeMessages(TAP);
        mIsDoubleTapping = false;
        mAlwaysInTapRegion = false;
        mAlwaysInBiggerTapRegion = false;
        mDeferConfirmSingleTap = false;
        mInLongPress = false;
        mInContextClick = false;
        mIgnoreNextUpEvent = false;
    }

    /** A second down soon enough after the first up, and near the first down, is a double tap. */
    protected boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        // A first tap whose finger wandered past the double-tap touch slop cannot start a double
        // tap.
        if (!mAlwaysInBiggerTapRegion) {
            return false;
        }
        final long deltaTime = secondDown.getEventTime() - firstUp.getEventTime();
        // The gap from first up to second down must lie between 40 ms and the timeout: an up at
        // 1000 and a down at 1150 with a 300 timeout passes.
        if (deltaTime > mDoubleTapTimeOut || deltaTime < 40) {
            return false;
        }
        // Coordinates are truncated before subtracting, and the squared distance must be strictly
        // under the squared double-tap slop.
        int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
        int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
        return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
    }
}

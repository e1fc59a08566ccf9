/*
 * Extends the base gesture detector with a touch pipeline that turns down, move, up and cancel
 * events into listener callbacks, with a focal point averaged over all pointers. Once a drag has
 * left the tap region and the finger goes past the edges of the graphic view's layout size,
 * onTouchEvent stores direction factors and fake-scroll flags. tryFakeOnScroll reads these and
 * sends a fixed-size synthetic onScroll. The bottom and right checks only work after
 * updateGraphicViewLayoutParams has been called. With null params they compare against
 * Int.MAX_VALUE. Up and cancel reset the factors and flags, so a new gesture starts with no fake
 * scrolling.
 */
package com.melsatra.insta360.basemedia.ui.player.gesture

import android.content.Context
import android.os.Handler
import android.view.MotionEvent
import android.view.VelocityTracker
import android.widget.FrameLayout

import com.melsatra.insta360.basemedia.log.MediaLogger

import kotlin.math.abs

class MyGestureDetectorWithFakeScroll @JvmOverloads constructor(
    context: Context? = null,
    listener: MyGestureDetector.OnGestureListener? = null,
    handler: Handler? = null
) : MyGestureDetector(context, listener, handler) {

    private val sLogger = MediaLogger.getLogger(MyGestureDetectorWithFakeScroll::class.java)

    /**
     * Its height and width are the bottom and right bounds for the edge checks; the top and left
     * bounds are fixed at 0.
     */
    private var graphicViewLayoutParams: FrameLayout.LayoutParams? = null

    /**
     * Signed multipliers set on moves past an edge and read by tryFakeOnScroll; 1 is the neutral
     * value restored on up and cancel.
     */
    private var xFactor: Float = 1f
    private var yFactor: Float = 1f
    /**
     * Select which synthetic scroll tryFakeOnScroll sends; when both are set, the Y mode is used.
     */
    private var isFakeOnScrollX: Boolean = false
    private var isFakeOnScrollY: Boolean = false
    /**
     * Horizontal step per fake scroll past a side edge, multiplied by an xFactor of 1 or -1, so it
     * gives +25 or -25.
     */
    private val fakeScrollXDistance: Int = 25

    /**
     * Steps used past the top or bottom edge: with a yFactor of 3, the fake Y distance is -24.
     */
    private val fakeScrollXDistanceWithScrollY: Int = 8
    private val fakeScrollYDistance: Int = -8

    /**
     * Returns false for a null event; otherwise it returns whatever the handling branch reports.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        var ret = false
        ev?.let {
            val action = it.action

            // The tracker is obtained lazily and recycled and nulled on up, so each gesture
            // collects its own velocity samples.
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain()
            }
            mVelocityTracker.addMovement(it)

            // On pointer-up the lifting finger is left out of the average. For example, fingers at
            // x 100 and 300, with the second lifting, give focusX 100.
            val pointerUp = action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_POINTER_UP
            val skipIndex = if (pointerUp) it.actionIndex else -1

            // Determine focal point
            var sumX = 0f
            var sumY = 0f
            // When bit 8 of the event flags is set, both slop thresholds below become 0, so any
            // movement leaves the tap region.
            val isFlag8Set = it.flags and 8 != 0
            val count = it.pointerCount
            for (i in 0 until count) {
                if (skipIndex == i) continue
                sumX += it.getX(i)
                sumY += it.getY(i)
            }
            val div = if (pointerUp) count - 1 else count
            val focusX: Float = sumX / div
            val focusY: Float = sumY / div
            var handled = false
            when (action and MotionEvent.ACTION_MASK) {
                // Resetting down and last focus when the pointer count changes keeps the focal
                // jump out of the next move's scroll delta.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    mLastFocusX = focusX
                    mDownFocusX = mLastFocusX
                    mLastFocusY = focusY
                    mDownFocusY = mLastFocusY
                    // Cancel long press and taps
                    cancelTaps()
                }
                MotionEvent.ACTION_POINTER_UP -> run {
                    this@MyGestureDetectorWithFakeScroll.mLastFocusX = focusX
                    this@MyGestureDetectorWithFakeScroll.mDownFocusX = this@MyGestureDetectorWithFakeScroll.mLastFocusX
                    this@MyGestureDetectorWithFakeScroll.mLastFocusY = focusY
                    this@MyGestureDetectorWithFakeScroll.mDownFocusY = this@MyGestureDetectorWithFakeScroll.mLastFocusY

                    // Check the dot product of current velocities.
                    // If the pointer that left was opposing another velocity vector, clear.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity.toFloat())
                    val upIndex = it.actionIndex
                    val id1 = it.getPointerId(upIndex)
                    val x1 = mVelocityTracker.getXVelocity(id1)
                    val y1 = mVelocityTracker.getYVelocity(id1)
                    for (i in 0 until count) {
                        if (i == upIndex) {
                            continue
                        }

                        val id2 = it.getPointerId(i)
                        // A negative dot product means the two velocities point more than 90
                        // degrees apart: (100,0) against (-50,10) gives -5000, which clears the
                        // whole tracker.
                        val x = x1 * mVelocityTracker.getXVelocity(id2) + y1 * mVelocityTracker.getYVelocity(id2)
                        val dot = x
                        if (dot < 0) {
                            mVelocityTracker.clear()
                            break
                        }
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    if (mDoubleTapListener != null) {
                        // A pending message 3 comes from the previous first tap's double-tap
                        // timeout; removing it cancels that delayed message.
                        val hadTapMessage = mHandler.hasMessages(3)
                        if (hadTapMessage) {
                            mHandler.removeMessages(3)
                        }
                        if (mCurrentDownEvent != null && mPreviousUpEvent != null && hadTapMessage && isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, it)) {
                            // This is a second tap
                            mIsDoubleTapping = true
                            // Give a callback with the first tap of the double-tap
                            handled = handled or mDoubleTapListener.onDoubleTap(mCurrentDownEvent)
                            // Give a callback with down event of the double-tap
                            handled = handled or mDoubleTapListener.onDoubleTapEvent(it)
                        } else {
                            // This is a first tap
                            mHandler.sendEmptyMessageDelayed(3, mDoubleTapTimeOut.toLong())
                        }
                    }

                    this@MyGestureDetectorWithFakeScroll.mLastFocusX = focusX
                    this@MyGestureDetectorWithFakeScroll.mDownFocusX = this@MyGestureDetectorWithFakeScroll.mLastFocusX
                    this@MyGestureDetectorWithFakeScroll.mLastFocusY = focusY
                    this@MyGestureDetectorWithFakeScroll.mDownFocusY = this@MyGestureDetectorWithFakeScroll.mLastFocusY
                    // The previous copy is recycled before being replaced; the new copy serves as
                    // the start event for later onScroll and onFling calls.
                    if (mCurrentDownEvent != null) {
                        mCurrentDownEvent.recycle()
                    }
                    mCurrentDownEvent = MotionEvent.obtain(it)
                    mAlwaysInTapRegion = true
                    mAlwaysInBiggerTapRegion = true
                    mStillDown = true
                    mInLongPress = false
                    mDeferConfirmSingleTap = false
                    // Message 2 is due at down time plus LONGPRESS_TIMEOUT and message 1 at down
                    // time plus TAP_TIMEOUT. Both are removed once the drag passes the slop, and
                    // again on up.
                    if (mIsLongpressEnabled) {
                        mHandler.removeMessages(2)
                        mHandler.sendEmptyMessageAtTime(2, mCurrentDownEvent.downTime + LONGPRESS_TIMEOUT)
                    }
                    mHandler.sendEmptyMessageAtTime(1, mCurrentDownEvent.downTime + TAP_TIMEOUT)
                    handled = handled or mListener.onDown(it)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Moves are ignored during a long press unless pivot mode is on, and during a
                    // context click. Scroll deltas are last minus current, so moving 10 px right
                    // gives scrollX -10.
                    if ((!mInLongPress || mIsPivotMode) && !mInContextClick) {
                        val scrollX = this@MyGestureDetectorWithFakeScroll.mLastFocusX - focusX
                        val scrollY = this@MyGestureDetectorWithFakeScroll.mLastFocusY - focusY

                        // The first move with exactly two pointers reports onPointerDown once per
                        // gesture and takes precedence over scrolling on that move; the flag is
                        // cleared on up.
                        if (it.pointerCount == 2 && !mIsTwoFingersDown) {
                            mIsTwoFingersDown = true
                            handled = mListener.onPointerDown(it)
                        } else if (mIsDoubleTapping) {
                            // Give the move events of the double-tap
                            handled = mDoubleTapListener.onDoubleTapEvent(it)
                        } else if (mAlwaysInTapRegion) {
                            // The squared distance uses truncated whole pixels, so an offset of
                            // (3.9, 4.2) counts as (3, 4), giving 25 against the squared slop.
                            val deltaX = (focusX - this@MyGestureDetectorWithFakeScroll.mDownFocusX).toInt()
                            val deltaY = (focusY - this@MyGestureDetectorWithFakeScroll.mDownFocusY).toInt()
                            val distance = deltaX * deltaX + deltaY * deltaY
                            var scrollHandled = false
                            val slopSquare = if (isFlag8Set) 0 else mTouchSlopSquare
                            // While in the tap region the last focus still equals the down focus,
                            // so the first onScroll carries the whole movement since down.
                            if (distance > slopSquare) {
                                scrollHandled = mListener.onScroll(mCurrentDownEvent, it, scrollX, scrollY)
                                this@MyGestureDetectorWithFakeScroll.mLastFocusX = focusX
                                this@MyGestureDetectorWithFakeScroll.mLastFocusY = focusY
                                mAlwaysInTapRegion = false
                                mHandler.removeMessages(3)
                                mHandler.removeMessages(1)
                                mHandler.removeMessages(2)
                            }
                            // canScroll is asked on every move in the tap region, even before the
                            // slop is crossed.
                            handled = mListener.canScroll(mCurrentDownEvent, it, scrollX, scrollY) or scrollHandled
                            val doubleTapSlopSquare = if (isFlag8Set) 0 else mDoubleTapTouchSlopSquare
                            if (distance > doubleTapSlopSquare) {
                                mAlwaysInBiggerTapRegion = false
                            }
                        } else if (!(abs(scrollX.toDouble()) >= 1) && !(abs(scrollY.toDouble()) >= 1)) {
                            handled = mListener.canScroll(mCurrentDownEvent, it, scrollX, scrollY)
                        } else {
                            // Past the bottom edge, the horizontal drag since down sets the size
                            // of xFactor, and its sign is negative when moving right. The depth
                            // below the bottom sets yFactor. No onScroll is sent on this move. The
                            // vertical checks come first, so a corner counts as top or bottom.
                            if (it.y > this.graphicViewLayoutParams?.height ?: Int.MAX_VALUE) {
                                //fake x，y
                                xFactor = GestureUtils.getVectorXorY(abs(it.x - mDownFocusX))
                                xFactor = if ((it.x - mDownFocusX) < 0) xFactor else -xFactor

                                yFactor =
                                    GestureUtils.getVectorXorY(abs(it.y - (this.graphicViewLayoutParams?.height?.toFloat() ?: it.y)))
                                //向下滑
                                isFakeOnScrollY = true
                            } else if (it.y < 0) {
                                //fake x，y
                                xFactor = GestureUtils.getVectorXorY(abs(it.x - mDownFocusX))
                                xFactor = if ((it.x - mDownFocusX) < 0) xFactor else -xFactor

                                // Above the top, yFactor is negated, so a finger at y -250 gives
                                // yFactor -2.244 and a fake Y of about +17.96. Below the bottom,
                                // the same depth gives about -17.96.
                                yFactor = -GestureUtils.getVectorXorY(abs(it.y))
                                //向上滑
                                isFakeOnScrollY = true
                            } else if (it.x < 0) {
                                // Past the left edge, only the vertical delta is scrolled here,
                                // and tryFakeOnScroll supplies +25 horizontally.
                                xFactor = 1f
                                isFakeOnScrollX = true
                                isFakeOnScrollY = false
                                handled = handled or mListener.onScroll(mCurrentDownEvent, it, 0f, scrollY)
                            } else {
                                if (it.x > this.graphicViewLayoutParams?.width ?: Int.MAX_VALUE) {
                                    // Past the right edge, the fake horizontal step is -25.
                                    xFactor = -1f
                                    isFakeOnScrollX = true
                                    isFakeOnScrollY = false
                                    handled = handled or mListener.onScroll(mCurrentDownEvent, it, 0f, scrollY)
                                } else {
                                    // Inside the bounds both flags are cleared, so tryFakeOnScroll
                                    // sends nothing.
                                    isFakeOnScrollX = false
                                    isFakeOnScrollY = false
                                    handled = handled or mListener.onScroll(mCurrentDownEvent, it, scrollX, scrollY)
                                }
                            }


                            // The last focus is updated for every move past the tap region,
                            // including edge moves, so deltas resume from the latest position once
                            // the finger comes back inside.
                            this@MyGestureDetectorWithFakeScroll.mLastFocusX = focusX
                            this@MyGestureDetectorWithFakeScroll.mLastFocusY = focusY
                        }
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    // Clearing the flags here makes any later tryFakeOnScroll a no-op until a new
                    // edge move.
                    xFactor = 1f
                    yFactor = 1f
                    isFakeOnScrollX = false
                    isFakeOnScrollY = false
                    cancel()
                }
                MotionEvent.ACTION_UP -> {
                    mStillDown = false
                    xFactor = 1f
                    yFactor = 1f
                    isFakeOnScrollX = false
                    isFakeOnScrollY = false
                    val currentUpEvent = MotionEvent.obtain(it)
                    if (mIsDoubleTapping) {
                        // Finally, give the up event of the double-tap
                        handled = handled or mDoubleTapListener.onDoubleTapEvent(it)
                    } else if (mInLongPress) {
                        // An up ending a long press only clears the long-press state and sends no
                        // tap or fling.
                        mHandler.removeMessages(3)
                        mInLongPress = false
                    } else if (mAlwaysInTapRegion && !mIgnoreNextUpEvent) {
                        handled = handled or mListener.onSingleTapUp(it)
                        if (mDeferConfirmSingleTap && mDoubleTapListener != null) {
                            mDoubleTapListener.onSingleTapConfirmed(it)
                        }
                    } else if (!mIgnoreNextUpEvent) {

                        val velocityTracker = this@MyGestureDetectorWithFakeScroll.mVelocityTracker
                        // Fling uses the first pointer's velocity in pixels per second (units of
                        // 1000 ms). It fires when either axis exceeds the minimum fling velocity,
                        // e.g. 0 and 600 against a minimum of 50.
                        val pointerId = it.getPointerId(0)
                        velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity.toFloat())
                        val velocityY = velocityTracker.getYVelocity(pointerId)
                        val velocityX = velocityTracker.getXVelocity(pointerId)

                        if (abs(velocityY.toDouble()) > mMinimumFlingVelocity || abs(velocityX.toDouble()) > mMinimumFlingVelocity) {
                            handled = mListener.onFling(mCurrentDownEvent, it, velocityX, velocityY)
                        }
                    }
                    if (mPreviousUpEvent != null) {
                        mPreviousUpEvent.recycle()
                    }
                    // Hold the event we obtained above - listeners may have changed the original.
                    mPreviousUpEvent = currentUpEvent
                    if (mVelocityTracker != null) {
                        // This may have been cleared when we called out to the
                        // application above.
                        mVelocityTracker.recycle()
                        mVelocityTracker = null
                    }
                    // Per-gesture state is reset. Message 3 is left pending, so the next down can
                    // still see it and treat that tap as a double tap.
                    mIsDoubleTapping = false
                    mDeferConfirmSingleTap = false
                    mIgnoreNextUpEvent = false
                    mIsTwoFingersDown = false
                    mHandler.removeMessages(1)
                    mHandler.removeMessages(2)

                }
            }
            ret = handled
        }
        return ret
    }


    /**
     * Each call sends one synthetic onScroll with the stored down event as both start and current
     * event. Nothing is sent when neither flag is set or no down event exists.
     */
    override fun tryFakeOnScroll() {
        if (isFakeOnScrollY) {
            // xFactor's size is at least 1 after a real drag, so subtracting 1 toward zero removes
            // that floor: a factor of -2.244 becomes -1.244, giving an X step of 8 × -1.244 ≈
            // -9.95.
            val realXFactor: Float = if (xFactor < 0) {
                xFactor + 1
            } else {
                xFactor - 1
            }
            mCurrentDownEvent?.let {
                mListener.onScroll(it, it, fakeScrollXDistanceWithScrollY * realXFactor, fakeScrollYDistance * yFactor)
                sLogger.d("tryFakeOnScroll realXFactor $realXFactor yFactor $yFactor ")
            }
        } else if (isFakeOnScrollX) {
            mCurrentDownEvent?.let {
                mListener.onScroll(it, it, fakeScrollXDistance * xFactor, 0f)
                sLogger.d("tryFakeOnScroll xFactor $xFactor")
            }
        }
    }

    /**
     * Only a reference is stored; its height and width are read again on every move past the tap
     * region.
     */
    override fun updateGraphicViewLayoutParams(graphicViewLayoutParams: FrameLayout.LayoutParams) {
        this.graphicViewLayoutParams = graphicViewLayoutParams
    }
}

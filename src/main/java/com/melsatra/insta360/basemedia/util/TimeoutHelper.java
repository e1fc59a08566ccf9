/*
 * Runs one cancellable timeout on an Android Handler. Every start or arm call removes any pending
 * runnable, posts it again after a delay, records the expected fire time on both the uptime and
 * elapsed-realtime clocks, and sets the counting flag. When the runnable runs, it checks and
 * clears that flag under the object's lock and then calls the callback outside the lock, so a stop
 * that takes the lock first suppresses the callback. The callback runs on the handler's looper
 * thread, and the default delay is 1000 ms.
 */
package com.melsatra.insta360.basemedia.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class TimeoutHelper {

    public interface ITimeoutCallback {
        void onTimeout();
    }

    /**
     * Looper used to run the timeout; the constructor falls back to the main looper when it is
     * given null.
     */
    private Handler mCountTimeoutHandler;
    /**
     * Delay in ms reused by startCountTimeout() and recountTimeout(); armOnce() leaves it
     * unchanged.
     */
    private volatile long mTimeoutTime;
    private volatile ITimeoutCallback mTimeoutCallback;

    private boolean mIsCounting;
    private boolean mIsTimeout;
    /**
     * -1 while nothing is scheduled; otherwise the uptimeMillis value at fire time, the same clock
     * postDelayed uses.
     */
    private volatile long mScheduledFireUptime = -1L;
    /**
     * The same moment on elapsedRealtime, which, unlike uptime, keeps counting during deep sleep.
     */
    private volatile long mScheduledFireElapsedRealtime = -1L;

    private Runnable mTimeoutRunnable = new Runnable() {

        boolean needRun;

        @Override
        public void run() {
            // If stopCountTimeout() ran after the post but before this check, mIsCounting is
            // already false and the callback is skipped.
            synchronized (TimeoutHelper.this) {
                needRun = mIsCounting;
                if (mIsCounting) {
                    mIsCounting = false;
                    mIsTimeout = true;
                }
            }

            // The volatile callback is read once, so a concurrent setTimeoutCallback(null) cannot
            // clear it between the null check and the call.
            ITimeoutCallback callback = mTimeoutCallback;
            if (needRun && callback != null) {
                callback.onTimeout();
            }
        }
    };

    public TimeoutHelper(Handler handler) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        mCountTimeoutHandler = handler;
        mTimeoutTime = 1000;
        mTimeoutCallback = null;
        mIsCounting = false;
        mIsTimeout = false;

        mScheduledFireUptime = -1L;
        mScheduledFireElapsedRealtime = -1L;
    }

    public void startCountTimeout() {
        synchronized (TimeoutHelper.this) {
            // Removing first keeps at most one pending post, so a restart moves the deadline
            // instead of adding a second fire; a start at t=0 with 1000 ms and another at t=600
            // fire once, at t=1600.
            mCountTimeoutHandler.removeCallbacks(mTimeoutRunnable);
            mCountTimeoutHandler.postDelayed(mTimeoutRunnable, mTimeoutTime);
            mScheduledFireUptime = SystemClock.uptimeMillis() + mTimeoutTime;
            mScheduledFireElapsedRealtime = SystemClock.elapsedRealtime() + mTimeoutTime;
            mIsCounting = true;
            mIsTimeout = false;
        }
    }

    public void startCountTimeout(long timeoutTime) {
        synchronized (TimeoutHelper.this) {
            mTimeoutTime = timeoutTime;
            mCountTimeoutHandler.removeCallbacks(mTimeoutRunnable);
            mCountTimeoutHandler.postDelayed(mTimeoutRunnable, mTimeoutTime);
            mScheduledFireUptime = SystemClock.uptimeMillis() + mTimeoutTime;
            mScheduledFireElapsedRealtime = SystemClock.elapsedRealtime() + mTimeoutTime;
            mIsCounting = true;
            mIsTimeout = false;
        }
    }

    /**
     * Reschedules only while a count is active, so after a stop or a fired timeout it does
     * nothing.
     */
    public void recountTimeout() {
        synchronized (TimeoutHelper.this) {
            if (mIsCounting) {
                mCountTimeoutHandler.removeCallbacks(mTimeoutRunnable);
                mCountTimeoutHandler.postDelayed(mTimeoutRunnable, mTimeoutTime);
                mScheduledFireUptime = SystemClock.uptimeMillis() + mTimeoutTime;
                mScheduledFireElapsedRealtime = SystemClock.elapsedRealtime() + mTimeoutTime;
            }
        }
    }

    /**
     * Unlike startCountTimeout(long), the delay applies to this arming only; a later
     * recountTimeout() goes back to mTimeoutTime.
     */
    public void armOnce(long timeoutTime) {
        synchronized (TimeoutHelper.this) {
            mCountTimeoutHandler.removeCallbacks(mTimeoutRunnable);
            mCountTimeoutHandler.postDelayed(mTimeoutRunnable, timeoutTime);
            mScheduledFireUptime = SystemClock.uptimeMillis() + timeoutTime;
            mScheduledFireElapsedRealtime = SystemClock.elapsedRealtime() + timeoutTime;
            mIsCounting = true;
            mIsTimeout = false;
        }
    }

    /**
     * mIsTimeout is left as is, so hasTimeout() still reports a timeout that already fired.
     */
    public void stopCountTimeout() {
        synchronized (TimeoutHelper.this) {
            mIsCounting = false;
            mCountTimeoutHandler.removeCallbacks(mTimeoutRunnable);
            mScheduledFireUptime = -1L;
            mScheduledFireElapsedRealtime = -1L;
        }
    }

    /**
     * Takes effect at the next start or recount; an already posted runnable keeps its old delay.
     */
    public void setTimeoutTime(long timeoutTime) {
        mTimeoutTime = timeoutTime;
    }

    public void setTimeoutCallback(ITimeoutCallback callback) {
        mTimeoutCallback = callback;
    }

    public boolean hasTimeout() {
        return mIsTimeout;
    }

    public long getScheduledFireUptime() {
        return mScheduledFireUptime;
    }

    public long getScheduledFireElapsedRealtime() {
        return mScheduledFireElapsedRealtime;
    }

}

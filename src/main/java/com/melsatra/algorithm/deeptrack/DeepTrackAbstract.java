package com.melsatra.algorithm.deeptrack;

/**
 * The deep tracker's common parts.
 */
public abstract class DeepTrackAbstract {
    /** The states a deep tracker reports as error codes. */
    public enum DeepTrackerErrorCode {
        DEEP_TRACKER_ERROR_CODE_STATE_ERROR(-1);

        private final int mErrorCode;

        DeepTrackerErrorCode(int errorCode) {
            mErrorCode = errorCode;
        }

        public int getErrorCode() {
            return mErrorCode;
        }
    }
}

package com.melsatra.algorithm.deeptrack;

/**
 * The deep tracker's common parts.
 */
public abstract class DeepTrackAbstract {
    /** The states a deep tracker reports as error codes. */
    public enum DeepTrackerErrorCode {
        DEEP_TRACKER_ERROR_CODE_STATE_ERROR(-1),
        DEEP_TRACKER_ERROR_CODE_SUCCESS(0),
        DEEP_TRACKER_ERROR_CODE_INIT(1);

        private final int mErrorCode;

        DeepTrackerErrorCode(int errorCode) {
            mErrorCode = errorCode;
        }

        public int getErrorCode() {
            return mErrorCode;
        }

        /** The state of a code; STATE_ERROR for a code no state has. */
        public static DeepTrackerErrorCode fromCode(int code) {
            for (DeepTrackerErrorCode value : values()) {
                if (value.mErrorCode == code) {
                    return value;
                }
            }
            return DEEP_TRACKER_ERROR_CODE_STATE_ERROR;
        }
    }
}

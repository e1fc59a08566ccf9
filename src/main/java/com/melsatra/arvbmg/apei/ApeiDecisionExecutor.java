package com.melsatra.arvbmg.apei;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

public class ApeiDecisionExecutor extends BMGNativeObjectRef {

    private static native long nativeCreateObject();

    public ApeiDecisionExecutor(long id, String id2) {
        super(id, id2);
    }

    public ApeiDecisionExecutor() {
        this(nativeCreateObject(), "apei_decision_executor");
    }

    /**
     * init reads every field, and it dereferences expectType, so a null config or a null
     * expectType throws NullPointerException. standardModelThreshold defaults to 0.5 and
     * enableAbTest to false.
     */
    public static class ApeiDecisionConfig {
        public String rootDir;
        public int durationMs;
        public ApeiAlgorithmType expectType;
        public double standardModelThreshold = 0.500;
        public boolean enableAbTest = false;
    }

    public enum ApeiAlgorithmType {

        STANDARD(0),
        LIGHT(1),
        ;

        public final int value;

        ApeiAlgorithmType(int value) {
            this.value = value;
        }

        /**
         * Any unmatched value falls back to STANDARD. For example, fromValue(7) returns STANDARD
         * rather than failing.
         */
        public static ApeiAlgorithmType fromValue(int value) {
            for (ApeiAlgorithmType errorCode : ApeiAlgorithmType.values()) {
                if (errorCode.value == value) {
                    return errorCode;
                }
            }
            return STANDARD;
        }
    }


    public enum ApeiDecisionErrorCode {

        SUCCESS(0),
        INVALID_PARAM(-1001),
        ROOT_DIR_EMPTY(-1002),
        INVALID_DURATION(-1003),
        INVALID_EXPECT_TYPE(-1004),
        ;

        public final int value;

        ApeiDecisionErrorCode(int value) {
            this.value = value;
        }

        /**
         * Unlisted codes become INVALID_PARAM. For example, a native -5 reads as INVALID_PARAM, so
         * callers can't tell it apart from a real -1001.
         */
        public static ApeiDecisionErrorCode fromValue(int value) {
            for (ApeiDecisionErrorCode errorCode : ApeiDecisionErrorCode.values()) {
                if (errorCode.value == value) {
                    return errorCode;
                }
            }
            return INVALID_PARAM;
        }
    }


    public static class ApeiDecisionResult {
        public ApeiAlgorithmType type;
        public String desc;
        public String cachePath;
        public String cacheInfo;
    }

    /**
     * Sends expectType.value (0 or 1) to native code, and the returned int goes through
     * ApeiDecisionErrorCode.fromValue.
     */
    public ApeiDecisionErrorCode init(ApeiDecisionConfig config) {
        int code = nativeInit(config.rootDir, config.durationMs, config.expectType.value
                , config.standardModelThreshold, config.enableAbTest);
        return ApeiDecisionErrorCode.fromValue(code);
    }


    public ApeiDecisionResult decision() {
        return nativeDecision();
    }

    private native int nativeInit(String rootDir, int durationMs, int expectType
            , double standardModelThreshold, boolean enableAbTest);

    private native ApeiDecisionResult nativeDecision();

}

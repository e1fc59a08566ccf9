package com.melsatra.arvbmg.previewer;

import java.util.Map;

/**
 * How one clip is rendered: its filters (by name, with their params), its multi-view layout, and
 * whether the renderer needs the input frames readable by the CPU.
 */
public class ClipRenderInfo {
    private MultiViewInfo mMultiViewInfo;
    private boolean mInputFrameCpuAccessRequired;
    private int mMaxMotionBlurNum;
    private boolean mEnableDenoise;
    private double mDenoiseLevel;
    private boolean mEnableHDR;
    private double mHdrStrength;
    private double mHdrLevel;
    private boolean mEnableSuperNight;
    private double mSuperNightNoiseLevel;
    private boolean mEnableTimeScaleCopySameFrame;
    private boolean mEnableCartoon;

    public MultiViewInfo getMultiViewInfo() {
        return mMultiViewInfo;
    }

    public void setMultiViewInfo(MultiViewInfo multiViewInfo) {
        mMultiViewInfo = multiViewInfo;
    }

    public boolean isInputFrameCpuAccessRequired() {
        return mInputFrameCpuAccessRequired;
    }

    public void setInputFrameCpuAccessRequired(boolean required) {
        mInputFrameCpuAccessRequired = required;
    }

    public int getMaxMotionBlurNum() {
        return mMaxMotionBlurNum;
    }

    public void setMaxMotionBlurNum(int maxMotionBlurNum) {
        mMaxMotionBlurNum = maxMotionBlurNum;
    }

    public boolean isEnableDenoise() {
        return mEnableDenoise;
    }

    public void setEnableDenoise(boolean enableDenoise) {
        mEnableDenoise = enableDenoise;
    }

    public double getDenoiseLevel() {
        return mDenoiseLevel;
    }

    public void setDenoiseLevel(double denoiseLevel) {
        mDenoiseLevel = denoiseLevel;
    }

    public boolean isEnableHDR() {
        return mEnableHDR;
    }

    public void setEnableHDR(boolean enableHDR) {
        mEnableHDR = enableHDR;
    }

    public double getHdrStrength() {
        return mHdrStrength;
    }

    public void setHdrStrength(double hdrStrength) {
        mHdrStrength = hdrStrength;
    }

    public double getHdrLevel() {
        return mHdrLevel;
    }

    public void setHdrLevel(double hdrLevel) {
        mHdrLevel = hdrLevel;
    }

    public boolean isEnableSuperNight() {
        return mEnableSuperNight;
    }

    public void setEnableSuperNight(boolean enableSuperNight) {
        mEnableSuperNight = enableSuperNight;
    }

    public double getSuperNightNoiseLevel() {
        return mSuperNightNoiseLevel;
    }

    public void setSuperNightNoiseLevel(double superNightNoiseLevel) {
        mSuperNightNoiseLevel = superNightNoiseLevel;
    }

    public boolean isEnableTimeScaleCopySameFrame() {
        return mEnableTimeScaleCopySameFrame;
    }

    public void setEnableTimeScaleCopySameFrame(boolean enableTimeScaleCopySameFrame) {
        mEnableTimeScaleCopySameFrame = enableTimeScaleCopySameFrame;
    }

    public boolean isEnableCartoon() {
        return mEnableCartoon;
    }

    public void setEnableCartoon(boolean enableCartoon) {
        mEnableCartoon = enableCartoon;
    }

    /** A filter the renderer applies, by name, with its params. */
    public static class FilterInfo {
        private String mFilterName;
        private Map<String, Object> mFilterParams;

        public String getFilterName() {
            return mFilterName;
        }

        public void setFilterName(String filterName) {
            mFilterName = filterName;
        }

        public Map<String, Object> getFilterParams() {
            return mFilterParams;
        }

        public void setFilterParams(Map<String, Object> filterParams) {
            mFilterParams = filterParams;
        }
    }

    /** The layout of a clip shown in several views at once. */
    public static class MultiViewInfo {
    }

    /** Chroma denoise settings of an export. */
    public static class ChromaDenoiseParam {
    }

    /** The params of the named filters. */
    public static class Filters {
        public static class CanvasEditFilterParam {
            public Transform transform;
            public boolean needBlur;
            public boolean canTransformAllScreen;

            public static class Transform {
                public double offsetX;
                public double offsetY;
                public double scaleRateX = 1.0;
                public double scaleRateY = 1.0;
                public double rotateDegree;
            }
        }

        public static class Transform2DCropFilterParam {
            public Transform transform;
            public Transform extraTransform;
            public Crop crop;
            public ClearColor clearColor;
            /** -1 leaves the mode as it is. */
            public int cropContainMode = -1;
            /** -1 leaves the mode as it is. */
            public int cropOutAspectMode = -1;

            public static class Transform {
                public double offsetX;
                public double offsetY;
                public double scaleRateX = 1.0;
                public double scaleRateY = 1.0;
                public double rotateDegree;
            }

            /** The kept part (x, y, z, w). */
            public static class Crop {
                public double x;
                public double y;
                public double z;
                public double w;
            }

            /** The colour (x, y, z, w as r, g, b, a) outside the kept part. */
            public static class ClearColor {
                public double x;
                public double y;
                public double z;
                public double w;
            }
        }
    }
}

package com.melsatra.arvbmg.underwater;

import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;

/**
 * Stand-in for the engine's underwater colour precomputation (the native models are not run): it
 * holds the settings it was made with, and a clone holds a copy of them.
 */
public class UnderWaterPrecompution2 implements Cloneable {

    public static class UnderWaterPrecomputionInfo2 implements Cloneable {
        public ModelIDPath[] modelIDPathList;
        public String vecDataBasePath;
        public float lutUpdateRatio;
        public float totalStrength;
        public float luminanceStrength;
        public int bitDepth;
        public float fps;

        @Override
        protected UnderWaterPrecomputionInfo2 clone() {
            try {
                return (UnderWaterPrecomputionInfo2) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private final UnderWaterPrecomputionInfo2 mInfo;

    public UnderWaterPrecompution2(UnderWaterPrecomputionInfo2 info) {
        mInfo = info;
    }

    public UnderWaterPrecomputionInfo2 getInfo() {
        return mInfo;
    }

    @Override
    public UnderWaterPrecompution2 clone() {
        return new UnderWaterPrecompution2(mInfo.clone());
    }
}

/*
 * Turns export video parameters and a few engine options into a BMGExportInfo for the exporter. A
 * nested Builder takes the parameters in its constructor and holds optional settings with
 * defaults; build copies them all into final fields. generate first asks ExportTaskUtils whether
 * the parameters are invalid. If they are, it returns that error code with a null info; otherwise
 * it returns code 0 paired with the constructed info.
 */
package com.melsatra.insta360.basemedia.model.export;

import android.util.Pair;

import com.melsatra.arvbmg.exporter.BMGExportInfo;
import com.melsatra.insta360.basemedia.export.IExportTask;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.export.task.single.params.video.IExportVideoParams;

public class BMGExportInfoGenerator {

    private final IExportVideoParams mExportVideoParams;
    private final boolean mIsSpherical;
    private final int mDenoiseType;
    private final int mVideoGopSize;
    private final boolean mHwAccel;
    private final boolean mCopyHwAccel;
    private final int mExportFormat;

    /**
     * Copies each builder field, so later builder changes do not affect a generator that is
     * already built. The params object itself is the same reference, not a copy.
     */
    private BMGExportInfoGenerator(Builder builder) {
        this.mExportVideoParams = builder.mExportVideoParams;
        this.mIsSpherical = builder.mIsSpherical;
        this.mDenoiseType = builder.mDenoiseType;
        this.mVideoGopSize = builder.mVideoGopSize;
        this.mHwAccel = builder.mHwAccel;
        this.mCopyHwAccel = builder.mCopyHwAccel;
        this.mExportFormat = builder.mExportFormat;
    }

    /**
     * The pair's first item is the error code and its second is the info. Callers must check the
     * code first, because the second item is null whenever validation fails.
     */
    public Pair<Integer, BMGExportInfo> generate() {
        {
            // 判断参数合法性
            IExportTask.ExportResult exportResult = ExportTaskUtils.getErrorExportResultByExportVideoParams(mExportVideoParams);
            // A non-null result means validation failed: its code is returned at once, and no
            // BMGExportInfo is built.
            if (exportResult != null) {
                Integer errorCode = exportResult.getErrorCode();
                return new Pair<>(errorCode, null);
            }
        }

        // Zero is the code paired with a built info, which tells it apart from the
        // validation-failure path above.
        Integer errorCode = 0;
        // Argument order must match the BMGExportInfo constructor exactly. Besides the copied
        // params and builder options, it passes fixed values such as "veryfast", "zerolatency" and
        // a trailing 0.8f. The profile string is "baseline" only when the software encoder is
        // used, and an empty string otherwise.
        BMGExportInfo bmgExportInfo = new BMGExportInfo(mExportVideoParams.getPath(),
                mExportVideoParams.getCachePath(), mExportVideoParams.getWidth(), mExportVideoParams.getHeight(),
                mExportVideoParams.getBitrate(), mExportVideoParams.getFps(),
                mExportVideoParams.isTurnBack(), mIsSpherical, mExportVideoParams.isProject(), false,
                mExportVideoParams.getMp4Type(), mExportVideoParams.getMetaDataMake(), mExportVideoParams.getMetaDataModel(),
                null, mExportVideoParams.getPriorityFpsNum(), mExportVideoParams.getPriorityFpsDen(),
                mExportVideoParams.isUseSoftwareDecoder(), mExportVideoParams.isUseSoftwareEncoder(),
                mExportVideoParams.isEnable10bitDepth(), "veryfast", mExportVideoParams.isUseSoftwareEncoder() ? "baseline" : "",
                "zerolatency", 1, mDenoiseType, false, false, mHwAccel, mCopyHwAccel,
                mExportVideoParams.isStarrySkyEnabled(), mExportVideoParams.getStarrySkyK(),
                mVideoGopSize, false, mExportVideoParams.getSequentialTimeScaleFactor(), mExportFormat, 0,
                mExportVideoParams.getStarTailLength(), mExportVideoParams.isStarPano(),
                mExportVideoParams.getStarImageWidth(), mExportVideoParams.getStarImageHeight(), 0.8f);
        return new Pair<>(errorCode, bmgExportInfo);
    }

    /**
     * Defaults are spherical on, hardware and copy acceleration on, denoise type 0, export format
     * 0 and GOP size -1. Each setter returns this so calls can be chained.
     */
    public static class Builder {

        private IExportVideoParams mExportVideoParams;
        private boolean mIsSpherical = true;
        private int mDenoiseType = 0;
        private int mVideoGopSize = -1;
        private boolean mHwAccel = true;
        private boolean mCopyHwAccel = true;
        private int mExportFormat = 0;

        /**
         * setExportVideoParams can replace the params given here later; whichever params are set
         * last when build runs are the ones used.
         */
        public Builder(IExportVideoParams exportVideoParams) {
            this.mExportVideoParams = exportVideoParams;
        }

        public Builder setExportVideoParams(IExportVideoParams exportVideoParams) {
            mExportVideoParams = exportVideoParams;
            return this;
        }

        public Builder setIsSpherical(boolean isSpherical) {
            mIsSpherical = isSpherical;
            return this;
        }

        public Builder setDenoiseType(int denoiseType) {
            mDenoiseType = denoiseType;
            return this;
        }

        public Builder setVideoGopSize(int videoGopSize) {
            mVideoGopSize = videoGopSize;
            return this;
        }

        public Builder setHwAccel(boolean hwAccel) {
            mHwAccel = hwAccel;
            return this;
        }

        public Builder setCopyHwAccel(boolean copyHwAccel) {
            mCopyHwAccel = copyHwAccel;
            return this;
        }

        public Builder setExportFormat(int exportFormat) {
            mExportFormat = exportFormat;
            return this;
        }

        /**
         * Can be called more than once. Each call yields an independent generator holding a
         * snapshot of the current settings.
         */
        public BMGExportInfoGenerator build() {
            return new BMGExportInfoGenerator(this);
        }
    }
}

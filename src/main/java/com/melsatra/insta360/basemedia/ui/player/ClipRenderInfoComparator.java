/*
 * Decides whether the differences between two clip render settings can be handled as a filter-only
 * update. compare first hands the filter lists to ClipFilterInfoComparator and seeds the result
 * with its change flag and adjust-color change map. It then checks a long series of render,
 * stitching, stabilization, denoise, HDR and layout properties, where any difference clears
 * isOnlyFilterChanged and logs the property name. The checks are independent, so every differing
 * property is logged rather than stopping at the first. The time taken by the whole comparison is
 * logged at debug level.
 */
package com.melsatra.insta360.basemedia.ui.player;

import android.text.TextUtils;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.graphicpath.render.util.HorizontalCorrector;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.comparator.ClipFilterInfoComparator;

import java.util.Map;
import java.util.Objects;

/**
 * Holds no instance state; each compare call builds a fresh CompareResult.
 */
public class ClipRenderInfoComparator {

    private static final MediaLogger sLogger = MediaLogger.getLogger(ClipRenderInfoComparator.class);

    /**
     * The returned flag is true only when the filter comparator reported a filter change and every
     * other check found equal values. Example: a changed filter alone gives true, and a changed
     * filter plus a new render width gives false. No change at all also gives false, because the
     * flag starts from the filter comparator's result.
     */
    public CompareResult compare(ClipRenderInfo oldClipRenderInfo, ClipRenderInfo newClipRenderInfo) {
        CompareResult result = new CompareResult();

        long start = System.currentTimeMillis();
        sLogger.d("ClipRenderInfoComparator start");

        // With either input null nothing is compared, and the default result (flag false, map
        // null) is returned after the warning.
        if (oldClipRenderInfo == null) {
            sLogger.w("oldClipRenderInfo is null");
        } else if (newClipRenderInfo == null) {
            sLogger.w("newClipRenderInfo is null");
        } else {

            // The filter comparison runs first because its flag is the starting value that every
            // later check can only clear, never set.
            ClipFilterInfoComparator.CompareResult filterCompareResult = new ClipFilterInfoComparator().compare(oldClipRenderInfo.getFilterInfos(), newClipRenderInfo.getFilterInfos());
            result.isOnlyFilterChanged = filterCompareResult.isFilterChanged;
            result.adjustColorFilterChangeMap = filterCompareResult.adjustColorFilterChangeMap;

            // These checks use !=, which compares primitives by value but object references by
            // identity. For any getter returning an object, an equal but distinct instance still
            // counts as a change.
            if (oldClipRenderInfo.getModelType() != newClipRenderInfo.getModelType()) {
                sLogger.d("mModelType changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getPlaneRotationDegreee() != newClipRenderInfo.getPlaneRotationDegreee()) {
                sLogger.d("mPlaneRotationDegreee changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getContentMode() != newClipRenderInfo.getContentMode()) {
                sLogger.d("mContentMode changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getColdShoeMode() != newClipRenderInfo.getColdShoeMode()) {
                sLogger.d("mColdShoeMode changed");
                result.isOnlyFilterChanged = false;
            }
            // Stabilizing type, gyro type, stab type and stabilizer are four separate checks, so a
            // change to any one alone clears the flag.
            if (oldClipRenderInfo.getStabilizingType() != newClipRenderInfo.getStabilizingType()) {
                sLogger.d("mStabilizingType changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getGyroType() != newClipRenderInfo.getGyroType()) {
                sLogger.d("mGyroType changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getStabType() != newClipRenderInfo.getStabType()) {
                sLogger.d("mStabType changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getStabilizer() != newClipRenderInfo.getStabilizer()) {
                sLogger.d("mStabilizer changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getBaseCameraController() != newClipRenderInfo.getBaseCameraController()) {
                sLogger.d("mBaseCameraController changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getLogoInfo() != newClipRenderInfo.getLogoInfo()) {
                sLogger.d("mLogoInfo changed");
                result.isOnlyFilterChanged = false;
            }
            // The offset strings are compared by content with TextUtils.equals, which treats two
            // nulls as equal and treats null versus any string as different.
            if (!TextUtils.equals(oldClipRenderInfo.getOffset(), newClipRenderInfo.getOffset())) {
                sLogger.d("mOffset changed");
                result.isOnlyFilterChanged = false;
            }
            if (!TextUtils.equals(oldClipRenderInfo.getOffset2(), newClipRenderInfo.getOffset2())) {
                sLogger.d("mOffset2 changed");
                result.isOnlyFilterChanged = false;
            }
            if (!TextUtils.equals(oldClipRenderInfo.getOffset3(), newClipRenderInfo.getOffset3())) {
                sLogger.d("mOffset3 changed");
                result.isOnlyFilterChanged = false;
            }
            if (!TextUtils.equals(oldClipRenderInfo.getOffset6(), newClipRenderInfo.getOffset6())) {
                sLogger.d("mOffset6 changed");
                result.isOnlyFilterChanged = false;
            }
            // The main and sub-stream image layouts are checked separately, so a change in either
            // one clears the flag.
            if (oldClipRenderInfo.getImageLayout() != newClipRenderInfo.getImageLayout()) {
                sLogger.d("mImageLayout changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getSubStreamImageLayout() != newClipRenderInfo.getSubStreamImageLayout()) {
                sLogger.d("mSubStreamImageLayout changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getMaxMotionBlurNum() != newClipRenderInfo.getMaxMotionBlurNum()) {
                sLogger.d("mMaxMotionBlurNum changed");
                result.isOnlyFilterChanged = false;
            }
            // HDR enable and HDR strength are separate checks, so toggling HDR while keeping the
            // same strength still counts as a change.
            if (oldClipRenderInfo.isEnableHDR() != newClipRenderInfo.isEnableHDR()) {
                sLogger.d("mEnableHDR changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getHdrStrength() != newClipRenderInfo.getHdrStrength()) {
                sLogger.d("mHdrStrength changed");
                result.isOnlyFilterChanged = false;
            }
            // Denoise level and the denoise switch are compared independently, as is the block
            // denoise flag further down.
            if (oldClipRenderInfo.getDenoiseLevel() != newClipRenderInfo.getDenoiseLevel()) {
                sLogger.d("mDenoiseLevel changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.isEnableDenoise() != newClipRenderInfo.isEnableDenoise()) {
                sLogger.d("mEnableDenoise changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.isEnableTimeScaleCopySameFrame() != newClipRenderInfo.isEnableTimeScaleCopySameFrame()) {
                sLogger.d("enableTimeScaleCopySameFrame changed");
                result.isOnlyFilterChanged = false;
            }
            // Sphere slices and stacks both take part, so changing either count clears the flag.
            if (oldClipRenderInfo.getSphereSlices() != newClipRenderInfo.getSphereSlices()) {
                sLogger.d("mSphereSlices changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getSphereStacks() != newClipRenderInfo.getSphereStacks()) {
                sLogger.d("mSphereStacks changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getVRMode() != newClipRenderInfo.getVRMode()) {
                sLogger.d("mVRMode changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.isEnableSuperNight() != newClipRenderInfo.isEnableSuperNight()) {
                sLogger.d("mEnableSuperNight changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.isEnableCartoon() != newClipRenderInfo.isEnableCartoon()) {
                sLogger.d("enableCartoon changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getCameraFacing() != newClipRenderInfo.getCameraFacing()) {
                sLogger.d("mCameraFacing changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getSuperNightNoiseLevel() != newClipRenderInfo.getSuperNightNoiseLevel()) {
                sLogger.d("mSuperNightNoiseLevel changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getHdrLevel() != newClipRenderInfo.getHdrLevel()) {
                sLogger.d("mHdrLevel changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.isImageFusion() != newClipRenderInfo.isImageFusion()) {
                sLogger.d("mImageFusion changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.isColorAdjust() != newClipRenderInfo.isColorAdjust()) {
                sLogger.d("mColorAdjust changed");
                result.isOnlyFilterChanged = false;
            }
            // If the blend angle is a floating value, != is an exact comparison, so even a tiny
            // numeric difference counts as a change.
            if (oldClipRenderInfo.getBlendAngleRad() != newClipRenderInfo.getBlendAngleRad()) {
                sLogger.d("mBlendAngleRad changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getDynamicStitchType() != newClipRenderInfo.getDynamicStitchType()) {
                sLogger.d("mDynamicStitchType changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getDynamicStitchAccuracyLevel() != newClipRenderInfo.getDynamicStitchAccuracyLevel()) {
                sLogger.d("mDynamicStitchAccuracyLevel changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getPovMode() != newClipRenderInfo.getPovMode()) {
                sLogger.d("mPovMode changed");
                result.isOnlyFilterChanged = false;
            }
            // This is a presence test rather than an equality test: whenever either side has
            // multi-view info, the flag is cleared, even if both sides hold the same object. Only
            // when both are null does this check pass.
            if (oldClipRenderInfo.getMultiViewInfo() != null || newClipRenderInfo.getMultiViewInfo() != null) {
                sLogger.d("mMultiViewInfo changed");
                result.isOnlyFilterChanged = false;
            }
            // Plane visible rects go through isPlaneVisibleRectEquals, which compares the four
            // edges by value instead of comparing references.
            if (!isPlaneVisibleRectEquals(oldClipRenderInfo.getPlaneVisibleRect(), newClipRenderInfo.getPlaneVisibleRect())) {
                sLogger.d("mPlaneVisibleRect changed");
                result.isOnlyFilterChanged = false;
            }
            // Objects.equals treats two null matrices as equal and one null as a change; otherwise
            // the matrix type's own equals decides.
            if (!Objects.equals(oldClipRenderInfo.getPlaneRotateMatrix(), newClipRenderInfo.getPlaneRotateMatrix())) {
                sLogger.d("mPlaneRotateMatrix changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getHwAccelFlags() != newClipRenderInfo.getHwAccelFlags()) {
                sLogger.d("mHwAccelFlags changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.isAsyncStitch() != newClipRenderInfo.isAsyncStitch()) {
                sLogger.d("mAsyncStitch changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getStitchInterval() != newClipRenderInfo.getStitchInterval()) {
                sLogger.d("mStitchInterval changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getDynamicStitchOcclusionRate() != newClipRenderInfo.getDynamicStitchOcclusionRate()) {
                sLogger.d("mDynamicStitchOcclusionRate changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.isExternalMapWhileDynamicStitch() != newClipRenderInfo.isExternalMapWhileDynamicStitch()) {
                sLogger.d("mExternalMapWhileDynamicStitch changed");
                result.isOnlyFilterChanged = false;
            }
            // Render width and height are each checked, so a resize in one dimension alone still
            // clears the flag.
            if (oldClipRenderInfo.getRenderWidth() != newClipRenderInfo.getRenderWidth()) {
                sLogger.d("mRenderWidth changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getRenderHeight() != newClipRenderInfo.getRenderHeight()) {
                sLogger.d("mRenderHeight changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getPreferOffsetV2V3() != newClipRenderInfo.getPreferOffsetV2V3()) {
                sLogger.d("mPreferOffsetV2V3 changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getOpticalFlowType() != newClipRenderInfo.getOpticalFlowType()) {
                sLogger.d("mOpticalFlowType changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getBlendAngleOptimizeEnable() != newClipRenderInfo.getBlendAngleOptimizeEnable()) {
                sLogger.d("mBlendAngleOptimizeEnable changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getBlendRealTimeRunningEnable() != newClipRenderInfo.getBlendRealTimeRunningEnable()) {
                sLogger.d("mBlendRealTimeRunningEnable changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getBeltImgIntensityAdjustFlag() != newClipRenderInfo.getBeltImgIntensityAdjustFlag()) {
                sLogger.d("mBeltImgIntensityAdjustFlag changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getOpticalFlowResolutionLevel() != newClipRenderInfo.getOpticalFlowResolutionLevel()) {
                sLogger.d("mOpticalFlowResolutionLevel changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.isBlockDenoiseEnable() != newClipRenderInfo.isBlockDenoiseEnable()) {
                sLogger.d("mBlockDenoiseEnable changed");
                result.isOnlyFilterChanged = false;
            }
            //X3特有
            if (oldClipRenderInfo.getX3Selfie() != newClipRenderInfo.getX3Selfie()) {
                sLogger.d("mX3Selfie changed");
                result.isOnlyFilterChanged = false;
            }
            //X3特有
            if (oldClipRenderInfo.getX3BulletTime() != newClipRenderInfo.getX3BulletTime()) {
                sLogger.d("mX3BulletTime changed");
                result.isOnlyFilterChanged = false;
            }
            // Like every check here, this one runs on its own, so it clears the flag even when the
            // X3 bullet-time value itself is unchanged.
            if (oldClipRenderInfo.getBulletTimeDynamicStitchOptimize() != newClipRenderInfo.getBulletTimeDynamicStitchOptimize()) {
                sLogger.d("mBulletTimeDynamicStitchOptimize changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getBuiltinSecondarySteramSupportEnable() != newClipRenderInfo.getBuiltinSecondarySteramSupportEnable()) {
                sLogger.d("mBuiltinSecondarySteramSupportEnable changed");
                result.isOnlyFilterChanged = false;
            }
            // A property of ClipRenderInfo without its own check in this method is ignored, so a
            // change to it alongside a filter change is reported as filter-only.
            if (oldClipRenderInfo.getmCoolingCase() != newClipRenderInfo.getmCoolingCase()) {
                sLogger.d("mCoolingCase changed");
                result.isOnlyFilterChanged = false;
            }
            if (oldClipRenderInfo.getUseMosaicEffectOnExposedObject() != newClipRenderInfo.getUseMosaicEffectOnExposedObject()) {
                sLogger.d("mUseMosaicEffectOnExposedObject changed");
                result.isOnlyFilterChanged = false;
            }
            // Horizontal correction counts as changed when a corrector appears or disappears. When
            // both exist and both have a current result, only their roll angles are compared. If
            // either result is null, no change is recorded for the corrector.
            HorizontalCorrector oldCorrector = oldClipRenderInfo.getmHorizontalCorrector();
            HorizontalCorrector newCorrector = newClipRenderInfo.getmHorizontalCorrector();
            if ((oldCorrector == null && newCorrector != null) || (oldCorrector != null && newCorrector == null)) {
                sLogger.d("correct changed");
                result.isOnlyFilterChanged = false;
            } else if (oldCorrector != null && newCorrector != null && oldCorrector.getCurrentResult() != null && newCorrector.getCurrentResult() != null) {
                // Example: roll angles 0.5 and 0.5 pass, while 0.5 and 0.51 clear the flag.
                if (oldCorrector.getCurrentResult().getRollAngle() != newCorrector.getCurrentResult().getRollAngle()) {
                    sLogger.d("roll angle changed");
                    result.isOnlyFilterChanged = false;
                }
            }
        }

        // The elapsed time covers the filter comparison and all property checks, measured in
        // wall-clock milliseconds.
        sLogger.d("ClipRenderInfoComparator end, cost = " + (System.currentTimeMillis() - start) + "ms");
        return result;
    }

    /**
     * Two nulls or one shared instance are equal, exactly one null differs, and otherwise all four
     * edges must match exactly. Example: rects with the same left, top and right but bottoms 100
     * and 99 differ.
     */
    private boolean isPlaneVisibleRectEquals(ClipRenderInfo.PlaneVisibleRect oldRect, ClipRenderInfo.PlaneVisibleRect newRect) {
        if (oldRect == newRect) {
            return true;
        }
        if (oldRect == null || newRect == null) {
            return false;
        }

        if (oldRect.mRectLeft != newRect.mRectLeft
                || oldRect.mRectTop != newRect.mRectTop
                || oldRect.mRectRight != newRect.mRectRight
                || oldRect.mRectBottom != newRect.mRectBottom) {
            return false;
        }

        return true;
    }

    /**
     * Filled by compare and returned to the caller; its public fields keep their defaults when
     * either input is null.
     */
    public static class CompareResult {
        /**
         * Starts false; compare sets it from the filter comparator's result and afterwards can
         * only turn it back to false.
         */
        public boolean isOnlyFilterChanged = false;
        /**
         * Holds the same map object as the filter comparator's result; it stays null when compare
         * skipped the comparison.
         */
        public Map<String, Object> adjustColorFilterChangeMap;
    }
}

/*
 * Computes the view transform (yaw, pitch, roll, distance, fov, alpha) of a panoramic clip at a
 * given playback time from recorded keyframes. Each setter that changes the constraint, ratios,
 * records or callbacks rebuilds the play-state lists through getPlayStateList and hands them to a
 * TransformPointHelper, which the getTransform overloads query later. When the helper has no point
 * for a time, getTransform can fall back to the last affected state, then to a default point built
 * from the default transform params. It then optionally overrides the fov with the runtime
 * stabilizer's auto fov and applies content or thumbnail rotation. setFreeCaptureParams must come
 * before the other setters, and setDefaultTransformParams before any transform is built, since the
 * rotation step dereferences the default params directly.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve;
import com.melsatra.inskmp.editsdk.bmg.mapper.TransformMapperKt;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils.INormalPointProvider;
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils.PreparePlayStateResult;
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint;
import com.melsatra.inskmp.editsdk.vision.entity.playstate.TransformPointHelper;
import com.melsatra.inskmp.editsdk.vision.entity.record.Record;
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback;
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IDefaultTransformParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IFreeCaptureParams;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.RuntimeStabilizerWrapper;

import java.util.ArrayList;
import java.util.List;

public class FreeCaptureDelegate {

    private static final boolean VIEW_ANGLE_DEBUG = false;
    private static final MediaLogger sLogger = MediaLogger.getLogger(FreeCaptureDelegate.class);

    private IDefaultTransformParams mDefaultTransformParams;
    private IFreeCaptureParams mFreeCaptureParams;
    /**
     * Holds the current play-state and bottom play-state lists; it is replaced wholesale on every
     * rebuild and is read by getTransform and getPlayStateIndex.
     */
    private TransformPointHelper mTransformPointHelper = new TransformPointHelper();
    /**
     * Selects whether rotateTransformIfNeeded uses the thumbnail or the content rotation settings.
     */
    private boolean mIsThumbnailMode = false;
    private INormalPointProvider mNormalPointProvider;

    public void setThumbnailMode(boolean enable) {
        mIsThumbnailMode = enable;
    }

    public void setDefaultTransformParams(IDefaultTransformParams defaultTransformParams) {
        mDefaultTransformParams = defaultTransformParams;
    }

    /**
     * Rebuilds the state lists at once; if either argument is null, getPlayStateList yields empty
     * lists and the helper is cleared.
     */
    public void setFreeCaptureParams(IFreeCaptureParams freeCaptureParams, INormalPointProvider normalPointProvider) {
        mFreeCaptureParams = freeCaptureParams;
        mNormalPointProvider = normalPointProvider;

        PreparePlayStateResult result = getPlayStateList(mNormalPointProvider);
        mTransformPointHelper.setStateList(result.getPlayStateList(), result.getBottomPlayStateList());
    }

    /**
     * Does nothing until setFreeCaptureParams has supplied both the params and the provider;
     * otherwise it writes into the shared params object and rebuilds the lists. The ratio, record
     * and callback setters below follow the same pattern.
     */
    public void setConstraint(Constraint constraint) {
        if (mFreeCaptureParams != null && mNormalPointProvider != null) {
            mFreeCaptureParams.setConstraint(constraint);

            PreparePlayStateResult result = getPlayStateList(mNormalPointProvider);
            mTransformPointHelper.setStateList(result.getPlayStateList(), result.getBottomPlayStateList());
        }
    }

    public void setConstraintRatio(int[] constraintRatio) {
        if (mFreeCaptureParams != null && mNormalPointProvider != null) {
            mFreeCaptureParams.setConstraintRatio(constraintRatio);

            PreparePlayStateResult result = getPlayStateList(mNormalPointProvider);
            mTransformPointHelper.setStateList(result.getPlayStateList(), result.getBottomPlayStateList());
        }
    }

    public void setScreenRatio(int[] screenRatio) {
        if (mFreeCaptureParams != null && mNormalPointProvider != null) {
            mFreeCaptureParams.setScreenRatio(screenRatio);

            PreparePlayStateResult result = getPlayStateList(mNormalPointProvider);
            mTransformPointHelper.setStateList(result.getPlayStateList(), result.getBottomPlayStateList());
        }
    }

    public void setRecordList(List<Record> recordList) {
        if (mFreeCaptureParams != null && mNormalPointProvider != null) {
            mFreeCaptureParams.setRecordList(recordList);

            PreparePlayStateResult result = getPlayStateList(mNormalPointProvider);
            mTransformPointHelper.setStateList(result.getPlayStateList(), result.getBottomPlayStateList());
        }
    }

    public void setRecordCallbackList(List<RecordCallback> recordCallbackList) {
        if (mFreeCaptureParams != null && mNormalPointProvider != null) {
            mFreeCaptureParams.setRecordCallbackList(recordCallbackList);

            PreparePlayStateResult result = getPlayStateList(mNormalPointProvider);
            mTransformPointHelper.setStateList(result.getPlayStateList(), result.getBottomPlayStateList());
        }
    }

    /**
     * Rebuilds without any guard, so with no params or provider the helper is reset to empty lists
     * instead of being left unchanged.
     */
    public void update() {
        PreparePlayStateResult result = getPlayStateList(mNormalPointProvider);
        mTransformPointHelper.setStateList(result.getPlayStateList(), result.getBottomPlayStateList());
    }

    /**
     * False when no params were set or the file type is UNPANORAMA.
     */
    public boolean supportFreeCapture() {
        return mFreeCaptureParams != null && mFreeCaptureParams.getFileType() != FileType.UNPANORAMA;
    }

    /**
     * Produces empty lists unless both the provider and the params exist and at least one of
     * records or record callbacks holds data. Otherwise the two lists are merged and passed,
     * together with trim range, speed factor, constraint, converter, duration, fov curve,
     * stabilization flag and interpolators, to PlayStateUtils.preparePlayStateList, with an empty
     * list as the second argument.
     */
    private PreparePlayStateResult getPlayStateList(INormalPointProvider normalPointProvider) {
        if (normalPointProvider == null || mFreeCaptureParams == null) {
            return new PreparePlayStateResult(new ArrayList<>(), new ArrayList<>());
        }
        if (mFreeCaptureParams.containsRecordListData() || mFreeCaptureParams.containsRecordCallbackListData()) {
            return PlayStateUtils.preparePlayStateList(
                    GeneralParamsUtils.getMergedRecordList(
                            mFreeCaptureParams.getRecordList(),
                            mFreeCaptureParams.getRecordCallbackList()
                    ),
                    new ArrayList<>(),
                    mFreeCaptureParams.getTrimStart(),
                    mFreeCaptureParams.getTrimEnd(),
                    mFreeCaptureParams.getSpeedFactor(),
                    mFreeCaptureParams.getConstraintRatio(),
                    mFreeCaptureParams.getConstraint(),
                    mFreeCaptureParams.getRecordConverter(),
                    normalPointProvider,
                    mFreeCaptureParams.getPlayStateType(),
                    mFreeCaptureParams.getDurationInMs(),
                    FovDistanceUtils.getFovInterpCurve(mFreeCaptureParams.getFovInterpConfig()),
                    mFreeCaptureParams.isStabAlwaysStill(),
                    mFreeCaptureParams.getPlayStateInterpolatorList()
            );
        }

        return new PreparePlayStateResult(new ArrayList<>(), new ArrayList<>());
    }

    public int getPlayStateIndex(double timestamp, int[] screenRatio) {
        return mTransformPointHelper.findLastAffectedPlayStateIndexInList(timestamp, true, false, screenRatio);
    }

    /**
     * Uses zero deltas, applies the transform constraint and builds the fov curve from the params'
     * config, so mFreeCaptureParams must already be set.
     */
    public Transform getTransform(double timestamp, boolean canExceedRange) {

        return getTransform(
                timestamp, 0, 0, 0, canExceedRange, true,
                FovDistanceUtils.getFovInterpCurve(mFreeCaptureParams.getFovInterpConfig()));
    }

    public Transform getTransform(double timestamp, boolean canExceedRange, IFovInterpCurve fovInterp) {
        return getTransform(timestamp, 0, 0, 0, canExceedRange, true, fovInterp);
    }

    public Transform getTransform(double timestamp, double deltaYaw, double deltaPitch, double deltaRoll,
                                  boolean canExceedRange) {

        return getTransform(timestamp, deltaYaw, deltaPitch, deltaRoll, canExceedRange, true,
                FovDistanceUtils.getFovInterpCurve(mFreeCaptureParams.getFovInterpConfig()));
    }

    public Transform getTransform(double timestamp, double deltaYaw, double deltaPitch, double deltaRoll,
                                  boolean canExceedRange, IFovInterpCurve fovInterp) {
        return getTransform(timestamp, deltaYaw, deltaPitch, deltaRoll, canExceedRange, true, fovInterp);
    }


    public Transform getTransform(double timestamp, double deltaYaw, double deltaPitch, double deltaRoll,
                                  boolean canExceedRange, boolean needTransformConstraint) {

        return getTransform(
                timestamp, deltaYaw, deltaPitch, deltaRoll, canExceedRange, needTransformConstraint,
                FovDistanceUtils.getFovInterpCurve(mFreeCaptureParams.getFovInterpConfig()));
    }

    /**
     * Every other overload ends here.
     */
    public Transform getTransform(double timestamp, double deltaYaw, double deltaPitch, double deltaRoll,
                                  boolean canExceedRange, boolean needTransformConstraint, IFovInterpCurve fovInterp) {

        RuntimeStabilizerWrapper runtimeStabilizerWrapper = mFreeCaptureParams.getRuntimeStabilizerWrapper();
        boolean isFovOn = isAutoFovOn();

        StatePoint point;
        // On this path a point is always produced: the helper's point, else the last affected
        // state point, else a default point, then reshaped by the normal-point provider. The other
        // path returns null as soon as the helper has no point.
        if (canExceedRange || isFovOn) {
            point = mTransformPointHelper.getTransformPoint(
                    timestamp, deltaYaw, deltaPitch, deltaRoll, needTransformConstraint,
                    mFreeCaptureParams.getConstraintRatio(), fovInterp);
            if (point == null) {
                point = mTransformPointHelper.findLastAffectedStatePointInPlayStateList(
                        timestamp, deltaYaw, deltaPitch, deltaRoll, needTransformConstraint,
                        mFreeCaptureParams.getConstraintRatio(), fovInterp);

                if (point == null) {
                    point = createNormalStatePoint(timestamp);
                }

                // The provider only reshapes fallback points; points found directly by the helper
                // are used as they are.
                if (mNormalPointProvider != null) {
                    point = mNormalPointProvider.buildNormalPoint(timestamp, point);
                }
            }
        } else {
            point = mTransformPointHelper.getTransformPoint(
                    timestamp, deltaYaw, deltaPitch, deltaRoll, needTransformConstraint,
                    mFreeCaptureParams.getConstraintRatio(), fovInterp);
            if (point == null) {
                return null;
            }
        }

        Transform transform = createTransformByStatePoint(point);

        // Auto fov replaces the interpolated fov only when the stabilizer is not dirty and returns
        // a value for stream 0 at this time.
        if (isFovOn && !runtimeStabilizerWrapper.isDirty()) {
            Double autoFov = runtimeStabilizerWrapper.getAutoFov(0, timestamp);
            if (autoFov != null) {
                transform.setFov((float) autoFov.doubleValue());
            }
        }

        // Rotation is applied last, after the fov override, so it acts on the final fov.
        transform = rotateTransformIfNeeded(transform);

        return transform;
    }

    /**
     * Ignores records entirely: default look-at and fov at time 0, with auto fov if available,
     * then rotated.
     */
    public Transform getTransformNormal() {
        StatePoint point = createNormalStatePoint(0);
        Transform transform = createTransformByStatePoint(point);
        transform = rotateTransformIfNeeded(transform);
        return transform;
    }

    /**
     * Clamps sp into [start, end]; for example sp 5 with range 1 to 3 gives min(max(5, 1), 3) = 3,
     * and sp 0 gives 1. If start exceeds end, the result is always end.
     */
    public static double getFrameTimestampFormatted(double sp, double start, double end) {
        return Math.min(Math.max(sp, start), end);
    }

    /**
     * fov and distance come from the default constraint only when one exists; otherwise they keep
     * the StatePoint defaults. Yaw and pitch are taken from elements 0 and 1 of the default
     * look-at array, and both rolls are zeroed.
     */
    private StatePoint createNormalStatePoint(double timestamp) {
        StatePoint point = new StatePoint();
        Constraint constraint = mDefaultTransformParams.getConstraint();
        if (constraint != null) {
            point.fov = constraint.getDefaultFov();
            point.distance = constraint.getDefaultDistance();
        }

        float[] defaultLookAt = mDefaultTransformParams.getDefaultYawPitch();
        point.yaw = defaultLookAt[0];
        point.pitch = defaultLookAt[1];
        point.roll = 0;
        point.preRoll = 0;

        if (mFreeCaptureParams != null) {
            RuntimeStabilizerWrapper runtimeStabilizerWrapper = mFreeCaptureParams.getRuntimeStabilizerWrapper();
            boolean isFovOn = isAutoFovOn();
            if (isFovOn && !runtimeStabilizerWrapper.isDirty()) {
                Double autoFov = runtimeStabilizerWrapper.getAutoFov(0, timestamp);
                if (autoFov != null) {
                    point.fov = autoFov.floatValue();
                }
            }
        }

        return point;
    }

    /**
     * True only when params exist, their auto fov flag is on and a runtime stabilizer is present;
     * with no params it logs a stack trace and reports false.
     */
    private boolean isAutoFovOn(){
        boolean autoFovOn = false;
        if (mFreeCaptureParams != null) {
            RuntimeStabilizerWrapper runtimeStabilizerWrapper = mFreeCaptureParams.getRuntimeStabilizerWrapper();
            autoFovOn = mFreeCaptureParams.isAutoFovOn() && runtimeStabilizerWrapper != null;
        } else {
            sLogger.t(new Exception("check isAutoFovOn, but mFreeCaptureParams or mDefaultTransformParams is null"));
        }
        return autoFovOn;
    }

    private Transform createTransformByStatePoint(StatePoint point) {
        // The Transform's roll slot is filled from preRoll, so the point's roll field does not
        // reach the transform.
        return new Transform(point.yaw, point.pitch, point.preRoll, point.distance, point.fov, point.modelAlpha);
    }

    /**
     * A null transform is logged and passed through as null. photoRotate is the content's real
     * rotation in both modes; the extra rotation degree is 0 when the matching enable flag is off.
     * The transform is converted to the KMP type, rotated by GeneralParamsUtils and converted
     * back.
     */
    private Transform rotateTransformIfNeeded(Transform transform) {
        if (transform == null) {
            sLogger.e("rotateTransformIfNeeded, but transform is null");
            return null;
        }
        int resultRotateDegree;
        int photoRotate;
        if (mIsThumbnailMode) {
            photoRotate = mDefaultTransformParams.getContentRealRotate();
            resultRotateDegree = !mDefaultTransformParams.isRotateThumbnailEnabled() ? 0 : mDefaultTransformParams.getRotateDegreeThumbnail();
        } else {
            photoRotate = mDefaultTransformParams.getContentRealRotate();
            resultRotateDegree = !mDefaultTransformParams.isRotateContentEnabled() ? 0 : mDefaultTransformParams.getRotateDegreeContent();
        }
        Constraint constraint = mDefaultTransformParams.getConstraint();
        // povMode defaults to 0 when no constraint is set.
        int povMode = constraint != null ? constraint.getPovMode() : 0;

        return TransformMapperKt.toPlatform(
                GeneralParamsUtils.rotateTransformIfNeed(
                        TransformMapperKt.toKMP(transform),
                        photoRotate, resultRotateDegree,
                        mDefaultTransformParams.getFileType(),
                        mDefaultTransformParams.getConstraintRatio(),
                        mIsThumbnailMode,
                        mDefaultTransformParams.isHalfSphereBulletTime(),
                        povMode));
    }
}

package com.melsatra.insta360.basemedia.ui.player.delegate;

import com.melsatra.arvbmg.common.ModelState;
import com.melsatra.graphicpath.render.base.BaseCameraController;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.bmg.RenderModelType;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.ICameraParams;
import com.melsatra.insta360.basemedia.util.CameraControllerFactory;

/**
 * The virtual camera of one clip: its view (yaw, pitch and roll in radians, fov in degrees,
 * distance, model alpha) kept within the clip's constraint and the locked ranges, the engine's
 * camera controller it renders with, and the mapping between points on the sphere (unit vectors,
 * y up, z ahead at yaw 0) and points on the screen (0..1 from the top left).
 */
public class CameraDelegate {
    private ICameraParams mCameraParams;
    private BaseCameraController mCameraController;
    private Transform mTransform = new Transform();
    private boolean mApplyCameraConstraint = true;
    private float[] mLockYawRange;
    private float[] mLockPitchRange;
    private float[] mLockFovRange;
    private Float mRealFov;
    private ModelState mModelState;
    private float mAspect = 1f;
    private float mOrthoFlashLightFov;
    private float mOrthoFlashLightDistance;

    public void setCameraParams(ICameraParams cameraParams) {
        mCameraParams = cameraParams;
        reset();
        updateCameraAspectIfNeeded();
    }

    public BaseCameraController createCameraController() {
        return CameraControllerFactory.createCameraController();
    }

    public void setCameraController(BaseCameraController cameraController) {
        mCameraController = cameraController;
    }

    public BaseCameraController getCameraController() {
        return mCameraController;
    }

    /** A camera is there to move once a controller is set. */
    public boolean supportCamera() {
        return mCameraController != null;
    }

    /** Only sphere render models have a camera facing. */
    public boolean supportCameraFacing(int renderModelType) {
        return supportCamera() && renderModelType >= RenderModelType.Type.SPHERE_AUTO
                && renderModelType <= RenderModelType.Type.SPHERE_CUBEMAP;
    }

    public void setApplyCameraConstraint(boolean applyCameraConstraint) {
        mApplyCameraConstraint = applyCameraConstraint;
        applyConstraint();
    }

    /** The screen's aspect, from the fov interpolation's ratio, else the constraint's ratio. */
    public void updateCameraAspectIfNeeded() {
        if (mCameraParams == null) {
            return;
        }
        FovInterpConfig fovInterpConfig = mCameraParams.getFovInterpConfig();
        int[] ratio = mCameraParams.getConstraintRatio();
        if (fovInterpConfig != null && fovInterpConfig.getWidthRatio() > 0 && fovInterpConfig.getHeightRatio() > 0) {
            mAspect = fovInterpConfig.getWidthRatio() * 1f / fovInterpConfig.getHeightRatio();
        } else if (ratio != null && ratio.length >= 2 && ratio[0] > 0 && ratio[1] > 0) {
            mAspect = ratio[0] * 1f / ratio[1];
        }
    }

    public void updateFovInterp() {
        updateCameraAspectIfNeeded();
    }

    /** The constraint changed: the view is kept within the new one. */
    public void updateScale() {
        updateCameraAspectIfNeeded();
        applyConstraint();
    }

    /** Plays the view again from the constraint's start. */
    public void startReplay() {
        reset();
    }

    public Transform getTransform() {
        return mTransform;
    }

    /** The view's model alpha, fov and distance, for the debug overlay. */
    public String getDebugModelAlphaInfo() {
        return "modelAlpha=" + mTransform.getModelAlpha() + ", fov=" + mTransform.getFov() + ", distance=" + mTransform.getDistance();
    }

    /** The angle (degrees) the view shows across: its vertical fov widened by the screen's aspect. */
    public Float getHorizontalAngle() {
        return (float) Math.toDegrees(2 * Math.atan(Math.tan(mTransform.getFov() / 2.0) * mAspect));
    }

    /** The angle (degrees) the view shows from top to bottom: its fov. */
    public Float getVerticalAngle() {
        return (float) Math.toDegrees(mTransform.getFov());
    }

    public void setTransform(Transform transform) {
        if (transform == null) {
            return;
        }
        mTransform = new Transform(transform.getYaw(), transform.getPitch(), transform.getRoll(),
                transform.getDistance(), transform.getFov(), transform.getModelAlpha());
        applyConstraint();
    }

    /**
     * Sets the view; the ortho flash light keeps the fov and distance given apart (the view's own,
     * before an export widens its edges).
     */
    public void setTransform(Transform transform, float orthoFlashLightFov, float orthoFlashLightDistance) {
        mOrthoFlashLightFov = orthoFlashLightFov;
        mOrthoFlashLightDistance = orthoFlashLightDistance;
        setTransform(transform);
    }

    public void setFovDistance(float fov, float distance) {
        setFovDistance(fov, distance, mTransform.getModelAlpha());
    }

    public void setFovDistance(float fov, float distance, float modelAlpha) {
        mTransform.setFov(fov);
        mTransform.setDistance(distance);
        mTransform.setModelAlpha(modelAlpha);
        applyConstraint();
    }

    public void setYawPitchRoll(float yaw, float pitch, float roll) {
        mTransform.setYaw(yaw);
        mTransform.setPitch(pitch);
        mTransform.setRoll(roll);
        applyConstraint();
    }

    /** The view the engine reports for an object cut scene. */
    public void setModelState(ModelState modelState) {
        mModelState = modelState;
        if (modelState != null) {
            mTransform = new Transform(modelState.yaw, modelState.pitch, modelState.preRoll,
                    modelState.distance, modelState.fov, modelState.modelAlpha);
        }
    }

    public ModelState getModelState() {
        return mModelState;
    }

    public void lockYawRange(float[] range) {
        mLockYawRange = range;
        applyConstraint();
    }

    public void lockPitchRange(float[] range) {
        mLockPitchRange = range;
        applyConstraint();
    }

    public void lockFovRange(float[] range) {
        mLockFovRange = range;
        applyConstraint();
    }

    /** The fov the screen shows, where it differs from the view's (null: the view's own). */
    public void setRealFov(Float realFov) {
        mRealFov = realFov;
    }

    public float getPitch() {
        return mTransform.getPitch();
    }

    /** Back to the constraint's default view. */
    public void reset() {
        Constraint constraint = mCameraParams == null ? null : mCameraParams.getConstraint();
        if (constraint != null) {
            mTransform = new Transform(0f, constraint.getDefaultPitch(), 0f, constraint.getDefaultDistance(), constraint.getDefaultFov());
        } else {
            mTransform = new Transform();
        }
        mModelState = null;
        mRealFov = null;
        applyConstraint();
    }

    public void resetHorizontalAndVerticalAngle() {
        Constraint constraint = mCameraParams == null ? null : mCameraParams.getConstraint();
        mTransform.setYaw(0f);
        mTransform.setPitch(constraint == null ? 0f : constraint.getDefaultPitch());
        applyConstraint();
    }

    /** Turns the view so that the screen point is at the center. */
    public void moveScreenPointToCenter(double[] screenPoint) {
        double[] spherePoint = screenPointToSpherePoint(screenPoint);
        float yaw = (float) Math.atan2(spherePoint[0], spherePoint[2]);
        float pitch = (float) Math.asin(Math.max(-1, Math.min(1, spherePoint[1])));
        setYawPitchRoll(yaw, pitch, mTransform.getRoll());
    }

    public double[] screenPointToSpherePoint(double[] screenPoint) {
        double tanY = Math.tan(Math.toRadians(getScreenFov(false)) / 2);
        double tanX = tanY * mAspect;
        double[] ray = {(screenPoint[0] * 2 - 1) * tanX, (1 - screenPoint[1] * 2) * tanY, 1};
        double[] world = toWorld(ray);
        double length = Math.sqrt(world[0] * world[0] + world[1] * world[1] + world[2] * world[2]);
        return new double[] {world[0] / length, world[1] / length, world[2] / length};
    }

    /** A point behind the camera has no screen point: {-1, -1}. */
    public double[] spherePointToScreenPoint(double[] spherePoint, boolean fromUser) {
        double[] camera = toCamera(spherePoint);
        if (camera[2] <= 0) {
            return new double[] {-1, -1};
        }
        double tanY = Math.tan(Math.toRadians(getScreenFov(fromUser)) / 2);
        double tanX = tanY * mAspect;
        return new double[] {(camera[0] / camera[2] / tanX + 1) / 2, (1 - camera[1] / camera[2] / tanY) / 2};
    }

    public boolean checkSpherePointsIsOnScreen(double[] spherePoint) {
        double[] screenPoint = spherePointToScreenPoint(spherePoint, false);
        return screenPoint[0] >= 0 && screenPoint[0] <= 1 && screenPoint[1] >= 0 && screenPoint[1] <= 1;
    }

    /** The user's view shows the real fov where one is set. */
    private float getScreenFov(boolean fromUser) {
        if (fromUser && mRealFov != null) {
            return mRealFov;
        }
        return mTransform.getFov() > 0 ? mTransform.getFov() : 90f;
    }

    private void applyConstraint() {
        Constraint constraint = mCameraParams == null ? null : mCameraParams.getConstraint();
        if (mApplyCameraConstraint && constraint != null) {
            mTransform.setFov(clamp(mTransform.getFov(), constraint.getMinFov(), constraint.getMaxFov()));
            mTransform.setDistance(clamp(mTransform.getDistance(), constraint.getMinDistance(), constraint.getMaxDistance()));
        }
        if (mLockFovRange != null && mLockFovRange.length >= 2) {
            mTransform.setFov(clamp(mTransform.getFov(), mLockFovRange[0], mLockFovRange[1]));
        }
        if (mLockYawRange != null && mLockYawRange.length >= 2) {
            mTransform.setYaw(clamp(mTransform.getYaw(), mLockYawRange[0], mLockYawRange[1]));
        }
        if (mLockPitchRange != null && mLockPitchRange.length >= 2) {
            mTransform.setPitch(clamp(mTransform.getPitch(), mLockPitchRange[0], mLockPitchRange[1]));
        }
    }

    /** Camera space to sphere space: roll about z, then pitch about x, then yaw about y. */
    private double[] toWorld(double[] p) {
        double[] r = rotateZ(p, mTransform.getRoll());
        r = rotateX(r, -mTransform.getPitch());
        return rotateY(r, mTransform.getYaw());
    }

    private double[] toCamera(double[] p) {
        double[] r = rotateY(p, -mTransform.getYaw());
        r = rotateX(r, mTransform.getPitch());
        return rotateZ(r, -mTransform.getRoll());
    }

    private static double[] rotateY(double[] p, double angle) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        return new double[] {p[0] * c + p[2] * s, p[1], -p[0] * s + p[2] * c};
    }

    private static double[] rotateX(double[] p, double angle) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        return new double[] {p[0], p[1] * c - p[2] * s, p[1] * s + p[2] * c};
    }

    private static double[] rotateZ(double[] p, double angle) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        return new double[] {p[0] * c - p[1] * s, p[0] * s + p[1] * c, p[2]};
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}

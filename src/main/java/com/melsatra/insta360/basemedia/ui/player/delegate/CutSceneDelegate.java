/*
 * Drives a transition (cut scene) between two clips during playback by turning a play position
 * into render parameters. prepareData must run after setCutScene. It stores the two clips'
 * original camera transforms and the screen size, and builds a TransitionsStruct holding the
 * parsed composition and the time window over which progress runs from 0 to 1. On each frame,
 * getLottieUpdateInfo maps that progress into layer transforms, effects and a mask.
 * getCameraTransform blends camera poses for panoramic Lottie scenes, and getObjectCutsceneResult
 * asks a lazily built PanoTransPlusAnimation for object and camera states for INewPanoCutScene
 * scenes. Both camera paths cap the field of view at 161 degrees.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import android.os.SystemClock;

import com.melsatra.arvbmg.Applets.PanoTransPlusAnimation;
import com.melsatra.arvbmg.common.ModelState;
import com.melsatra.arvbmg.common.TimePosition;
import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.arvbmg.render.lottie.data.CompositionData;
import com.melsatra.arvbmg.render.lottie.data.FloatBezierData;
import com.melsatra.arvbmg.render.lottie.data.IntBezierData;
import com.melsatra.arvbmg.render.lottie.data.bezierdata.PointBezierData;
import com.melsatra.arvbmg.render.lottie.data.bezierdata.ScaleBezierData;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;
import com.melsatra.arvbmg.render.lottie.utils.CutSceneJsonUtils;
import com.melsatra.arvbmg.render.lottie.utils.MaskPathUtils;
import com.melsatra.arvbmg.render.rendermodel.TransitionEffect;
import com.melsatra.arvbmg.render.rendermodel.TransitionTransform;
import com.melsatra.arvbmg.transition.TransState;
import com.melsatra.arvbmg.transition.TransitionInfo;
import com.melsatra.arvbmg.transition.TransitionProcessor;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.INewPanoCutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieCutScene;
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils;
import com.melsatra.insta360.basemedia.log.MediaLogger;

import org.json.JSONObject;

public class CutSceneDelegate {

    private static MediaLogger sLogger = MediaLogger.getLogger(CutSceneDelegate.class);
    /**
     * Padding in milliseconds added both before and after a panoramic Lottie scene; during these
     * spans getCameraTransform blends between each clip's own camera and the transition's first or
     * last pose.
     */
    private static final long PANO_CUT_SCENE_PREPARE_TIME_MS = 500;

    /**
     * Scene set by setCutScene; every query branches on its runtime type.
     */
    private ICutScene mCutScene;

    /**
     * Parsed composition plus the window, in ms of cut-scene position, over which progress goes
     * from 0 to 1; null until prepareData succeeds for the scene.
     */
    private TransitionsStruct mTransitionsStruct;

    /**
     * Two processors, created by prepareData only for panoramic Lottie scenes: index 0 for the
     * first clip and index 1 for the next one.
     */
    private TransitionProcessor[] mTransitionProcessor;

    /**
     * Cameras of clips 0 and 1 as passed to prepareData, stored as given; used as blend ends in
     * getCameraTransform and as end-point constraints for the pano animation.
     */
    private Transform[] mOriginalTransform;

    /**
     * Width then height from prepareData's screenSize, used as the aspect for every field-of-view
     * conversion.
     */
    private int[] mScreenRatio;

    /**
     * Cut-scene position from the previous getLottieUpdateInfo call, used only to log skipped or
     * repeated frames; -1 means no frame yet.
     */
    private double mLastCutScenePosition;

    public Transform[] getOriginalTransform() {
        return mOriginalTransform;
    }

    public void setCutScene(ICutScene cutScene) {
        mCutScene = cutScene;
    }

    /**
     * Total time the scene occupies on the timeline. Panoramic Lottie scenes get the prepare
     * padding on both sides, so a 2000 ms scene returns 2000 + 500 * 2 = 3000; all other kinds
     * return their own duration.
     */
    public static long getCutSceneDuration(ICutScene cutScene) {
        if (cutScene instanceof LottieCutScene) {
            if (((LottieCutScene) cutScene).isPano()) {
                return cutScene.getDuration() + PANO_CUT_SCENE_PREPARE_TIME_MS * 2;
            } else {
                return cutScene.getDuration();
            }
        } else if(cutScene instanceof INewPanoCutScene){
            return ((INewPanoCutScene)cutScene).getDuration();
        } else {
            return cutScene.getDuration();
        }
    }

    /**
     * True for any scene that is neither a LottieCutScene nor an INewPanoCutScene, including a
     * null scene.
     */
    public boolean isUseGLFilter() {
        return !(mCutScene instanceof LottieCutScene)&&!(mCutScene instanceof INewPanoCutScene);
    }

    public boolean isObjectCutScene(){
        return mCutScene instanceof INewPanoCutScene;
    }

    public long getCutSceneDuration() {
        return getCutSceneDuration(mCutScene);
    }

    /**
     * Builds the per-scene state; call after setCutScene and before any per-frame query.
     * originalTransform needs entries 0 and 1 for panoramic Lottie and INewPanoCutScene scenes,
     * and screenSize is width then height. JSON failures inside the try blocks are logged and
     * leave mTransitionsStruct unchanged. readTransitionJsonStr and the processor setup sit
     * outside any try, so their exceptions reach the caller.
     */
    public void prepareData(Transform[] originalTransform, int[] screenSize,int index) {
        if (mCutScene instanceof LottieCutScene) {
            LottieCutScene lottieCutScene = (LottieCutScene) mCutScene;
            mOriginalTransform = originalTransform;
            mScreenRatio = screenSize;
            if (lottieCutScene.isPano()) {
                TransitionProcessor[] transitionProcessor = new TransitionProcessor[2];
                TransitionInfo transitionInfo = TransitionProcessor.readTransitionJsonStr(lottieCutScene.getJson());
                // Each processor gets its clip's current camera converted into processor units
                // (degrees, x fov, converted distance) and runs from 0 to the scene's own
                // duration, without the prepare padding.
                transitionProcessor[0] = new TransitionProcessor(convertTransform(originalTransform[0], screenSize), transitionInfo.layerInfo1, 0, mCutScene.getDuration());
                transitionProcessor[0].isOpen();
                transitionProcessor[1] = new TransitionProcessor(convertTransform(originalTransform[1], screenSize), transitionInfo.layerInfo2, 0, mCutScene.getDuration());
                transitionProcessor[1].isOpen();
                this.mTransitionProcessor = transitionProcessor;
                try {
                    JSONObject jsonObject = new JSONObject(lottieCutScene.getJson()).getJSONObject("transitions");
                    int startPoint = jsonObject.getInt("startPoint");
                    int endPoint = jsonObject.getInt("endPoint");
                    TransitionsStruct transitionsStruct = new TransitionsStruct();
                    // Frame indices become milliseconds: startPoint 10, endPoint 20, 40 frames and
                    // a 2000 ms scene give a window of 500 to 1000 ms.
                    transitionsStruct.startTime = startPoint * mCutScene.getDuration() / transitionInfo.frameCount;
                    transitionsStruct.endTime = endPoint * mCutScene.getDuration() / transitionInfo.frameCount;
                    // The composition used for progress comes from the transition json, not the
                    // json that fed the processors.
                    transitionsStruct.compositionData = CutSceneJsonUtils.parseCutSceneJson(lottieCutScene.getTransitionJson());
                    mTransitionsStruct = transitionsStruct;
                } catch (Exception e) {
                    sLogger.e("prepareData error, current json = " + lottieCutScene.getTransitionJson());
                    sLogger.t(e);
                }
            } else {
                try {
                    TransitionsStruct transitionsStruct = new TransitionsStruct();
                    // A flat Lottie scene runs its progress over its whole duration, from 0 to
                    // getDuration.
                    transitionsStruct.startTime = 0;
                    transitionsStruct.endTime = mCutScene.getDuration();
                    transitionsStruct.compositionData = CutSceneJsonUtils.parseCutSceneJson(lottieCutScene.getJson());
                    mTransitionsStruct = transitionsStruct;
                } catch (Exception e) {
                    sLogger.e("prepareData error, current json = " + lottieCutScene.getTransitionJson());
                    sLogger.t(e);
                }
            }
        } else if(mCutScene instanceof INewPanoCutScene){
            mScreenRatio = screenSize;
            mOriginalTransform = originalTransform;

            TransitionsStruct transitionsStruct = new TransitionsStruct();
            INewPanoCutScene newPanoCutScene = (INewPanoCutScene) mCutScene;
            try {
                // The window centres on the turning point and spans twice the base duration.
                // Duration 4000, turning point 0.5 and base 600 give 2000 - 600 = 1400 to 2600.
                // When the turning point comes before the base duration, the start is clamped to
                // 0, so the same base gives 0 to 1200.
                transitionsStruct.startTime = Math.max(0L, (long) (newPanoCutScene.getDuration() * newPanoCutScene.getConfigTurningPoint() - newPanoCutScene.getBaseTransitionDuration()));
                transitionsStruct.endTime = transitionsStruct.startTime + newPanoCutScene.getBaseTransitionDuration() * 2;
                transitionsStruct.compositionData = CutSceneJsonUtils.parseCutSceneJson(newPanoCutScene.getBaseTransitionJson());

                // Has an effect only when the animation already exists from an earlier
                // getObjectCutsceneResult; on first build, initPanoTrans applies the constraints
                // itself.
                updateEndPointConstraint(index);

                sLogger.d("PanoTransPlusAnimationtransitionsStruct.startTime:" + transitionsStruct.startTime+"\ttransitionsStruct.endTime:" +transitionsStruct.endTime );

                mTransitionsStruct = transitionsStruct;
            } catch (Exception e) {
                sLogger.e("prepareData error, current json = " + newPanoCutScene.getBaseTransitionJson());
                sLogger.t(e);
            }
        }
    }

    /**
     * Describes where each clip's content sits inside the render target in 0..1 coordinates:
     * fromRatio fills the out rect and toRatio the in rect. It also resets mLastCutScenePosition
     * to -1, so the frame-gap checks in getLottieUpdateInfo start fresh after each setup.
     */
    public BMGSessionRender.LottieSetupInfo getLottieSetupInfo(int[] fromRatio, int[] toRatio, int renderWidth, int renderHeight) {
        // reset
        mLastCutScenePosition = -1;
        BMGSessionRender.LottieSetupInfo setupInfo = new BMGSessionRender.LottieSetupInfo();
        setupInfo.mRenderRect = new BMGSessionRender.LottieSetupInfo.RenderRect();
        setupInfo.mRenderRect.renderWidth = renderWidth;
        setupInfo.mRenderRect.renderHeight = renderHeight;

        Float[] outCutSceneFrameContentPoint = getPoint(fromRatio, renderWidth, renderHeight);
        Float[] cutSceneFrameContentPoint = getPoint(toRatio, renderWidth, renderHeight);
        setupInfo.mRenderRect.contentOutMinX = outCutSceneFrameContentPoint[0];
        setupInfo.mRenderRect.contentOutMaxX = outCutSceneFrameContentPoint[1];
        setupInfo.mRenderRect.contentOutMinY = outCutSceneFrameContentPoint[2];
        setupInfo.mRenderRect.contentOutMaxY = outCutSceneFrameContentPoint[3];

        setupInfo.mRenderRect.contentInMinX = cutSceneFrameContentPoint[0];
        setupInfo.mRenderRect.contentInMaxX = cutSceneFrameContentPoint[1];
        setupInfo.mRenderRect.contentInMinY = cutSceneFrameContentPoint[2];
        setupInfo.mRenderRect.contentInMaxY = cutSceneFrameContentPoint[3];

        return setupInfo;
    }

    /**
     * Returns min x, max x, min y and max y of content with aspect ratio[0]:ratio[1], fitted and
     * centred inside the render size, leaving bars on the longer side. A 1920x1080 target with 4:3
     * content gives a width of 1.333 / 1.778 = 0.75, so x runs from 0.125 to 0.875 and y stays at
     * 0 to 1.
     */
    private Float[] getPoint(int[] ratio, int renderWidth, int renderHeight) {
        Float[] contentPoint = new Float[4];
        // min x, max x, min y, max y
        contentPoint[0] = 0f;
        contentPoint[1] = 1f;
        contentPoint[2] = 0f;
        contentPoint[3] = 1f;

        float wndRatio = renderWidth * 1.0f / renderHeight;
        float contentRatio = (ratio[0] * 1.0f) / ratio[1];

        // Exact float equality; matching aspects keep the full 0..1 rect.
        if (wndRatio != contentRatio) {
            if (wndRatio > contentRatio) {
                float contentWidth = contentRatio / wndRatio;
                contentPoint[0] = (1 - contentWidth) / 2;
                contentPoint[1] = (contentWidth + 1) / 2;
            } else {
                float contentHeight = wndRatio / contentRatio;
                contentPoint[2] = (1 - contentHeight) / 2;
                contentPoint[3] = (contentHeight + 1) / 2;
            }
        }

        sLogger.i("minX = " + contentPoint[0] + ", maxX = " + contentPoint[1] + ", minY = " + contentPoint[2] + ", maxY = " + contentPoint[3]);

        return contentPoint;
    }

    /**
     * Computes Lottie frame data for the current time, in ms. The scene position is the play
     * position minus the scene start; for panoramic Lottie the 500 ms prepare padding is also
     * subtracted, so current 1200 with start 0 gives 700. That position is mapped into the
     * TransitionsStruct window and clamped to 0..1. Any other scene type, or a missing struct or
     * composition, yields getDefaultLottieUpdateInfo.
     */
    public LottieUpdateInfo getLottieUpdateInfo(double currentPosition, double cutSceneStartPosition) {
        if (mCutScene instanceof LottieCutScene) {
            LottieCutScene lottieCutScene = (LottieCutScene) mCutScene;
            if (mTransitionsStruct == null || mTransitionsStruct.compositionData == null) {
                sLogger.t(new RuntimeException("getLottieUpdateInfo but mTransitionsStruct == null"));
                return getDefaultLottieUpdateInfo();
            }
            long end;
            long start = SystemClock.uptimeMillis();
            double cutScenePosition = 0;
            if (lottieCutScene.isPano()) {
                cutScenePosition = currentPosition - (cutSceneStartPosition + PANO_CUT_SCENE_PREPARE_TIME_MS);
            } else {
                cutScenePosition = currentPosition - cutSceneStartPosition;
            }
            sLogger.d("getLottieUpdateInfo, cutScenePosition: " + cutScenePosition);
            // Out-of-range positions are only logged; the clamp below still yields a progress
            // between 0 and 1.
            if (cutScenePosition < 0) {
                sLogger.e("cutScenePosition(" + cutScenePosition + ") < 0");
            }
            if (cutScenePosition > mCutScene.getDuration()) {
                sLogger.e("cutScenePosition(" + cutScenePosition + ") > duration(" + mCutScene.getDuration() + ")");
            }
            // A jump of more than 50 ms, or a position that did not increase since the last call,
            // is logged as a skipped or repeated frame; nothing else changes.
            if (mLastCutScenePosition >= 0) {
                if (cutScenePosition - mLastCutScenePosition > 50) {
                    sLogger.e("cut scene frame maybe skipped, last position: " + mLastCutScenePosition + "ms, current position: " + cutScenePosition + "ms");
                }
                if (cutScenePosition <= mLastCutScenePosition) {
                    sLogger.e("cut scene frame equal or back, last position: " + mLastCutScenePosition + "ms, current position: " + cutScenePosition + "ms");
                }
            }
            mLastCutScenePosition = cutScenePosition;
            // With window 500..1000, position 750 gives 250 / 500 = 0.5. Position 200 gives a
            // negative value that is clamped to 0, and 1200 gives 1.4, which is clamped to 1.
            float progress = (float) ((cutScenePosition - mTransitionsStruct.startTime) * 1.0 / (mTransitionsStruct.endTime - mTransitionsStruct.startTime));
            progress = progress < 0 ? 0 : progress;
            progress = (progress > 1) ? 1 : progress;
            // Each part returns null when the composition has no data of that kind, so the info
            // can carry a null transform, effect or mask.
            LottieUpdateInfo lottieUpdateInfo = new LottieUpdateInfo(0, progress,
                    getTransitionTransform(mTransitionsStruct.compositionData, progress),
                    getTransitionEffect(mTransitionsStruct.compositionData, progress),
                    getLottieMaskData(mTransitionsStruct.compositionData, progress));
            end = SystemClock.uptimeMillis();
            // Only logs slow frames; the timing does not alter the result.
            if (end - start >= 3) {
                sLogger.e("getLottieUpdateInfo cost: " + (end - start) + "ms (more than 2ms)");
            }
            return lottieUpdateInfo;
        } else if(mCutScene instanceof INewPanoCutScene){
            if (mTransitionsStruct == null || mTransitionsStruct.compositionData == null) {
                sLogger.t(new RuntimeException("getLottieUpdateInfo but mTransitionsStruct == null"));
                return getDefaultLottieUpdateInfo();
            }
            long end;
            long start = SystemClock.uptimeMillis();
            double cutScenePosition = 0;
            // No prepare padding is subtracted here, matching getCutSceneDuration, which adds none
            // for this kind.
            cutScenePosition = currentPosition - cutSceneStartPosition;
            sLogger.d("getLottieUpdateInfo, cutScenePosition: " + cutScenePosition);
            if (cutScenePosition < 0) {
                sLogger.e("cutScenePosition(" + cutScenePosition + ") < 0");
            }
            if (cutScenePosition > mCutScene.getDuration()) {
                sLogger.e("cutScenePosition(" + cutScenePosition + ") > duration(" + mCutScene.getDuration() + ")");
            }
            if (mLastCutScenePosition >= 0) {
                if (cutScenePosition - mLastCutScenePosition > 50) {
                    sLogger.e("cut scene frame maybe skipped, last position: " + mLastCutScenePosition + "ms, current position: " + cutScenePosition + "ms");
                }
                if (cutScenePosition <= mLastCutScenePosition) {
                    sLogger.e("cut scene frame equal or back, last position: " + mLastCutScenePosition + "ms, current position: " + cutScenePosition + "ms");
                }
            }
            mLastCutScenePosition = cutScenePosition;
            float progress = (float) ((cutScenePosition - mTransitionsStruct.startTime) * 1.0 / (mTransitionsStruct.endTime - mTransitionsStruct.startTime));
            progress = progress < 0 ? 0 : progress;
            progress = (progress > 1) ? 1 : progress;
            LottieUpdateInfo lottieUpdateInfo = new LottieUpdateInfo(0, progress,
                    getTransitionTransform(mTransitionsStruct.compositionData, progress),
                    getTransitionEffect(mTransitionsStruct.compositionData, progress),
                    getLottieMaskData(mTransitionsStruct.compositionData, progress));
            end = SystemClock.uptimeMillis();
            if (end - start >= 3) {
                sLogger.e("getLottieUpdateInfo cost: " + (end - start) + "ms (more than 2ms)");
            }
            return lottieUpdateInfo;
        } else {
            sLogger.t(new RuntimeException("getLottieUpdateInfo but mCutScene isn't LottieCutScene"));
        }
        return getDefaultLottieUpdateInfo();
    }

    /**
     * True for the scene kinds whose camera pose this delegate computes: panoramic Lottie and
     * INewPanoCutScene.
     */
    public boolean needUpdateTransform() {
        return ((mCutScene instanceof LottieCutScene) && ((LottieCutScene)mCutScene).isPano()) || (mCutScene instanceof INewPanoCutScene);
    }

    /**
     * Object and camera states for an INewPanoCutScene, with the time clamped into the scene span:
     * before the start it uses the start, and after start plus duration it uses the end. Returns
     * null for other scene kinds, and also when anything throws; the exception is logged at debug
     * level.
     */
    public ObjectCutsceneResult getObjectCutsceneResult(double currentPosition, double cutSceneStartPosition,int clipIndex){
        try{
            if(mCutScene instanceof INewPanoCutScene){
                INewPanoCutScene newPanoCutScene = (INewPanoCutScene) mCutScene;
                TimePosition timePosition = new TimePosition();
                timePosition.setClipIndex(clipIndex);
                sLogger.d("PanoTransPlusAnimation setClipIndex："+ clipIndex);
                // Must run before getObjectState, which reads the panoTransPlusAnimation field
                // that this call creates on first use.
                PanoTransPlusAnimation panoTransPlusAnimation = getPanoTransPlusAnimation(cutSceneStartPosition,clipIndex);

                sLogger.d("PanoTransPlusAnimation cutSceneStartTime:" + cutSceneStartPosition+"\tgetOriginDuration:" + newPanoCutScene.getDuration());

                PanoTransPlusAnimation.ObjectState objectState = null;
                ModelState cameraState = null;
                if(currentPosition < cutSceneStartPosition){
                    sLogger.d("PanoTransPlusAnimation小于转场开始时间, 传入 mediatime 为：" + currentPosition);
                    timePosition.setMediaTimeMs(cutSceneStartPosition);
                    objectState = getObjectState(timePosition);
                    cameraState = panoTransPlusAnimation.getCameraState(timePosition);
                } else if (currentPosition >= cutSceneStartPosition && currentPosition <= cutSceneStartPosition+newPanoCutScene.getDuration()) {
                    timePosition.setMediaTimeMs(currentPosition);
                    sLogger.d("PanoTransPlusAnimation位于转场范围内, 传入 mediatime 为：" + currentPosition);
                    objectState = getObjectState(timePosition);
                    cameraState = panoTransPlusAnimation.getCameraState(timePosition);
                }else {
                    timePosition.setMediaTimeMs((cutSceneStartPosition+newPanoCutScene.getDuration()));
                    sLogger.d("PanoTransPlusAnimation 大于转场范围内, 传入 mediatime 为：" + currentPosition);
                    objectState = getObjectState(timePosition);
                    cameraState = panoTransPlusAnimation.getCameraState(timePosition);

                }
                // A field of view above 161 degrees is cut to 161, the same cap that
                // getCameraTransform applies.
                if(null != cameraState && cameraState.fov > Math.toRadians(161)){
                    cameraState.fov = (float) Math.toRadians(161);
                }
                ObjectCutsceneResult objectCutsceneResult = new ObjectCutsceneResult(objectState,cameraState);
                return objectCutsceneResult;
            }

        }catch (Throwable throwable){
            sLogger.d("PanoTransPlusAnimation" + throwable.getMessage());
        }
        return  null;
    }

    /**
     * Clip 0 reads the cut-scene object state and every other clip reads the plain object state;
     * this relies on panoTransPlusAnimation having been built already.
     */
    private PanoTransPlusAnimation.ObjectState getObjectState(TimePosition timePosition) {
        if (timePosition.clipIndex == 0) {
            return panoTransPlusAnimation.getCutsceneObjectState(timePosition);
        } else {
            return panoTransPlusAnimation.getObjectState(timePosition);
        }
    }

    /**
     * Built once on the first request and reused afterwards; later calls ignore their start time
     * and clip index.
     */
    private PanoTransPlusAnimation panoTransPlusAnimation;
    public PanoTransPlusAnimation getPanoTransPlusAnimation(double cutSceneStartTime,int clipIndex) {
        if(panoTransPlusAnimation==null){
            return initPanoTrans(cutSceneStartTime,clipIndex);
        }
        return panoTransPlusAnimation;
    }


    /**
     * Pins the animation's end points to the clips' original cameras: transform 0 for clipIndex
     * and transform 1 for clipIndex + 1. Does nothing until the animation exists.
     */
    private void updateEndPointConstraint(int clipIndex){
        if(panoTransPlusAnimation!=null){
            PanoTransPlusAnimation.EndPointConstraint[] beforeEndPointConstraints = new PanoTransPlusAnimation.EndPointConstraint[2];
            PanoTransPlusAnimation.EndPointConstraint beforeEndPointConstraint1 = new PanoTransPlusAnimation.EndPointConstraint();
            beforeEndPointConstraint1.originalModelStateBeforePanoTransPlusAnimation = getModelStateByTransform(mOriginalTransform[0]);
            beforeEndPointConstraint1.clipIndex = clipIndex;
            PanoTransPlusAnimation.EndPointConstraint beforeEndPointConstraint2 = new PanoTransPlusAnimation.EndPointConstraint();
            beforeEndPointConstraint2.originalModelStateBeforePanoTransPlusAnimation = getModelStateByTransform(mOriginalTransform[1]);
            beforeEndPointConstraint2.clipIndex = clipIndex + 1;
            beforeEndPointConstraints[0]= beforeEndPointConstraint1;
            beforeEndPointConstraints[1]= beforeEndPointConstraint2;
            panoTransPlusAnimation.setEndPointConstraint(beforeEndPointConstraints);
        }
    }

    /**
     * Copies the camera fields without any unit conversion; roll goes into preRoll.
     */
    private ModelState getModelStateByTransform(Transform transform) {
        ModelState modelState = new ModelState();
        modelState.fov = transform.getFov();
        modelState.distance = transform.getDistance();
        modelState.yaw = transform.getYaw();
        modelState.preRoll = transform.getRoll();
        modelState.pitch = transform.getPitch();
        sLogger.d("panoTransPlusAnimation updateEndPointConstraint\t\tfov: " + modelState.fov +"\tdistance: " + modelState.distance+"\tyaw" + modelState.yaw + "\troll" +modelState.preRoll +"\tpitch" + modelState.pitch );
        return modelState;
    }


    /**
     * The field is assigned before initialising, so if json loading or setup throws, the partly
     * set up object stays cached and is returned. The init result code is only logged. The
     * animation spans start to start plus the scene duration, with y fov taken from mScreenRatio's
     * width over height, which prepareData must already have set.
     */
    private PanoTransPlusAnimation initPanoTrans(double cutSceneStartTime,int clipIndex){
        try {
            panoTransPlusAnimation = new PanoTransPlusAnimation();
            if(mCutScene instanceof INewPanoCutScene){
                INewPanoCutScene newPanoCutScene = (INewPanoCutScene) mCutScene;

                int result = panoTransPlusAnimation.InitWithJson(newPanoCutScene.getPanoJsonPath(), true);
                sLogger.d("PanoTransPlusAnimation init error code:" +result);

                panoTransPlusAnimation.setStartTimeStampMs(cutSceneStartTime);
                panoTransPlusAnimation.setEndTimeStampMs(cutSceneStartTime + newPanoCutScene.getDuration());

                panoTransPlusAnimation.setYFov(true, (double)mScreenRatio[0]*1.0/mScreenRatio[1]);

                updateEndPointConstraint(clipIndex);
            }
        }catch (Throwable e){
            sLogger.d("PanoTransPlusAnimation" + e.getMessage());
        }
        return panoTransPlusAnimation;
    }


    /**
     * Camera poses for both clips of a panoramic Lottie scene, using the processors and original
     * transforms from prepareData. In the first 500 ms, clip 0 blends from its own camera to the
     * transition pose at 1 ms while clip 1 holds that pose. In the last 500 ms, clip 1 blends from
     * the final pose back to its own camera. In between, both clips follow the processors at
     * position minus 500. For a 2000 ms scene starting at 0, current 250 gives factor 0.5, and
     * 1500 samples at 1000.
     */
    public Transform[] getCameraTransform(double currentPosition, double cutSceneStartPosition) {
        Transform[] result = new Transform[2];
        if (currentPosition >= cutSceneStartPosition && currentPosition <= (cutSceneStartPosition + PANO_CUT_SCENE_PREPARE_TIME_MS)) {
            float factor = (float) ((currentPosition - cutSceneStartPosition) / (double)PANO_CUT_SCENE_PREPARE_TIME_MS);
            factor = Math.max(0, Math.min(1, factor));
            sLogger.d("getCameraTransform preClipPrepare, factor: " + factor);
            Transform transform_0 = convertTransState(mTransitionProcessor[0].getTransitionState(1), mScreenRatio);
            result[0] = getTransformByFactor(mOriginalTransform[0], transform_0, factor);
            result[1] = convertTransState(mTransitionProcessor[1].getTransitionState(1), mScreenRatio);
        } else if (currentPosition >= (cutSceneStartPosition + getCutSceneDuration() - PANO_CUT_SCENE_PREPARE_TIME_MS) && currentPosition <= (cutSceneStartPosition + getCutSceneDuration())) {
            float factor = (float) ((currentPosition - (cutSceneStartPosition + getCutSceneDuration() - PANO_CUT_SCENE_PREPARE_TIME_MS)) / (double)PANO_CUT_SCENE_PREPARE_TIME_MS);
            factor = Math.max(0, Math.min(1, factor));
            sLogger.d("getCameraTransform nextClipPrepare, factor: " + factor);
            // Sampled at duration - 1, one millisecond before the end of the processors'
            // 0..duration range.
            Transform transform_1 = convertTransState(mTransitionProcessor[1].getTransitionState(mCutScene.getDuration() - 1), mScreenRatio);
            result[1] = getTransformByFactor(transform_1, mOriginalTransform[1], factor);
            result[0] = convertTransState(mTransitionProcessor[0].getTransitionState(mCutScene.getDuration() - 1), mScreenRatio);
        } else {
            double cutScenePosition = currentPosition - (cutSceneStartPosition + PANO_CUT_SCENE_PREPARE_TIME_MS);
            sLogger.d("getCameraTransform, cutScenePosition: " + cutScenePosition);
            if (cutScenePosition < 0) {
                sLogger.e("cutScenePosition(" + cutScenePosition + ") < 0");
            }
            if (cutScenePosition > mCutScene.getDuration()) {
                sLogger.e("cutScenePosition(" + cutScenePosition + ") > duration(" + mCutScene.getDuration() + ")");
            }
            if (mTransitionProcessor != null) {
                for (int i = 0; i < mTransitionProcessor.length; i++) {
                    result[i] = convertTransState(mTransitionProcessor[i].getTransitionState((long) cutScenePosition), mScreenRatio);
                }
            }
        }
        // Both results are capped at a 161 degree field of view, whichever branch produced them.
        if (result[0] != null && result[0].getFov() > Math.toRadians(161)) {
            result[0].setFov((float) Math.toRadians(161));
        }
        if (result[1] != null && result[1].getFov() > Math.toRadians(161)) {
            result[1].setFov((float) Math.toRadians(161));
        }
        return result;
    }

    /**
     * Inverse of convertTransform: processor degrees and x fov become radians and y fov for the
     * given width and height, and the distance is mapped back with FovDistanceUtils.
     */
    private Transform convertTransState(TransState transState, int[] screenRatio) {
        Transform transform = new Transform();
        transform.setDistance(FovDistanceUtils.convertRajawaliDistanceToBmgDistance(transState.distance));
        transform.setFov((float) Math.toRadians(FovDistanceUtils.convertXFovToYFovDegree(transState.fov, screenRatio[0], screenRatio[1])));
        transform.setYaw((float) Math.toRadians(transState.yaw));
        transform.setPitch((float) Math.toRadians(transState.pitch));
        transform.setRoll((float) Math.toRadians(transState.roll));
        return transform;
    }

    /**
     * Turns a camera Transform (radians, y fov) into processor units: degrees, x fov for the
     * screenRatio width and height, and a converted distance.
     */
    private TransState convertTransform(Transform transform, int[] screenRatio) {
        TransState transState = new TransState();
        transState.distance = FovDistanceUtils.convertBmgDistanceToRajawaliDistance(transform.getDistance());
        transState.fov = FovDistanceUtils.convertYFovToXFovDegree(Math.toDegrees(transform.getFov()), screenRatio[0], screenRatio[1]);
        transState.yaw = Math.toDegrees(transform.getYaw());
        transState.pitch = Math.toDegrees(transform.getPitch());
        transState.roll = Math.toDegrees(transform.getRoll());
        return transState;
    }

    /**
     * Blends every camera field linearly, where factor 0 gives start and 1 gives end. Each angle
     * of end is first shifted by whole turns until it lies within pi of start, so the blend takes
     * the short way. For example, start yaw 3.0 and end -3.0 differ by 6.0, so end becomes -3.0 +
     * 2pi = 3.283 and the blend moves 0.283 instead. These shifts are written into end itself, so
     * the caller's Transform changes.
     */
    private Transform getTransformByFactor(Transform start, Transform end, float factor) {
        while (Math.abs(end.getYaw() - start.getYaw()) > Math.PI) {
            if (end.getYaw() > start.getYaw()) {
                end.setYaw((float) (end.getYaw() - Math.PI * 2));
            } else {
                end.setYaw((float) (end.getYaw() + Math.PI * 2));
            }
        }
        while (Math.abs(end.getPitch() - start.getPitch()) > Math.PI) {
            if (end.getPitch() > start.getPitch()) {
                end.setPitch((float) (end.getPitch() - Math.PI * 2));
            } else {
                end.setPitch((float) (end.getPitch() + Math.PI * 2));
            }
        }
        while (Math.abs(end.getRoll() - start.getRoll()) > Math.PI) {
            if (end.getRoll() > start.getRoll()) {
                end.setRoll((float) (end.getRoll() - Math.PI * 2));
            } else {
                end.setRoll((float) (end.getRoll() + Math.PI * 2));
            }
        }

        Transform transform = new Transform();
        transform.setDistance(start.getDistance() + (end.getDistance() - start.getDistance()) * factor);
        transform.setFov(start.getFov() + (end.getFov() - start.getFov()) * factor);
        transform.setYaw(start.getYaw() + (end.getYaw() - start.getYaw()) * factor);
        transform.setPitch(start.getPitch() + (end.getPitch() - start.getPitch()) * factor);
        transform.setRoll(start.getRoll() + (end.getRoll() - start.getRoll()) * factor);
        return transform;
    }

    /**
     * Samples opacity, position, scale and rotation of layers 0 and 1 at the given progress; null
     * when there is no transform data. A missing property falls back to opacity 1, position 0,
     * scale 1 or rotation 0. Opacity is read as a percentage and divided by 100, with 1 or more
     * replaced by 0.9999, so 100 gives 0.9999 and 40 gives 0.4. Rotation is converted from degrees
     * to radians.
     */
    private TransitionTransform getTransitionTransform(CompositionData compositionData, float progress) {
        if (compositionData == null || !compositionData.containsTransformData()) {
            return null;
        }
        FloatBezierData transformOpacity0 = compositionData.getTransformOpacityByProgress(0, progress);
        PointBezierData transformPosition0 = compositionData.getTransformPositionByProgress(0, progress);
        ScaleBezierData transformScale0 = compositionData.getTransformScaleByProgress(0, progress);
        FloatBezierData transformRotate0 = compositionData.getTransformRotationByProgress(0, progress);
        FloatBezierData transformOpacity1 = compositionData.getTransformOpacityByProgress(1, progress);
        PointBezierData transformPosition1 = compositionData.getTransformPositionByProgress(1, progress);
        ScaleBezierData transformScale1 = compositionData.getTransformScaleByProgress(1, progress);
        FloatBezierData transformRotate1 = compositionData.getTransformRotationByProgress(1, progress);
        TransitionTransform transitionTransform = new TransitionTransform(
                transformOpacity0 != null ? transformOpacity0.getValue() / 100 >= 1f ? 0.9999f : transformOpacity0.getValue() / 100 : 1,
                transformPosition0 != null ? transformPosition0.getPoint()[0] : 0,
                transformPosition0 != null ? transformPosition0.getPoint()[1] : 0,
                0,
                0,
                transformScale0 != null ? transformScale0.getXScale() : 1,
                transformScale0 != null ? transformScale0.getYScale() : 1,
                (float) Math.toRadians(transformRotate0 != null ? transformRotate0.getValue() : 0),

                transformOpacity1 != null ? transformOpacity1.getValue() / 100 >= 1f ? 0.9999f : transformOpacity1.getValue() / 100 : 1,
                transformPosition1 != null ? transformPosition1.getPoint()[0] : 0,
                transformPosition1 != null ? transformPosition1.getPoint()[1] : 0,
                0,
                0,
                transformScale1 != null ? transformScale1.getXScale() : 1,
                transformScale1 != null ? transformScale1.getYScale() : 1,
                (float) Math.toRadians(transformRotate1 != null ? transformRotate1.getValue() : 0)
        );
        return transitionTransform;
    }

    /**
     * Samples the gaussian and radial effect settings of layers 0 and 1 at the given progress,
     * with each missing value becoming 0; null when the composition has no effect data.
     */
    private TransitionEffect getTransitionEffect(CompositionData compositionData, float progress) {
        if (compositionData == null || !compositionData.containsEffectData()) {
            return null;
        }
        FloatBezierData effectGaussianBlurriness0 = compositionData.getEffectGaussianBlurriness(0, progress);
        IntBezierData effectGaussianDimensions0 = compositionData.getEffectGaussianDimensions(0, progress);
        FloatBezierData effectRadialAmount0 = compositionData.getEffectRadialAmount(0, progress);
        PointBezierData effectRadialCenter0 = compositionData.getEffectRadialCenter(0, progress);
        IntBezierData effectRadialType0 = compositionData.getEffectRadialType(0, progress);

        FloatBezierData effectGaussianBlurriness1 = compositionData.getEffectGaussianBlurriness(1, progress);
        IntBezierData effectGaussianDimensions1 = compositionData.getEffectGaussianDimensions(1, progress);
        FloatBezierData effectRadialAmount1 = compositionData.getEffectRadialAmount(1, progress);
        PointBezierData effectRadialCenter1 = compositionData.getEffectRadialCenter(1, progress);
        IntBezierData effectRadialType1 = compositionData.getEffectRadialType(1, progress);

        TransitionEffect transitionEffect = new TransitionEffect(
                effectGaussianBlurriness0 != null ? effectGaussianBlurriness0.getValue() : 0,
                effectGaussianDimensions0 != null ? effectGaussianDimensions0.getValue() : 0,
                effectRadialAmount0 != null ? effectRadialAmount0.getValue() : 0,
                effectRadialCenter0 != null ? effectRadialCenter0.getPoint()[0] : 0,
                effectRadialCenter0 != null ? effectRadialCenter0.getPoint()[1] : 0,
                effectRadialType0 != null ? effectRadialType0.getValue() : 0,

                effectGaussianBlurriness1 != null ? effectGaussianBlurriness1.getValue() : 0,
                effectGaussianDimensions1 != null ? effectGaussianDimensions1.getValue() : 0,
                effectRadialAmount1 != null ? effectRadialAmount1.getValue() : 0,
                effectRadialCenter1 != null ? effectRadialCenter1.getPoint()[0] : 0,
                effectRadialCenter1 != null ? effectRadialCenter1.getPoint()[1] : 0,
                effectRadialType1 != null ? effectRadialType1.getValue() : 0
        );
        return transitionEffect;
    }

    /**
     * Builds the mask from layer 1's shape and opacity only, at the given progress, passing 500
     * and 500 as the last two arguments; the cost is logged at debug level.
     */
    private LottieUpdateInfo.LottieMaskData getLottieMaskData(CompositionData compositionData, float progress) {
        if (compositionData == null || !compositionData.containsMaskData()) {
            return null;
        }
        long start = SystemClock.uptimeMillis();
        LottieUpdateInfo.LottieMaskData lottieMaskData = MaskPathUtils.getLottieMaskData(
                compositionData.getMaskShape(1, progress),
                compositionData.getMaskOpacity(1, progress),
                500,
                500
        );
        long end = SystemClock.uptimeMillis();
        sLogger.d("generate lottie mask cost: " + (end - start) + "ms");
        return lottieMaskData;
    }

    /**
     * Fallback used whenever data is missing: both layers get opacity 0.999, scale 1 and zero
     * offsets and rotation, all effect values are 0, progress is 0, and there is no mask.
     */
    public static LottieUpdateInfo getDefaultLottieUpdateInfo() {
        TransitionTransform transitionTransform = new TransitionTransform(
                0.999f, 0, 0, 0, 0, 1, 1, 0,
                0.999f, 0, 0, 0, 0, 1, 1, 0);
        TransitionEffect transitionEffect = new TransitionEffect(
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0);
        return new LottieUpdateInfo(0, 0, transitionTransform, transitionEffect, null);
    }

    /**
     * Start and end are in ms of cut-scene position, the same scale getLottieUpdateInfo measures
     * from, and endTime is expected to exceed startTime, since their difference divides the
     * progress.
     */
    private class TransitionsStruct {
        private CompositionData compositionData;
        private long startTime;
        private long endTime;
    }

}

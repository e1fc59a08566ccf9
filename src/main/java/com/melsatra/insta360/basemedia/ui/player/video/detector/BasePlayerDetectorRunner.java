/*
 * Drives one detection pass as a Runnable and validates its result before anything is reported.
 * run snapshots an initial DetectContext, checks the model paths and the context, and calls
 * executeDetect, which must hand its result to checkResultInner. That method releases the frame
 * samples and fetches a finalized context. It drops the result if the playId changed, the player
 * closed or the view turned too far. Surviving type-0 results go through shapeResult and then
 * onDetectResult. Subclasses supply the contexts, the model paths, the detection call and the
 * result sinks.
 */
package com.melsatra.insta360.basemedia.ui.player.video.detector;

import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.video.VideoPlayerView;

/**
 * [检测] 公共父类
 *
 * @param <R> 检测的 result Type
 */
public abstract class BasePlayerDetectorRunner<R> implements Runnable {

    static final MediaLogger sLogger = MediaLogger.getLogger(BasePlayerDetectorRunner.class);

    /**
     * 初始化状态的 context
     */
    private DetectContext initialContext;
    /**
     * 检测结束后的 context ，用于检测完成后状态的一致性校验
     */
    protected DetectContext finalizedContext;

    /**
     * Exposes the snapshot taken at the start of run, so subclasses scale boxes by the render size
     * captured then.
     */
    protected final DetectContext getInitialContext() {
        return initialContext;
    }

    @Override
    public void run() {
        // A fresh snapshot is taken on every run and later compared with the finalized context.
        initialContext = onGetInitializedDetectContext();

        String[] modelPaths = getModelPaths();
        // Two paths are needed because both subclasses read indices 0 and 1.
        if (null != modelPaths && modelPaths.length >= 2) {
            if (checkInitialContext()) {
                // The frame samples stay allocated here; checkResultInner frees them when a
                // non-null result arrives.
                executeDetect(initialContext, modelPaths);
            } else {
                sLogger.e("checkInitialContext failed!");
                // executeDetect will not run on this path, so no result will arrive to release the
                // samples; they are freed here instead.
                DetectContext currentContext = initialContext;
                if (null != currentContext) {
                    sLogger.e(currentContext.toString());
                    if (null != currentContext.videoSampleGroup) {
                        // 释放资源
                        currentContext.videoSampleGroup.free();
                    }
                }
            }
        } else {
            sLogger.e("an error occurred in BasePlayerDetectorRunner.run, please check modelPaths if null");
            if (null != initialContext && null != initialContext.videoSampleGroup) {
                // 释放资源
                initialContext.videoSampleGroup.free();
            }
        }
    }

    /**
     * 校验结果和释放资源
     *
     * @param detectType   必须参数，检测项
     * @param detectResult 必须参数，检测结果
     */
    protected void checkResultInner(int detectType, R detectResult) {
        // A null result returns before any release, so the samples are not freed on this path.
        if (null == detectResult) {
            sLogger.e("checkResultInner, detectResult is null");
            return;
        }

        if (!checkInitialContext()) {
            sLogger.e("checkResultInner, checkInitialContext failed!");
            if (null != initialContext && null != initialContext.videoSampleGroup) {
                // 释放资源
                initialContext.videoSampleGroup.free();
            }
            return;
        }

        // 释放资源
        if (null != initialContext.videoSampleGroup) {
            // The samples are freed before the staleness checks, so every later early return has
            // them already released.
            initialContext.videoSampleGroup.free();
        }

        // 获取代检测完成后的DetectContext
        finalizedContext = onGetFinalizedDetectContext();

        if (!checkFinalizeContext()) {
            sLogger.e("checkFinalizeContext failed!");
            return;
        }

        // A changed or negative playId means the result belongs to another or to no playback, so
        // it is discarded.
        if (finalizedContext.playId != initialContext.playId || finalizedContext.playId < 0) {
            sLogger.e("checkResultInner,finalizedContext.playId != initialContext.playId || finalizedContext.playId < 0");
            return;
        }

        // 检测期间播放关闭
        if (!finalizedContext.isPlayerPrepared) {
            return;
        }

        Transform currentTransform = finalizedContext.transform;
        // 检测开始和检测结束的view transform 偏角不能太大
        if (!VideoPlayerView.isTransformDiffLessThan(currentTransform, initialContext.transform, 5)
                || !VideoPlayerView.isTransformFovDisDiffLessThan(currentTransform, initialContext.transform, 0.2617993877991494, 0.125)) {
            // Rejects the result when the transform difference check with 5 fails, or the FOV and
            // distance check with 0.2617993877991494 and 0.125 fails, so boxes are not reported
            // for a view that has moved.
            sLogger.w("[checkResultInner] transform diff too large, skip this detect");
            return;
        }

        // 记录当前的ViewTransform
        onUpdateDetectRecordInfo(new DetectRecordInfo(currentTransform, finalizedContext.currentFrameTime, System.currentTimeMillis()));

        sLogger.w("[checkResultInner] execute detect, transformNew yaw=" + currentTransform.getYaw() + ", pitch=" + currentTransform.getPitch() + ",roll=" + currentTransform.getRoll());
        // Only type 0 is shaped and delivered; other types have still updated the record above but
        // produce no callback.
        if (detectType == 0) {
            RectInfo rectInfo = finalizedContext.subRectInfo;
            // The window and multi-view flag come from the finalized context, while subclasses
            // scale boxes by the initial render size.
            shapeResult(detectType, detectResult, finalizedContext.isMultiView, rectInfo);
            onDetectResult(detectType, detectResult);
        }
    }

    /**
     * 检测Runnable执行时的Context
     */
    protected abstract DetectContext onGetInitializedDetectContext();

    /**
     * 检测完成后判断结果校验时 final context，判断检测期间相关参数是否合法。 比如当前视角是否发生大幅变化，播放器是否关闭，playId 是否变化。
     */
    protected abstract DetectContext onGetFinalizedDetectContext();

    /**
     * 检测模型文件路径
     */
    protected abstract String[] getModelPaths();

    /**
     * 核心检测方法
     */
    protected abstract void executeDetect(DetectContext detectContext, String[] modelPaths);

    /**
     * 检测完成后中坐标转换或其他预处理操作
     */
    protected abstract void shapeResult(int detectType, R detectResult, boolean isMultiView, RectInfo subRectInfo);

    /**
     * 转换坐标后的结果
     */
    protected abstract void onDetectResult(int detectType, R detectResult);

    /**
     * 记录当前ViewTransform、播放器进度、当前时间
     */
    protected abstract void onUpdateDetectRecordInfo(DetectRecordInfo detectRecordInfo);

    /**
     * 校验检测Runnable执行时的相关参数
     */
    protected boolean checkInitialContext() {
        // All five fields are required before detection starts; subRectInfo is not checked here
        // but in checkFinalizeContext.
        if (null == initialContext) {
            sLogger.e("an error occurred in checkInitialContext, please check initialContext if null?");
            return false;
        }
        if (null == initialContext.videoSampleGroup) {
            sLogger.e("an error occurred in checkInitialContext, please check videoSampleGroup if null?");
            return false;
        }
        if (null == initialContext.timeInfo) {
            sLogger.e("an error occurred in checkInitialContext, please check timeInfo if null?");
            return false;
        }
        if (null == initialContext.transform) {
            sLogger.e("an error occurred in checkInitialContext, please check transform if null?");
            return false;
        }
        if (null == initialContext.render) {
            sLogger.e("an error occurred in checkInitialContext, please check render if null?");
            return false;
        }
        return true;
    }

    /**
     * 检测完成后校验 final context
     */
    protected boolean checkFinalizeContext() {
        // videoSampleGroup and render are not required here because the samples have already been
        // freed by this point.
        if (null == finalizedContext) {
            sLogger.e("an error occurred in checkFinalizeContext, please check finalizedContext if null?");
            return false;
        }
        if (null == finalizedContext.timeInfo) {
            sLogger.e("an error occurred in checkFinalizeContext, please check timeInfo if null?");
            return false;
        }
        if (null == finalizedContext.transform) {
            sLogger.e("an error occurred in checkFinalizeContext, please check transform if null?");
            return false;
        }
        if (null == finalizedContext.subRectInfo) {
            sLogger.e("an error occurred in checkFinalizeContext, please check subRectInfo if null?");
            return false;
        }
        return true;
    }

}

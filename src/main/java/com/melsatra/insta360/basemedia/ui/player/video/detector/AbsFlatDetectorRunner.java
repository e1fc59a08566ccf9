/*
 * Runs the flat detector through the preview render and post-processes its results for
 * BasePlayerDetectorRunner. executeDetect packs the two model paths and the offscreen size into a
 * PreviewDetect request, and the request's callback hands each result back to checkResultInner.
 * shapeResult then rescales the boxes by the render size and filters them against the view window.
 */
package com.melsatra.insta360.basemedia.ui.player.video.detector;

import com.melsatra.algorithm.detect.FlatDetector.FlatDetectResult;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender.PreviewDetect;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * FlatDetectorRunner 实现类，其中定义了 FlatDetector result Type
 */
public abstract class AbsFlatDetectorRunner extends BasePlayerDetectorRunner<FlatDetectResult> {

    @Override
    protected void executeDetect(DetectContext context, String[] modelPaths) {
        PreviewDetect detectParam = new PreviewDetect();
        PreviewDetect.DetectInfo detectInfo = new PreviewDetect.DetectInfo();
        PreviewDetect.RenderInfo renderInfo = new PreviewDetect.RenderInfo();
        detectInfo.detectType = 0;
        // Index 0 is the main detector model and index 1 the ball model; run has already required
        // at least two paths.
        detectInfo.ballDetectorPath = modelPaths[1];
        detectInfo.detectorPath = modelPaths[0];
        renderInfo.offscreenHeight = context.renderHeight;
        renderInfo.offscreenWidth = context.renderWidth;
        detectParam.mRenderInfo = renderInfo;
        detectParam.mDetectInfo = detectInfo;
        detectParam.mFlatDetectCallback = (detectType, flatDetectResult) -> {
            checkResultInner(detectType, flatDetectResult);
        };
        if (null != context.render) {
            context.render.startFlatDetectSync(context.videoSampleGroup, detectParam);
        }
    }

    @Override
    protected void shapeResult(int detectType, FlatDetectResult detectResult, boolean isMultiView, RectInfo subRectInfo) {
        List<FlatDetectResult.DetectObject> list = new ArrayList<>();
        for (FlatDetectResult.DetectObject detectObject : detectResult.getFlatDetectObjects()) {
            double[] rects = detectObject.getDetectRects();
            if (rects.length == 4) {
                // Converts pixel x, y, width and height into left, top, right and bottom fractions
                // of the render size taken at detection start; with 1920x1080, [480, 270, 960,
                // 540] becomes [0.25, 0.25, 0.75, 0.75].
                rects[0] /= getInitialContext().renderWidth;
                rects[1] /= getInitialContext().renderHeight;
                rects[2] = rects[0] + rects[2] / getInitialContext().renderWidth;
                rects[3] = rects[1] + rects[3] / getInitialContext().renderHeight;
            }
            detectObject.setDetectRects(rects);

            // 只保留非全景模式下视窗内的结果
            if (!isMultiView &&
                    rects[0] < subRectInfo.getX() + subRectInfo.getWidth() &&
                    rects[2] > subRectInfo.getX() &&
                    rects[1] < subRectInfo.getY() + subRectInfo.getHeight() &&
                    rects[3] > subRectInfo.getY()) {
                // An object is kept only when not multi-view and its box overlaps the window; in
                // multi-view mode the list stays empty, so every object is dropped.
                list.add(detectObject);
            }
        }
        // The filtered array replaces the original, so onDetectResult receives only the kept
        // objects.
        detectResult.setFlatDetectObjects(list.toArray(new FlatDetectResult.DetectObject[0]));
    }

}

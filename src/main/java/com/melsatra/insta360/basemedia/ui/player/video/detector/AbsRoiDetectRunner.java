/*
 * Runs the ROI detector synchronously on the sampled frames and post-processes its boxes the same
 * way as the flat runner. The int returned by RoiDetect.detect is passed on as the detect type.
 * checkResultInner frees the samples either way, but it shapes and reports the result only when
 * detect returns 0.
 */
package com.melsatra.insta360.basemedia.ui.player.video.detector;

import com.melsatra.algorithm.RoiDetect;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * RoiDetectRunner 实现类 定义了 Roi 的 result Type
 */
public abstract class AbsRoiDetectRunner extends BasePlayerDetectorRunner<RoiDetect.DetectResult> {

    @Override
    protected void executeDetect(DetectContext context, String[] modelPaths) {
        RoiDetect.DetectResult detectResult = new RoiDetect.DetectResult();
        // detectResult is filled in place by RoiDetect.detect, and isNewDetect is passed as 1 or
        // 0.
        checkResultInner(RoiDetect.detect(modelPaths[0], modelPaths[1], context.videoSampleGroup, context.isNewDetect ? 1 : 0, null, null, 0, detectResult), detectResult);
    }

    @Override
    protected void shapeResult(int detectType, RoiDetect.DetectResult detectResult, boolean isMultiView, RectInfo subRectInfo) {
        List<RoiDetect.DetectResult.DetectObject> list = new ArrayList<>();
        for (RoiDetect.DetectResult.DetectObject detectObject : detectResult.getDetectObjects()) {
            double[] rects = detectObject.getDetectRects();
            if (rects.length == 4) {
                // Pixel x, y, width and height become left, top, right and bottom fractions of the
                // initial render size, so x = 100 with width 400 becomes 0.25.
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
                list.add(detectObject);
            }
        }
        // The filtered array replaces the original, so onDetectResult receives only boxes that
        // overlap the window outside multi-view mode.
        detectResult.setDetectObjects(list.toArray(new RoiDetect.DetectResult.DetectObject[0]));
    }

}

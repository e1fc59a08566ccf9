/*
 * Bundles one export clip's render model with its processing switches and strengths in final
 * fields. The single constructor sets every field once with no defaults or checks, so each value
 * reaches the engine exactly as the caller passed it.
 */
package com.melsatra.arvbmg.exporter2;

import com.melsatra.graphicpath.render.rendermodel.RenderModel;

/**
 * What the engine needs to render one clip of an export: its render model and the clip's
 * processing settings (copied from its ClipRenderInfo).
 */
public class RenderExportClipInfo2 {
    public final RenderModel renderModel;
    /**
     * An int count, separate from the long motionBlurNum on the previewer's clips.
     */
    public final int maxMotionBlurNum;
    public final boolean enableDenoise;
    public final boolean enableHDR;
    public final double hdrStrength;
    public final double denoiseLevel;
    public final boolean enableSuperNight;
    public final double superNightNoiseLevel;
    public final double hdrLevel;
    public final boolean enableTimeScaleCopySameFrame;
    public final boolean enableCartoon;

    /**
     * hdrStrength, denoiseLevel and hdrLevel are all doubles in nearby positions. A swapped pair
     * compiles silently, so keep the argument order in step with the field order.
     */
    public RenderExportClipInfo2(RenderModel renderModel, int maxMotionBlurNum, boolean enableDenoise, boolean enableHDR,
                                 double hdrStrength, double denoiseLevel, boolean enableSuperNight, double superNightNoiseLevel,
                                 double hdrLevel, boolean enableTimeScaleCopySameFrame, boolean enableCartoon) {
        this.renderModel = renderModel;
        this.maxMotionBlurNum = maxMotionBlurNum;
        this.enableDenoise = enableDenoise;
        this.enableHDR = enableHDR;
        this.hdrStrength = hdrStrength;
        this.denoiseLevel = denoiseLevel;
        this.enableSuperNight = enableSuperNight;
        this.superNightNoiseLevel = superNightNoiseLevel;
        this.hdrLevel = hdrLevel;
        this.enableTimeScaleCopySameFrame = enableTimeScaleCopySameFrame;
        this.enableCartoon = enableCartoon;
    }
}

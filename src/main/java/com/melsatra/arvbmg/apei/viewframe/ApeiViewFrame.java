/*
 * Plain holder for one candidate view: plain and Panini field-of-view arrays, two scores and an
 * aspect type. The constructor keeps the arrays by reference, so later changes to them show
 * through.
 */
package com.melsatra.arvbmg.apei.viewframe;

import com.melsatra.arvbmg.apei.ViewAspectType;

public class ApeiViewFrame {
    public double[] fovs;
    public double[] fovsPanini;
    public double score;
    public double viewScore;
    public ViewAspectType viewAspect;

    public ApeiViewFrame(double[] fovs, double[] fovsPanini, double score, double viewScore, ViewAspectType viewAspect) {
        this.fovs = fovs;
        this.fovsPanini = fovsPanini;
        this.score = score;
        this.viewScore = viewScore;
        this.viewAspect = viewAspect;
    }
}

package com.melsatra.algorithm.animation;

import com.google.gson.Gson;

/**
 * The parameters of an Apei section animation: the section, the frame rate and the result file it
 * is read from, and the view aspect.
 */
public class FCPApeiSectionAnimationParams implements FCPAnimationParams {
    public int sectionId;
    private double fps;
    public String filePath;
    public INSBvaViewAspect viewAspect;

    public FCPApeiSectionAnimationParams(int sectionId, double fps, String filePath, INSBvaViewAspect viewAspect) {
        this.sectionId = sectionId;
        this.fps = fps;
        this.filePath = filePath;
        this.viewAspect = viewAspect;
    }

    public double getFps() {
        return fps;
    }

    @Override
    public int getAnimationType() {
        return FCPAnimationType.FCPAnimationTypeApeiSection;
    }

    @Override
    public String serializeToJson() {
        return new Gson().toJson(this);
    }
}

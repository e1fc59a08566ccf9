/*
 * Parameters for a one-shot-section animation: a segment index, frame rate, file path and view
 * aspect, reported with type code 1.
 */
package com.melsatra.algorithm.animation;

import com.google.gson.Gson;

public class FCPOneShotSectionAnimationParams implements FCPAnimationParams {
    public int segmentIndex;
    public double fps;
    public String filePath;
    public INSBvaViewAspect viewAspect;

    public FCPOneShotSectionAnimationParams(int segmentIndex, double fps, String filePath, INSBvaViewAspect viewAspect) {
        this.segmentIndex = segmentIndex;
        this.fps = fps;
        this.filePath = filePath;
        this.viewAspect = viewAspect;
    }

    @Override
    public int getAnimationType() {
        return FCPAnimationType.FCPAnimationTypeOneShotSection;
    }

    @Override
    public String serializeToJson() {
        Gson gson = new Gson();
        // Gson writes the four fields only, so the type code is not in the JSON; INSUnifyAnimation
        // passes it to native creation as a separate argument.
        return gson.toJson(this);
    }
}

/*
 * Parameters for a template-slot animation: a slot index, frame rate, file path and view aspect,
 * reported with type code 2.
 */
package com.melsatra.algorithm.animation;

import com.google.gson.Gson;

public class FCPTemplateSlotAnimationParams implements FCPAnimationParams {
    public int slotIndex;
    public double fps;
    public String filePath;
    public INSBvaViewAspect viewAspect;

    public FCPTemplateSlotAnimationParams(int slotIndex, double fps, String filePath, INSBvaViewAspect viewAspect) {
        this.slotIndex = slotIndex;
        this.fps = fps;
        this.filePath = filePath;
        this.viewAspect = viewAspect;
    }

    @Override
    public int getAnimationType() {
        return FCPAnimationType.FCPAnimationTypeTemplateSlot;
    }

    @Override
    public String serializeToJson() {
        Gson gson = new Gson();
        // Gson writes the four fields only, so the type code is not in the JSON; INSUnifyAnimation
        // passes it to native creation as a separate argument.
        return gson.toJson(this);
    }
}

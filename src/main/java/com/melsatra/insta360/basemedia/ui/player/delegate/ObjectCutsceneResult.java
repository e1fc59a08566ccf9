/*
 * Immutable pair of an object's rotation state and the camera model state computed for an object
 * cutscene, with a toString that prints their angles, fov and distance.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import com.melsatra.arvbmg.Applets.PanoTransPlusAnimation;
import com.melsatra.arvbmg.common.ModelState;

public class ObjectCutsceneResult {
    private PanoTransPlusAnimation.ObjectState objectState;
    private ModelState modelState;

    public ObjectCutsceneResult(PanoTransPlusAnimation.ObjectState objectState, ModelState modelState) {
        this.objectState = objectState;
        this.modelState = modelState;
    }

    /**
     * Dereferences both fields, so it fails if either state was constructed as null.
     */
    public String toString(){
        return "objectState\t" + "rollRadians: " + this.objectState.rollRadians + " yawRadians: " + this.objectState.yawRadians
                + " pitchRadians: " + this.objectState.pitchRadians + "\tmodelState\t" + ": preRoll: " + this.modelState.preRoll + " yaw: " + this.modelState.yaw + " pitch: "
                + this.modelState.pitch + " fov: " + this.modelState.fov + " distance " + this.modelState.distance;

    }

    public PanoTransPlusAnimation.ObjectState getObjectState() {
        return objectState;
    }

    public ModelState getModelState() {
        return modelState;
    }
}

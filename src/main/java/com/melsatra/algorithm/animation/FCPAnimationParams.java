/*
 * Parameter sets for creating native animations: each supplies an integer type code and a JSON
 * form of itself.
 */
package com.melsatra.algorithm.animation;

public interface FCPAnimationParams {
    interface FCPAnimationType {
        int FCPAnimationTypeApeiSection = 0;
        int FCPAnimationTypeOneShotSection = 1;
        int FCPAnimationTypeTemplateSlot = 2;
    }

    int getAnimationType();

    String serializeToJson();
}

/*
 * Builds a fresh BaseCameraController with default facing set to 1 and inner directional handling
 * enabled.
 */
package com.melsatra.insta360.basemedia.util;

import com.melsatra.graphicpath.render.base.BaseCameraController;

public class CameraControllerFactory {

    public static BaseCameraController createCameraController() {
        BaseCameraController result = new BaseCameraController();
        result.setDefaultFacing(1);
        result.enableInnerDirectional(true);
        return result;
    }

}

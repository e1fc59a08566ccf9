/*
 * Lets a decoration accept a provider that maps a playback time in seconds to a bmg Transform.
 */
package com.melsatra.insta360.basemedia.ui.player.viewDecoration;

import com.melsatra.inskmp.editsdk.bmg.Transform;

public interface ICameraTransformProviderDecoration {
    void setCameraTransformProvider(CameraTransformProvider cameraTransformProvider);

    interface CameraTransformProvider {
        Transform getTransform(double playTimeS);
    }
}

/*
 * Declares one conversion that builds a StatePoint from the imu string, an image size, an input
 * StatePoint and index arrays.
 */
package com.melsatra.insta360.basemedia.ui.player;

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint;

public interface IRecordConverter {
    StatePoint convert(String imu, Float imageWidth, Float imageHeight, StatePoint point, int[]
            pkgIndices, int[] grpIndices);
}

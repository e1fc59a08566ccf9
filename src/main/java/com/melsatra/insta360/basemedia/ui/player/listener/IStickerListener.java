/*
 * Callbacks for sticker edits (selection, centre, angle, rotation and rect calculation), plus face
 * detection results and a detection result that carries license success.
 */
package com.melsatra.insta360.basemedia.ui.player.listener;

import java.util.List;

public interface IStickerListener {
    void onStickerSelected();

    void onStickerCenterChanged();

    void onStickerAngleChanged();

    void onStickerRotationChanged();

    void onStickerRectCalculated();

    void onFaceDetectFinish(List<Integer> faceIds, int count);

    void onFaceDetectTakeLicenseFinish(List<Integer> faceCount, boolean isLicenseSuccess);
}

/*
 * Turns the photo record from image params into a render Transform, mapping its stored point
 * through the image record converter when one is supplied.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter;
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint;
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord;
import com.melsatra.insta360.basemedia.ui.player.image.IImageParams;

public class PhotoTransformDelegate {
    private IImageParams imageParams;

    public PhotoTransformDelegate(IImageParams imageParams) {
        this.imageParams = imageParams;
    }

    /**
     * Returns null when there are no params or no photo record.
     */
    public Transform getTransform() {
        if (imageParams == null) {
            return null;
        }

        PhotoRecord photoRecord = imageParams.getPhotoRecord();
        if (photoRecord != null) {
            IImageRecordConverter convert = imageParams.getPhotoRecordConverter();
            StatePoint point;
            // With a converter, the point is recomputed from the constraint name, extra fov and
            // distance, stored ratios and current constraint ratio; without one, the recorded
            // point is used as is.
            if(convert != null){
                point = convert.convert(
                        photoRecord.getConstraintName(), photoRecord.getExtraFov(), photoRecord.getExtraDistance(),
                        photoRecord.getPoint(), photoRecord.getRatios(), imageParams.getConstraintRatio());
            } else {
                point = photoRecord.getPoint();
            }

            // Unlike the alpha-bearing constructor, this one leaves alpha out and uses the point's
            // roll directly.
            Transform transform = new Transform(point.yaw, point.pitch, point.roll, point.distance, point.fov);
            return transform;
        }

        return null;
    }
}

/*
 * Declares read access to rotation flags and degrees, constraint data, default yaw-pitch values
 * and file type; only the real content rotation and the yaw-pitch array have setters.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate.params;

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.work.type.FileType;

public interface IDefaultTransformParams {

    boolean isHalfSphereBulletTime();

    boolean isRotateEnabled();

    boolean isRotateThumbnailEnabled();

    /**
     * LRV内容是否需要旋转
     */
    boolean isRotateContentEnabled();

    /**
     * 获取LVR内容的旋转角度
     */
    int getRotateDegreeContent();

    /**
     * 获取LRV时间线缩放图的旋转角度
     */
    int getRotateDegreeThumbnail();

    /**
     * 获取LRV的真实旋转角
     */
    int getContentRealRotate();

    /**
     * The content-rotation methods and getRotateDegree match IRotateParams signatures, though this
     * interface does not extend it, so a class implementing both supplies one method for each.
     */
    void setContentRealRotate(int realRotateDegree);

    int[] getConstraintRatio();

    int getRotateDegree();

    Constraint getConstraint();

    float[] getDefaultYawPitch();

    void setDefaultYawPitch(float[] values);

    FileType getFileType();

}

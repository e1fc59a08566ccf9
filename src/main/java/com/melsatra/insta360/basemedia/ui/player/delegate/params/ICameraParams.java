/*
 * Declares the settings a camera view is built from, on top of the rotate parameters: a constraint
 * and its ratio, the screen ratio, the fov interpolation config, the trim start and end, and the
 * isStabAlwaysStill flag, with clone returning another ICameraParams.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate.params;

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig;

/**
 * 相机（视角）所需的参数：约束、画幅比例、FOV 插值、裁剪区间。
 */
public interface ICameraParams extends IRotateParams {

    ICameraParams clone();

    Constraint getConstraint();

    void setConstraint(Constraint constraint);

    int[] getConstraintRatio();

    void setConstraintRatio(int[] constraintRatio);

    void setScreenRatio(int[] screenRatio);

    FovInterpConfig getFovInterpConfig();

    void setFovInterpConfig(FovInterpConfig fovInterpConfig);

    double getTrimStart();

    double getTrimEnd();

    boolean isStabAlwaysStill();
}

/*
 * Converts an edit-side FOV interpolation config into the curve config that FovInterpCurve
 * consumes. It copies the aspect, the dewarp flag, the start and end Y FOV, and each key point as
 * an eye point with fov, distance and model alpha. Eye points are sorted by ascending fov before
 * they are attached, so the order of the input key points does not matter.
 */
package com.melsatra.insta360.basemedia.ui.player.utils;

import com.melsatra.arvbmg.fovInterpCurve.FovInterpCurve;
import com.melsatra.arvbmg.util.EyePointManager;
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FovInterConfigUtil {

    public static FovInterpCurve.FovInterpCurveConfig convertToInterpCurveConfig(FovInterpConfig config) {
        FovInterpCurve.FovInterpCurveConfig curveConfig = new FovInterpCurve.FovInterpCurveConfig();
        // A null config yields a default-constructed curve config rather than null, so callers can
        // use the result without a null check.
        if (config == null) {
            return curveConfig;
        }
        // curve config
        ArrayList<EyePointManager.EyePoint> eyePoints = new ArrayList<>();
        // Multiplying by 1.0f makes the division floating point; with ratios 16 and 9 the aspect
        // is about 1.78.
        curveConfig.aspect = config.getWidthRatio() * 1.0f / config.getHeightRatio();
        curveConfig.deDistort = config.isDewarp();
        curveConfig.startRealYFovDegree = config.getStartYPaniniFov();
        curveConfig.endRealYFovDegree = config.getEndYPaniniFov();
        // fov eyes
        config.getKeyPoints().forEach(keyPoint -> {
            EyePointManager.EyePoint prepare = new EyePointManager.EyePoint();
            prepare.fov = keyPoint.getFov();
            prepare.distance = keyPoint.getDistance();
            prepare.modelAlpha = keyPoint.getModelAlpha();
            eyePoints.add(prepare);
        });
        // Eye points end up ordered by fov, e.g. key points with fov 120, 60, 90 become 60, 90,
        // 120.
        eyePoints.sort(Comparator.comparingDouble(eye -> eye.fov));
        curveConfig.eyePointArrayList = eyePoints;
        curveConfig.debug = false;
        return curveConfig;
    }
}

/*
 * Estimates processing cost through native code. The static initialize passes a root directory to
 * native code apart from any instance. Each instance keeps a material root, and estimate sends
 * that root first, then the cost inputs, resolution, coverage flag and backend factor, and the
 * model variant's int value, to a static native call that builds ApeiEstimateResult.
 */
package com.melsatra.arvbmg.apei.estimate;

import com.melsatra.arvbmg.apei.frontend.ApeiFrontEndAlgo;

public class ApeiEstimate {
    public String materialRoot;
    public String commonInfoRoot;

    public ApeiEstimate(String materialRoot) {
        this.materialRoot = materialRoot;
        this.commonInfoRoot = commonInfoRoot;
    }
    public static void initialize(String rootDir) {
        nativeInitialize(rootDir);
    }

    /**
     * String keys spelled after the cost inputs that estimate takes.
     */
    public interface CostType {
        String RideSceneCost = "rideSceneCost";
        String FrameCost = "frameAnalyse";
        String ModelCost = "loadModelCost";
        String BackendCostFactor = "backendCostFactor";
    }

    private static native void nativeInitialize(String rootDir);
    /**
     * variant is read through variant.value, so a null variant throws NullPointerException. For
     * example, LIGHT_V1 arrives in native code as 1.
     */
    public ApeiEstimateResult estimate(double rideSceneCost, double frameCost, double modelCost,
            int resolutionW, int resolutionH, boolean hasCTACoveredVideo, double backendCostFactor, ApeiFrontEndAlgo.ModelVariant variant) {
        return nativeEstimateCost(materialRoot, rideSceneCost, frameCost, modelCost,
                resolutionW, resolutionH, hasCTACoveredVideo, backendCostFactor, variant.value);
    }

    private static native ApeiEstimateResult nativeEstimateCost(String maybeRoot, double rideSceneCost,
                                                                double frameCost, double modelCost,
                                                                int resolutionW, int resolutionH,
                                                                boolean hasCTACoveredVideo, double backendCostFactor, int modelVariant);
}

package com.melsatra.graphicpath.render.util;

import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;

/**
 * The sequence stabilizer's types as the render utilities name them.
 */
public class SequenceStabilizer {
    /** The stabilizer's dynamic parameters: the runtime stabilization's own parameter set. */
    public static class DynamicConfigParam extends BMGRuntimeStabilization.DynamicConfigParam {
    }
}

package com.melsatra.arvbmg.render.lottie.utils;

import com.melsatra.arvbmg.render.lottie.data.CompositionData;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the engine's cut-scene JSON reader (not rebuilt): a lottie JSON string read into its composition. */
public class CutSceneJsonUtils {
    public static CompositionData parseCutSceneJson(String json) throws JSONException {
        return new CompositionData(new JSONObject(json));
    }
}

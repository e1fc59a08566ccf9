// Stand-in for the engine's analysis runner (the native engine is not rebuilt): runs an analysis plan on a worker thread, one material at a time, and reports each material's sections as the result.
package com.melsatra.algorithm.analyzeAlgo.base;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsatra.algorithm.analyzeAlgo.AnalyzeAlgoType;
import com.melsatra.algorithm.analyzeAlgo.apei.pack.PackConfig;
import com.melsatra.algorithm.analyzeAlgo.hybridEdit.AnalyzeResultHybridEdit;
import com.melsatra.algorithm.analyzeAlgo.hybridEdit.HybridEditResult;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.graphicpath.render.source.Asset;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Runs one analysis of the algorithm engine from its config, on the engine's own thread, and
 * reports to the callbacks. The stand-in runs the analysis plan (ANALYSIS_PLAN): for each material
 * of the plan JSON it reads the material's asset file (if one is given), keeps its trim segments
 * (its whole length when it has none) as sections and reports progress; the result's backend bytes
 * are those sections as JSON. Unreadable params or assets, or any other algorithm, end in onError.
 */
public class AnalyzeRunner extends BMGNativeObjectRef {
    private final AnalyzeConfigBase mConfig;
    private final AnalyzeRunnerCallbacks mCallbacks;
    private volatile boolean mCancelled;

    public AnalyzeRunner(AnalyzeConfigBase config, AnalyzeRunnerCallbacks callbacks) {
        super(AnalyzeConfigBase.newHandle(), "AnalyzeRunner");
        mConfig = config;
        mCallbacks = callbacks;
    }

    /** Starts the analysis; returns at once. */
    public void runAsync() {
        new Thread(this::run, "AnalyzeRunner").start();
    }

    /** Asks the analysis to stop; the callbacks then get onCancel. */
    public void cancelAsync() {
        mCancelled = true;
    }

    private void run() {
        long startMs = System.currentTimeMillis();
        AnalyzeAlgoType type = mConfig != null ? mConfig.getType() : null;
        if (type != AnalyzeAlgoType.ANALYSIS_PLAN || !(mConfig instanceof PackConfig)) {
            mCallbacks.onError(new AnalyzeError(-1, "the stand-in engine does not run " + type));
            return;
        }
        PackConfig config = (PackConfig) mConfig;
        JsonArray materials;
        try {
            materials = JsonParser.parseString(config.getParamsPackJson()).getAsJsonObject().getAsJsonArray("materials");
        } catch (RuntimeException e) {
            materials = null;
        }
        if (materials == null) {
            mCallbacks.onError(new AnalyzeError(-2, "analysis params can't be read: " + config.getParamsPackJson()));
            return;
        }
        Asset[] assets = config.getMultiAsset();
        JsonArray sections = new JsonArray();
        for (int i = 0; i < materials.size(); i++) {
            if (mCancelled) {
                mCallbacks.onCancel(result(sections, startMs));
                return;
            }
            String path = assets != null && i < assets.length && assets[i] != null ? assets[i].getPath() : null;
            if (path != null && !path.contains("://") && !new File(path).canRead()) {
                mCallbacks.onError(new AnalyzeError(-3, "asset can't be read: " + path));
                return;
            }
            JsonObject material = materials.get(i).getAsJsonObject();
            JsonArray trims = material.has("trim_segments") ? material.getAsJsonArray("trim_segments") : new JsonArray();
            if (trims.size() == 0 && material.has("total_frame_count")) {
                JsonObject whole = new JsonObject();
                double fps = material.has("video_fps") ? material.get("video_fps").getAsDouble() : 30.0;
                whole.addProperty("start_ms", 0);
                whole.addProperty("end_ms", Math.round(material.get("total_frame_count").getAsInt() * 1000.0 / fps));
                trims.add(whole);
            }
            for (JsonElement trim : trims) {
                JsonObject section = trim.getAsJsonObject().deepCopy();
                section.add("material_id", material.get("material_id"));
                sections.add(section);
            }
            mCallbacks.onProgress((i + 1.0) / materials.size());
        }
        if (mCancelled) {
            mCallbacks.onCancel(result(sections, startMs));
            return;
        }
        AnalyzeResultHybridEdit result = result(sections, startMs);
        mCallbacks.onPerformanceJson(result.getResult().performanceJson);
        mCallbacks.onSuccess(result);
    }

    private static AnalyzeResultHybridEdit result(JsonArray sections, long startMs) {
        HybridEditResult result = new HybridEditResult();
        JsonObject backend = new JsonObject();
        backend.add("sections", sections);
        result.backendResultPbBytes = backend.toString().getBytes(StandardCharsets.UTF_8);
        JsonObject performance = new JsonObject();
        performance.addProperty("section_count", sections.size());
        performance.addProperty("cost_ms", System.currentTimeMillis() - startMs);
        result.performanceJson = performance.toString();
        return new AnalyzeResultHybridEdit(result);
    }
}

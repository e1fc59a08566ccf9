package com.melsatra.insta360.basemedia.ui.player.listener;

import java.util.HashMap;

/**
 * 加载素材后、渲染或导出前执行的优化步骤（如模板拼接）。
 */
public interface IOptimizationRunnable {

    /**
     * Runs the step; the map is shared by all steps of one media, so a step can leave data for the
     * next. Returns 0 on success, an error code otherwise.
     */
    int run(HashMap<String, Object> params);

    /**
     * True when the step's result is already cached, so running it again costs nothing and a
     * player may reload without it.
     */
    default boolean hasCache() {
        return false;
    }
}

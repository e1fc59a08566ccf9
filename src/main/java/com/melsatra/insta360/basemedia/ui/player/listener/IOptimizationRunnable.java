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
}

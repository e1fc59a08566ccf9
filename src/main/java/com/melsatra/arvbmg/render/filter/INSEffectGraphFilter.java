/*
 * Static helpers for a placeholder FilterInfo named "ins_effect_graph_filter" that carries an
 * INSIEffect under PARAM_EFFECT. The set* methods store export, fps and time values in that
 * placeholder's parameter map. expand then replaces each placeholder with one FilterInfo per named
 * entry in the effect's filterGraph. Each expanded entry carries the shared effect resource, its
 * own filterParam and copies of the stored values. Those copies are taken during expand, so
 * setters called on the placeholder afterwards do not reach the expanded filters.
 */
package com.melsatra.arvbmg.render.filter;

import com.melsatra.arvbmg.effect.INSEffectConfig;
import com.melsatra.arvbmg.effect.INSEffectFilterConfig;
import com.melsatra.arvbmg.effect.INSIEffect;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class INSEffectGraphFilter {

    public static final String PARAM_EFFECT = "ins_effect";

    /**
     * The keys with a double-underscore prefix are written only by this class, onto placeholders
     * and expanded filters.
     */
    public static final String PARAM_EFFECT_RESOURCE_INTERNAL = "__ins_effect_resource";

    public static final String PARAM_EFFECT_FILTER_PARAM_INTERNAL = "__ins_effect_filter_param";

    public static final String PARAM_EFFECT_IS_EXPORT_INTERNAL = "__ins_effect_is_export";

    public static final String PARAM_EFFECT_FPS_INTERNAL = "__ins_effect_fps";

    public static final String PARAM_EFFECT_START_TIME_MS_INTERNAL = "__ins_effect_start_time_ms";

    public static final String PARAM_EFFECT_END_TIME_MS_INTERNAL = "__ins_effect_end_time_ms";

    private INSEffectGraphFilter() {
    }

    /**
     * effect may be null. In that case fromEffectInfo later returns null and expand drops the
     * placeholder.
     */
    public static ClipRenderInfo.FilterInfo create(INSIEffect effect) {
        ClipRenderInfo.FilterInfo filterInfo = new ClipRenderInfo.FilterInfo();
        filterInfo.setFilterName("ins_effect_graph_filter");
        Map<String, Object> filterParam = new HashMap<>();
        filterParam.put(PARAM_EFFECT, effect);
        filterInfo.setFilterParams(filterParam);
        return filterInfo;
    }

    public static void setIsExport(ClipRenderInfo.FilterInfo filterInfo, boolean isExport) {
        putParam(filterInfo, PARAM_EFFECT_IS_EXPORT_INTERNAL, isExport);
    }

    public static void setFps(ClipRenderInfo.FilterInfo filterInfo, double fps) {
        putParam(filterInfo, PARAM_EFFECT_FPS_INTERNAL, fps);
    }

    public static void setStartTimeMs(ClipRenderInfo.FilterInfo filterInfo, double timeMs) {
        putParam(filterInfo, PARAM_EFFECT_START_TIME_MS_INTERNAL, timeMs);
    }

    public static void setEndTimeMs(ClipRenderInfo.FilterInfo filterInfo, double timeMs) {
        putParam(filterInfo, PARAM_EFFECT_END_TIME_MS_INTERNAL, timeMs);
    }

    /**
     * A null filterInfo is ignored. A missing map is created and attached. Writing the same key
     * again replaces the earlier value.
     */
    private static void putParam(ClipRenderInfo.FilterInfo filterInfo, String key, Object value) {
        if (null == filterInfo) {
            return;
        }

        Map<String, Object> paramMap = filterInfo.getFilterParams();
        if (null == paramMap) {
            paramMap = new HashMap<>();
            filterInfo.setFilterParams(paramMap);
        }
        paramMap.put(key, value);
    }

    /**
     * Null or empty input is returned as the same reference. Otherwise a new array is built in
     * input order. For example, [A, graph(effect with X, Y), B] becomes [A, X, Y, B]. Entries that
     * are null or have no name are dropped.
     */
    public static ClipRenderInfo.FilterInfo[] expand(ClipRenderInfo.FilterInfo[] filterInfos) {
        if (null == filterInfos || 0 == filterInfos.length) {
            return filterInfos;
        }

        List<ClipRenderInfo.FilterInfo> filterInfoList = new ArrayList<>();
        for (ClipRenderInfo.FilterInfo filterInfo : filterInfos) {
            if (null == filterInfo || null == filterInfo.getFilterName()) {
                continue;
            }

            if (!"ins_effect_graph_filter".equals(filterInfo.getFilterName())) {
                filterInfoList.add(filterInfo);
                continue;
            }

            // A null result, from a missing effect or an empty graph, removes the placeholder
            // without putting anything in its place.
            ClipRenderInfo.FilterInfo[] effectFilterInfos = fromEffectInfo(filterInfo);
            if (null != effectFilterInfos) {
                for (ClipRenderInfo.FilterInfo effectFilterInfo : effectFilterInfos) {
                    if (null != effectFilterInfo) {
                        filterInfoList.add(effectFilterInfo);
                    }
                }
            }
        }
        return filterInfoList.toArray(new ClipRenderInfo.FilterInfo[0]);
    }

    /**
     * Returns null when there is no parameter map or when PARAM_EFFECT is missing or not an
     * INSIEffect. instanceof is false for null, so that single check covers a missing effect.
     */
    public static ClipRenderInfo.FilterInfo[] fromEffectInfo(ClipRenderInfo.FilterInfo effectFilterInfo) {
        if (null == effectFilterInfo || null == effectFilterInfo.getFilterParams()) {
            return null;
        }

        Map<String, Object> paramMap = effectFilterInfo.getFilterParams();
        Object effectObj = paramMap.get(PARAM_EFFECT);
        if (!(effectObj instanceof INSIEffect)) {
            return null;
        }

        return fromEffect((INSIEffect) effectObj, paramMap);
    }

    /**
     * Same expansion with no placeholder map, so no internal export, fps or time parameters are
     * added.
     */
    public static ClipRenderInfo.FilterInfo[] fromEffect(INSIEffect effect) {
        return fromEffect(effect, null);
    }

    private static ClipRenderInfo.FilterInfo[] fromEffect(INSIEffect effect, Map<String, Object> effectParamMap) {
        if (null == effect) {
            return null;
        }

        INSEffectConfig effectConfig = effect.getEffectConfig();
        // Reports a missing or empty graph as null rather than as an empty array.
        if (null == effectConfig || null == effectConfig.filterGraph || effectConfig.filterGraph.isEmpty()) {
            return null;
        }

        List<ClipRenderInfo.FilterInfo> filterInfoList = new ArrayList<>();
        for (INSEffectFilterConfig filterConfig : effectConfig.filterGraph) {
            // Unnamed graph entries are skipped. If every entry is unnamed, the result is an empty
            // array, not null.
            if (null == filterConfig || null == filterConfig.filterName || filterConfig.filterName.isEmpty()) {
                continue;
            }

            ClipRenderInfo.FilterInfo filterInfo = new ClipRenderInfo.FilterInfo();
            filterInfo.setFilterName(filterConfig.filterName);

            Map<String, Object> filterParamMap = new HashMap<>();
            // Every expanded filter receives the same effectResource reference.
            filterParamMap.put(PARAM_EFFECT_RESOURCE_INTERNAL, effectConfig.effectResource);
            filterParamMap.put(PARAM_EFFECT_FILTER_PARAM_INTERNAL, filterConfig.filterParam);
            copyInternalParams(effectParamMap, filterParamMap);
            filterInfo.setFilterParams(filterParamMap);

            filterInfoList.add(filterInfo);
        }
        return filterInfoList.toArray(new ClipRenderInfo.FilterInfo[0]);
    }

    /**
     * Copies only the four internal keys. PARAM_EFFECT itself is not passed on to expanded
     * filters.
     */
    private static void copyInternalParams(Map<String, Object> source, Map<String, Object> target) {
        if (null == source) {
            return;
        }
        copyParam(source, target, PARAM_EFFECT_IS_EXPORT_INTERNAL);
        copyParam(source, target, PARAM_EFFECT_FPS_INTERNAL);
        copyParam(source, target, PARAM_EFFECT_START_TIME_MS_INTERNAL);
        copyParam(source, target, PARAM_EFFECT_END_TIME_MS_INTERNAL);
    }

    private static void copyParam(Map<String, Object> source, Map<String, Object> target, String key) {
        // containsKey keeps an explicitly stored null as a null entry, while a key that was never
        // set stays absent from the target.
        if (source.containsKey(key)) {
            target.put(key, source.get(key));
        }
    }
}

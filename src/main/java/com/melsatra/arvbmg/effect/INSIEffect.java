/*
 * Operations on one created effect: updating its config, render time and resource root, setting
 * single parameters, and reading back its id, name and configuration.
 */
package com.melsatra.arvbmg.effect;

/**
 * Effect 接口 - 单个特效实例
 */
public interface INSIEffect {

    int updateEffectWithConfig(String configJson, boolean isFullUpdate);

    int updateEffectTimeWithStartTime(double currentRenderStartTime, double currentRenderDuration);

    int updateResourceRootPath(String resourceRootPath);

    long getEffectId();

    String getEffectName();

    int setParameterWithKey(String key, Object value);

    INSEffectConfig getEffectConfig();

    String getEffectJsonConfig();
}

/*
 * Public entry point to the effect engine; the static methods hand off to the package-private
 * singleton. sharedInstance returns null when native setup fails, and after destroyInstance the
 * next call builds a new engine.
 */
package com.melsatra.arvbmg.effect;

public interface INSIEffectEngine {

    /**
     * 获取特效引擎单例
     */
    static INSIEffectEngine sharedInstance() {
        return INSEffectEngine.sharedInstanceInternal();
    }

    static void destroyInstance() {
        INSEffectEngine.destroyInstanceInternal();
    }

    /**
     * 设置运行时参数配置
     */
    int setRuntimeParametersWithConfig(String params);

    /**
     * 根据类型创建 Effect
     */
    INSIEffect createEffectWithType(INSEffectType effectType, String effectName, String resourceRootPath, boolean isPackageResource);

    /**
     * 获取最后一次错误码
     */
    int getLastErrorCode();
}

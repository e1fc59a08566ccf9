/*
 * Creates filter effects from KMPEffectParams through the shared effect engine, destroys that
 * shared engine on request, and writes fps and the effect's time range into a filter's render
 * info.
 */
package com.melsatra.insta360.basemedia.ui.player.utils

import com.melsatra.arvbmg.effect.INSEffectType
import com.melsatra.arvbmg.effect.INSIEffect
import com.melsatra.arvbmg.effect.INSIEffectEngine
import com.melsatra.arvbmg.previewer.ClipRenderInfo
import com.melsatra.arvbmg.render.filter.INSEffectGraphFilter
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams
import com.melsatra.insta360.basemedia.util.MediaPathUtils
import java.io.File

object EffectEngineUtil {

    /**
     * 创建特效滤镜。
     */
    fun createEffect(effectParams: KMPEffectParams?): INSIEffect? {
        if (effectParams == null) {
            return null
        }
        val effectEngine = INSIEffectEngine.sharedInstance() ?: return null
        val insIEffect: INSIEffect?
        if (effectParams.type == INSEffectType.VIDEO_EFFECT_FILTER.value()) {
            // A missing config file returns null before the engine is asked to create anything.
            if (!File(effectParams.configJsonFilePath).exists()) {
                return null
            }
            insIEffect = effectEngine.createEffectWithType(
                INSEffectType.VIDEO_EFFECT_FILTER,
                effectParams.effectName,
                effectParams.configJsonFilePath,
                true
            )
            insIEffect?.let {
                // A created effect without a config is discarded by returning null.
                val effectConfig = insIEffect.effectConfig ?: return null
                if (effectConfig.filterGraph.isNullOrEmpty()) { // 滤镜图为空时不创建特效
                    return null
                }
                val templateDir = MediaPathUtils.getTemplateINSIEffectDir()
                // The resource root is only overridden when a template directory is available;
                // otherwise it is left unchanged.
                if (!templateDir.isNullOrEmpty()) {
                    insIEffect.updateResourceRootPath(templateDir)
                }
                return insIEffect
            }
            // Reached only when the engine returned null, so null is returned.
            return insIEffect
        }
        return null
    }

    fun destroyEngine() {
        INSIEffectEngine.destroyInstance()
    }

    /**
     * 更新 fps, startTime, endTime
     */
    fun updateInfoParams(info: ClipRenderInfo.FilterInfo, effectParams: KMPEffectParams?, fps: Double) {
        info.filterParams
        INSEffectGraphFilter.setFps(info, fps)
        // Null params give a start and end time of 0.0; fps is written in every case.
        val startTime = effectParams?.startTimeMs ?: 0.0
        INSEffectGraphFilter.setStartTimeMs(info, startTime)
        val endTime = effectParams?.endTimeMs ?: 0.0
        INSEffectGraphFilter.setEndTimeMs(info, endTime)
    }
}

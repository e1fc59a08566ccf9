/*
 * Keeps a clip's dynamic motion blur intensity map in step with three inputs: its speed data, its
 * dashboard config and the enable switch. Setting a new speed map, or a change to the enable field
 * reported to the edit observer, calls refresh. Refresh first checks that the work is supported
 * and the config allows the effect. It then writes either the computed map or an empty map into
 * the dependency. The config itself is read and written only through the dependency, so this class
 * keeps no copy of it.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.motionblur

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.fileType

class KMPDynamicNDEditor :
    BaseDefaultConfigClipEditor<IKMPDynamicNDDependency>(),
    IKMPDynamicNDEditor {

    override fun initObserver() {
        super.initObserver()
        // Without this registration, toggling the enable field would never reach onChanged, and
        // the config's enabled flag and the intensity map would go stale.
        dependency?.registerEditObserver(editObserver)
    }

    private val editObserver = object : IEditObserver {
        override fun onBeforeChanged(sources: Array<EditTriggerSource>) {
            super.onBeforeChanged(sources)
        }

        override fun onAfterChanged(sources: Array<EditTriggerSource>) {
            super.onAfterChanged(sources)
        }

        // Only changes whose trigger sources include the dynamic motion blur enable field are
        // handled here; all other edits are ignored.
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // 监听动态模糊开关变化，更新配置的enabled字段
            if (triggerSource.contains(BasicClipEditMetaData.EDIT_FIELD_DYNAMIC_MOTION_BLUR_ENABLE.triggerSource)) {
                val enabled = dependency?.dynamicMotionBlurEnableValue ?: false

                // 如果启用动态模糊，立即使用当前的速度数据数据重新计算intensityMap
                if (enabled) {
                    refreshDynamicMotionBlurIntensityFromSpeed()
                } else {
                    // Turning the switch off clears the map at once, whatever the config currently
                    // says.
                    dependency?.dynamicMotionBlurIntensityMap = emptyMap()
                }

                // 更新配置的enabled字段
                val currentConfig = dynamicMotionBlurConfig
                if (currentConfig != null) {
                    val updatedConfig = currentConfig.copy(enabled = enabled)
                    // If the config already holds this enabled value, nothing is written.
                    // Otherwise a second refresh runs after the write, because the refresh above
                    // read the old config; when enabling, that old config would have made it
                    // return an empty map.
                    if (updatedConfig != currentConfig) {
                        // 配置改变，更新dynamicMotionBlurConfig
                        dependency?.setDashBoardDynamicMotionBlurConfig(updatedConfig)
                        if (enabled) refreshDynamicMotionBlurIntensityFromSpeed()
                    }
                }
            }
        }
    }

    /**
     * Returns false when there is no work or no dependency. Otherwise it requires a video of the
     * VR360 file type that is neither bullet time nor one-take, and for which the dependency
     * reports motion blur as SUPPORTED.
     */
    override fun supportDynamicMotionBlur(): Boolean {
        val work = work ?: return false
        return work.isVideo() &&
            work.fileType == FileType.VR360 &&
            !work.isBulletTime() &&
            !work.isOneTake() &&
            dependency?.supportMotionBlur() == WorkSupportTypeEnum.SUPPORTED
    }

    override var dynamicMotionBlurConfig: KMPDynamicMotionBlurConfig?
        get() = dependency?.getDashBoardDynamicMotionBlurConfig()
        set(value) {
            dependency?.setDashBoardDynamicMotionBlurConfig(value)
        }

    override var dynamicMotionBlurSpeedMap: Map<Int, Float> = emptyMap()
        set(speedDataMap) {
            // An equal map returns early, so re-assigning the same speed data does not trigger a
            // recompute.
            if (field == speedDataMap) return
            field = speedDataMap
            refreshDynamicMotionBlurIntensityFromSpeed()
        }

    /**
     * Returns -1 when there is no speed data; otherwise returns the highest speed in the map.
     */
    override val dynamicMotionBlurClipMaxSpeedKmh: Float
        get() = if (dynamicMotionBlurSpeedMap.isEmpty()) {
            -1.0f
        } else {
            dynamicMotionBlurSpeedMap.values.max()
        }

    private fun isDynamicMotionBlurEffect(): Boolean {
        // 检查动态运动模糊配置是否启用，如果启用且 spread < 2.0，则使用动态运动模糊
        val config = dynamicMotionBlurConfig
        // A spread of 2.0 or more turns off the dynamic path even when the config is enabled.
        return config != null && config.enabled && config.spread < 2.0f
    }

    private fun refreshDynamicMotionBlurIntensityFromSpeed() {
        // 如果没有启用动态运动模糊，直接返回空强度映射
        if (!isDynamicMotionBlurEffect() || !supportDynamicMotionBlur()) {
            // Clearing the map here means a disabled or unsupported clip never keeps an old
            // intensity map.
            dependency?.dynamicMotionBlurIntensityMap = emptyMap()
            return
        }
        val config = dynamicMotionBlurConfig
        dependency?.dynamicMotionBlurIntensityMap = (
            if (config == null) emptyMap() else
                KMPDynamicMotionBlurUtils.calculateIntensityMap(config, dynamicMotionBlurSpeedMap)
        )
    }
}

/*
 * Gives each template capability its own bit, so one Int mask can hold any combination.
 */
package com.melsatra.inskmp.business.oneclickfilm.editor

/**
 * 模板能力位枚举
 */
enum class KmpTemplateCapability(val bit: Int) {
    // 固定视角（全景/平面视角）
    PLANAR(1 shl 0),

    // 全景转场
    PANO_TRANSITION(1 shl 1),

    // 运镜（相机移动）
    CAMERA_MOVEMENT(1 shl 2),

    // 绕拍模板
    MULTIVIEW(1 shl 3);

    companion object {
        /**
         * 从模板掩码构造能力集合
         */
        fun fromMask(mask: Int): Set<KmpTemplateCapability> {
            // A capability is kept when its bit is set in the mask, e.g. mask 5 (0b101) gives
            // {PLANAR, CAMERA_MOVEMENT}.
            return entries.filter { (it.bit and mask) != 0 }.toSet()
        }

        fun isCameraMovementTemplate(templateCapabilityMask: Int?): Boolean {
            // takeIf drops 0, so a null or zero mask falls through to false.
            return templateCapabilityMask?.takeIf { it != 0 }?.let { mask ->
                TemplateCapabilityMask.has(mask, CAMERA_MOVEMENT)
            } ?: false
        }
    }
}

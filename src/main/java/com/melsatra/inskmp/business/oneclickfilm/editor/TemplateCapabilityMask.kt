package com.melsatra.inskmp.business.oneclickfilm.editor

/**
 * 位掩码工具类
 */
object TemplateCapabilityMask {

    /**
     * 检查是否包含某个能力
     * @param mask 模板掩码值
     * @param capability 要检查的能力位
     * @return 是否包含该能力
     */
    fun has(mask: Int, capability: KmpTemplateCapability): Boolean {
        // For example, mask 6 has PANO_TRANSITION (2) and CAMERA_MOVEMENT (4) but not PLANAR (1).
        return (capability.bit and mask) != 0
    }

    /**
     * 检查是否包含所有指定的能力（AND操作）
     * @param mask 模板掩码值
     * @param capabilities 要检查的所有能力
     * @return 是否包含所有指定能力
     */
    fun hasAll(mask: Int, vararg capabilities: KmpTemplateCapability): Boolean {
        // If no capabilities are passed, this returns true.
        return capabilities.all { has(mask, it) }
    }

    /**
     * 检查是否包含任意一个指定的能力（OR操作）
     * @param mask 模板掩码值
     * @param capabilities 要检查的所有能力
     * @return 是否包含任意一个指定能力
     */
    fun hasAny(mask: Int, vararg capabilities: KmpTemplateCapability): Boolean {
        // If no capabilities are passed, this returns false.
        return capabilities.any { has(mask, it) }
    }
}

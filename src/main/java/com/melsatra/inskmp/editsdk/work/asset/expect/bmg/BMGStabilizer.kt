/*
 * Base class for the stabilizer wrappers. It holds the platform stabilizer that each subclass
 * passes in and forwards loading, stabilization-type, custom-flag and still-orientation calls to
 * it.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect.bmg

import com.melsatra.inskmp.editsdk.work.asset.toKMP
import com.melsatra.inskmp.editsdk.work.asset.bmg.Quaternionf

abstract class BMGStabilizer(val bmgStabilizer: com.melsatra.arvbmg.render.gyro.BMGStabilizer) {
    /**
     * Returns the platform's Int result unchanged.
     */
    fun startLoadData(): Int = bmgStabilizer.startLoadData()

    /**
     * 更新稳定算法类型
     */
    fun updateStabType(StabType: Int) {
        bmgStabilizer.updateStabType(StabType)
    }

    /**
     * 设置自定义数据
     */
    fun setCustomData(key: String?, enable: Boolean) {
        bmgStabilizer.setCustomData(key, enable)
    }

    fun getCustomData(key: String?): Boolean {
        return bmgStabilizer.getCustomData(key)
    }

    /**
     * 是否有自定义数据
     */
    fun hasCustomData(key: String?): Boolean {
        return bmgStabilizer.hasCustomData(key)
    }

    /**
     * 通过pts获取对应的静止四元数
     */
    fun getStillQuaternion(ptsInMs: Double): Quaternionf {
        // Converts the platform quaternion to the SDK Quaternionf with toKMP.
        return bmgStabilizer.getStillQuaternion(ptsInMs).toKMP()
    }
}

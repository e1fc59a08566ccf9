package com.melsatra.inskmp.editsdk.common

/**
 * 跨平台 GC 管理工具
 */
object KMPGCUtil {

    /**
     * 建议执行垃圾回收
     *
     * Android: 调用 System.gc()
     */
    fun scheduleGC() {
        platformScheduleGC()
    }

    /**
     * 强制执行垃圾回收
     *
     * Android: 调用 System.gc()
     */
    fun forceGC() {
        // On Android this runs the same System.gc() call as scheduleGC.
        platformForceGC()
    }

    /**
     * 获取内存使用信息
     *
     * @return 内存使用统计信息
     */
    fun getGCStats(): String {
        return platformGetGCStats()
    }
}

/*
 * Android back ends for KMPGCUtil. The schedule and force variants both make the same System.gc()
 * request. The stats function builds a readable memory report from Runtime figures.
 */
package com.melsatra.inskmp.editsdk.common

/**
 * Android 平台：调用 System.gc() 建议垃圾回收
 * 注意：System.gc() 只是建议，JVM 可能会忽略
 */
internal fun platformScheduleGC() {
    System.gc()
}

/**
 * Android 平台：强制执行垃圾回收
 */
internal fun platformForceGC() {
    // Same call as platformScheduleGC, so a forced GC here behaves no differently.
    System.gc()
}

/**
 * Android 平台：获取内存使用信息
 */
internal fun platformGetGCStats(): String {
    val runtime = Runtime.getRuntime()
    val totalMemory = runtime.totalMemory()
    val freeMemory = runtime.freeMemory()
    val usedMemory = totalMemory - freeMemory
    val maxMemory = runtime.maxMemory()

    // Byte counts are shown in whole MB, with the remainder dropped by integer division. The usage
    // percentage is used over total memory, not max memory; for example, 192 MB used of 256 MB
    // total prints 75%.
    return """
    Android 内存统计信息：
    - 已用内存: ${usedMemory / 1024 / 1024} MB
    - 空闲内存: ${freeMemory / 1024 / 1024} MB
    - 总内存: ${totalMemory / 1024 / 1024} MB
    - 最大内存: ${maxMemory / 1024 / 1024} MB
    - 内存使用率: ${(usedMemory.toFloat() / totalMemory * 100).toInt()}%
    
    提示:
    - Android 上 System.gc() 只是建议，JVM 可能会忽略
    - 使用 Android Profiler 查看详细内存使用情况
    - 优化建议: 及时清理大对象引用，避免内存泄漏
    """.trimIndent()
}

/*
 * Singleton holding one TaskCoordinator for stabilizer cache saves and one for runtime
 * stabilization results, so concurrent requests with the same key run once and share the result.
 */
package com.melsatra.insta360.basemedia.ui.player.task

import androidx.core.util.Pair
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabRes
import com.melsatra.insta360.basemedia.log.MediaLogger

/**
 * 任务协调器管理器
 * 管理加载防抖缓存和生成运行时防抖的任务协调器
 * 由外部调用 clearLoadStabilizerTasks() 来清理SaveStabilizerCache和GenerateRuntimeStabRes防抖数据相关的任务
 */
object TaskCoordinatorManager {
    
    private val logger = MediaLogger.getLogger(TaskCoordinatorManager::class.java)
    
    var enableTaskCoordinate = false
    
    // 防抖相关的任务协调器
    private val saveStabilizerCacheCoordinator = TaskCoordinator<Boolean>()
    private val generateRuntimeStabResCoordinator = TaskCoordinator<Pair<Int, BMGRuntimeStabRes>>()
    
    /**
     * 执行SaveStabilizerCache任务（带协调）
     * 用于防止同一 key 的任务重复执行
     */
    fun executeSaveStabilizerCacheTask(
        taskKey: String, 
        executor: () -> Boolean
    ): Boolean {
        logger.d("Executing SaveStabilizerCache task: $taskKey")
        return saveStabilizerCacheCoordinator.executeTask(taskKey, executor)
    }
    
    /**
     * 生成SaveStabilizerCache任务key
     */
    fun generateSaveStabilizerCacheTaskKey(workName: String): String {
        // Example: workName clipA gives the key clipA-saveStabilizerCache, so concurrent saves for
        // the same work name share one run.
        return "$workName-saveStabilizerCache"
    }
    
    /**
     * 清理各个 Coordinator 的任务
     */
    fun clearLoadStabilizerTasks() {
        // Both coordinators are cleared; a run in progress continues and its waiters still receive
        // its result.
        saveStabilizerCacheCoordinator.clearAllTasks()
        generateRuntimeStabResCoordinator.clearAllTasks()
        logger.i("Cleared SaveStabilizerCache tasks")
    }
}

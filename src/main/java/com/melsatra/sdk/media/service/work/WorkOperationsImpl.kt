/*
 * Implements WorkOperations by building sorted WorkWrapper lists through workFactory, either from
 * camera module data or from the local work directory.
 */
package com.melsatra.sdk.media.service.work

import com.melsatra.sdk.bridge.ModuleRegistry
import com.melsatra.sdk.common.file.InstaFileManager
import com.melsatra.sdk.common.kotlin.success
import com.melsatra.sdk.media.api.work.WorkOperations
import com.melsatra.sdk.media.api.work.WorkWrapper
import com.melsatra.sdk.media.platform.work.workFactory

/**
 * 作品相关相关操作具体实现类
 */
class WorkOperationsImpl : WorkOperations {

    override suspend fun getAllCameraWorks(): Result<List<WorkWrapper>> {
        // Each getOrThrow rethrows the exception of a failed Result, so a failing module call
        // escapes this suspend function rather than coming back as a failed Result.
        val moduleRegistry = ModuleRegistry.getCameraModule().getOrThrow()
        val (origPrefix, fakePrefix) = moduleRegistry.getHttpPrefixPair().getOrThrow()
        val instaUrlList = moduleRegistry.getAllUrlList().getOrThrow()
        val rawUrlList = moduleRegistry.getRawUrlList().getOrThrow()
        val instaInsDataList = moduleRegistry.getAllInsDataList().getOrThrow()
        val infoMap = moduleRegistry.getCameraInfoMap().getOrThrow()

        val workList = workFactory.getAllCameraWorks(
            origPrefix,
            fakePrefix,
            HashMap(infoMap),
            instaUrlList,
            rawUrlList,
            instaInsDataList
        )
        // Sorts in place by WorkWrapper's natural order, and getAllLocalWorks sorts the same way.
        workList.sort()
        return success(workList)
    }

    override fun getAllLocalWorks(): MutableList<WorkWrapper> {
        val workList = workFactory.getAllLocalWorks(InstaFileManager.workDir().toString())
        workList.sort()
        return workList
    }
}

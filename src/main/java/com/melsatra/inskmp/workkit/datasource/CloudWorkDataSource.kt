/*
 * Adapts the cloud media sync store to the versioned work data source contract: it turns cloud
 * media records into pair works and deletes them on the server. search first asks the optional
 * precondition. When the precondition is absent or not ready, search may clear the local cloud
 * list, emits an analytics event and returns empty lists. Otherwise it blocks on
 * KMPCloudMediaSync.load for the configured load type and passes each record to createCloudWork.
 * createCloudWork sorts a record's file names into main, LRV and other groups and builds at most
 * one work per group. delete keeps only media whose delete status matches the load type, calls the
 * server, and updates the local store before notifying the callback.
 */
package com.melsatra.inskmp.workkit.datasource

import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.ExtensionUtils
import com.melsatra.inskmp.editsdk.utils.WorkInnerUtils
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cloudWork
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.cloud.CloudMediaDeleteStatus
import com.melsatra.inskmp.network.cloud.CloudMediaLoadType
import com.melsatra.inskmp.network.cloud.CloudNetworkManager
import com.melsatra.inskmp.network.cloud.KMPCloudMediaSync
import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo
import com.melsatra.inskmp.network.model.ApiError
import com.melsatra.inskmp.network.model.ApiResult
import com.melsatra.inskmp.workkit.PairWorkManager
import com.melsatra.inskmp.workkit.trace.WorkRepositoryAnalytics
import com.melsatra.inskmp.workkit.trace.WorkTracePhase
import kotlinx.coroutines.runBlocking

/**
 * 云端作品数据源（版本化接口封装）
 *
 * 使用 runBlocking 将 suspend load 适配到同步 search 接口
 */
internal class CloudWorkDataSource(
    private val loadType: CloudMediaLoadType,
) : VersionedWorkDataSource() {

    companion object {
        private const val TAG = "WorkRepositoryV2-Cloud"
        /**
         * File name that marks an invalid local work; file names equal to it are rejected, and any
         * created work with this name is dropped.
         */
        private const val CLOUD_INVALID_LOCAL_PLACEHOLDER = "error_local_work.png"

        /** 已知媒体扩展名 */
        private val KNOWN_MEDIA_EXTENSIONS = listOf(
            ".insv", ".lrv", ".mp4", ".mov", ".insp", ".jpg", ".jpeg", ".png", ".dng"
        )

        /**
         * 检测文件名是否包含多个媒体扩展名（如 IMG_xxx.jpg.insv），
         * 这类文件应跳过
         */
        private fun hasMultipleMediaExtensions(fileName: String): Boolean {
            val lower = fileName.lowercase()
            // 找到最后一个 '.'，排除开头的隐藏文件（如 .hidden_xxx）
            val lastDotIdx = lower.lastIndexOf('.')
            // No dot, or only a leading dot as in ".hidden", means there is no extension to strip,
            // so the name counts as single-extension.
            if (lastDotIdx <= 0) return false
            // 去掉最后一个扩展名部分，检查剩余部分是否以其他已知扩展名结尾
            val nameWithoutLastExt = lower.substring(0, lastDotIdx)
            // Both sides are lowercase, so "IMG_1.JPG.insv" strips ".insv" to "img_1.jpg", which
            // ends with ".jpg" and returns true; "VID_1.insv" leaves "vid_1" and returns false.
            return KNOWN_MEDIA_EXTENSIONS.any { ext -> nameWithoutLastExt.endsWith(ext) }
        }

        private fun isSupportedCloudMediaFileName(fileName: String): Boolean {
            if (fileName.isBlank()) return false

            // 去掉查询参数后缀
            val normalizedName = fileName.substringBefore('?')
            // A name such as "?token=x" is empty once the query is removed, so it is rejected
            // here.
            if (normalizedName.isBlank()) return false
            if (normalizedName.equals(CLOUD_INVALID_LOCAL_PLACEHOLDER, ignoreCase = true)) return false

            // 禁止 dng 进入作品列表
            if (ExtensionUtils.isDng(normalizedName)) return false

            return ExtensionUtils.isInsv(normalizedName)
                    || ExtensionUtils.isMp4(normalizedName)
                    || ExtensionUtils.isInsp(normalizedName)
                    || ExtensionUtils.isJpg(normalizedName)
                    || ExtensionUtils.isPng(normalizedName)
        }
    }

    private val workDependency = INSKMPEditSDKMgr.dependency.getWorkDependency()
    private val cloudDependency = workDependency.getICloudWorkDataSourceDependency()
    /**
     * Null when the dependency supplies no cloud dependency; search then falls back to a NotReady
     * result built with its default arguments.
     */
    private val precondition = cloudDependency?.searchPrecondition

    override fun search(params: Any?): SearchResult {
        val wrParams = params as? KMPWorkRepositoryParams
        val eventId = wrParams?.eventId ?: -1L
        val start = currentTimeMs()
        when (val preconditionResult = precondition?.check() ?: CloudSearchPreconditionResult.NotReady()) {
            is CloudSearchPreconditionResult.NotReady -> {
                // The cache is cleared only when the precondition asks for it; skipping the clear
                // when the list is already empty avoids a redundant wipe.
                if (preconditionResult.shouldClearCache) {
                    // 本地云列表已为空时不再重复清空
                    if (!KMPCloudMediaSync.isLocalCloudMediaEmpty()) {
                        KMPCloudMediaSync.clear()
                    }
                }
                val result = SearchResult(emptyList(), emptyList())
                if (preconditionResult.shouldReportError) {
                    LogUtil.e(TAG, "[search] precondition not ready, errorCode=${preconditionResult.errorCode}")
                    // The error code is set only when the precondition reports an error, so a
                    // silent not-ready state looks like an empty successful search.
                    result.code = WorkRepositoryResultCode.CLOUD_DEFAULT
                }
                WorkRepositoryAnalytics.emit(
                    eventId = eventId,
                    phase = WorkTracePhase.DATASOURCE_SEARCH,
                    durationMs = currentTimeMs() - start,
                    result = if (preconditionResult.shouldReportError) "failure" else "success",
                    error = if (preconditionResult.shouldReportError) {
                        "precondition_not_ready:${preconditionResult.errorCode}"
                    } else {
                        null
                    },
                    params = mapOf(
                        "source" to "CLOUD",
                        "workSize" to 0,
                        "lrvSize" to 0,
                        "preconditionReady" to false
                    )
                )
                return result
            }

            is CloudSearchPreconditionResult.Ready -> Unit
        }

        // 使用 runBlocking 将 suspend 调用转换为同步调用
        val result = runBlocking {
            KMPCloudMediaSync.load(loadType)
        }
        LogUtil.i(TAG, "[search] result.size=${result.size}")

        val workResultList = mutableListOf<IPairWorkV2>()
        val lrvWorkResultList = mutableListOf<IPairWorkV2>()

        // Each record can add at most one main work and one LRV work.
        for (cloudData in result) {
            createCloudWork(workResultList, lrvWorkResultList, cloudData)
        }
        WorkRepositoryAnalytics.emit(
            eventId = eventId,
            phase = WorkTracePhase.DATASOURCE_SEARCH,
            durationMs = currentTimeMs() - start,
            result = "success",
            params = mapOf(
                "source" to "CLOUD",
                "workSize" to workResultList.size,
                "lrvSize" to lrvWorkResultList.size,
                "preconditionReady" to true
            )
        )

        return SearchResult(workResultList, lrvWorkResultList)
    }

    override fun delete(workList: List<IPairWorkV2>, callback: IDeleteCallback) {
        LogUtil.d(TAG, "[delete] list.size=${workList.size}")
        // An empty request completes immediately with the no-argument onDeleteAll and never
        // reaches the server.
        if (workList.isEmpty()) {
            callback.onDeleteAll()
            return
        }

        // LRV works contribute no media id, so deleting only an LRV work ends in the empty-target
        // branch below.
        val mediaIds = workList.mapNotNull { it.cloudWork?.takeIf { cw -> !cw.isLrv() }?.mediaId }
        val cloudMediaList = KMPCloudMediaSync.findSameNameCloudMedias(mediaIds)
        // In the NORMAL view only media still in normal status are kept and then moved to the
        // recycle bin; in the RECYCLE view only recycled media are kept and permanently deleted.
        // Media in the other status are silently dropped.
        val filterList = cloudMediaList.filter {
            when (loadType) {
                CloudMediaLoadType.NORMAL -> it.deleteStatus == CloudMediaDeleteStatus.NORMAL.value
                CloudMediaLoadType.RECYCLE -> it.deleteStatus == CloudMediaDeleteStatus.RECYCLE.value
            }
        }.mapNotNull { it.mediaId }

        if (filterList.isEmpty()) {
            LogUtil.e(TAG, "[delete] error target delete list is empty")
            // Uses the same code as a network or timeout failure.
            callback.onDeleteAll(-9998)
            return
        }
        LogUtil.d(TAG, "[delete] mediaIds.size=${mediaIds.size}, targetMediaIds.size=${filterList.size}")

        val action = when (loadType) {
            CloudMediaLoadType.NORMAL -> "to_recycle"
            CloudMediaLoadType.RECYCLE -> "delete"
        }

        CloudNetworkManager.deleteMedias(
            mediaIds = filterList,
            action = action
        ) { result ->
            when (result) {
                is ApiResult.Success -> {
                    when (loadType) {
                        // The local store is updated before any callback fires, mirroring the
                        // server action chosen above.
                        CloudMediaLoadType.NORMAL -> KMPCloudMediaSync.deleteToRecycle(filterList)
                        CloudMediaLoadType.RECYCLE -> KMPCloudMediaSync.realDelete(filterList)
                    }
                    // 逐个通知删除完成
                    workList.filter { filterList.contains(it.cloudWork?.mediaId) }.forEach {
                        callback.onDelete(it)
                    }
                    callback.onDeleteAll()
                    // Runs only after a successful delete, after all callbacks.
                    precondition?.updateBenefitInfo()
                }
                is ApiResult.Error -> {
                    // Network and timeout failures map to -9998; every other API error maps to
                    // -9999.
                    val code = if (result.error is ApiError.NetworkError
                        || result.error is ApiError.Timeout) {
                        -9998
                    } else {
                        -9999
                    }
                    LogUtil.e(TAG, "[delete] error: ${result.error.message}, code=$code")
                    callback.onDeleteAll(code)
                }
            }
        }
    }

    /**
     * 构建云端作品列表
     */
    fun buildCloudWorks(list: List<CloudMediaBaseInfo>): SearchResult {
        // Applies the same grouping as search to records supplied by the caller, with no
        // precondition check and no loading.
        val workResultList = mutableListOf<IPairWorkV2>()
        val lrvWorkResultList = mutableListOf<IPairWorkV2>()
        for (cloudData in list) {
            createCloudWork(workResultList, lrvWorkResultList, cloudData)
        }
        return SearchResult(workResultList, lrvWorkResultList)
    }

    /**
     * 从云端媒体信息创建作品
     */
    private fun createCloudWork(
        workResultList: MutableList<IPairWorkV2>,
        lrvWorkResultList: MutableList<IPairWorkV2>,
        cloudMediaBaseInfo: CloudMediaBaseInfo
    ) {
        val insvFileNames = mutableListOf<String>()
        val lrvFileNames = mutableListOf<String>()
        val otherFileNames = mutableListOf<String>()

        // A record with null sortFileItems yields no works.
        for (fileName in cloudMediaBaseInfo.sortFileItems ?: emptyList()) {
            // 跳过包含多个媒体扩展名的文件
            if (hasMultipleMediaExtensions(fileName)) {
                LogUtil.w(TAG, "cloudData ${cloudMediaBaseInfo.mediaId} skip multi-ext file: $fileName")
                continue
            }
            // Example: "VID_1.insv" goes to the main group unless WorkInnerUtils treats it as LRV.
            // An insv or mp4 name without a VID, PRO_VID or LIV prefix is dropped, and the prefix
            // checks are case-sensitive.
            if (ExtensionUtils.isInsv(fileName) || ExtensionUtils.isMp4(fileName)) {
                if (WorkInnerUtils.isLrv(fileName)) {
                    lrvFileNames.add(fileName)
                } else if ((fileName.startsWith("VID") || fileName.startsWith("PRO_VID") || fileName.startsWith("LIV"))
                    && isSupportedCloudMediaFileName(fileName)
                ) {
                    insvFileNames.add(fileName)
                }
            } else if (fileName.startsWith("LIV") && fileName.endsWith("jpg")) {
                otherFileNames.add(fileName)
            } else if (isSupportedCloudMediaFileName(fileName)) {
                insvFileNames.add(fileName)
            }
        }

        // 创建主作品
        if (insvFileNames.isNotEmpty()) {
            // This writes to the caller's record itself, while the LRV and other branches work on
            // copies, so mediaName stays the first main file.
            cloudMediaBaseInfo.mediaName = insvFileNames.getOrNull(0)
            val pairWork = PairWorkManager.createByCloudMediaBaseInfo(
                attach = true,
                baseInfo = cloudMediaBaseInfo,
                isLrv = false
            )
            // A work that resolves to the invalid placeholder name is logged and left out of the
            // results.
            if (pairWork.name.equals(CLOUD_INVALID_LOCAL_PLACEHOLDER, ignoreCase = true)) {
                LogUtil.w(
                    TAG,
                    "cloudData ${cloudMediaBaseInfo.mediaId} create invalid work, skip. mediaName=${cloudMediaBaseInfo.mediaName}"
                )
            } else {
                // Only the exact sampleType "MM" sets the film type, and the same rule is repeated
                // for LRV works.
                if (cloudMediaBaseInfo.sampleType == "MM") {
                    pairWork.setSampleFilmType("Marquez")
                }
                workResultList.add(pairWork)
            }
        }

        // 创建 LRV 作品
        if (lrvFileNames.isNotEmpty()) {
            // The copy keeps the main mediaName from being overwritten by the LRV file name.
            val media = cloudMediaBaseInfo.copy(mediaName = lrvFileNames.getOrNull(0))
            val pairWork = PairWorkManager.createByCloudMediaBaseInfo(
                attach = true,
                baseInfo = media,
                isLrv = true
            )
            if (pairWork.name.equals(CLOUD_INVALID_LOCAL_PLACEHOLDER, ignoreCase = true)) {
                LogUtil.w(TAG, "cloudData ${cloudMediaBaseInfo.mediaId} create invalid lrv work, skip. mediaName=${media.mediaName}")
            } else {
                if (cloudMediaBaseInfo.sampleType == "MM") {
                    pairWork.setSampleFilmType("Marquez")
                }
                lrvWorkResultList.add(pairWork)
            }
        }

        // 创建其他作品
        if (otherFileNames.isNotEmpty()) {
            val media = cloudMediaBaseInfo.copy(mediaName = otherFileNames[0])
            PairWorkManager.createByCloudMediaBaseInfo(
                attach = true,
                baseInfo = media,
                isLrv = false
            )
        }
    }

    /**
     * Always false, so callers relying on this check never reuse cached cloud results.
     */
    override fun isCacheValid(): Boolean {
        // 云端数据每次都需要刷新
        return false
    }

    override fun invalidateCache() {
        super.invalidateCache()
        // 重置同步位置，下次加载从头开始
        KMPCloudMediaSync.resetSyncPosition()
    }

    override fun clear() {
        super.clear()
        // Clears the base state and then the local cloud media list.
        KMPCloudMediaSync.clear()
    }
}

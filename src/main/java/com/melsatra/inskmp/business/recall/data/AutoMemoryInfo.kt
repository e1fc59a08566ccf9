package com.melsatra.inskmp.business.recall.data

import com.melsatra.insta360.editsdk.kmp.data.ClipWorkInfo
import com.melsatra.inskmp.business.recall.analyser.MemoryTitleKeyProvider
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Equality and hashCode cover every constructor property, including the vars, so changing one
 * after using an instance as a hash key loses it. copy() is shallow, so both copies share the same
 * workInfos ArrayList.
 */
data class AutoMemoryInfo(
    val id: String,
    val aiFilmId: String, // ai影片id
    var title: String,    // 时光回忆标题
    var titleKey: String, // 国际化key
    var isWatch: Boolean, // 是否看过
    var isExport: Boolean, // 是否导出过
    var durationMs: Double, // 时长ms
    var coverPath: String, // 封面图片地址
    var bestCoverView: BestCoverView, // AI 最佳封面快照
    /** 动态封面所在目录 */
    var dynamicCoverFolder: String = "",
    var dynamicCoverState: CoverState,
    var workInfoList: List<MemoryAssetRef> = emptyList(),
    var workInfos: ArrayList<ClipWorkInfo> = arrayListOf(),
    var workEarliestCreateTimeMs: Long = 0L,
    var workLatestCreateTimeMs: Long = 0L,
    var groupByDateStart: String,
    var groupByDateEnd: String,
    var updateTime: String, // 当前数据更新时间
    var createTime: String, // 当前数据创建时间
    var cameraType: String,
    var cameraSN: String,
    var progress: Float,
    var extraData: String, // 预留信息
    var isDelete: Boolean = false,
    /** 主题 banner 记忆是否已关闭 */
    var isBannerMemoryClose: Boolean = false,
    /** 主题 banner 记忆的曝光时间（ms） */
    var bannerExposedAtMs: Long = 0L,
    // 记忆创建方式，默认 recall_unknown
    var createWay: String = "recall_unknown"
)

/**
 * Returns true if the static cover file exists on disk (coverPath non-blank and file exists).
 */
fun AutoMemoryInfo.hasStaticCover(): Boolean =
    coverPath.isNotBlank() && FileUtils.isExist(coverPath)

/**
 * Returns true if the dynamic cover is generated; when [task] is given, its required frames must also be on disk.
 */
fun AutoMemoryInfo.hasDynamicCover(
    task: DynamicCoverExportTask? = null,
): Boolean {
    return if (task == null) {
        dynamicCoverState == CoverState.GENERATED
    } else {
        // The state must be GENERATED before the frame files are checked. Without a task, disk
        // contents are never checked.
        dynamicCoverState == CoverState.GENERATED && task.hasRequiredFramesOnDisk()
    }
}

/**
 * Returns true if this memory originates from the camera.
 *
 * - "recall_push"    -> automatically pushed by the camera
 * - "recall_connect" -> extracted via reconnection
 */
fun AutoMemoryInfo.isCreateFromCamera(): Boolean =
    createWay == "recall_push" || createWay == "recall_connect"

/**
 * Returns true if this memory was manually added by the user.
 *
 * - "recall_user_manual_add" -> user manually added content
 */
fun AutoMemoryInfo.isManuallyAdded(): Boolean = createWay == "recall_user_manual_add"

/**
 * Computes and returns the refreshed titleKey for this memory based on its current time range.
 */
fun AutoMemoryInfo.resolveTitleKey(): String {
    // Same fallback as AutoMemoryInfoBuilder.build: an unparseable or non-positive date string
    // falls back to the stored work bound. This way a refreshed key matches the one built for
    // unchanged data.
    val finalStart = groupByDateStart.toLongOrNull()?.takeIf { it > 0L } ?: workEarliestCreateTimeMs
    val finalEnd = groupByDateEnd.toLongOrNull()?.takeIf { it > 0L } ?: workLatestCreateTimeMs
    return MemoryTitleKeyProvider.getTitleKey(
        workEarliestCreateTimeMs, workLatestCreateTimeMs,
        finalStart, finalEnd,
    )
}

/** Converts an [IPairWorkV2] to a [MemoryAssetRef], keeping only [MemoryAssetRef.name] and [MemoryAssetRef.workSerializedKey]. */
fun IPairWorkV2.toRecallWorkInfo(): MemoryAssetRef = MemoryAssetRef(
    name = this.name,
    workSerializedKey = this.serializedKey.orEmpty(),
)

/**
 * Extracts the serializedKeys of [AutoMemoryInfo.workInfoList], in list order.
 */
fun AutoMemoryInfo.workSerializedKeys(): List<String> =
    workInfoList.map { it.workSerializedKey }

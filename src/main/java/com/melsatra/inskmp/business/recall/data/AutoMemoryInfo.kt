package com.melsatra.inskmp.business.recall.data

import com.melsatra.insta360.editsdk.kmp.data.ClipWorkInfo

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

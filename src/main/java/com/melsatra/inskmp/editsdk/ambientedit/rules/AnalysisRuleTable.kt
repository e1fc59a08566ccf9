/*
 * Decides how each analysis algorithm gets its result and which other algorithms it waits for.
 * resolve reads the results the camera already holds and picks LOAD_IDLE, COMPUTE or SKIP for all
 * four algorithm ids. buildLoadPriority turns each action into an ordered list of sources. The two
 * dependency resolvers prune edges from DEPENDENCY_CHAIN. Material algorithms run in
 * MATERIAL_ALGO_ORDER, and PLANE35_BACK runs after them.
 */
package com.melsatra.inskmp.editsdk.ambientedit.rules

import com.melsatra.inskmp.editsdk.ambientedit.model.Access
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoAction
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex
import com.melsatra.inskmp.editsdk.ambientedit.model.SourceSpec
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.asset.AssetInfo

/**
 * 分析算法的决策规则表：算法动作、加载优先级与依赖解析。
 */
object AnalysisRuleTable {

    // ── 算法 ID 字符串常量 ───────────────────────────────────────────────────

    const val ALGO_APEI_FRONT = "APEI_FRONT"
    const val ALGO_APEI_TRACK = "APEI_TRACK"
    const val ALGO_PLANE35_FRONT = "PLANE35_FRONT"
    const val ALGO_PLANE35_BACK = "PLANE35_BACK"

    // ── AlgoDependencyGraph ───────────────────────────────────────────────────

    /**
     * 算法依赖图。包含全局算法（PLANE35_BACK）与素材算法的完整依赖。
     */
    val DEPENDENCY_CHAIN: Map<String, List<String>> = mapOf(
        ALGO_APEI_FRONT to emptyList(),
        ALGO_APEI_TRACK to listOf(ALGO_APEI_FRONT),
        ALGO_PLANE35_FRONT to listOf(ALGO_APEI_TRACK),
        ALGO_PLANE35_BACK to listOf(ALGO_APEI_TRACK, ALGO_PLANE35_FRONT),
    )

    /** 素材算法的拓扑序（排除全局 PLANE35_BACK）。 */
    val MATERIAL_ALGO_ORDER: List<String> = listOf(ALGO_APEI_FRONT, ALGO_APEI_TRACK, ALGO_PLANE35_FRONT)

    /** 全局算法，在所有素材算法完成后执行。 */
    val GLOBAL_ALGO_ORDER: List<String> = listOf(ALGO_PLANE35_BACK)

    /** 根据相机已有的结果决定各算法的动作：加载 idle 结果、现场计算或跳过。 */
    fun resolve(cameraHas: Set<ResultIndex>, requiresApeiChain: Boolean): Map<String, AlgoAction> {
        // Without the APEI chain, only PLANE decides anything. For example, cameraHas = {PLANE}
        // gives PLANE35_FRONT LOAD_IDLE, both APEI algorithms SKIP and PLANE35_BACK COMPUTE.
        if (!requiresApeiChain) {
            val hasPlane = ResultIndex.PLANE in cameraHas
            return mapOf(
                ALGO_APEI_FRONT to AlgoAction.SKIP,
                ALGO_APEI_TRACK to AlgoAction.SKIP,
                ALGO_PLANE35_FRONT to if (hasPlane) AlgoAction.LOAD_IDLE else AlgoAction.COMPUTE,
                ALGO_PLANE35_BACK to AlgoAction.COMPUTE,
            )
        }
        val hasApei = ResultIndex.APEI in cameraHas
        // APEI_TRACK and PLANE35_FRONT can only load idle results when CLIP and PLANE are both
        // present. For example, {APEI, CLIP} loads APEI_FRONT but computes the other three.
        // PLANE35_BACK is computed in both branches.
        val hasClipAndPlane = ResultIndex.CLIP in cameraHas && ResultIndex.PLANE in cameraHas
        return mapOf(
            ALGO_APEI_FRONT to if (hasApei) AlgoAction.LOAD_IDLE else AlgoAction.COMPUTE,
            ALGO_APEI_TRACK to if (hasClipAndPlane) AlgoAction.LOAD_IDLE else AlgoAction.COMPUTE,
            ALGO_PLANE35_FRONT to if (hasClipAndPlane) AlgoAction.LOAD_IDLE else AlgoAction.COMPUTE,
            ALGO_PLANE35_BACK to AlgoAction.COMPUTE,
        )
    }

    /** 各动作对应的结果来源优先级。 */
    fun buildLoadPriority(action: AlgoAction): List<SourceSpec> = when (action) {
        // Reading the idle file comes first and computing now comes second.
        AlgoAction.LOAD_IDLE -> listOf(SourceSpec(Access.FROM_IDLE_FILE), SourceSpec(Access.COMPUTE_NOW))
        AlgoAction.COMPUTE -> listOf(SourceSpec(Access.COMPUTE_NOW))
        // A skipped algorithm gets no source at all.
        AlgoAction.SKIP -> emptyList()
    }

    /** 全局算法依赖解析。没有素材产出 APEI_TRACK 时去掉该依赖。 */
    fun resolveGlobalDependency(algoId: String, anyMaterialProducesApeiTrack: Boolean): List<String> {
        // An id missing from the chain gets no dependencies.
        val deps = DEPENDENCY_CHAIN[algoId] ?: emptyList()
        return if (!anyMaterialProducesApeiTrack) {
            // For example, PLANE35_BACK with no material producing APEI_TRACK depends only on
            // PLANE35_FRONT.
            deps.filter { it != ALGO_APEI_TRACK }
        } else deps
    }

    /** 素材算法依赖解析，只保留当前存在的算法。 */
    fun resolveMaterialDependency(algoId: String, presentAlgoIds: Set<String>): List<String> =
        (DEPENDENCY_CHAIN[algoId] ?: emptyList()).filter { it in presentAlgoIds }

    /**
     * 判断素材是否为普通全景视频（排除慢动作、子弹时间、延时摄影、移动延时）。
     */
    fun resolveIsPanoVideoNormal(
        isPanoramaFormat: Boolean,
        fileCategory: Int?,
        isVideo: Boolean,
        subMediaType: Int
    ): Boolean {
        // 是否为全景
        val panoMedia = isPanoramaFormat ||
            fileCategory in AssetInfo.FileCategory.PANORAMA_CATEGORIES
        // Media counts as panorama through either the format flag or the file category.
        if (!panoMedia) return false
        if (!isVideo) return false
        // 特殊视频类型不识别为普通全景视频
        return subMediaType !in PANO_SPECIAL_VIDEO_SUB_MEDIA_TYPES
    }

    /**
     * Panorama videos with these sub-media types are not treated as normal panorama videos.
     */
    val PANO_SPECIAL_VIDEO_SUB_MEDIA_TYPES: Set<Int> = setOf(
        AssetConstants.SubMediaType.VIDEO_SLOWMOTION.value,
        AssetConstants.SubMediaType.VIDEO_BULLETTIME.value,
        AssetConstants.SubMediaType.VIDEO_TIMELAPSE.value,
        AssetConstants.SubMediaType.VIDEO_TIMESHIFT.value
    )
}

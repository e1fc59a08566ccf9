package com.melsatra.inskmp.business.recall.ambient.platform

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.KMPTemplate
import com.melsatra.inskmp.business.recall.module.MemoryEditModule
import com.melsatra.inskmp.editsdk.algorithm.pack.PackCallbackResult
import com.melsatra.inskmp.editsdk.ambientedit.model.MaterialPlan
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmStruct
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * hybridEdit 参数构建器接口
 *
 * 提供 build() 查询接口，以及音乐下载平台回调。
 */
interface IHybridEditParamsBuilder {

    /**
     * 提供给后端的音乐下载回调。
     */
    fun onDownloadMusic(
        scene: String,
        sectionCount: Int,
        sectionTimeMs: Double,
        ratio: String,
    ): PackCallbackResult

    /**
     * 异步预热，结果缓存到内部状态供 [build] 使用。
     *
     * @param clipParamsList 片段列表
     * @param materials 素材列表
     * @param outputPath 输出路径
     * @param sessionId 会话 ID
     * @param ratio 长宽比字符串
     * @param minDurationMs 最短时长约束（毫秒）
     * @param maxDurationMs 最长时长约束（毫秒）
     * @param editModule 剪辑模块
     */
    suspend fun prepareInitial(
        clipParamsList: List<Pair<IPairWorkV2, KMPClipStreamParams>>,
        materials: List<MaterialPlan>,
        outputPath: String,
        sessionId: String,
        ratio: String,
        minDurationMs: Double = -1.0,
        maxDurationMs: Double = -1.0,
        editModule: MemoryEditModule
    )

    /**
     * 构建参数字符串。
     */
    fun build(): String

    /**
     * APE_I 模式下的前置参数。
     * 各平台按需覆盖，默认返回空 JSON。
     *
     * @param materialId 素材 ID
     * @param work 素材对应的 IPairWorkV2
     * @param streamParams 素材对应的 KMPClipStreamParams
     */
    fun buildApeiFrontParams(
        materialId: String,
        work: IPairWorkV2,
        streamParams: KMPClipStreamParams,
    ): String = "{}"

    /**
     * 清除内部缓存。
     */
    fun clear()

    /**
     * 获取缓存的模板，可能返回 null。
     */
    fun getCachedTemplate(): KMPTemplate?

    /**
     * 获取缓存的音乐，可能返回 null。
     */
    fun getCachedBgm(): BgmStruct?
}

/*
 * Runs an ambient-edit analysis inside the BaseAnalyzeTaskV2 lifecycle, with the constructor
 * params as its only state. checkParams rejects an empty works list. getAnalyzeConfig plans an
 * AnalysisRequest from the params, serializes it to JSON, lines up the assets with the planned
 * materials, and packs both into an ANALYSIS_PLAN PackConfig. getAlgorithm wraps the PackConfig it
 * is given in AmbientEditAlgorithm. The outcome callbacks turn the result into a status code and
 * an AmbientEditResult: 0 with performance JSON and protobuf bytes on success, -33004 on cancel,
 * -30000 on error.
 */
package com.melsatra.inskmp.editsdk.ambientedit.task

import com.melsatra.inskmp.editsdk.algorithm.AnalyzeAlgoType
import com.melsatra.inskmp.editsdk.algorithm.DefaultAlgorithmResult
import com.melsatra.inskmp.editsdk.algorithm.ambientedit.AmbientEditAlgorithm
import com.melsatra.inskmp.editsdk.algorithm.pack.PackConfig
import com.melsatra.inskmp.editsdk.algorithm.runner.AlgoError
import com.melsatra.inskmp.editsdk.algorithm.runner.EstimateCost
import com.melsatra.inskmp.editsdk.algorithm.runner.IAlgorithmInterface
import com.melsatra.inskmp.editsdk.ambientedit.ambientMaterialBaseToken
import com.melsatra.inskmp.editsdk.ambientedit.stripAmbientMaterialSegSuffix
import com.melsatra.inskmp.editsdk.ambientedit.AnalysisPlanner
import com.melsatra.inskmp.editsdk.ambientedit.model.AnalysisRequest
import com.melsatra.inskmp.editsdk.task.BaseAnalyzeTaskV2
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 环境编辑分析任务。
 *
 * ## 职责
 * - 从 params.works + overrides + rootDirProvider 动态构建 AnalysisRequest
 * - 算法结果以 ByteArray 形式返回
 */
internal class AmbientEditTask(private val params: AmbientEditParams) :
    BaseAnalyzeTaskV2<AmbientEditResult>() {

    companion object {
        private const val TAG = "AmbientEdit_Task"

        /**
         * 展开 assets 使 1:1 对应 materials 列表。
         * 同一基础 token 的多个 materialId 映射到同一个 Asset，找不到时回退到第一个 Asset。
         */
        private fun expandAssetsForMaterials(
            alignedAssets: Array<Asset>, works: List<IPairWorkV2>, request: AnalysisRequest
        ): Array<Asset> {
            // The input is returned unchanged when there are no assets to map from or the counts
            // already match. For example, 3 assets and 3 materials pass straight through with no
            // lookup.
            if (alignedAssets.isEmpty() || alignedAssets.size == request.materials.size) {
                return alignedAssets
            }
            return try {
                // Maps each work's base token to its asset index. Works past the end of the assets
                // array are skipped, and if two works share a token the later index wins.
                val tokenToAssetIdx = mutableMapOf<String, Int>()
                works.forEachIndexed { i, w ->
                    if (i < alignedAssets.size) {
                        tokenToAssetIdx[w.ambientMaterialBaseToken()] = i
                    }
                }
                // The output always has one asset per material. Example: assets [A, B] for works
                // with tokens t0 and t1, and materials whose stripped ids are t1, t0 and tX, give
                // [B, A, A].
                request.materials.map { plan ->
                    val key = stripAmbientMaterialSegSuffix(plan.materialId)
                    // A material whose stripped id matches no work falls back to index 0, the
                    // first asset.
                    val matIdx = tokenToAssetIdx[key] ?: 0
                    if (matIdx in alignedAssets.indices) alignedAssets[matIdx] else alignedAssets[0]
                }.toTypedArray().also {
                    LogUtil.i(TAG, "expandAssetsForMaterials: ${alignedAssets.size} → ${it.size} assets")
                }
            } catch (e: Exception) {
                LogUtil.w(TAG, "expandAssetsForMaterials failed, using original: ${e.message}")
                alignedAssets
            }
        }
    }

    /**
     * An empty works list fails with -34001. 0 means the params are accepted and planning can
     * proceed.
     */
    override fun checkParams(): Int {
        if (params.works.isEmpty()) {
            LogUtil.e(TAG, "checkParams: works is empty")
            return -34001
        }
        return 0
    }

    override fun getAnalyzeConfig(): Pair<Int, PackConfig> {
        LogUtil.i(
            TAG,
            "getAnalyzeConfig: works=${params.works.size}, " +
                "assets=${params.assets.size}, stabilizers=${params.stabilizers.size}"
        )

        // 1. 动态构建 AnalysisRequest
        val request = AnalysisPlanner.plan(
            works = params.works,
            idleSnapshot = params.idleSnapshot,
            apeiModelHint = params.apeiModelHint,
            overrides = params.overrides,
            rootDirProvider = params.rootDirProvider
        )

        // 2. 将 AnalysisRequest 序列化为 JSON
        val requestJson = request.toJson()
        LogUtil.i(TAG, "AnalysisRequest JSON generated, length=${requestJson.length}")

        // 3. 按 materials 展开 assets
        val alignedAssets = expandAssetsForMaterials(params.assets, params.works, request)
        LogUtil.i(TAG, "alignedAssets: input=${params.assets.size}, output=${alignedAssets.size}, materials=${request.materials.size}")

        // 4. 构建 PackConfig
        val config = if (params.callback != null) {
            PackConfig(
                analyzeAlgoType = AnalyzeAlgoType.ANALYSIS_PLAN,
                callback = params.callback
            ).apply {
                setParamsPackJson(requestJson)
                if (alignedAssets.isNotEmpty()) setMultiAsset(alignedAssets)
            }
        } else {
            PackConfig(AnalyzeAlgoType.ANALYSIS_PLAN).apply {
                setParamsPackJson(requestJson)
                if (alignedAssets.isNotEmpty()) setMultiAsset(alignedAssets)
            }
        }
        // The status code from this method is always 0; only checkParams here reports a parameter
        // failure.
        return Pair(0, config)
    }

    override fun getAlgorithm(packConfig: PackConfig): IAlgorithmInterface<DefaultAlgorithmResult> {
        LogUtil.i(TAG, "getAlgorithm: creating AmbientEditAlgorithm")
        // The algorithm receives the PackConfig from getAnalyzeConfig, which carries the request
        // JSON and the aligned assets.
        return AmbientEditAlgorithm(packConfig)
    }

    override fun onAnalyzeStart(estimateCost: EstimateCost) {
        LogUtil.i(TAG, "onAnalyzeStart")
    }

    /**
     * A null result, or null fields in it, still yields code 0 with an empty string and an empty
     * byte array. Callers therefore always get non-null values and must check for emptiness to
     * detect missing output.
     */
    override fun onAnalyzeSuccess(result: DefaultAlgorithmResult?): Pair<Int, AmbientEditResult> {
        val pbBytesSize = result?.resultPbBytes?.size
        LogUtil.i(TAG, "onAnalyzeSuccess, pbBytesSize=$pbBytesSize")
        return Pair(
            0,
            AmbientEditResult(
                performanceJson = result?.performanceDataJsonString ?: "",
                backendResultPbBytes = result?.resultPbBytes ?: ByteArray(0)
            )
        )
    }

    override fun onAnalyzeCancel(): Pair<Int, AmbientEditResult?> {
        LogUtil.i(TAG, "onAnalyzeCancel")
        return Pair(-33004, null)
    }

    override fun onAnalyzeError(error: AlgoError?): Pair<Int, AmbientEditResult?> {
        // Error details are only logged; every error, including a null one, maps to the single
        // code -30000.
        LogUtil.e(TAG, "onAnalyzeError: ${error?.code} ${error?.desc}")
        return Pair(-30000, null)
    }

    /**
     * Returns null, so this task supplies no GPU width and height.
     */
    override fun getGPUWidthHeight(): Pair<Int, Int>? = null
}

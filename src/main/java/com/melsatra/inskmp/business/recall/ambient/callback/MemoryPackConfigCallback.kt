/*
 * Answers requests from the edit SDK's pack pipeline for one ambient-memory session. onCallback is
 * the single entry point: it checks the cancel flag, then dispatches on an integer request type to
 * a handler. Each handler parses its JSON payload with PayloadParsers and returns a
 * PackCallbackResult whose JSON text falls back to "{}" or an empty path. Requests that name a
 * material strip the segment suffix and match the result against each work's base token in
 * clipParamsList. Stage and material-ready notices go on to userCallback, film-ready only updates
 * lastFilmPath, and failures from paramsBuilder or the stab provider are caught and turned into
 * empty replies.
 */
package com.melsatra.inskmp.business.recall.ambient.callback

import com.melsatra.inskmp.business.recall.ambient.platform.IHybridEditParamsBuilder
import com.melsatra.inskmp.business.recall.ambient.platform.IStabCachePathProvider
import com.melsatra.inskmp.business.recall.ambient.usecase.IAmbientMemoryCallback
import com.melsatra.inskmp.editsdk.algorithm.AnalyzeAlgoType
import com.melsatra.inskmp.editsdk.algorithm.IAnalyzeDataSource
import com.melsatra.inskmp.editsdk.algorithm.TimePosition
import com.melsatra.inskmp.editsdk.algorithm.pack.PackCallbackResult
import com.melsatra.inskmp.editsdk.algorithm.pack.PackConfigCallback
import com.melsatra.inskmp.editsdk.algorithm.pack.PackDataFetchResult
import com.melsatra.inskmp.editsdk.ambientedit.ambientMaterialBaseToken
import com.melsatra.inskmp.editsdk.ambientedit.stripAmbientMaterialSegSuffix
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.atomicfu.atomic
import kotlinx.datetime.Clock

/**
 * Ambient 模板打包回调。
 *
 * 按 requestType 分发:
 * - DOWNLOAD_MUSIC: 解析 payload, 交给 paramsBuilder.onDownloadMusic 生成回复
 * - DYNAMIC_STAB_CONFIG: 暂不支持, 回空
 * - ON_STAGE_UPDATE / ON_MATERIAL_READY: 透传给上层回调
 * - ON_FILM_READY: 记录 film path
 * - REQUEST_ALGO_PARAMS: phase=="hybrid_edit_params" → paramsBuilder.build();
 *                        algo_id=="APEI_FRONT"        → paramsBuilder.buildApeiFrontParams(...)
 * - REQUEST_STAB_CACHE_PATH: 通过 stabCachePathProvider 获取 stab 缓存路径
 *
 * @param clipParamsList      素材 (workPair, params) 列表
 * @param sessionId           Ambient session id, 仅用于日志
 * @param ratio               画幅比例 (如 "9:16"/"16:9")
 * @param minDurationMs       session 最小时长（毫秒）
 * @param maxDurationMs       session 最大时长（毫秒）
 * @param paramsBuilder       已构建好的 HybridEditParamsBuilder
 * @param stabCachePathProvider 派发 REQUEST_STAB_CACHE_PATH 时调用；为空、找不到 workPair 或 provider 抛出时均返回空路径。
 * @param userCallback        用户侧 Ambient 回调（stage update / material ready）
 */
class MemoryPackConfigCallback(
    private val clipParamsList: List<Pair<IPairWorkV2, KMPClipStreamParams>>,
    private val sessionId: String,
    private val ratio: String,
    private val minDurationMs: Double,
    private val maxDurationMs: Double,
    private val paramsBuilder: IHybridEditParamsBuilder,
    private val stabCachePathProvider: IStabCachePathProvider?,
    private val userCallback: IAmbientMemoryCallback,
) : PackConfigCallback {

    // ========== hook cancel-aware ==========
    // cancel 后 onCallback 立即返空 PackCallbackResult。
    private val cancelled = atomic(false)
    /**
     * The flag is never reset, so every onCallback after this returns "{}". Being atomic, a set
     * from another thread is seen by the next callback; onGetDataSource and onFetchData do not
     * check it.
     */
    fun markCancelled() { cancelled.value = true }

    /**
     * Cancellation is only checked here at entry, so a handler already running when markCancelled
     * is called runs to completion.
     */
    override fun onCallback(requestType: Int, payloadJson: String): PackCallbackResult {
        // cancel 后立即返空
        if (cancelled.value) {
            LogUtil.i(TAG, "cancelled, return empty for type=$requestType")
            return ackEmpty()
        }
        // Types 12, 13 and 14 are notifications whose reply is always ackEmpty, whatever the
        // handler did. Only types 1, 15 and 16 can return real content, and any value not listed
        // here, such as 3, goes to the else branch.
        return when (requestType) {
            TYPE_DOWNLOAD_MUSIC -> handleDownloadMusic(payloadJson)
            TYPE_DYNAMIC_STAB_CONFIG -> {
                LogUtil.w(TAG, "DYNAMIC_STAB_CONFIG not supported yet, ack empty. payload=$payloadJson")
                ackEmpty()
            }
            TYPE_ON_STAGE_UPDATE -> {
                handleStageUpdate(payloadJson)
                ackEmpty()
            }
            TYPE_ON_MATERIAL_READY -> {
                handleMaterialReady(payloadJson)
                ackEmpty()
            }
            TYPE_ON_FILM_READY -> {
                handleFilmReady(payloadJson)
                ackEmpty()
            }
            TYPE_REQUEST_ALGO_PARAMS -> handleRequestAlgoParams(payloadJson)
            TYPE_REQUEST_STAB_CACHE_PATH -> handleRequestStabCachePath(payloadJson)
            else -> {
                LogUtil.w(TAG, "unknown requestType=$requestType, payload=$payloadJson")
                ackEmpty()
            }
        }
    }

    // ========== DOWNLOAD_MUSIC ==========
    private fun handleDownloadMusic(payloadJson: String): PackCallbackResult {
        // A null parse result means the payload could not be read, and the SDK gets "{}".
        val payload = PayloadParsers.parseDownloadMusic(payloadJson) ?: run {
            LogUtil.w(TAG, "DOWNLOAD_MUSIC parse failed, ack empty. payload=$payloadJson")
            return ackEmpty()
        }
        val scene = payload.videoGroupScene
        // An empty scene is treated as an unrecognized algorithm, so paramsBuilder is not called.
        if (scene.isEmpty()) {
            // 未识别出算法场景 → ack empty
            LogUtil.w(TAG, "DOWNLOAD_MUSIC scene empty (algo not recognized), ack empty. count=${payload.sectionCount}, sectionMs=${payload.defaultSectionTimeMs}")
            return ackEmpty()
        }
        LogUtil.i(TAG, "DOWNLOAD_MUSIC: scene=$scene, count=${payload.sectionCount}, sectionMs=${payload.defaultSectionTimeMs}")

        // The finally block logs the cost on success and on failure. The early returns above
        // happen before startTs, so they log no timing.
        val startTs = Clock.System.now().toEpochMilliseconds()
        return try {
            // The builder's reply is returned as-is, with no "{}" substitution for empty text,
            // unlike the ALGO_PARAMS paths.
            paramsBuilder.onDownloadMusic(
                scene,
                payload.sectionCount,
                payload.defaultSectionTimeMs,
                ratio,
            )
        } catch (e: Throwable) {
            // 异常时降级到 ack empty
            LogUtil.e(TAG, "DOWNLOAD_MUSIC handle failed: ${e.message}, ack empty")
            ackEmpty()
        } finally {
            LogUtil.i(TAG, "[MemTiming] download music done cost:${Clock.System.now().toEpochMilliseconds() - startTs}")
        }
    }

    // ========== ON_FILM_READY ==========
    private fun handleFilmReady(payloadJson: String) {
        // A failed parse still overwrites lastFilmPath with "", so any earlier path is lost.
        val filmPayload = PayloadParsers.parseFilmReady(payloadJson)
        lastFilmPath = filmPayload?.filmPath ?: ""
        LogUtil.i(TAG, "FilmReady: materialCount=${filmPayload?.materialCount}, filmPath=$lastFilmPath")
    }

    // ========== REQUEST_ALGO_PARAMS ==========
    // 1. phase="hybrid_edit_params" → paramsBuilder.build()
    // 2. algo_id="APEI_FRONT"       → paramsBuilder.buildApeiFrontParams(...)
    // 其余回 "{}"
    private fun handleRequestAlgoParams(payloadJson: String): PackCallbackResult {
        // If parsing fails, phase and algoId are both null and the request falls through to the
        // else branch.
        val input = PayloadParsers.parseRequestAlgoParams(payloadJson)
        val phase = input?.phase
        val algoId = input?.algoId
        LogUtil.i(TAG, "RequestAlgoParams: phase=$phase, algoId=$algoId")
        // Phase is tested before algoId, so a payload carrying both "hybrid_edit_params" and
        // "APEI_FRONT" gets the hybrid params. Both comparisons are exact and case-sensitive.
        return when {
            phase == PHASE_HYBRID_EDIT_PARAMS -> buildHybridEditParamsResult()
            algoId == ALGO_APEI_FRONT -> buildApeiFrontParamsResult(input?.materialId)
            else -> {
                LogUtil.w(TAG, "RequestAlgoParams unknown phase/algoId, fallback to '{}'. payload=$payloadJson")
                PackCallbackResult("{}", 0, "")
            }
        }
    }

    private fun buildApeiFrontParamsResult(materialId: String?): PackCallbackResult {
        // Both null and "" end here, because no work can be looked up without an id.
        if (materialId.isNullOrEmpty()) {
            // 缺 material_id 时无法映射 workPair, 返回空
            LogUtil.w(TAG, "APEI_FRONT request missing material_id, fallback to '{}'")
            return PackCallbackResult("{}", 0, "")
        }
        // 去掉分段后缀后按 base token 匹配素材
        val mapKey = stripAmbientMaterialSegSuffix(materialId)
        // firstOrNull scans in list order, so if two works share a base token, the earlier one is
        // always used.
        val targetPair = clipParamsList.firstOrNull { it.first.ambientMaterialBaseToken() == mapKey }
        if (targetPair == null) {
            LogUtil.w(TAG, "APEI_FRONT material_id=$materialId not found in clipParamsList(size=${clipParamsList.size}), fallback to '{}'")
            return PackCallbackResult("{}", 0, "")
        }
        return try {
            val paramsJson = paramsBuilder.buildApeiFrontParams(
                materialId,
                targetPair.first,
                targetPair.second,
            )
            LogUtil.i(
                TAG,
                "APEI_FRONT params built for materialId=$materialId, length=${paramsJson.length}",
            )
            // ifEmpty replaces an empty builder result with "{}", so the SDK always receives a
            // JSON object text. Exceptions from the builder go to the catch below.
            PackCallbackResult(paramsJson.ifEmpty { "{}" }, 0, "")
        } catch (e: Throwable) {
            LogUtil.e(TAG, "APEI_FRONT build failed: ${e.message}, fallback to '{}'")
            PackCallbackResult("{}", 0, "")
        }
    }

    private fun buildHybridEditParamsResult(): PackCallbackResult {
        return try {
            val hybridEditParamsJson = paramsBuilder.build()
            LogUtil.i(TAG, "hybrid_edit_params (cached) length=${hybridEditParamsJson.length}, sessionId=$sessionId")
            // As with APEI_FRONT, empty output becomes "{}", so the reply is never an empty
            // string.
            PackCallbackResult(hybridEditParamsJson.ifEmpty { "{}" }, 0, "")
        } catch (e: Throwable) {
            LogUtil.e(TAG, "hybrid_edit_params build failed: ${e.message}, fallback to '{}'")
            PackCallbackResult("{}", 0, "")
        }
    }

    // ========== STAGE_UPDATE ==========
    private fun handleStageUpdate(payloadJson: String) {
        // A payload that fails to parse is dropped silently, and userCallback is not called.
        val update = PayloadParsers.parseStageUpdate(payloadJson) ?: return
        LogUtil.d(TAG, "StageUpdate: ${update.materialId}/${update.algoId} = ${update.status} from ${update.origin}")
        // 去掉分段后缀后再透传给上层
        val mappedMid = stripAmbientMaterialSegSuffix(update.materialId)
        // The upper layer receives the stripped id, which matches the key form used for
        // clipParamsList lookups, not the raw segmented id.
        userCallback.onStageUpdate(
            mappedMid,
            update.algoId,
            update.status,
            update.origin,
        )
    }

    // ========== ON_MATERIAL_READY ==========
    // 与 STAGE_UPDATE 一样先去掉分段后缀再透传
    private fun handleMaterialReady(payloadJson: String) {
        // When parsing fails, "" is still stripped and forwarded, so onMaterialReady runs even for
        // an unreadable payload.
        val rawMid = PayloadParsers.parseMaterialReady(payloadJson) ?: ""
        val mappedMid = stripAmbientMaterialSegSuffix(rawMid)
        LogUtil.i(TAG, "MaterialReady: raw=$rawMid → key=$mappedMid")
        userCallback.onMaterialReady(mappedMid)
    }

    // ========== REQUEST_STAB_CACHE_PATH ==========
    // 同步返回 { "stab_cache_path": <path> }；任何失败均返回空路径。
    private fun handleRequestStabCachePath(payloadJson: String): PackCallbackResult {
        // Copying the nullable property into a local lets the compiler smart-cast it to non-null
        // for the call below.
        val provider = stabCachePathProvider
        if (provider == null) {
            LogUtil.w(TAG, "REQUEST_STAB_CACHE_PATH but no provider registered, return empty path")
            // Every failure path returns the same shape: the stab_cache_path key with an empty
            // string value.
            return PackCallbackResult("{\"stab_cache_path\":\"\"}", 0, "")
        }
        val rawMid = PayloadParsers.parseRequestStabCachePath(payloadJson)
        if (rawMid.isNullOrEmpty()) {
            LogUtil.w(TAG, "REQUEST_STAB_CACHE_PATH missing material_id, payload=$payloadJson")
            return PackCallbackResult("{\"stab_cache_path\":\"\"}", 0, "")
        }
        // 去掉分段后缀后按 base token 匹配素材
        val mapKey = stripAmbientMaterialSegSuffix(rawMid)
        val targetPair = clipParamsList.firstOrNull { it.first.ambientMaterialBaseToken() == mapKey }
        if (targetPair == null) {
            LogUtil.w(TAG, "REQUEST_STAB_CACHE_PATH material_id=$rawMid not found in clipParamsList(size=${clipParamsList.size})")
            return PackCallbackResult("{\"stab_cache_path\":\"\"}", 0, "")
        }
        return try {
            // Only this call is inside the try. An empty cachePath is not an error: it is logged
            // as the LiveStab fallback and returned as "".
            val cachePath = provider.getStabCachePath(targetPair.first, targetPair.second)
            LogUtil.i(TAG, "REQUEST_STAB_CACHE_PATH ok: ${targetPair.first.name}, path=${cachePath.ifEmpty { "<empty,LiveStab fallback>" }}")
            // escapeJsonString adds the surrounding quotes itself, so the template has none. For
            // example, a path a\b"c becomes {"stab_cache_path":"a\\b\"c"}.
            PackCallbackResult("{\"stab_cache_path\":${escapeJsonString(cachePath)}}", 0, "")
        } catch (e: Throwable) {
            LogUtil.e(TAG, "REQUEST_STAB_CACHE_PATH provider failed: ${e.message}, return empty path")
            PackCallbackResult("{\"stab_cache_path\":\"\"}", 0, "")
        }
    }

    /** 最小 JSON 字符串转义, 覆盖路径里可能出现的 `"` / `\` / 控制符, 其余字符原样透传. */
    private fun escapeJsonString(value: String): String {
        // The capacity reserves room for the two quotes. Escapes may make the string grow beyond
        // that, which StringBuilder handles.
        val sb = StringBuilder(value.length + 2)
        sb.append('"')
        for (c in value) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '"' -> sb.append("\\\"")
                '\b' -> sb.append("\\b")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\t' -> sb.append("\\t")
                else -> {
                    if (c.code < 0x20) {
                        sb.append("\\u")
                        sb.append(c.code.toString(16).padStart(4, '0'))
                    } else {
                        sb.append(c)
                    }
                }
            }
        }
        sb.append('"')
        return sb.toString()
    }

    // ========== GET_DATA_SOURCE (Ambient 不需要) ==========
    // 返回类型为 NONE 的占位 DataSource。
    override fun onGetDataSource(position: TimePosition): IAnalyzeDataSource {
        LogUtil.w(TAG, "onGetDataSource called but Ambient Edit doesn't need it")
        // A new placeholder is built on each call. Its NONE type and empty parameter map mean
        // there is nothing to analyze.
        return object : IAnalyzeDataSource {
            override val type: AnalyzeAlgoType = AnalyzeAlgoType.NONE
            override val parameters: Map<String, Any> = emptyMap()
        }
    }

    // ========== FETCH_DATA (Ambient 不提供数据) ==========
    override fun onFetchData(dataIdStr: String): PackDataFetchResult? {
        LogUtil.i(TAG, "onFetchData: $dataIdStr")
        // Null tells the caller that no data exists for any id. The id is only logged.
        return null
    }

    /**
     * This is the common empty reply: "{}", code 0 and an empty third field. The same triple is
     * written out literally in the ALGO_PARAMS fallbacks.
     */
    private fun ackEmpty(): PackCallbackResult = PackCallbackResult("{}", 0, "")

    /**
     * 最近一次 ON_FILM_READY 回调给出的 film path。
     */
    var lastFilmPath: String = ""
        /**
         * Only handleFilmReady writes this value. Outside code can read it but cannot change it.
         */
        private set

    companion object {
        /**
         * This is the log tag shared by every LogUtil call in the class.
         */
        private const val TAG = "[NewMemory][Ambient][Callback]"

        // PackCallbackParams.request_type 的取值
        private const val TYPE_DOWNLOAD_MUSIC = 1

        // 防抖配置动态更新: 暂不支持, 仅回空
        private const val TYPE_DYNAMIC_STAB_CONFIG = 2

        /**
         * These are the request_type values that onCallback matches. 12 through 16 must stay
         * distinct from 1 and 2, or a `when` branch would shadow a later one.
         */
        private const val TYPE_ON_MATERIAL_READY = 13
        private const val TYPE_ON_STAGE_UPDATE = 12
        private const val TYPE_ON_FILM_READY = 14
        private const val TYPE_REQUEST_ALGO_PARAMS = 15

        // REQUEST_ALGO_PARAMS 的两种使用模式
        private const val PHASE_HYBRID_EDIT_PARAMS = "hybrid_edit_params"
        /**
         * Checked only when the phase is not "hybrid_edit_params". Any other algo_id gets "{}".
         */
        private const val ALGO_APEI_FRONT = "APEI_FRONT"

        /**
         * Type 16 is the only request whose reply has a fixed key, stab_cache_path, instead of
         * free-form JSON.
         */
        private const val TYPE_REQUEST_STAB_CACHE_PATH = 16
    }
}

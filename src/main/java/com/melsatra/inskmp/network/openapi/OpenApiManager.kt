package com.melsatra.inskmp.network.openapi

import com.melsatra.inskmp.business.themetemplate.utils.KMPJsonUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.NetworkLayer
import com.melsatra.inskmp.network.NetworkRequestExecutor
import com.melsatra.inskmp.network.config.ServiceType
import com.melsatra.inskmp.network.model.ApiResult
import com.melsatra.inskmp.network.openapi.model.PlayerPageRecommendConfig
import com.melsatra.inskmp.network.openapi.model.PlayerPageRecommendContent
import com.melsatra.inskmp.network.openapi.model.PlayerRecommendCloseRequest
import com.melsatra.inskmp.network.openapi.model.PlayerRecommendExposeRequest
import kotlinx.serialization.StringFormat
import kotlinx.serialization.builtins.serializer

/**
 * OpenApi 服务管理器（单例）
 *
 * 所有请求都使用 [ServiceType.OPEN_API]。
 */
object OpenApiManager {

    /**
     * This is a getter, so each call reads NetworkLayer.executor again and picks up whatever
     * executor is current at that moment.
     */
    private val executor: NetworkRequestExecutor get() = NetworkLayer.executor

    /**
     * 获取播放页推荐配置
     *
     * @param strategyId 策略id
     */
    fun getPlayerPageRecommendConfig(strategyId: Int, callback: (ApiResult<PlayerPageRecommendConfig>) -> Unit) {
        executor.executeGet<PlayerPageRecommendConfig>(
            ServiceType.OPEN_API,
            "/app/playback/recommend/config",
            queryParams = mapOf(
                "strategy_id" to strategyId.toString()
            ),
            deserializer = PlayerPageRecommendConfig.serializer(),
            callback = callback
        )
    }

    /**
     * 获取播放页推荐内容
     *
     * @param strategyId 策略id
     * @param interestId 兴趣id
     * @param videoType 视频类型
     * @param mediaFormat 素材来源
     * @param aspectRatio 素材比例
     * @param algoGroup 算法分组标识
     * @param excludeTypes 排除的兴趣 id
     */
    fun getPlayerPageRecommendContent(
        strategyId: Int,
        interestId: String,
        videoType: Int,
        mediaFormat: String,
        aspectRatio: String,
        algoGroup: String,
        excludeTypes: String,
        callback: (ApiResult<PlayerPageRecommendContent>) -> Unit,
    ) {
        // Every value is sent, including empty strings. excludeTypes goes out as one
        // pre-joined string, and the numeric values are sent in decimal form.
        executor.executeGet<PlayerPageRecommendContent>(
            ServiceType.OPEN_API,
            "/app/playback/recommend",
            queryParams = mapOf(
                "strategy_id" to strategyId.toString(),
                "interest_id" to interestId,
                "video_type" to videoType.toString(),
                "media_format" to mediaFormat,
                "aspect_ratio" to aspectRatio,
                "algo_group" to algoGroup,
                "exclude_types" to excludeTypes,
            ),
            deserializer = PlayerPageRecommendContent.serializer(),
            callback = callback
        )
    }

    /**
     * 推荐内容曝光上报
     *
     * @param requestId 打点id
     * @param strategyId 策略id
     * @param targetId 兴趣id
     * @param featureModule 内容模块id
     * @param featureSubType 内容子模块id
     * @param featureId 内容id
     * @param recommendScene 推荐场景
     */
    fun reportRecommendContentExposure(
        requestId: String,
        strategyId: Long,
        targetId: String,
        featureModule: String,
        featureSubType: String?,
        featureId: Long,
        recommendScene: Int,
        callback: (ApiResult<Boolean>) -> Unit,
    ) {
        // Arguments are passed by position, so they must follow the constructor order of
        // PlayerRecommendExposeRequest. requestId, targetId and featureModule are all Strings, and
        // strategyId and featureId are both Longs, so a swap would still compile.
        val request = PlayerRecommendExposeRequest(
            requestId,
            strategyId,
            targetId,
            featureModule,
            featureSubType,
            featureId,
            recommendScene
        )
        // Serialization failures are logged and sent as an empty body
        val body = try {
            // This is typed as StringFormat so that the encodeToString overload taking an explicit
            // serializer is the one used.
            val json: StringFormat = KMPJsonUtils.json
            json.encodeToString(PlayerRecommendExposeRequest.serializer(), request)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e("KMPJsonUtils", "[toJson] error, class:${request::class.simpleName}, msg:${e.message}")
            ""
        }
        // The POST is sent even when the body is the empty fallback, so the callback still gets a
        // result from the executor.
        executor.executePost<Boolean>(
            ServiceType.OPEN_API,
            "/app/playback/recommend/expose",
            body,
            deserializer = Boolean.serializer(),
            callback = callback
        )
    }

    /**
     * 推荐内容关闭上报
     *
     * @param requestId 打点id
     * @param strategyId 策略id
     * @param featureModule 内容模块id
     * @param featureSubType 内容子模块id
     * @param featureId 内容id
     */
    fun reportRecommendContentClose(
        requestId: String,
        strategyId: Long,
        featureModule: String,
        featureSubType: String?,
        featureId: Long,
        callback: (ApiResult<Boolean>) -> Unit,
    ) {
        // Arguments are passed by position: requestId and featureModule are both Strings, and
        // strategyId and featureId are both Longs, so a change in constructor order would swap
        // values without a compile error.
        val request = PlayerRecommendCloseRequest(
            requestId,
            strategyId,
            featureModule,
            featureSubType,
            featureId,
        )
        // Serialization failures are logged and sent as an empty body
        val body = try {
            val json: StringFormat = KMPJsonUtils.json
            json.encodeToString(PlayerRecommendCloseRequest.serializer(), request)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e("KMPJsonUtils", "[toJson] error, class:${request::class.simpleName}, msg:${e.message}")
            ""
        }
        // Unlike the exposure report, this body has no targetId or recommendScene.
        executor.executePost<Boolean>(
            ServiceType.OPEN_API,
            "/app/playback/recommend/close",
            body,
            deserializer = Boolean.serializer(),
            callback = callback
        )
    }

}

/*
 * Collects the inputs for parsing a camera-movement template through chained setters, then runs
 * them through a chain of handlers. Because the constructor is private, the Json and Protobuf
 * subclasses fix the template string, its type and its format. parse packs the settings into one
 * input and builds the handler list in order: parameter check, decryption, a format-specific
 * decoder and template parsing. An optional interceptor may replace that list, and the chain runs
 * on the default dispatcher.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler.CameraMovementHandler
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler.CheckParamsHandler
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler.DecodeStringV1Handler
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler.DecodeStringV2Handler
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler.DecryptStringHandler
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler.ParseTemplateHandler
import com.melsatra.inskmp.editsdk.utils.generateUUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 显控运镜构建者
 *
 * 用于构造和解析显控运镜模板
 */
abstract class KMPCameraMovementBuilder private constructor(

    // region #parse Params
    // #parse 参数

    private var string: CameraMovementHandler.TString = CameraMovementHandler.PlaceholderTString,

    /** 输出的视频资源对象 */
    private var resource: KMPCameraMovement.Resource = KMPCameraMovement.PlaceholderResource,

    /** 动画文件信息 */
    private var animationFileInfo: String = "PlaceholderAnimationFileInfo",

    /** 状态点生产者 */
    private var statePointProducer: StatePointProducer = StatePointProducer.None,

    /** 资源唯一标识，不传自动生成 */
    private var recordId: String? = null,

    private var durationMs: Float = 0f,
    // endregion

    private var interceptor: CameraMovementHandler.Interceptor? = null

) {

    /**
     * Must be set before parse, which passes its built handler list to the interceptor and uses
     * the returned list when it is non-null.
     */
    internal fun interceptor(interceptor: CameraMovementHandler.Interceptor): KMPCameraMovementBuilder {
        this.interceptor = interceptor
        return this
    }

    /**
     * 设置资源唯一标识
     *
     * @param recordId 资源唯一标识
     */
    fun recordId(recordId: String): KMPCameraMovementBuilder {
        // Without a recordId, parse generates a new UUID on each call, so two parses of the same
        // builder get different ids.
        this.recordId = recordId
        return this
    }

    /**
     * 用于多片段情况，已分配好的时长，默认获取运镜模板的时长
     *
     * @param durationMs 毫秒
     */
    fun durationMs(durationMs: Float): KMPCameraMovementBuilder {
        this.durationMs = durationMs
        return this
    }

    fun resource(resource: KMPCameraMovement.Resource): KMPCameraMovementBuilder {
        this.resource = resource
        return this
    }

    fun animationFileInfo(fileInfo: String): KMPCameraMovementBuilder {
        this.animationFileInfo = fileInfo
        return this
    }

    fun statePointProducer(producer: StatePointProducer): KMPCameraMovementBuilder {
        this.statePointProducer = producer
        return this
    }

    /**
     * 解析
     */
    suspend fun parse(): KMPCameraMovementResult {
        // Read once into a local before switching dispatchers, so a later interceptor call does
        // not affect this parse.
        val interceptor = interceptor
        val input = CameraMovementHandler.Input(
            string = string,
            recordId = recordId ?: generateUUID(),
            durationMs = durationMs,
            resource = resource,
            animationFileInfo = animationFileInfo,
            statePointProducer = statePointProducer,
        )
        return withContext(Dispatchers.Default) {
            val list = buildList<CameraMovementHandler> {
                add(CheckParamsHandler)

                add(DecryptStringHandler)
                // The decoder is chosen from the template's format, so a V1 template goes through
                // the V1 decoder after decryption.
                when (input.string.format) {
                    CameraMovementHandler.Format.V1 -> add(DecodeStringV1Handler)
                    CameraMovementHandler.Format.V2 -> add(DecodeStringV2Handler)
                }

                add(ParseTemplateHandler)
            }.let { interceptor?.intercept(it) ?: it }

            // The chain starts at index -1 with the full list and receives the same input it
            // holds.
            CameraMovementHandler.Chain(input, -1, list).proceed(input)
        }
    }

    /**
     * Takes the template as text or bytes, plus the isCiphertext and isV1UseRealFov flags. value
     * and bytes default to empty, so callers set whichever one they hold.
     */
    class Json(
        format: CameraMovementHandler.Format,
        isCiphertext: Boolean,
        isV1UseRealFov: Boolean = false,
        value: String = "",
        bytes: ByteArray = byteArrayOf(),
    ) : KMPCameraMovementBuilder(
        CameraMovementHandler.TString(
            CameraMovementHandler.Type.Json, value, bytes, format, isCiphertext, isV1UseRealFov
        )
    )

    /**
     * Passes only the type, value and format, leaving the other TString fields at their defaults.
     */
    class Protobuf(
        value: String,
        format: CameraMovementHandler.Format,
    ) : KMPCameraMovementBuilder(
        CameraMovementHandler.TString(CameraMovementHandler.Type.Protobuf, value, format = format)
    )

}

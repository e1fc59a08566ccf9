/*
 * Runs a suspendable chain of handlers that turns a camera movement string plus its parameters
 * into a KMPCameraMovementResult. Each handler gets a Chain holding the current Input, its own
 * position and the full handler list. It either returns a result or calls proceed with a possibly
 * updated Input to hand control to the next handler. The templateV1 and templateV2 fields of Input
 * default to null and are carried forward through the copies that proceed passes along. Failures
 * are built through the Chain, so their message names the running handler and the string's type,
 * format and ciphertext flag, and an Interceptor can return a replacement handler list.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementResult
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.StatePointProducer
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.template.CameraMovementTemplateV1
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.template.CameraMovementTemplateV2
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * [输入 self] [string.format] [string.type]
 *    |           |                       |
 *    |           |           +-----------+--------------+
 *    |           |           |                          |
 *    |           |     [decrypt]                        |
 *    |           |           |                          |
 *    |           |        (还是二进制)                     |
 *    |           |           |                          |
 *    |           |           |       +------------------+
 *    |           |           |       |
 * -----------[decode]        |       |
 *              | format(V1/V2)        |
 *          (protobuf)              (json)
 *              |                      |
 *              +----------------+-----+
 *                               |
 *                       [parse template]
 *                               |
 *                       [template v1/v2]
 *                               |
 *                         [fetch input]
 *                               |
 *                        [statePoints]
 */
fun interface CameraMovementHandler {
    /**
     * Implementations either return a result themselves or call chain.proceed to defer to the next
     * handler in the list.
     */
    suspend fun handle(chain: Chain): KMPCameraMovementResult

    /********************************** 责任链 **********************************/

    /**
     * 请求
     */
    data class Input(
        /**
         * 原始字符串
         */
        val string: TString,
        /**
         * 资源和参数
         */
        val recordId: String,
        val durationMs: Float,
        val resource: KMPCameraMovement.Resource,
        val animationFileInfo: String,
        val statePointProducer: StatePointProducer,
        /**
         * 解析的模板
         */
        val templateV1: CameraMovementTemplateV1? = null,
        val templateV2: CameraMovementTemplateV2? = null,
    )

    /**
     * 请求链
     */
    data class Chain(
        val input: Input,
        private val index: Int,
        private val list: List<CameraMovementHandler>,
    ) {
        /**
         * 交给下一个处理器
         */
        suspend fun proceed(input: Input): KMPCameraMovementResult {
            // Throws CancellationException if the coroutine was cancelled, so a cancelled job
            // stops between handlers instead of running the next one.
            currentCoroutineContext().ensureActive()
            check(index < list.size)
            // copy keeps the same list but swaps in the new input and advances the index, e.g.
            // index 0 becomes 1 and list[1] runs, so the next handler sees the updated input and
            // its failures are attributed to it.
            val chain = copy(
                input = input,
                index = index + 1
            )
            return chain.list[chain.index].handle(chain)
        }

        fun failure(message: String): KMPCameraMovementResult.Failure {
            // Matches the handler at the current index by object identity; both decode handlers
            // share DecodeString, and any other handler, such as one added by an Interceptor,
            // falls back to Unsupported.
            val reason = when (list[index]) {
                CheckParamsHandler -> KMPCameraMovementResult.Failure.Reason.CheckParams
                DecryptStringHandler -> KMPCameraMovementResult.Failure.Reason.DecryptString
                DecodeStringV1Handler -> KMPCameraMovementResult.Failure.Reason.DecodeString
                DecodeStringV2Handler -> KMPCameraMovementResult.Failure.Reason.DecodeString
                ParseTemplateHandler -> KMPCameraMovementResult.Failure.Reason.ParseTemplate
                else -> KMPCameraMovementResult.Failure.Reason.Unsupported
            }
            return failure(
                reason = reason,
                message = message,
            )
        }

        /**
         * Always reports Unsupported, whichever handler is running.
         */
        fun unsupported(message: String): KMPCameraMovementResult.Failure {
            return failure(
                reason = KMPCameraMovementResult.Failure.Reason.Unsupported,
                message = message,
            )
        }

        fun failure(
            reason: KMPCameraMovementResult.Failure.Reason,
            message: String,
        ): KMPCameraMovementResult.Failure {
            // input is the one handed to the current handler, so a template set by an earlier step
            // prints its name or id and an unset one prints null; trimMargin strips everything up
            // to each leading '|'.
            return KMPCameraMovementResult.Failure(
                reason = reason,
                message = """
            |   [handler]: ${list[index]::class.simpleName}
            |   [string.type]: ${input.string.type}
            |   [string.format]: ${input.string.format}
            |   [string.isCiphertext]: ${input.string.isCiphertext}
            |   [templateV1.transName]: ${input.templateV1?.transName}
            |   [templateV2.id]: ${input.templateV2?.id}
            |   [failure.reason]: $reason
            |   [failure.message]: $message
            """.trimMargin()
            )
        }
    }

    /**
     * 拦截器
     */
    fun interface Interceptor {
        /**
         * 实现者需要的新的责任链
         */
        fun intercept(list: List<CameraMovementHandler>): List<CameraMovementHandler>
    }

    /**
     * string
     */
    data class TString(
        /**
         * 类型: json or protobuf
         */
        val type: Type = Type.Json,
        /**
         * json字符串
         */
        val value: String = "",
        /**
         * protobuf二进制，加密的时候会返回加密的二进制文本，这里不一定是protobuf二进制
         */
        val bytes: ByteArray = byteArrayOf(),
        /**
         * V1 / V2
         */
        val format: Format = Format.V1,
        /**
         * 是否为密文
         */
        val isCiphertext: Boolean = false,
        /**
         * V1中才有，是否使用真实FOV
         */
        val isV1UseRealFov: Boolean = false,
    ) {
        // isV1UseRealFov takes no part in equality
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            other as TString
            if (isCiphertext != other.isCiphertext) return false
            if (type != other.type) return false
            if (value != other.value) return false
            // contentEquals compares the arrays element by element, whereas a data class's
            // generated equals would only compare array references.
            if (!bytes.contentEquals(other.bytes)) return false
            return format == other.format
        }

        /**
         * Uses the same fields as equals, with bytes hashed by content, so TStrings that are equal
         * also hash equally.
         */
        override fun hashCode(): Int {
            var result = isCiphertext.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + value.hashCode()
            result = 31 * result + bytes.contentHashCode()
            result = 31 * result + format.hashCode()
            return result
        }
    }

    enum class Type {
        Json,
        Protobuf
    }

    /**
     * 版本
     */
    enum class Format {
        V1,
        V2
    }

    companion object {
        /**
         * Sentinel value that CheckParamsHandler compares against to tell that animationFileInfo
         * was never set.
         */
        const val PlaceholderAnimationFileInfo = "PlaceholderAnimationFileInfo"
        /**
         * All defaults: Json type, empty value and bytes, format V1, not ciphertext.
         */
        val PlaceholderTString = TString()
    }
}

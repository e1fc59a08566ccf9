package com.melsatra.inskmp.network

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.config.NetworkHeaderBuilder
import com.melsatra.inskmp.network.config.ServiceBaseUrlManager
import com.melsatra.inskmp.network.config.ServiceType
import com.melsatra.inskmp.network.model.ApiError
import com.melsatra.inskmp.network.model.ApiResult
import com.melsatra.inskmp.network.parser.EnvelopeParseResult
import com.melsatra.inskmp.network.parser.ResponseEnvelopeParser
import com.tencent.kmm.network.export.VBTransportContentType
import com.tencent.kmm.network.export.VBTransportGetRequest
import com.tencent.kmm.network.export.VBTransportPostRequest
import com.tencent.kmm.network.export.VBTransportPutRequest
import com.tencent.kmm.network.service.VBTransportService
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import java.net.URLEncoder

/**
 * VBTransportService HTTP client executor with platform-specific header injection.
 *
 * Responsibilities:
 *   1. Resolve base URL from [ServiceBaseUrlManager]
 *   2. Add headers built by [NetworkHeaderBuilder] for the platform
 *   3. Execute via VBTransportService callback API
 *   4. Parse response through a [ResponseEnvelopeParser]
 *   5. Return [ApiResult] to the caller
 */
class NetworkRequestExecutor(
    private val headerBuilder: NetworkHeaderBuilder,
    private val platform: String,
    private val defaultEnvelopeParsers: Map<ServiceType, ResponseEnvelopeParser>
) {
    private val TAG = "NetworkRequestExecutor"

    private val ERROR_CODE_ENDPOINT_NOT_CONFIGURED = -1000
    private val DEFAULT_TIMEOUT_MS = 60_000L
    /** Maximum length per log line. */
    private val LOG_CHUNK_SIZE = 2000

    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = false
    }

    /**
     * Log response body in full, in chunks of LOG_CHUNK_SIZE.
     * For ByteArray, decodes as UTF-8 for display.
     */
    private fun logResponseBodyFull(data: Any?, logPrefix: String) {
        if (data == null) {
            LogUtil.d(TAG, "$logPrefix (null)")
            return
        }
        val content = when (data) {
            is String -> data
            is ByteArray -> data.decodeToString()
            else -> data.toString()
        }
        if (content.isEmpty()) {
            LogUtil.d(TAG, "$logPrefix (empty)")
            return
        }
        val total = content.length
        val numParts = (total + LOG_CHUNK_SIZE - 1) / LOG_CHUNK_SIZE
        var offset = 0
        var part = 0
        while (offset < total) {
            part++
            val end = minOf(offset + LOG_CHUNK_SIZE, total)
            val chunk = content.substring(offset, end)
            LogUtil.d(TAG, "$logPrefix [part $part/$numParts]: $chunk")
            offset = end
        }
    }

    /**
     * Resolve the base URL for the given ServiceType.
     * Returns null when no endpoint is configured.
     */
    private fun getEndpoint(serviceType: ServiceType): String? {
        val baseUrl = ServiceBaseUrlManager.getBaseUrl(serviceType)
        return if (baseUrl.isNullOrEmpty()) null else baseUrl
    }

    /**
     * Execute a GET request.
     *
     * @param serviceType target gateway
     * @param path endpoint path
     * @param queryParams optional query parameters appended to the path
     * @param envelopeParser envelope parser for this request; if null, uses default from [defaultEnvelopeParsers] for [serviceType]
     * @param deserializer explicit kotlinx.serialization strategy for decoding the data payload
     * @param callback async result callback
     */
    fun <T> executeGet(
        serviceType: ServiceType,
        path: String,
        queryParams: Map<String, String>? = null,
        timeout: Long = DEFAULT_TIMEOUT_MS,
        envelopeParser: ResponseEnvelopeParser? = null,
        deserializer: DeserializationStrategy<T>,
        callback: (ApiResult<T>) -> Unit
    ) {
        val effectiveParser = envelopeParser
            ?: defaultEnvelopeParsers[serviceType]
            ?: error("No envelope parser for $serviceType. Pass envelopeParser or ensure default parsers are registered for this ServiceType.")
        val endpoint = getEndpoint(serviceType)
        if (endpoint == null) {
            val msg = "Endpoint not configured for ${serviceType.name}"
            LogUtil.e(TAG, msg)
            callback(
                ApiResult.Error(
                    ApiError.HttpError(
                        ERROR_CODE_ENDPOINT_NOT_CONFIGURED,
                        msg
                    )
                )
            )
            return
        }

        val baseUrl = endpoint.trimEnd(*charArrayOf())
        val urlWithParams = if (queryParams != null && queryParams.isNotEmpty()) {
            val queryString = queryParams.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
            "$baseUrl$path?$queryString"
        } else {
            "$baseUrl$path"
        }

        LogUtil.d(TAG, "executeGet - ServiceType: ${serviceType.name}; URL: $urlWithParams")

        val request = VBTransportGetRequest().apply {
            url = urlWithParams
            `logTag` = TAG
            useCurl = true
            totalTimeout = timeout

            // Build headers via NetworkHeaderBuilder
            val defaultHeaders = headerBuilder.buildCloudHeaders(platform)
            header.putAll(defaultHeaders)
        }

        VBTransportService.sendGetRequest(request) { response ->
            LogUtil.d(TAG, "executeGet - ErrorCode: ${response.errorCode}; ErrorMessage: ${response.errorMessage}")
            logResponseBodyFull(response.data, "executeGet - Data content")
            val result = parseWithEnvelope(
                response.data,
                response.errorCode,
                response.errorMessage,
                effectiveParser,
                deserializer
            )
            callback(result)
        }
    }

    /**
     * Execute a POST request.
     *
     * @param serviceType target gateway
     * @param path endpoint path
     * @param requestBody request body
     * @param contentType content type (default: JSON)
     * @param envelopeParser envelope parser for this request; if null, uses default from [defaultEnvelopeParsers] for [serviceType]
     * @param deserializer explicit kotlinx.serialization strategy for decoding the data payload
     * @param callback async result callback
     */
    fun <T> executePost(
        serviceType: ServiceType,
        path: String,
        requestBody: Any,
        contentType: VBTransportContentType = VBTransportContentType.JSON,
        timeout: Long = DEFAULT_TIMEOUT_MS,
        envelopeParser: ResponseEnvelopeParser? = null,
        deserializer: DeserializationStrategy<T>,
        callback: (ApiResult<T>) -> Unit
    ) {
        val endpoint = getEndpoint(serviceType)
        val effectiveParser = envelopeParser
            ?: defaultEnvelopeParsers[serviceType]
            ?: error("No envelope parser for $serviceType. Pass envelopeParser or ensure default parsers are registered for this ServiceType.")
        if (endpoint == null) {
            val msg = "Endpoint not configured for ${serviceType.name}"
            LogUtil.e(TAG, msg)
            callback(
                ApiResult.Error(
                    ApiError.HttpError(
                        ERROR_CODE_ENDPOINT_NOT_CONFIGURED,
                        msg
                    )
                )
            )
            return
        }

        val urlWithPath = "${endpoint.trimEnd(*charArrayOf())}$path"

        LogUtil.d(TAG, "executePost - ServiceType: ${serviceType.name}; URL: $urlWithPath")

        val request = VBTransportPostRequest().apply {
            url = urlWithPath
            `logTag` = TAG
            useCurl = true
            totalTimeout = timeout
            data = requestBody

            // Build headers via NetworkHeaderBuilder
            val defaultHeaders = headerBuilder.buildCloudHeaders(platform)
            header.putAll(defaultHeaders)

            // Override Content-Type
            header["Content-Type"] = contentType.toString()
        }

        VBTransportService.sendPostRequest(request) { response ->
            LogUtil.d(TAG, "executePost - ErrorCode: ${response.errorCode}; ErrorMessage: ${response.errorMessage}")
            logResponseBodyFull(response.data, "executePost - Data content")
            val result = parseWithEnvelope(
                response.data,
                response.errorCode,
                response.errorMessage,
                effectiveParser,
                deserializer
            )
            callback(result)
        }
    }

    /**
     * Execute a PUT request.
     */
    fun <T> executePut(
        serviceType: ServiceType,
        path: String,
        requestBody: Any,
        contentType: VBTransportContentType = VBTransportContentType.JSON,
        timeout: Long = DEFAULT_TIMEOUT_MS,
        envelopeParser: ResponseEnvelopeParser? = null,
        deserializer: DeserializationStrategy<T>,
        callback: (ApiResult<T>) -> Unit
    ) {
        val endpoint = getEndpoint(serviceType)
        val effectiveParser = envelopeParser
            ?: defaultEnvelopeParsers[serviceType]
            ?: error("No envelope parser for $serviceType. Pass envelopeParser or ensure default parsers are registered for this ServiceType.")
        if (endpoint == null) {
            val msg = "Endpoint not configured for ${serviceType.name}"
            LogUtil.e(TAG, msg)
            callback(
                ApiResult.Error(
                    ApiError.HttpError(ERROR_CODE_ENDPOINT_NOT_CONFIGURED, msg)
                )
            )
            return
        }

        val urlWithPath = "${endpoint.trimEnd(*charArrayOf())}$path"

        LogUtil.d(TAG, "executePut - ServiceType: ${serviceType.name}; URL: $urlWithPath")

        val request = VBTransportPutRequest().apply {
            url = urlWithPath
            `logTag` = TAG
            useCurl = true
            totalTimeout = timeout
            data = requestBody

            val defaultHeaders = headerBuilder.buildCloudHeaders(platform)
            header.putAll(defaultHeaders)
            header["Content-Type"] = contentType.toString()
        }

        VBTransportService.sendPutRequest(request) { response ->
            LogUtil.d(TAG, "executePut - ErrorCode: ${response.errorCode}; ErrorMessage: ${response.errorMessage}")
            logResponseBodyFull(response.data, "executePut - Data content")
            val result = parseWithEnvelope(
                response.data,
                response.errorCode,
                response.errorMessage,
                effectiveParser,
                deserializer
            )
            callback(result)
        }
    }

    /**
     * Execute a GET request with a full URL (bypasses ServiceBaseUrlManager).
     * Response data is raw bytes — no envelope parsing, no JSON deserialization.
     *
     * @param fullUrl absolute URL to request
     * @param extraHeaders additional headers to include (merged on top of default headers)
     * @param timeout request timeout in milliseconds
     * @param callback invoked with raw response bytes on success
     */
    fun executeGetWithFullUrl(
        fullUrl: String,
        extraHeaders: Map<String, String>? = null,
        timeout: Long = DEFAULT_TIMEOUT_MS,
        callback: (ApiResult<ByteArray>) -> Unit
    ) {
        if (fullUrl.isBlank()) {
            val msg = "executeGetWithFullUrl: fullUrl is blank"
            callback(ApiResult.Error(ApiError.NetworkError(msg)))
            return
        }
        LogUtil.d(TAG, "executeGetWithFullUrl - URL: $fullUrl; extraHeaders: $extraHeaders")

        val request = VBTransportGetRequest().apply {
            url = fullUrl
            `logTag` = TAG
            useCurl = true
            totalTimeout = timeout

            header.putAll(headerBuilder.buildCloudHeaders(platform))
            if (extraHeaders != null) {
                header.putAll(extraHeaders)
            }
        }

        VBTransportService.sendGetRequest(request) { response ->
            LogUtil.d(TAG, "executeGetWithFullUrl - ErrorCode: ${response.errorCode}, " +
                    "errorMessage: ${response.errorMessage}, dataType: ${response.data?.let { it::class.simpleName }}, " +
                    "dataSize: ${(response.data as? ByteArray)?.size ?: (response.data as? String)?.length}")
            logResponseBodyFull(response.data, "executeGetWithFullUrl - Data content")

            if (response.errorCode == 0) {
                val data = when (val body = response.data) {
                    is ByteArray -> body
                    is String -> body.encodeToByteArray()
                    else -> null
                }
                if (data != null) {
                    // No envelope parsing, so no requestId is available here
                    callback(ApiResult.Success(data, null))
                } else {
                    callback(ApiResult.Error(ApiError.ParseError("response data is null or unsupported type")))
                }
            } else if (response.errorCode == -2001) {
                callback(ApiResult.Error(ApiError.Timeout))
            } else {
                // errorCode != 0: a non-empty body is still treated as success.
                val data = when (val body = response.data) {
                    is ByteArray -> body
                    is String -> body.encodeToByteArray()
                    else -> null
                }
                if (data != null && data.isNotEmpty()) {
                    LogUtil.i(TAG, "executeGetWithFullUrl - errorCode=${response.errorCode} but data present (${data.size} bytes), treating as success")
                    callback(ApiResult.Success(data, response.request.requestId.toString()))
                } else {
                    callback(ApiResult.Error(ApiError.HttpError(response.errorCode, response.errorMessage)))
                }
            }
        }
    }

    /**
     * Parse API response with the given envelope parser.
     *
     * Transport-level errors (timeout, cancellation) are detected by VBTransport errorCode.
     * Business-level results are delegated entirely to [envelopeParser].
     */
    private fun <T> parseWithEnvelope(
        responseBody: Any?,
        transportErrorCode: Int,
        transportErrorMessage: String?,
        envelopeParser: ResponseEnvelopeParser,
        deserializer: DeserializationStrategy<T>
    ): ApiResult<T> {
        // Transport-level error: check errorCode first
        // Cancelled
        if (transportErrorCode == -10001) {
            return ApiResult.Error(ApiError.Cancelled)
        }
        // Timeout
        if (transportErrorCode == -2001) {
            return ApiResult.Error(ApiError.Timeout)
        }

        // Delegate to envelope parser for business-level parsing
        return when (val parseResult = envelopeParser.parseEnvelope(responseBody, transportErrorCode, transportErrorMessage.orEmpty())) {
            is EnvelopeParseResult.Success -> {
                try {
                    val data = json.decodeFromJsonElement(deserializer, parseResult.data)
                    ApiResult.Success(data, parseResult.requestId)
                } catch (e: Exception) {
                    ApiResult.Error(ApiError.ParseError(e.message ?: "Decode error"))
                }
            }
            is EnvelopeParseResult.Failure -> {
                ApiResult.Error(parseResult.error, parseResult.requestId)
            }
        }
    }
}

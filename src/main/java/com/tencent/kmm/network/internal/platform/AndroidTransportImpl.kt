/*
 * Funnels the five request kinds into one generic send path. Each public method builds its
 * response object, picks the HTTP method and body bytes, and passes send a setter that stores the
 * raw answer body in that response's own data field. send launches a job that runs the call, fills
 * the response, logs and then calls the callback. cancel finds that job by requestId, and
 * cancelling it cancels the OkHttp call through await.
 */
package com.tencent.kmm.network.internal.platform

import com.tencent.kmm.network.export.VBTransportBaseRequest
import com.tencent.kmm.network.export.VBTransportBaseResponse
import com.tencent.kmm.network.export.VBTransportBytesRequest
import com.tencent.kmm.network.export.VBTransportBytesResponse
import com.tencent.kmm.network.export.VBTransportErrorCode
import com.tencent.kmm.network.export.VBTransportGetRequest
import com.tencent.kmm.network.export.VBTransportGetResponse
import com.tencent.kmm.network.export.VBTransportPostRequest
import com.tencent.kmm.network.export.VBTransportPostResponse
import com.tencent.kmm.network.export.VBTransportPutRequest
import com.tencent.kmm.network.export.VBTransportPutResponse
import com.tencent.kmm.network.export.VBTransportStringRequest
import com.tencent.kmm.network.export.VBTransportStringResponse
import com.tencent.kmm.network.service.VBTransportInitHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The Android transport: each request runs as a job of [scope], kept in [taskMap] under its
 * requestId until it ends, and is sent over HTTP with OkHttp. A 2xx answer gives errorCode 0,
 * another status gives that status (the body is kept), a failure before any answer gives
 * [VBTransportErrorCode.TIMEOUT], [VBTransportErrorCode.CANCELLED] or
 * [VBTransportErrorCode.NETWORK_ERROR].
 */
internal object AndroidTransportImpl : IVBTransportService {
    /**
     * Base client only: send derives a client per request with newBuilder, so each call gets its
     * own callTimeout while sharing this client's connection pool and dispatcher.
     */
    private val client = OkHttpClient()

    /**
     * GET passes a null body, so buildRequest attaches no RequestBody; data receives the raw
     * answer bytes, or null.
     */
    override fun get(
        kmmGetRequest: VBTransportGetRequest,
        kmmGetResponseCallback: (VBTransportGetResponse) -> Unit
    ) {
        val response = VBTransportGetResponse().apply { request = kmmGetRequest }
        send(kmmGetRequest, "GET", null, response, { data = it }, kmmGetResponseCallback)
    }

    override fun post(
        kmmPostRequest: VBTransportPostRequest,
        kmmPostResponseCallback: (VBTransportPostResponse) -> Unit
    ) {
        val response = VBTransportPostResponse().apply { request = kmmPostRequest }
        // Unset data is sent as an empty body rather than null, because OkHttp rejects a POST
        // without a request body.
        val body = if (kmmPostRequest.isDataInitialize()) bodyBytes(kmmPostRequest.data) else ByteArray(0)
        send(kmmPostRequest, "POST", body, response, { data = it }, kmmPostResponseCallback)
    }

    override fun put(
        kmmPutRequest: VBTransportPutRequest,
        kmmPutResponseCallback: (VBTransportPutResponse) -> Unit
    ) {
        val response = VBTransportPutResponse().apply { request = kmmPutRequest }
        // Same rule as POST: OkHttp requires a body for PUT, so unset data becomes an empty array.
        val body = if (kmmPutRequest.isDataInitialize()) bodyBytes(kmmPutRequest.data) else ByteArray(0)
        send(kmmPutRequest, "PUT", body, response, { data = it }, kmmPutResponseCallback)
    }

    override fun sendStringRequest(
        kmmStringRequest: VBTransportStringRequest,
        kmmStringResponseCallback: (VBTransportStringResponse) -> Unit
    ) {
        val response = VBTransportStringResponse().apply { request = kmmStringRequest }
        // The string goes out as UTF-8 bytes and the answer is decoded back as UTF-8; with no
        // answer body, data stays null.
        send(kmmStringRequest, "POST", kmmStringRequest.data.encodeToByteArray(), response,
            { data = it?.decodeToString() }, kmmStringResponseCallback)
    }

    override fun sendBytesRequest(
        kmmBytesRequest: VBTransportBytesRequest,
        kmmBytesResponseCallback: (VBTransportBytesResponse) -> Unit
    ) {
        val response = VBTransportBytesResponse().apply { request = kmmBytesRequest }
        send(kmmBytesRequest, "POST", kmmBytesRequest.data, response, { data = it }, kmmBytesResponseCallback)
    }

    override fun cancel(requestId: Int) {
        // Only the lookup is locked; cancel runs outside the lock. An unknown or already finished
        // requestId finds nothing, and the call does nothing.
        synchronized(taskMap) { taskMap[requestId] }?.cancel()
    }

    /**
     * A ByteArray passes unchanged; any other value is sent as the UTF-8 bytes of its toString, so
     * the Int 42 becomes the two bytes of "42".
     */
    private fun bodyBytes(data: Any): ByteArray = data as? ByteArray ?: data.toString().encodeToByteArray()

    /**
     * R ties the response, its data setter and the callback to one response type, so this single
     * path serves all five kinds.
     */
    private fun <R : VBTransportBaseResponse> send(
        request: VBTransportBaseRequest,
        method: String,
        body: ByteArray?,
        response: R,
        setData: R.(ByteArray?) -> Unit,
        callback: (R) -> Unit,
    ) {
        // ATOMIC: a request cancelled before its job runs still answers with CANCELLED.
        val job = scope.launch(start = CoroutineStart.ATOMIC) {
            // Timing starts when the job begins running, not when send is called, so totalElapse
            // excludes any wait for a dispatcher thread.
            response.elapseStatis.startTime = System.currentTimeMillis()
            try {
                // A totalTimeout of 0 means no call timeout in OkHttp as well. When the timeout
                // fires, the call fails with an InterruptedIOException and lands in the TIMEOUT
                // branch.
                val call = client.newBuilder()
                    .callTimeout(request.totalTimeout, TimeUnit.MILLISECONDS)
                    .build()
                    .newCall(buildRequest(request, method, body))
                // use closes the Response once the body has been read, which releases its
                // connection.
                call.await().use { answer ->
                    response.errorCode = if (answer.isSuccessful) VBTransportErrorCode.SUCCESS else answer.code
                    response.errorMessage = answer.message
                    response.header = answer.headers.toMultimap()
                    // The answer's request is the final one after redirects, so host and port can
                    // differ from request.url. The port falls back to the scheme default, for
                    // example 443 for https.
                    response.serverIP = answer.request.url.host
                    response.serverPort = answer.request.url.port.toString()
                    response.setData(answer.body?.bytes())
                }
            } catch (e: CancellationException) {
                // Catching cancellation instead of rethrowing lets a cancelled job still time, log
                // and answer. This branch comes first so the general Exception branch cannot turn
                // a cancel into NETWORK_ERROR.
                response.errorCode = VBTransportErrorCode.CANCELLED
                response.errorMessage = "cancelled"
            } catch (e: InterruptedIOException) {
                // Besides callTimeout, this also catches SocketTimeoutException from OkHttp's
                // default connect, read and write limits. It must precede the Exception branch.
                response.errorCode = VBTransportErrorCode.TIMEOUT
                response.errorMessage = e.message ?: "timeout"
            } catch (e: Exception) {
                // buildRequest runs inside the try, so a malformed url or header rejected by
                // OkHttp's builder also ends up here, along with DNS and connect failures.
                response.errorCode = VBTransportErrorCode.NETWORK_ERROR
                response.errorMessage = e.message ?: e.toString()
            }
            response.elapseStatis.totalElapse = System.currentTimeMillis() - response.elapseStatis.startTime
            VBTransportInitHelper.log?.d(request.logTag, "$method ${request.url} -> ${response.errorCode}")
            callback(response)
        }
        // A newer job under the same requestId overwrites the older entry.
        synchronized(taskMap) { taskMap[request.requestId] = job }
        // Runs at once if the job has already ended, so no finished job stays in taskMap.
        job.invokeOnCompletion {
            // The identity check stops an older job that finishes late from removing a newer job
            // that reused its requestId.
            synchronized(taskMap) { if (taskMap[request.requestId] === job) taskMap.remove(request.requestId) }
        }
    }

    private fun buildRequest(request: VBTransportBaseRequest, method: String, body: ByteArray?): Request {
        // The Content-Type header is looked up case-insensitively to give the body a media type.
        // An unparsable value gives null, and the body goes without a type.
        val contentType = request.header.entries.firstOrNull { it.key.equals("Content-Type", true) }?.value
        return Request.Builder()
            .url(request.url)
            .apply { request.header.forEach { (name, value) -> header(name, value) } }
            .method(method, body?.toRequestBody(contentType?.toMediaTypeOrNull()))
            .build()
    }

    /**
     * Turns OkHttp's callback API into a suspend call: the Call's answer or IOException resumes
     * the coroutine, and cancelling the coroutine cancels the Call.
     */
    private suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { cancel() }
        enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                continuation.resume(response)
            }

            override fun onFailure(call: Call, e: IOException) {
                // After a cancel, OkHttp reports the cancelled call here as well. The continuation
                // is already cancelled, so this resume is dropped and send sees only the
                // CancellationException.
                continuation.resumeWithException(e)
            }
        })
    }
}

package com.melsatra.inskmp.editsdk.work.v2.cloud

import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.cloud.CloudNetworkManager
import com.melsatra.inskmp.network.cloud.model.CloudDownloadInfo
import com.melsatra.inskmp.network.cloud.model.CloudMediaDetail
import com.melsatra.inskmp.network.cloud.model.CloudPathInfoBean
import com.melsatra.inskmp.network.cloud.model.CloudPreviewPathType
import com.melsatra.inskmp.network.config.ServiceBaseUrlManager
import com.melsatra.inskmp.network.config.ServiceType
import com.melsatra.inskmp.network.model.ApiError
import com.melsatra.inskmp.network.model.ApiResult
import com.melsatra.inskmp.network.model.HttpException
import com.melsatra.inskmp.network.model.NetworkException
import com.melsatra.inskmp.network.model.TimeoutException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Loads cloud work detail info, download info, and metadata from the network.
 */
class KMPCloudExtraLoader(
    private val mediaId: String,
) {
    companion object {
        private const val TAG = "KMPCloudExtraLoader"
        private const val API_ERROR_CLOUD_WORK_NOT_EXIST = 1002001
        private const val LOAD_DETAIL_TIMEOUT_MS = 30_000L
    }

    /**
     * These fields cache results across calls. Only cloudDownloadInfo can be cleared from outside.
     */
    private var cloudMediaDetail: CloudMediaDetail? = null
    private var cloudDownloadInfo: CloudDownloadInfo? = null
    private var extraInfoAsset: Asset? = null

    /** Cache expiration time for detail info (URL expiry - 1 hour) */
    private var expireTime: Long = Long.MAX_VALUE
    /**
     * This is true only while a background refresh from updateDetailInfo is in flight.
     */
    private var isDetailInfoUpdating: Boolean = false

    /** CPL minor version passed to media detail requests */
    var cplMinorVersion: Int = 0

    /**
     * Loads all cloud data needed for a cloud work.
     *
     * @param extraInfoAsset Pre-set extra info asset (if already available), otherwise loaded from tail data
     * @param initDownloadInfoFromDetail Whether to initialize download info from detail paths
     */
    fun load(
        extraInfoAsset: Asset?,
        initDownloadInfoFromDetail: Boolean,
    ): CloudDataLoadResult {
        return try {
            // Load detail info
            val (detailError, detail) = loadDetailInfo()
            if (detail == null) {
                return generateErrorResult(detailError)
            }

            // Initialize download info if requested
            var downloadInfo: CloudDownloadInfo? = null
            // The detail loaded, but a missing PREVIEW path still fails the whole load with
            // -23002. The cache is written only when the path exists.
            if (initDownloadInfoFromDetail) {
                downloadInfo = detail.paths
                    ?.get(CloudPreviewPathType.PREVIEW.key)
                    ?.let { paths ->
                        CloudDownloadInfo(
                            mediaId = detail.mediaId,
                            paths = paths,
                        )
                    }
                if (downloadInfo == null) {
                    return generateErrorResult(-23002)
                }
                cloudDownloadInfo = downloadInfo
            }

            // Generate extra info asset
            val createdExtraInfoAsset = generateExtraInfoAsset(extraInfoAsset, detail)

            // downloadInfo stays null when initDownloadInfoFromDetail is false.
            CloudDataLoadResult(
                success = true,
                cloudMediaDetail = detail,
                cloudDownloadInfo = downloadInfo,
                extraInfoAsset = createdExtraInfoAsset,
                errorCode = 0,
            )
        } catch (e: Throwable) {
            // Any throwable, including one from the tail loader or asset parsing, becomes a failed
            // result rather than escaping.
            LogUtil.e(TAG, "[load]: ${e.message}")
            generateErrorResult(parseErrorCode(e))
        }
    }

    /**
     * Loads the download info from the media download API.
     *
     * @param linkCode Not used; the loader's own mediaId is requested
     * @return Pair of (error code, download info). Error code is 0 on success.
     */
    fun loadDownloadInfo(linkCode: String? = null): Pair<Int, CloudDownloadInfo?> {
        // Cached download info is returned without a request until clearDownloadInfo resets it.
        if (cloudDownloadInfo != null) {
            return Pair(0, cloudDownloadInfo)
        }

        val deferred = CompletableDeferred<Pair<Int, CloudDownloadInfo?>>()
        CloudNetworkManager.getMediaDownload(this.mediaId) { result ->
            when (result) {
                is ApiResult.Success -> {
                    cloudDownloadInfo = result.data
                    deferred.complete(Pair(0, result.data))
                }
                is ApiResult.Error -> {
                    deferred.complete(Pair(parseApiErrorCode(result.error), null))
                }
            }
        }

        // This waits for the callback with no time limit, unlike loadDetailInfo.
        return runBlocking { deferred.await() }
    }

    /** Returns cached detail info, updating asynchronously if expired */
    fun getCloudMediaDetail(): CloudMediaDetail? {
        // The flag stops a second refresh while one is running. Until the refresh lands, the stale
        // detail is returned.
        if (currentTimeMs() > expireTime && !isDetailInfoUpdating) {
            LogUtil.i(TAG, "[getCloudMediaDetail] updateDetailInfo mediaId: ${cloudMediaDetail?.mediaId}")
            updateDetailInfo()
        }
        return cloudMediaDetail
    }

    /** Clears cached download info so next [loadDownloadInfo] fetches fresh data */
    fun clearDownloadInfo() {
        cloudDownloadInfo = null
    }

    /** Returns the currently cached download info. */
    fun getCloudDownloadInfo(): CloudDownloadInfo? = cloudDownloadInfo

    private fun generateErrorResult(errorCode: Int): CloudDataLoadResult {
        return CloudDataLoadResult(
            success = false,
            errorCode = errorCode,
        )
    }

    /**
     * Parses throwable to error code.
     * Criteria: Network exception -> -35023, API error code 1002001 -> -35028, timeout -> -50001, others -> -23002
     */
    private fun parseErrorCode(e: Throwable): Int {
        return when (e) {
            is HttpException -> {
                // Only HTTP code 1002001 maps to -35028. Other HTTP codes fall back to -23002.
                if (e.code == API_ERROR_CLOUD_WORK_NOT_EXIST) -35028 else -23002
            }
            is NetworkException -> -35023
            is TimeoutException -> -50001
            else -> -23002
        }
    }

    /**
     * Parses API error to error code.
     * Criteria: Network exception -> -35023, API error code 1002001 -> -35028, timeout -> -50001, others -> -23002
     */
    private fun parseApiErrorCode(error: ApiError): Int {
        return when (error) {
            is ApiError.HttpError -> {
                // This mapping must stay in step with parseErrorCode so callback and exception
                // paths report the same codes.
                if (error.code == API_ERROR_CLOUD_WORK_NOT_EXIST) -35028 else -23002
            }
            is ApiError.NetworkError -> -35023
            is ApiError.Timeout -> -50001
            else -> -23002
        }
    }

    /** Loads detail info from cache or network. Blocks the calling thread. */
    private fun loadDetailInfo(): Pair<Int, CloudMediaDetail?> {
        // A cache hit does not look at expireTime. Expiry is handled only in getCloudMediaDetail.
        if (cloudMediaDetail != null) {
            LogUtil.i(TAG, "[loadDetailInfo] cache hit, mediaId=$mediaId")
            return Pair(0, cloudMediaDetail)
        }

        LogUtil.i(TAG, "[loadDetailInfo] fetching from network, mediaId=$mediaId")
        val deferred = CompletableDeferred<Pair<Int, CloudMediaDetail?>>()
        CloudNetworkManager.getMediaDetail(mediaId, cplMinorVersion) { result ->
            when (result) {
                is ApiResult.Success -> {
                    handleDetailInfoLoadSuccess(result.data)
                    // This completes with the cached field, which handleDetailInfoLoadSuccess has
                    // just set, so slice URLs already carry the base URL.
                    deferred.complete(Pair(0, cloudMediaDetail))
                }
                is ApiResult.Error -> {
                    LogUtil.e(TAG, "[loadDetailInfo]: error: ${result.error.message}")
                    deferred.complete(Pair(parseApiErrorCode(result.error), null))
                }
            }
        }

        // This waits at most 30 s for the callback. On timeout it returns -50001, the same code as
        // an API timeout, but a late success still runs handleDetailInfoLoadSuccess and fills the
        // cache.
        return runBlocking {
            withTimeoutOrNull(LOAD_DETAIL_TIMEOUT_MS) { deferred.await() }
        } ?: run {
            LogUtil.e(TAG, "[loadDetailInfo] TIMEOUT after ${LOAD_DETAIL_TIMEOUT_MS}ms, mediaId=$mediaId")
            Pair(-50001, null)
        }
    }

    /** Generates extra info asset from tail data if not already set */
    private fun generateExtraInfoAsset(preExtraInfoAsset: Asset?, detail: CloudMediaDetail): Asset? {
        // Once set, the asset is kept and later preExtraInfoAsset arguments are ignored. A null
        // result leaves it unset, so the next load tries again.
        if (extraInfoAsset == null) {
            extraInfoAsset = preExtraInfoAsset
                ?: loadMetaDataAsset(detail)
        }
        return extraInfoAsset
    }

    /** Loads metadata from tail (frameInfo1) in detail data. Blocks the calling thread. */
    private fun loadMetaDataAsset(detail: CloudMediaDetail): Asset? {
        // Only frame info of type 1 is passed to the tail loader.
        val frameInfo = detail.getFrameInfoByType(1)
        val loader = KMPCloudTailLoader(
            tailUrl = detail.tailUrl,
            frameInfo = frameInfo,
        )

        val deferred = CompletableDeferred<Asset?>()
        LogUtil.i(TAG, "[loadMetaDataAsset] tailUrl=${detail.tailUrl?.take(80)}")
        loader.load { loadDataResult ->
            val data = loadDataResult.byteArray
            // Every branch completes the deferred exactly once, so the runBlocking await below
            // returns whenever the loader calls back.
            if (loadDataResult.success && data != null) {
                try {
                    val asset = ExtraInfoAsset(data)
                    val parseSetRet = asset.parse()
                    if (parseSetRet.parseResult) {
                        LogUtil.i(TAG, "[loadMetaDataAsset] parse OK, byteArray.size=${data.size}")
                        deferred.complete(asset)
                    } else {
                        LogUtil.e(TAG, "[loadMetaDataAsset] ExtraInfoAsset.parse() returned false")
                        deferred.complete(null)
                    }
                } catch (e: Throwable) {
                    LogUtil.e(TAG, "[loadMetaDataAsset] EXCEPTION: ${e::class.simpleName}: ${e.message}")
                    deferred.complete(null)
                }
            } else {
                LogUtil.e(TAG, "[loadMetaDataAsset] tailLoader failed: success=${loadDataResult.success}, byteArray=${data?.size ?: "null"}")
                deferred.complete(null)
            }
        }
        return runBlocking { deferred.await() }
    }

    /**
     * Handles successful CloudMediaDetail load.
     * Processes slice URLs and updates cache expiration.
     */
    private fun handleDetailInfoLoadSuccess(data: CloudMediaDetail) {
        val baseUrl: String =
            ServiceBaseUrlManager.getBaseUrl(ServiceType.CLOUD_STORAGE) ?: ""
        // Only "slice" paths get the cloud storage base URL as a prefix. With no base URL they
        // become "/<url>".
        data.paths?.values?.forEach {
                paths: List<CloudPathInfoBean> ->
                paths.filter { it.urlType == "slice" }.forEach { path ->
                    path.url = "$baseUrl/${path.url}"
                }
            }

        // Cache the detail info
        cloudMediaDetail = data

        // Calculate expiration time (URL expiry - 1 hour for safety margin)
        val urlExpiresInMs =
            data.paths
                ?.get(CloudPreviewPathType.PREVIEW.key)
                ?.firstOrNull()
                ?.expireTime
                ?: Long.MAX_VALUE
        // 1000 * 60 * 60 = 3,600,000 ms.
        val oneHourInMillis = 1000 * 60 * 60L
        // Without a URL expiry the cache never expires
        expireTime = if (urlExpiresInMs == Long.MAX_VALUE) {
            // Long.MAX_VALUE is a "never" sentinel, which keeps now + MAX_VALUE from overflowing.
            Long.MAX_VALUE
        } else {
            // The URL expiry is treated as a duration from now. For example, an expiry of
            // 7,200,000 ms (2 h) gives an expireTime of now + 1 h. An expiry under one hour puts
            // expireTime in the past, so the next getCloudMediaDetail refreshes at once.
            currentTimeMs() + urlExpiresInMs - oneHourInMillis
        }
    }

    /** Updates detail info in background when cache expires */
    private fun updateDetailInfo() {
        // The flag is set before the request and cleared on both success and error, so a failed
        // refresh is retried on a later call.
        isDetailInfoUpdating = true
        CloudNetworkManager.getMediaDetail(mediaId, cplMinorVersion) { result ->
            when (result) {
                is ApiResult.Success -> {
                    handleDetailInfoLoadSuccess(result.data)
                    isDetailInfoUpdating = false
                }
                is ApiResult.Error -> {
                    LogUtil.e(TAG, "[updateDetailInfo]: error: ${result.error.message}")
                    isDetailInfoUpdating = false
                }
            }
        }
    }

}

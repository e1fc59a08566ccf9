/*
 * Host hooks for a remote source, each keyed by RemoteSourceType: a readiness check, the file
 * listing, extra info per file built from a listing result, and URL deletion reported through an
 * error-code callback. It also has a filter for existing lrv records, which keeps every record
 * unless it is overridden.
 */
package com.melsatra.inskmp.workkit.datasource

import com.melsatra.inskmp.basemedia.model.MediaModel
import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset

interface IRemoteWorkDataSourceDependency {
    fun fetchFileListWith(remoteSourceType: RemoteSourceType, cardLocation: CardLocation): RemoteFileListResult
    fun checkReady(remoteSourceType: RemoteSourceType, cardLocation: CardLocation): WorkRepositoryResultCode
    fun deleteRemoteUrls(remoteSourceType: RemoteSourceType, urls: List<String>, onResult: (errorCode: Int) -> Unit)
    fun getFileInfoMap(remoteSourceType: RemoteSourceType, result: RemoteFileListResult, cardLocation: CardLocation): Map<String, ExtraInfoAsset>

    /**
     * 判断已有 lrv 记录是否可以被添加到最终结果中。
     * 默认保留所有已有 lrv 记录。
     */
    fun shouldAddLrvWorkToResult(
        remoteSourceType: RemoteSourceType,
        httpPrefix: String,
        lrvUrls: Array<String>,
        mediaModel: MediaModel
    ): Boolean = true
}

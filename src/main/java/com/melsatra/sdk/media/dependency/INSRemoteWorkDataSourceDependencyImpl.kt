/*
 * Implements IRemoteWorkDataSourceDependency. Every call names a RemoteSourceType, and all except
 * deleteRemoteUrls also name a CardLocation. checkReady returns a WorkRepositoryResultCode and
 * fetchFileListWith returns a RemoteFileListResult. getFileInfoMap takes such a result back and
 * builds a map from string keys to ExtraInfoAsset. deleteRemoteUrls reports its outcome as an Int
 * passed to onResult rather than as a return value.
 */
package com.melsatra.sdk.media.dependency

import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset
import com.melsatra.inskmp.workkit.datasource.CardLocation
import com.melsatra.inskmp.workkit.datasource.IRemoteWorkDataSourceDependency
import com.melsatra.inskmp.workkit.datasource.RemoteFileListResult
import com.melsatra.inskmp.workkit.datasource.RemoteSourceType
import com.melsatra.inskmp.workkit.datasource.WorkRepositoryResultCode

class INSRemoteWorkDataSourceDependencyImpl : IRemoteWorkDataSourceDependency {

    override fun checkReady(
        remoteSourceType: RemoteSourceType,
        cardLocation: CardLocation
    ): WorkRepositoryResultCode {
        TODO("Not yet implemented")
    }

    override fun fetchFileListWith(
        remoteSourceType: RemoteSourceType,
        cardLocation: CardLocation
    ): RemoteFileListResult {
        TODO("Not yet implemented")
    }

    override fun getFileInfoMap(
        remoteSourceType: RemoteSourceType,
        result: RemoteFileListResult,
        cardLocation: CardLocation
    ): Map<String, ExtraInfoAsset> {
        TODO("Not yet implemented")
    }

    override fun deleteRemoteUrls(
        remoteSourceType: RemoteSourceType,
        urls: List<String>,
        onResult: (Int) -> Unit
    ) {
        TODO("Not yet implemented")
    }
}

/*
 * Implements IINSEditWorkDependency as a factory in which each getter builds a fresh instance of
 * the matching INS...Impl class from this package, so no instance is shared or cached between
 * calls. Work data storage is reported as absent, and the remote image cache downloader comes from
 * createRemoteImageCacheDownloader.
 */
package com.melsatra.sdk.media.dependency

import com.melsatra.inskmp.editsdk.work.v2.ILoadExtraDataCallbackV2
import com.melsatra.inskmp.editsdk.work.v2.cloud.IRemoteImageCacheDownloader
import com.melsatra.inskmp.workkit.IINSEditWorkDependency
import com.melsatra.inskmp.workkit.IPairWorkRepositoryDependency
import com.melsatra.inskmp.workkit.datasource.ICloudWorkDataSourceDependency
import com.melsatra.inskmp.workkit.datasource.IFMGWorkDataSourceDependency
import com.melsatra.inskmp.workkit.datasource.ILocalWorkDataSourceDependency
import com.melsatra.inskmp.workkit.datasource.IRemoteWorkDataSourceDependency
import com.melsatra.inskmp.workkit.db.IWorkDataStorage
import com.melsatra.sdk.media.platform.work.createRemoteImageCacheDownloader

class INSEditWorkDependencyImpl : IINSEditWorkDependency {

    override fun getIWorkRepositoryPlatformDependency(): IPairWorkRepositoryDependency {
        return INSPairWorkRepositoryDependencyImpl()
    }

    override fun getILocalWorkDataSourceDependency(): ILocalWorkDataSourceDependency {
        return INSLocalWorkDataSourceDependencyImpl()
    }

    override fun getIFMGWorkDataSourceDependency(): IFMGWorkDataSourceDependency {
        return INSFMGWorkDataSourceDependencyImpl()
    }

    override fun getIRemoteWorkDataSourceDependency(): IRemoteWorkDataSourceDependency {
        return INSRemoteWorkDataSourceDependencyImpl()
    }

    /**
     * A new INSCloudWorkDataSourceDependencyImpl each call; its searchPrecondition always checks
     * as NotReady.
     */
    override fun getICloudWorkDataSourceDependency(): ICloudWorkDataSourceDependency {
        return INSCloudWorkDataSourceDependencyImpl()
    }

    /**
     * Returns null, so callers get no IWorkDataStorage from this class.
     */
    override fun getWorkDataStorage(): IWorkDataStorage? {
        return null
    }

    override fun getDefaultLoadExtraDataCallbackV2(): ILoadExtraDataCallbackV2 {
        return DefaultLoadExtraDataCallbackV2()
    }

    /**
     * Passes isTmp straight through; whether the result is null is up to
     * createRemoteImageCacheDownloader.
     */
    override fun getRemoteImageCacheDownloader(isTmp: Boolean): IRemoteImageCacheDownloader? {
        return createRemoteImageCacheDownloader(isTmp)
    }
}

/*
 * Host-supplied dependencies that the work kit pulls from. The repository dependency is required,
 * while the data-source dependencies, the default extra-data callback and the work storage may all
 * be null. getRemoteImageCacheDownloader and normalizePairWorkKey default to null and
 * onExtraDataLoaded defaults to doing nothing. PairWorkFactory treats a null downloader as a
 * signal to build its own RemoteImageCacheDownloaderImpl.
 */
package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.editsdk.work.v2.ILoadExtraDataCallbackV2
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cloud.IRemoteImageCacheDownloader
import com.melsatra.inskmp.workkit.datasource.ICloudWorkDataSourceDependency
import com.melsatra.inskmp.workkit.datasource.IFMGWorkDataSourceDependency
import com.melsatra.inskmp.workkit.datasource.ILocalWorkDataSourceDependency
import com.melsatra.inskmp.workkit.datasource.IRemoteWorkDataSourceDependency
import com.melsatra.inskmp.workkit.db.IWorkDataStorage

interface IINSEditWorkDependency {
    fun getIWorkRepositoryPlatformDependency(): IPairWorkRepositoryDependency

    fun getIFMGWorkDataSourceDependency(): IFMGWorkDataSourceDependency?

    fun getIRemoteWorkDataSourceDependency(): IRemoteWorkDataSourceDependency?

    fun getICloudWorkDataSourceDependency(): ICloudWorkDataSourceDependency?

    fun getILocalWorkDataSourceDependency(): ILocalWorkDataSourceDependency?

    fun getDefaultLoadExtraDataCallbackV2(): ILoadExtraDataCallbackV2?

    /**
     * 获取用于远程图片缓存的下载器实现。
     *
     * @param isTmp 是否使用临时缓存
     * @return 返回实现 [IRemoteImageCacheDownloader] 的实例，用于远程图片文件的下载与缓存；返回 null 时使用内置实现
     */
    fun getRemoteImageCacheDownloader(isTmp: Boolean): IRemoteImageCacheDownloader? {
        return null
    }

    /**
     * The default returns null for every input, so implementers override it only when they want to
     * supply their own key.
     */
    fun normalizePairWorkKey(workName: String, sourceUrl: String? = null): String? {
        return null
    }

    fun getWorkDataStorage(): IWorkDataStorage?

    /**
     * 当作品额外数据完成加载时触发此回调。
     *
     * @param work 已完成加载的作品数据。
     */
    fun onExtraDataLoaded(work: IPairWorkV2) {
    }
}

package com.melsatra.inskmp.network.cloud

/**
 * INSEdit 云服务依赖接口
 */
interface IINSEditCloudDependency {

    /**
     * 云媒体数据存储
     */
    val cloudMediaDataStorage: ICloudMediaDataStorage
}

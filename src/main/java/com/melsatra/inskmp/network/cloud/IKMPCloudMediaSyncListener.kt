package com.melsatra.inskmp.network.cloud

import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo

/**
 * 云媒体数据更新通知接口
 */
interface IKMPCloudMediaSyncListener {

    /**
     * 加载错误
     */
    fun onLoadError(errorCode: Int)

    /**
     * 获取到数据返回
     */
    fun onResult(list: List<CloudMediaBaseInfo>)

    /**
     * 云视频更新
     */
    fun onCloudMediaUpdate(list: List<CloudMediaBaseInfo>)

    /**
     * 云视频删除
     */
    fun onCloudMediaDelete(list: List<CloudMediaBaseInfo>)
}

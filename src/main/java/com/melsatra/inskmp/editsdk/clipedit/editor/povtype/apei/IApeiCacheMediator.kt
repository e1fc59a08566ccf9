package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apei

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

/**
 * 视角数据缓存 Mediator
 */
interface IApeiCacheMediator {

    /**
     * 初始化。[loadingCallback] 用于提供 UI loading 回调，传 null 则不回调。
     */
    suspend fun init(module: IEditMetaData, loadingCallback: ILoadingCallback? = null)

    /**
     * 释放
     */
    fun destroy()
}

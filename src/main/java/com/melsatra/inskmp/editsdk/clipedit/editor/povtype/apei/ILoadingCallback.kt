package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apei

/**
 * 视角 PB 解析缓存的业务层 loading 回调。
 */
interface ILoadingCallback {
    /**
     * Paired with hideLoading. When init gets a null callback, neither is called.
     */
    fun showLoading()
    fun hideLoading()
}

/*
 * Receives notifications from the share and export flow. Implementers must provide onConfigFinish
 * and onResult; every other method has an empty default body, so it only needs overriding when
 * that event matters.
 */
package com.melsatra.inskmp.share.domain

import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareResult

interface IShareCallback {

    fun onConfigFinish(errorCode: Int, interactorId: String)

    fun onResult(result: KMPExportShareResult)

    fun onPostShare(id: String) {}

    // 显示配置 Dialog 时回调
    fun onConfigDialogShow() {}

    fun onConfigDialogDismiss(needShowHowxm: Boolean) {}

    fun onExportResult(errorCode: Int, errorMsg: String) {}

    fun onJumpTrimShare() {}

    fun onJumpCloudShareCover() {}
}

/*
 * Events from a single-item config page: shown, finished, result delivered, or a jump to
 * trim-share or cloud-share cover. Only onFinish and onConfigResult must be implemented, because
 * the others default to empty bodies.
 */
package com.melsatra.inskmp.share.domain.config

import com.melsatra.inskmp.share.data.KMPSingleConfigResult

interface ISingleConfigCallback {

    // 显示配置页
    fun onConfigDialogShow() {

    }

    // 退出配置页
    fun onFinish(needHowxm: Boolean)

    // 配置完成回调
    fun onConfigResult(errorCode: Int, config: KMPSingleConfigResult)

    //若跳转到配置裁切完分享
    fun onJumpTrimShare(){

    }

    //若跳转到云分享封面
    fun onJumpCloudShareCover(){

    }

}

/*
 * Four download states of a camera-movement resource, each with a fixed status from 0 to 3.
 */
package com.melsatra.inskmp.business.common.cameramovement

enum class DownloadingState(val status: Int) {

    /** 未下载中，无状态 */
    NONE(0),

    /** 下载中 */
    DOWNLOADING(1),

    /** 下载失败，点击重试 */
    RETRY(2),

    /** 下载成功，点击应用 */
    SUCCESS(3)
}

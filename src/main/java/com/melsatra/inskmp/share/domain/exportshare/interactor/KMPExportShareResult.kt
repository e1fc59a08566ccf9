/*
 * Carries the outcome of an export-and-share attempt: success flag, error details, whether the
 * user cancelled, and optional upload data.
 */
package com.melsatra.inskmp.share.domain.exportshare.interactor

data class KMPExportShareResult(
    val success: Boolean, //是否上传成功
    val errorCode: Int = 0, //错误码
    val errorMsg: String = "", //错误提示
    var errorTitle: String = "",//错误类别
    var isExitFromUser: Boolean = false, //是否是用户主动取消
    val data: KMPPostShareResult? = null, //上传结果的数据
)

/*
 * Holds mutable settings for the media module: file and cache directories, a 10-bit check switch,
 * and log level.
 */
package com.melsatra.sdk.media

import com.melsatra.sdk.common.log.LogLevel

class InstaMediaConfig {

    /**
     * 文件目录
     */
    var fileDir: String? = null

    /**
     * 文件缓存目录
     */
    var cacheDir: String? = null

    /**
     * 是否屏蔽10bit检查
     */
    var isBlock10bitCheck = false

    /**
     * 日志等级
     */
    var logLevel = LogLevel.VERBOSE
}

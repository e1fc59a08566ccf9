package com.melsatra.inskmp.business.recall.ambient.usecase

/**
 * 自然日回忆剪辑错误码
 *
 * 取值范围: -24130xx
 */
object AmbientMemoryErrorCode {

    /** 成功 */
    const val OK = 0

    /** 模板请求失败 */
    const val TEMPLATE_REQUEST_FAILED = -2413001

    /** 模板下载失败 */
    const val TEMPLATE_DOWNLOAD_FAILED = -2413002

    /** 音乐下载失败 */
    const val BGM_DOWNLOAD_FAILED = -2413003

    /** 后端结果解析失败 */
    const val PARSE_RESULT_PB_FAILED = -2413004

    /** 素材加载失败 */
    const val ASSET_STAB_LOAD_FAILED = -2413005

    /** 输出 pb 不存在 */
    const val OUTPUT_PB_NOT_FOUND = -2413007

    /** 状态不合法 */
    const val INVALID_STATE = -2413006

    /** 应用结果失败 */
    const val APPLY_FAILED = -2413008
}

package com.melsatra.inskmp.editsdk.clipedit.v2.pureshot

/**
 * DNG_DISMISS is only reported for NORMAL_AIRAW or EXTERNAL_PLUS works.
 */
enum class PureShotSupportType {
    NONE,             // 当前作品不支持纯净拍即
    INNER,            // 作品本身在相机端就走过纯净拍即了
    NORMAL_AIRAW,     // 普通 RAW 照片，支持 AI RAW
    EXTERNAL_PLUS,    // 外部纯净拍即
    DNG_DISMISS,      // 本地作品，DNG 已丢失，不可纯净拍即
}

/*
 * Holds the integer results returned by the optimization runnables. Zero means success and any
 * negative value is a failure. The failure codes sit in separate bands: -9999 for a generic error,
 * -10000 for play, the -35000 range for template blending and the -35100 range for pure shot.
 */
package com.melsatra.sdk.media.optimize

object OptimizeErrorCode {
    // Base
    const val OK = 0
    const val ERROR = -9999

    // Play
    const val PLAY_ERROR_NOT_LOADED_EXTRA_DATA = -10000

    // Template
    const val TEMPLATE_ERROR_INVALID_FILE_TYPE = -35000
    /**
     * TemplateBlenderRunnable returns this code when the parsed offset is empty or
     * OffsetUtil.isValid rejects it.
     */
    const val TEMPLATE_ERROR_INVALID_OFFSET = -35001
    const val TEMPLATE_ERROR_DOWNLOAD_FAIL = -35002
    const val TEMPLATE_ERROR_PARSE_FAIL = -35003
    const val TEMPLATE_ERROR_INIT_FAIL = -35004
    const val TEMPLATE_ERROR_BLENDER_FAIL = -35005
    const val TEMPLATE_ERROR_MERGE_SUB_OFFSET = -35006

    // Pure shot
    const val PURESHOT_ERROR_WORK_NOT_SUPPORT = -35100
    const val PURESHOT_ERROR_INVALID_DNG_PATH = -35101
    const val PURESHOT_ERROR_DOWNLOAD_FAIL = -35102
    const val PURESHOT_ERROR_LUT_FILE_NOT_EXIST = -35103
    const val PURESHOT_ERROR_MODEL_FILE_NOT_EXIST = -35104
}

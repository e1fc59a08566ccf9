/*
 * Integer result codes for edit SDK tasks: 0 means success and every other code is negative. Codes
 * are grouped by number range, -300xx for the AI stay analysis, -330xx for other AI and lens
 * steps, -34xxx for the generator, with -9999 as a catch-all and -23009 and -36004 standing alone.
 */
package com.melsatra.inskmp.editsdk.utils

/**
 * Every member is a compile-time const Int, so callers can use the values in when branches and
 * annotations. Names alone do not set the range: AI_ANALYSE_CANCEL (-33004) and AI_ANALYZE_CANCEL
 * (-30001) differ in one letter and in value, and AI_ANALYZE_ERROR at -30000 heads its series
 * though listed after the specific -300xx codes. The generator block skips from -34005 to -34010
 * and from -34015 to -34020, so a new code must be checked against every existing value rather
 * than appended after the last.
 */
object EditSdkAppTaskErrorCode {

    /**
     * 成功
     */
    const val OK = 0

    /**
     * 其他错误
     */
    const val ERROR = -9999

    /**
     * 预拼接标定算法读取鱼眼标定时失败
     */
    const val PRECOMPUTE_LOAD_STABILIZER_NOT_VALID = -23009

    /**
     * 镜头分类文件损坏
     */
    const val CAMERA_MOVEMENT_PROPOSAL_NOT_INIT = -36004

    /**
     * AI停留-取消
     */
    const val AI_ANALYZE_CANCEL = -30001

    /**
     * AI停留-HDR数据读取失败
     */
    const val AI_ANALYZE_READ_CACHE_ERROR = -30003

    /**
     * AI停留-算法返回失败
     */
    const val AI_ANALYZE_PROCESS_FAIL = -30004

    /**
     * AI停留-算法返回错误的文本
     */
    const val AI_ANALYZE_UN_DEFINE_RESULT = -30005

    /**
     * AI停留-加载防抖文件失败
     */
    const val AI_ANALYZE_LOAD_STABILIZER_FAIL = -30006

    /**
     * AI停留-加载视频信息参数失败
     */
    const val AI_ANALYZE_LOAD_EXTRA_DATA_FAIL = -30007

    /**
     * AI停留-算法参数验证失败
     */
    const val AI_ANALYZE_PARAMS_VALID = -30008

    /**
     * AI停留-加载模型文件失败
     */
    const val AI_ANALYZE_LOAD_MODEL_FAIL = -30010

    /**
     * AI停留-无授权
     */
    const val AI_ANALYZE_UN_ENABLE = -30011

    /**
     * AI停留-倒计时为空
     */
    const val AI_ANALYZE_COUNT_DOWN_ERROR = -30012

    /**
     * AI停留-重复运行AI性能
     */
    const val AI_ANALYZE_REPEAT_RUN_ERROR = -30013

    /**
     * AI停留-参数校验失败
     */
    const val AI_ANALYZE_CHECK_PARAMS_ERROR = -30014

    /**
     * AI停留异常，无法成功执行算法
     */
    const val AI_ANALYZE_ERROR = -30000

    /**
     * 已有单独拍摄的素材，不再进行照片优化
     */
    const val AI_ANALYSE_CANCEL = -33004

    /**
     * 防抖文件加载失败
     */
    const val AI_LOAD_STABILIZER_FAIL = -33005

    /**
     * 水下3.0算法关键帧结果为空
     */
    const val AI_ANALYZE_UNDERWATER_3_RESULT_EMPTY = -33066

    /**
     * 水下3.0算法参数文件为空
     */
    const val AI_ANALYZE_UNDERWATER_3_KEY_FRAME_NOT_EXIST = -33065

    /**
     * 算法模式枚举错误
     */
    const val AI_ANALYZE_MODE_ENUM_ERROR = -33067

    /**
     * AI算法计算结果异常
     */
    const val AI_ANALYZE_RESULT_ERROR = -33068

    /**
     * AI算法计算结果路径为空
     */
    const val AI_ANALYZE_RESULT_PB_FILE_NOT_EXIST = -33069

    /**
     * 音乐模式下算法参数不合法
     */
    const val AI_ANALYZE_MUSIC_PARAMS_INVALID = -33070

    /**
     * AI算法参数和视频不匹配
     */
    const val AI_ANALYZE_VIDEO_PARAMS_NOT_MATCH = -33071

    /**
     * 水下3.0误压片算法保存文件失败
     */
    const val AI_ANALYZE_UNDERWATER_3_SAVE_FILE_FAILED = -33072

    /**
     * 解析自动全景数据失败
     */
    const val PARSE_AUTO_PANO_DATA_FAIL = -30012

    /**
     * 镜头对准未initFilmTarget
     */
    const val AI_FILM_TARGET_NOT_INIT = -33060

    /**
     * 镜头对准未initSnapAnim
     */
    const val SNAP_ANIMATION_NOT_INIT = -33063

    /**
     * 镜头运动未initCameraMovement
     */
    const val CAMERA_MOVEMENT_NOT_INIT = -33064

    // ************************* 生成器使用错误码 (-34*) *************************

    /**
     * 编辑作品为空
     */
    const val AMBIENT_EDIT_WORKS_EMPTY = -34001

    /**
     * 文件规划失败（典型场景：剩余空间小于10G）
     */
    const val AMBIENT_EDIT_PLAN_FAILED = -34002

    /**
     * 配置参数失败
     */
    const val AMBIENT_EDIT_CONFIG_FAILED = -34003

    /**
     * 内部传入文件信息非法（无效文件/文件损坏）
     */
    const val AMBIENT_EDIT_FILE_INFO_INVALID = -34004

    /**
     * 生成超时（典型场景：生成超过10分钟，SDK内部会强制停止生成）
     */
    const val AMBIENT_EDIT_TIMEOUT = -34005

    /**
     * 算法初始化失败
     */
    const val AMBIENT_EDIT_ALGO_ERROR = -34010

    /**
     * 待机编辑加载失败
     */
    const val AMBIENT_EDIT_IDLE_LOAD_FAILED = -34011

    /**
     * apei保存失败（典型场景：磁盘空间不足等）
     */
    const val AMBIENT_EDIT_APEI_FAILED = -34012

    /**
     * 预览混合失败
     */
    const val AMBIENT_EDIT_HYBRID_FAILED = -34013

    /**
     * 算法目前会通过参数回调按顺序抛出生成的回调 比如 idle-4min hybrid-8minxxx
     * 生成器中对这个参数回调进行了拦截和校验
     * 如果生成器的算法已经出问题 则会抛出该错误，并终止该生成器的调用
     */
    const val AMBIENT_EDIT_PARAMS_CALLBACK_ERROR = -34014

    /**
     * 待机编辑推送失败
     */
    const val AMBIENT_EDIT_PUSH_IDLE_FAILED = -34015

    /**
     * 取消导出
     */
    const val AMBIENT_EDIT_CANCELLED = -34020
}

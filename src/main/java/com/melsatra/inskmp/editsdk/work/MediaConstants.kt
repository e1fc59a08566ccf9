/*
 * Groups compile-time constants for the work editing code: integer status codes in ErrorCode,
 * debug setting key strings in SharePreferenceKey, and media library error codes in
 * ArvMediaConstants. Nothing here holds state or runs logic. Every member is a const val, so its
 * value is copied into each use site at compile time, and a changed number or string takes effect
 * only after dependent modules are recompiled.
 */
package com.melsatra.inskmp.editsdk.work

object MediaConstants {

    /**
     * OK is 0, and every other status except NOTIFY_TYPE_NEXT_VIDEO is negative. Codes are grouped
     * in bands by area, such as -31xxx for export and thumbnails, -13xxx for export checks, -10xxx
     * for player and recording, and -23xxx for work data loading. No value in ErrorCode repeats,
     * so a new code must take an unused number in its band.
     */
    object ErrorCode {
        /**
         * At -9999 this generic failure lies outside every five-digit band below, so it cannot
         * clash with an area code.
         */
        const val ERROR = -9999
        /**
         * This is the only zero value. A "not negative" test would also accept
         * NOTIFY_TYPE_NEXT_VIDEO (300), so success means equality with OK.
         */
        const val OK = 0
        /**
         * WORK_NOT_EXIST, NOT_LOADED and ASSET_INVALIDE fill -25002 to -25000, so the next free
         * code in this group is -25003.
         */
        const val WORK_NOT_EXIST = -25002
        const val NOT_LOADED = -25001
        /** Asset 无效 */
        const val ASSET_INVALIDE = -25000
        /**
         * -40001 to -40005 form a consecutive run for null inputs and failed loads of extra data
         * and media detail; the next free code is -40006.
         */
        const val WORK_PRIORITYWORK_BE_NULL = -40001
        const val WORK_LOAD_EXTRA_TARGET_WORK_NIL = -40002
        const val WORK_LOAD_EXTRA_CLOUD_MEDIA_INFO_NIL = -40003
        const val LOAD_EXTRA_DATA_FAIL = -40004
        const val LOAD_MEDIA_DETAIL_ERROR = -40005
        /** 取消导出提取摄影数据 */
        const val EXPORT_LOAD_EXTRA_INFO_CANCEL = -31010
        /** 导出时防抖模型加载失败 */
        const val EXPORT_LOAD_STABILIZER_FAIL = -31011
        /** Work 引用被释放，导出终止 */
        const val EXPORT_TERMINATED_BY_WORK_REFERENCE_RELEASABLE = -31012
        /** 导出后处理失败 */
        const val EXPORT_POST_EXECUTE_FAILED = -31016
        /** 已在导出中 */
        const val EXPORT_ALREADY_EXPORTING = -31000
        /** 导出时重命名失败 */
        const val EXPORT_RENAME_FAIL = -31002
        /** 保存视频帧失败 */
        const val EXPORT_SAVE_VIDEO_FRAME_ERROR = -31001
        /**
         * The GENERATE_THUMBNAIL_LOAD_EXTRA_THUMBNAIL codes cover -31003 to -31009 with no gaps.
         * These four are declared from -31006 down to -31003, and the other three follow later, so
         * the declaration order differs from the numeric order.
         */
        const val GENERATE_THUMBNAIL_LOAD_EXTRA_THUMBNAIL_CANCEL = -31006
        const val GENERATE_THUMBNAIL_LOAD_EXTRA_THUMBNAIL_SAVE_EXCEPTION = -31005
        const val GENERATE_THUMBNAIL_LOAD_EXTRA_THUMBNAIL_STITCH_DUAL_STREAM_EXCEPTION = -31004
        const val GENERATE_THUMBNAIL_LOAD_EXTRA_THUMBNAIL_WORK_INVALID = -31003
        /** 缩略图生成前，Work 没有额外缩略图 */
        const val GENERATE_THUMBNAIL_LOAD_EXTRA_THUMBNAIL_WORK_NO_EXTRA_THUMB = -31007
        /** 缩略图生成前，offset 为 null */
        const val GENERATE_THUMBNAIL_LOAD_EXTRA_THUMBNAIL_WORK_NO_OFFSET = -31008
        /** 缩略图生成前，宽高有一个为 0 */
        const val GENERATE_THUMBNAIL_LOAD_EXTRA_THUMBNAIL_WORK_WIDTH_HEIGHT_ZERO = -31009
        /** 缩略图方图生成错误 */
        const val GENERATE_THUMBNAIL_SUB_THUMBNAIL_CENTER_CROP_FAILED = -31013
        /** 拼接后的缩略图保存失败 */
        const val GENERATE_THUMBNAIL_STITCHED_THUMBNAIL_SAVE_FAILED = -31014
        /** 加载 Work 缩略图失败 */
        const val LOAD_WORK_THUMBNAIL_FAILED = -31015
        /** 导出原始缩略图时缺少 LRV */
        const val EXPORT_ORIGIN_THUMBNAIL_LRV_MISS_ERROR = -31017
        /** 导出原始缩略图时 LRV 加载失败 */
        const val EXPORT_ORIGIN_THUMBNAIL_LRV_LOAD_FAILED = -31018

        /** 关键帧导出，导出视频到图片序列取消 */
        const val EXPORT_VIDEO_TO_IMAGE_SEQUENCE_CANCEL = -31019

        /** 加载云端缩略图失败 */
        const val LOAD_WORK_CLOUD_THUMBNAIL_FAILED = -31020

        /** 云端缩略图 url 为空 */
        const val LOAD_WORK_CLOUD_THUMBNAIL_URL_EMPTY = -31021

        /** 加载缩略图取消 */
        const val LOAD_THUMBNAIL_CANCEL = -31022

        /** 加载缩略图超时 */
        const val LOAD_THUMBNAIL_TIMEOUT = -31023


        /**
         * The PERMIT_REGISTER codes use -20000, -20001 and -20002, keeping an interrupted wait, a
         * timed-out wait and a cancel apart.
         */
        const val PERMIT_REGISTER_FAIL_THREAD_INTERRUPT = -20000
        const val PERMIT_REGISTER_FAIL_WAIT_TIME_OUT = -20001
        /** 权限注册取消 */
        const val PERMIT_REGISTER_CANCEL = -20002


        /** 导出图片宽度为 0 */
        const val EXPORT_IMAGE_WIDTH_0 = -13046
        /**
         * This is the height partner of EXPORT_IMAGE_WIDTH_0. The -13016 to -13048 export range is
         * fully used, though declared out of order, so a new code here must go outside it.
         */
        const val EXPORT_IMAGE_HEIGHT_0 = -13047
        /** 导出 url 为空 */
        const val EXPORT_URL_NULL = -13048
        /** 导出视频帧率为 0 */
        const val EXPORT_VIDEO_FPS_0 = -13036
        /** 导出视频码率为 0 */
        const val EXPORT_VIDEO_BITRATE_0 = -13037
        /** 导出视频宽度为 0 */
        const val EXPORT_VIDEO_WIDTH_0 = -13038
        /** 导出视频高度为 0 */
        const val EXPORT_VIDEO_HEIGHT_0 = -13039
        /** 降噪模型为空 */
        const val EXPORT_DENOISE_MODEL_NULL = -13040
        /** 视频时长为 0 */
        const val EXPORT_VIDEO_SOURCE_DURATION_0 = -13042
        /** 源视频帧率为 0 */
        const val EXPORT_VIDEO_SOURCE_FPS_0 = -13041

        /** 反向解析视频失败 */
        const val EXPORT_REVERSE_PARSE_VIDEO_FAIL = -13033
        /** 双流帧格式不一致 */
        const val EXPORT_DUAL_STREAM_FRAME_FORMAT_DIFFERENT = -13034
        /** 缩略图导出时防抖更新失败 */
        const val EXPORT_THUMBNAIL_ERROR_STABILIZER_UPDATE = -13035
        /** 加载 AAA 数据失败 */
        const val EXPORT_LOAD_AAA_DATA_FAILED = -13044
        /** 图片降噪导出文件移动失败 */
        const val EXPORT_IMAGE_DENOISE_FILE_MOVE_ERROR = -13043
        /** 创建分块降噪数据失败 */
        const val EXPORT_CREATE_BLOCK_DENOISE_DATA_FAILED = -13045

        /** 环影导出初始化失败 */
        const val SHADOW_EXPORT_INIT_SHADOW_CLONE_FAIL = -13018
        /** 导出取消 */
        const val EXPORT_CANCEL = -13017
        /** 导出超时 */
        const val EXPORT_TIMEOUT = -13016
        /** GPU 纹理不支持导出 */
        const val EXPORT_GPU_TEXTURE_NOT_SUPPORT = -13020
        /** 打开硬件编码失败 */
        const val EXPORT_OPEN_HARDWARE_ENCODE_FAIL = -13021
        /** 准备环影帧数据失败  */
        const val SHADOW_EXPORT_PREPARE_EXPORT_INFO_FAIL = -13019
        /** 环影导出目标时间为空 */
        const val SHADOW_EXPORT_FAIL_TARGET_TIME_NULL = -13022
        /** 环影导出准备帧导出器失败 */
        const val SHADOW_EXPORT_PREPRARE_FRAME_EXPORTER_FAIL = -13023
        /** export 时外部 target 给空 */
        const val SHADOW_EXPORT_INPUT_TARGET_FAIL = -13024
        /** 定格选择 pose clip 为空 */
        const val STOP_MOTION_SELECT_POSE_CLIP_NULL = -13025
        /** 定格选择 clip 不匹配 */
        const val STOP_MOTION_SELECT_CLIP_NOT_MATCH = -13026
        /** 定格选择防抖模型加载失败 */
        const val STOP_MOTION_SELECT_LOAD_STABILIZER_FAIL = -13027
        /** 定格选择 key 为空 */
        const val STOP_MOTION_SELECT_KEY_NULL = -13028
        /** 环影导出跟踪目标为空 */
        const val SHADOW_EXPORT_TRACK_TARGET_EMPTY = -13029
        /** 图片降噪 bitmap 压缩失败 */
        const val IMAGE_DENOISE_BITMAP_COMPRESS_FAIL = -13030
        /** 帧导出器准备失败 */
        const val EXPORT_ERROR_FRAME_EXPORTER_PREPARE_FAILED = -13031
        /** 图片降噪 bitmap 解码失败 */
        const val IMAGE_DENOISE_BITMAP_DECODE_FAIL = -13032

        /**
         * UNKNOWN takes -15062. -15063 to -15065 are declared below out of numeric order, with
         * -15065 first.
         */
        const val TRANSCODE_ERROR_UNKNOWN = -15062
        /** 原始导出数量不为 1 */
        const val TRANSCODE_ERROR_ORIGINAL_EXPORT_LENGTH_NOT_ONE= -15065
        /** 混流全景信息失败 */
        const val TRANSCODE_ERROR_REMUX_PANO_INFO_FAILED = -15063
        /** 混流全景信息后重命名失败  */
        const val TRANSCODE_ERROR_REMUX_PANO_INFO_RENAME_FAILED = -15064

        /** Work 引用被释放，播放终止 */
        const val PLAYER_TERMINATED_BY_WORK_REFERENCE_RELEASABLE = -10001
        /** 播放时防抖模型加载失败 */
        const val PLAYER_LOAD_STABILIZER_FAIL = -10000
        /** 智能跟踪初始化失败 */
        const val PLAYER_SMART_TRACK_INIT_FAILED = -10002
        /** GPU 纹理尺寸不支持 */
        const val RENDER_GPU_TEXTURE_SIZE_NOT_SUPPORT = -10003
        /**
         * Player, render and recording codes fill -10000 to -10016 with no gaps, so the next free
         * value is -10017.
         */
        const val PLAYER_INIT_FLASH_FAIL = -10004
        const val RENDER_ENV_INVALID = -10005
        /** 录制回调的 state point provider 为 null */
        const val RECORD_CALLBACK_STATE_POINT_PROVIDER_NULL = -10006
        /** 防抖模型更新过程中，不允许进行录制屏幕 */
        const val PLAYER_SCREEN_CAPTURE_FAIL_FOR_MODEL_UPDATING = -10007
        /** 加载取消 */
        const val PLAYER_LOAD_CANCEL = -10008
        /**
         * These three codes, -10009 to -10011, each report a different null input, separate from
         * the load-cancel code -10008.
         */
        const val PLAYER_FAIL_PROJECT_PARAMS_NULL = -10009
        const val PLAYER_FAIL_PLAY_PARAMS_NULL = -10010
        const val PLAYER_FAIL_LIFE_CYCLE_NULL = -10011
        const val RECORD_FAIL_BY_QUICK_STOP = -10012
        const val PLAYER_CAPTURE_FAIL_NULL = -10013
        const val PLAYER_CAPTURE_FAIL = -10014
        /** 上一次操作还未结束 */
        const val PREVIOUS_OPERATION_NOT_STOPED = -10015

        /** transformProvider 为 null */
        const val TRANSFORM_PROVIDER_NULL = -10016

        /** Work GPS 数据加载失败 */
        const val WORK_GPS_LOAD_FAIL = -23000
        /**
         * -23000 to -23009 are used with no gaps. The two DISCONNECT codes split a thumbnail load
         * failure by whether the camera or the USB source was lost.
         */
        const val WORK_THUMBNAIL_LOAD_FAIL = -23001
        const val WORK_EXTRA_DATA_LOAD_FAIL = -23002
        const val WORK_LRV_EXTRA_DATA_LOAD_FAIL = -23003
        const val WORK_THUMBNAIL_LOAD_CAMERA_DISCONNECT_FAIL = -23004
        const val WORK_THUMBNAIL_LOAD_USB_DISCONNECT_FAIL = -23005
        const val WORK_HIGH_LIGHT_LOAD_FAIL = -23006
        const val PLAYER_LOAD_PROPOSAL_FAIL = -23007
        /**
         * Despite their EXPORT, PLAYER and PRECOMPUTE prefixes, this code and its neighbours sit
         * in the -23xxx band, so a prefix alone does not show a code's band.
         */
        const val EXPORT_LOAD_STABILIZER_RES_FAIL = -23008
        const val PRECOMPUTE_LOAD_STABILIZER_NOT_VALID = -23009


        /** AI 防抖模型加载失败 */
        const val AI_LOAD_STABILIZER_FAIL = -33005
        /**
         * The AI codes use only -33004 and -33005.
         */
        const val AI_ANALYSE_CANCEL = -33004

        /** 移动权限错误 */
        const val SHARE_AKIKO_MOVE_PERMISSION_ERROR = -24001
        /** 缓存移动到 DCIM 时保存出错 */
        const val SHARE_AKIKO_CACHE_MOVE_TO_DCIM_ERROR = -24003
        /** 缓存移动到 DCIM 时空间不足 */
        const val SHARE_AKIKO_CACHE_MOVE_TO_DCIM_NO_SPACE = -24002

        /**
         * This value is positive, unlike every failure code in ErrorCode, so a sign check
         * separates this notification type from errors.
         */
        const val NOTIFY_TYPE_NEXT_VIDEO = 300
    }

    /**
     * Only key strings live here. The string value, not the constant name, is what reaches
     * storage, so renaming a constant is harmless while editing a string breaks the link to
     * anything saved under the old one.
     */
    object SharePreferenceKey {
        /**
         * Most keys are the constant name in lower case, down to
         * DEBUG_PROGRESS_THUMB_ACTIVE_CRASH_WITH_NOT_IN_TRIM_RANGE; the three audio keys at the
         * end do not follow this.
         */
        const val DEBUG_PARAMS_FORCE_ENABLED_IMAGE_FUSION = "debug_params_force_enabled_image_fusion"
        const val DEBUG_PARAMS_FORCE_ENABLED_COLOR_ADJUST = "debug_params_force_enabled_color_adjust"
        const val DEBUG_PARAMS_FORCE_ENABLED_RENDER_SWEEPY = "debug_params_force_enabled_render_sweepy"
        const val DEBUG_PARAMS_DEEP_TRACK_NEW_SOLUTION = "debug_params_deep_track_new_solution"

        /** 调试：检查录制冲突 */
        @Deprecated("")
        const val SETTING_DEBUG_CHECK_RECORD_CONFLICT = "setting_debug_check_record_conflict"
        /** 调试：预览分块降噪值 */
        const val SETTING_DEBUG_PREVIEW_BLOCK_DENOISE_VALUE = "setting_debug_preview_block_denoise_value"

        /** 播放器强制使用 TextureView */
        const val DEBUG_PARAMS_FORCE_ENABLED_TEXTURE_VIEW = "debug_params_force_enabled_texture_view"

        /** 播放器强制使用拷贝模式 */
        const val DEBUG_PARAMS_FORCE_ENABLED_COPY_MODE = "debug_params_force_enabled_copy_mode"

        const val DEBUG_PARAMS_FORCE_ENABLED_DYNAMIC_STITCH = "debug_params_force_enabled_dynamic_stitch"

        const val DEBUG_PROGRESS_THUMB_ACTIVE_CRASH_WITH_NOT_IN_TRIM_RANGE = "debug_progress_thumb_active_crash_with_not_in_trim_range"
        /**
         * The key drops FORCE, AUDIO and ENABLE from the constant name, so search for the string
         * itself when tracing this setting.
         */
        const val DEBUG_PARAMS_FORCE_PLAYER_AUDIO_AI_DENOISE_ENABLE = "debug_params_player_ai_denoise"
        const val DEBUG_PARAMS_FORCE_PLAYER_AUDIO_VOICE_ENHANCEMENT_ENABLE = "debug_params_player_voice_enhancement"
        /**
         * Unlike the other two audio keys, this string keeps the enable suffix.
         */
        const val DEBUG_PARAMS_FORCE_PLAYER_AUDIO_AMBISONIC_ENABLE = "debug_params_player_ambisonic_enable"
    }

    // 媒体库错误码表
    object ArvMediaConstants {
        /**
         * The HTTP codes are distinct large negative constants and are matched by exact value.
         * AVERROR_HTTP_OTHER_4XX and AVERROR_HTTP_SERVER_ERROR are only 256 apart, so a range test
         * around one could catch the other.
         */
        const val AVERROR_HTTP_BAD_REQUEST = -808465656
        /**http连接403拒绝错误 */
        const val AVERROR_HTTP_FORBIDDEN = -858797304
        /**http连接404错误*/
        const val AVERROR_HTTP_NOT_FOUND = -875574520
        /**其他http连接错误，小于500*/
        const val AVERROR_HTTP_OTHER_4XX = -1482175736

        /** http连接401权限验证错误*/
        const val AVERROR_HTTP_UNAUTHORIZED = -825242872
        const val AVERROR_HTTP_SERVER_ERROR = -1482175992
        /** 缓存文件不一致，不能继续下载 */
        const val AVERROR_CACHE_MISMATCH = -1397312835
        // 基础错误代码
        const val INVALID_ARGUMENT = -0x16
        /**
         * INVALID_ARGUMENT, OUT_OF_MEMORY, IO_ERROR and FILE_NO_EXIST are negative hex literals
         * equal to -22, -12, -5 and -2, the decimal values a received code is compared against.
         */
        const val OUT_OF_MEMORY = -0xC
        const val INVALID_DATA = -1094995529
        const val IO_ERROR = -0x05
        const val FILE_NO_EXIST = -0x02

        // 外部错误类型
        const val AVERROR_EXTERNAL = -542398533
        /**
         * These codes lie between -113 and -28 and cannot overlap the large-magnitude codes or the
         * -57xxxxxx groups.
         */
        const val AVERROR_EHOSTUNREACH = -113
        const val AVERROR_ECONNRESET = -104
        const val AVERROR_ENETUNREACH = -101
        const val AVERROR_ETIMEDOUT = -110
        const val AVERROR_ENOSPC = -28
        const val AVERROR_DEMUXER_NOT_FOUND = -1296385272
        const val AVERROR_DECODER_NOT_FOUND = -1128613112
        const val AVERROR_ENCODER_NOT_FOUND = -1129203192
        // 预定义错误域
        // Arv_Http_Error_Domain 枚举类型的映射
        const val HANDSHAKE_FAIL = -57041035
        /**
         * HANDSHAKE_FAIL (-57041035) and TIME_OUT (-57041028) fall in the same -57041xxx band as
         * the libcurl codes below, so a test on that band alone would include them.
         */
        const val TIME_OUT = -57041028
        const val INVALID_PACKET_SIZE = -57012103
        const val NO_CODEC_DECODER = -57011001
        // 基础错误域值
        const val DOMAIN_FFMPEG_ERROR = "com.insta360.bmg.avmedia"

        // libcurl 错误码
        const val CURLE_UNSUPPORTED_PROTOCOL = -57041001
        /**
         * -57041001 to -57041009 are all used, but WEIRD_SERVER_REPLY (-57041008) is declared
         * after REMOTE_ACCESS_DENIED (-57041009).
         */
        const val CURLE_FAILED_INIT = -57041002
        const val CURLE_URL_MALFORMAT = -57041003
        const val CURLE_NOT_BUILT_IN = -57041004
        const val CURLE_COULDNT_RESOLVE_PROXY = -57041005
        const val CURLE_COULDNT_RESOLVE_FAIL = -57041006
        const val CURLE_COULDNT_CONNECT_FAIL = -57041007
        const val CURLE_REMOTE_ACCESS_DENIED = -57041009
        const val CURLE_WEIRD_SERVER_REPLY = -57041008
        const val CURLE_SEND_ERROR = -570410055
        const val CURLE_HTTP2 = -570410016
        const val CURLE_PARTIAL_FILE = -570410018
        const val CURLE_HTTP_RETURNED_ERROR = -570410022
        const val CURLE_OPERATION_TIMEDOUT = -570410028
        const val CURLE_OUT_OF_MEMORY = -570410027
        const val CURLE_RANGE_ERROR = -570410033
        const val CURLE_SSL_CONNECT_ERROR = -570410035
        const val CURLE_HTTP2_STREAM = -570410092
        const val CURLE_TOO_MANY_REDIRECTS = -570410047
        const val CURLE_GOT_NOTHING = -570410052
        const val CURLE_RECV_ERROR = -570410056
        /**
         * BASE is numerically larger than END, so a code c is in this range when END <= c <= BASE,
         * which covers 1000 values. For example, -57040500 qualifies, while -57041001
         * (CURLE_UNSUPPORTED_PROTOCOL) does not.
         */
        const val CURLE_HTTP_CODE_BASE = -57040000
        const val CURLE_HTTP_CODE_END = -57040999
    }
}

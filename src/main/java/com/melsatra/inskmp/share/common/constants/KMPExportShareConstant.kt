/*
 * Collects the fixed values that the export and share flow compares against. These cover
 * configuration-change results, export, share and third-party error codes, cover shape names,
 * low-battery thresholds, metadata suffixes, camera model prefixes, resolution table file names
 * and SharedPreferences keys. Each group is a nested object, so a value is read as
 * KMPExportShareConstant.ErrorCode.X without creating an instance of the outer class. Nothing here
 * holds mutable state, and the only logic is two predicates in ErrorCode that classify the iOS
 * connection codes by exact equality. Values marked const are compile-time constants that can be
 * used in annotations, while plain val values are properties read from their object.
 */
package com.melsatra.inskmp.share.common.constants

class KMPExportShareConstant {
    // 界面配置变化的处理结果
    object ActivityConfigurationChangedType {
        /**
         * The three results are 0, 1 and 2, so a handler reports exactly one of them; 0 means
         * there was nothing to handle, and the other two separate a change that was handled from
         * one whose handling failed.
         */
        const val NO_CHANGED = 0
        const val HANDLED_CHANGED_SUCCESSFULLY = 1
        const val HANDLED_CHANGED_FAILED = 2
    }

    // 导出分享结果错误码常量
    object ErrorCode {
        // 分享失败
        val SHARE_CREATE_POST_FAIL = -12003

        /**
         * The sign of a code in this object does not mark success or failure: SIGNIN_SUCCESS and
         * SAVE_FILE_TO_ALBUM are positive, while SHARE_AKIKO_EXPORT_SUCCESS is -12039. Callers
         * must therefore compare against the exact constant rather than test whether the value is
         * below zero.
         */
        val SHARE_THIRD_PARTY_APP_CANCEL = -12005
        /**
         * Failure and cancellation of format conversion are separate codes (-12008 and -12009), so
         * a caller can tell a user cancel from a real failure only by matching the exact value.
         */
        val SHARE_CONVERT_FORMAT_FAIL = -12008

        // 取消转码
        val SHARE_CONVERT_FORMAT_CANCEL = -12009

        // 拷贝文件失败
        val SHARE_LOCAL_COPY_FILE_FAIL = -12010

        // 未登录 ，取消登录
        val SHARE_LOGIN_CANCEL = -12011

        // 取消分享
        val SHARE_SHARE_CANCEL = -12013

        // work失效
        val SHARE_SHARE_FAIL_WORK_INVALID = -12014

        // 分享获取key失败
        val SHARE_REQUEST_KEY_FAIL = -12019

        // 导出失败
        val SHARE_EXPORT_FAIL = -12021

        // 取消导出
        val SHARE_EXPORT_CANCEL = -12022

        // 取消编辑
        val SHARE_EDIT_CANCEL = -12023

        // work没有ExtraData
        val SHARE_WORK_WITHOUT_EXTRA_DATA = -12024

        /**
         * 已绑定
         */
        const val ACCOUNT_BINDED = 1009

        /**
         * 账户登录成功
         */
        const val SIGNIN_SUCCESS = 1007

        /**
         * 远程相机连接中断
         */
        val SHARE_EXPORT_REMOTE_CAMERA_DISCONNECT = -101

        /**
         * 远程相机连接中断
         */
        val SHARE_EXPORT_REMOTE_CAMERA_DISCONNECT2 = -1094995529

        /**
         * 转码失败，解码起失败
         */
        val SHARE_TRANSCODE_DECODER_OPEN_FAIL = -409

        /**
         * 方配断开有线的连接
         */
        val SHARE_EXPORT_CANCEL_CARD_READER_DISCONNECT = -22

        /**
         * 方配断开有线的连接2
         */
        val SHARE_EXPORT_CANCEL_CARD_READER_DISCONNECT2 = -875574520

        /**
         * 硬件解码失败
         */
        val EXPORT_HARDWARE_DECODE_FAIL = -542398533

        // 判断是否是 iOS 连接变化的错误码
        fun isIOSConnectChangeCode(errorCode: Int): Boolean {
            // Returns true only for the four codes -2094995601, -2094995602, -2094995603 and
            // -2094995605. -2094995604 gives false here and is matched instead by
            // isIOSReconnectRetryFailedCode, so no single code makes both predicates true. The
            // constants are declared below this function, which is allowed because members of an
            // object resolve regardless of their order.
            return errorCode == IOS_CONNECT_CHANGE_SHOW_CLOSE_RECONNECT_DIALOG ||
                errorCode == IOS_CONNECT_CHANGE_RESUME_EXPORTING ||
                errorCode == IOS_CONNECT_CHANGE_DEVICE_DISCONNECTED ||
                errorCode == IOS_CONNECT_CHANGE_EXPORT_CANCELLED
        }

        // 判断是否是 iOS 重连重试失败的错误码
        fun isIOSReconnectRetryFailedCode(errorCode: Int): Boolean {
            // A single equality check, so only -2094995604 returns true; every other value,
            // including the four codes accepted by isIOSConnectChangeCode, returns false.
            return errorCode == IOS_RECONNECT_RETRY_FAILED
        }

        /**
         * The five iOS codes run consecutively from -2094995601 to -2094995605, but both
         * predicates test exact equality rather than a range. A new code added to this span is not
         * classified by either predicate until it is added to one of them explicitly.
         */
        const val IOS_CONNECT_CHANGE_SHOW_CLOSE_RECONNECT_DIALOG = -2094995601
        const val IOS_CONNECT_CHANGE_RESUME_EXPORTING = -2094995602
        const val IOS_CONNECT_CHANGE_DEVICE_DISCONNECTED = -2094995603
        const val IOS_CONNECT_CHANGE_EXPORT_CANCELLED = -2094995605
        const val IOS_RECONNECT_RETRY_FAILED = -2094995604

        const val EXPORT_RESUME_ENCODER_CHANGED = 2202

        /**
         * 硬件解码出队超时
         */
        const val SHARE_EXPORT_HW_DECODE_DEQUEUE_TIMEOUT = -1330922317

        // 音频混音失败
        val EXPORT_AUDIO_MIXING_ERROR = -34

        // 等待MediaConstants超时
        const val SHARE_EXPORT_MEDIACONSTANTS_TIMEOUT = -13016

        // 导出中断
        val SHARE_EXPORT_FAIL_FOR_INTERRUPTED = -12059

        // 快手 - 网络不可用
        const val KWAI_SHARE_INTERNET_INVALID = 10003

        // 开启硬编时出错
        val EXPORT_OPEN_HARDWARE_ENCODE_FAIL = -13021

        // 移动指定文件失败
        val MOVE_LATEST_FILE_FAILED = -13042

        /**
         * Unlike the -12xxx and -13xxx series, these three codes use small negative values (-110,
         * -103, -101) and are plain val properties rather than const.
         */
        val EXPORT_BMG_CONNECTION_TIMED_OUT = -110

        val EXPORT_BMG_SOFTWARE_CAUSED_CONNECTION_ABORT = -103
        val EXPORT_BMG_NETWORK_IS_UNREACHABLE = -101

        // 源文件fps为0
        val EXPORT_VIDEO_SOURCE_FPS_0 = -13041

        // 保存文件到相册
        const val SAVE_FILE_TO_ALBUM = 300001

        // 导出分享的内存不足(低内存场景)
        const val SHARE_EXPORT_NOT_ENOUGH_MEMORY = 998

        // 描述无效，创建帖子失败
        const val SHARE_CREATE_POST_FAIL_FOR_INVALID_DES = 50000

        // 抖音Token过期
        const val DOUYIN_TOKEN_EXPIRED_ERROR = 200003

        // 请求抖音API失败
        const val DOUYIN_TOKEN_API_ERROR = 200001

        // 全景视频谷歌街景没有GPS数据
        val SHARE_VIDEO_GOOGLE_STREET_VIEW_WITHOUT_GPS = -12025

        // 全景视频谷歌街景分辨率低于 4K
        val SHARE_VIDEO_GOOGLE_STREET_VIEW_LESS_THAN_4K = -12026

        // 全景视频谷歌街景无法读取GPS数据
        val SHARE_VIDEO_GOOGLE_STREET_VIEW_LOAD_GPS_DATA_ERROR = -12027

        // 全景视频谷歌街景GPS数据不完整
        val SHARE_VIDEO_GOOGLE_STREET_VIEW_GPS_DATA_INCOMPLETE = -12028

        // 连接相机失败
        val SHARE_LOGIN_FAIL_FOR_CONNECT_AP = -12029

        // 全景照片谷歌街景没有GPS数据
        val SHARE_PHOTO_GOOGLE_STREET_VIEW_WITHOUT_GPS = -12030

        // 全景照片谷歌街景分辨率低于 4K
        val SHARE_PHOTO_GOOGLE_STREET_VIEW_LESS_THAN_4K = -12031

        // 谷歌街景第一次分享提示信息
        val SHARE_GOOGLE_STREET_VIEW_FIRST_SHARE = -12032

        // Instagram 不支持该比例
        val SHARE_INSTAGRAM_VIEW_RATIO_NOT_SUPPORT = -12033

        // 精简导出失败，存储空间不足
        val SHARE_SIMPLE_EXPORT_FAIL_FOR_NOT_ENOUGH_STORAGE = -12034

        // 精简导出代理失败，存储空间不足
        val SHARE_SIMPLE_EXPORT_EXPORT_DELEGATE_FAIL_FOR_NOT_ENOUGH_STORAGE = -12134

        // 取消分享列表
        val SHARE_AKIKO_SELECT_SHARE_MODEL_CANCEL = -12036

        // 导出取消
        val SHARE_AKIKO_EXPORT_FAIL_FOR_CANCEL = -12037

        // 索引号越界
        val SHARE_AKIKO_EXPORT_INDEX_PARAMS_ERROR = -12038

        // 成功
        val SHARE_AKIKO_EXPORT_SUCCESS = -12039

        // 拷贝失败
        val SHARE_AKIKO_COPY_ERROR = -12040
        val PREPARE_UPLOAD_FAIL_FOR_CANCEL = -12041

        // 搜索预设接口错误
        val SHARE_AKIKO_PRESET_SEARCH_ERROR = -12042

        // 媒体素材无效
        val SHARE_AKIKO_MEDIA_INVALID = -12043

        // 输出被取消
        val OUTPUT_FAIL_FOR_CANCEL = -12044

        // 分享平台为空
        val SHARE_PLATFORM_EMPTY_ERROR = -12045

        // 广告获取问题
        val SHARE_AD_GET_ERROR = -12045

        // 导出失败
        val SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR = -12046

        // 视频转码失败
        val SHARE_AKIKO_TRANSCODE_FAIL_FOR_VIDEO_ERROR = -12048

        // 缓存移动到相册失败
        val SHARE_AKIKO_CACHE_MOVE_TO_DCIM_ERROR = -12049

        // 分享微信失败
        val SHARE_AKIKO_WECHAT_SHARE_FAIL = -12050

        // 分辨率表缓存获取失败
        val SHARE_RESOLUTION_ROW_CACHE_GET_FAILED = -12051

        // 文件移动权限问题
        val SHARE_AKIKO_MOVE_PERMISSION_ERROR = -12052

        // 加载AAA资源失败
        val SHARE_LOAD_AAA_DATA_FAILED = -12053

        // 缓存移动到相册空间不足
        val SHARE_AKIKO_CACHE_MOVE_TO_DCIM_NO_SPACE = -12054

        // 分辨率预设表获取失败
        val SHARE_RESOLUTION_PRESET_GET_FAILED = -12056

        // 没传入导出相关参数
        val SHARE_EXPORT_FAIL_FOR_NO_PARAMS = -12057

        // 视频已经超过限制
        val SHARE_EXPORT_FAIL_FOR_EXCEED_LIMIT = -12058

        // 直接分享的云端导出信息为空
        const val SHARE_EXPORT_FAIL_FOR_DIRECT_SHARE_CLOUD_EXPORT_INFO_NULL = -12096

        // 直接分享参数不是单配置
        const val SHARE_EXPORT_FAIL_FOR_DIRECT_SHARE_PARAMS_NOT_SINGLECONFIG = -12095

        // 直接分享参数为空
        const val SHARE_EXPORT_FAIL_FOR_DIRECT_SHARE_PARAMS_NULL = -12098

        // 直接分享参数实例错误
        const val SHARE_EXPORT_FAIL_FOR_DIRECT_SHARE_PARAMS_INSTANCE_ERROR = -12097

        // 视频文件找不到
        val SHARE_EXPORT_FAIL_FOR_FILE_IS_NOT_EXISTED = -12061

        // 视频转码失败
        val SHARE_AKIKO_TRANSCODE_FAIL_FOR_ERROR = -12060

        // 相机繁忙，取消分享
        val SHARE_CANCEL_FOR_CAMERA_BUSY = -12063

        // 导出成功 但文件找不到
        val SHARE_EXPORT_SUCCESS_FILE_NOT_FOUND = -12064

        // 批量导出时，依然无法找到可供导出的文件
        val SHARE_BATCH_NO_FILES_TO_EXPORT = -12065

        // 导出文件已存在
        val SHARE_EXPORT_FILE_ALREADY_EXIST = -12066

        // 上传失败，文件不存在
        val SHARE_UPLOAD_FAIL_FOR_FILE_NOT_EXISTS = -12067

        // 全景视频谷歌街景不支持该效果
        val SHARE_VIDEO_GOOGLE_STREET_VIEW_EFFECT_UNSUPPORTED = -12068

        // 全景视频谷歌街景不支持跳剪
        val SHARE_VIDEO_GOOGLE_STREET_VIEW_JUMPCUT_UNSUPPORTED = -12069

        // 导出EXIF水印，bitmap获取失败
        val SHARE_LEICA_WATER_MARK_BITMAP_CREATE_ERROR = -12070

        // 导出EXIF水印，不支持的分辨率
        val SHARE_LEICA_WATER_MARK_UNSUPPORTED_RESOLUTION = -12071

        // 导出EXIF水印，GET DRAWABLE为空
        val SHARE_LEICA_WATER_MARK_GET_DRAWABLE_ERROR = -12072

        // 导出EXIF水印，输出失败
        val SHARE_LEICA_WATER_MARK_OUTPUT_ERROR = -12073

        // 视频宽高比不支持
        val SHARE_VIDEO_RATIO_UNSUPPORTED = -12074

        // 导出EXIF水印，写入exif失败
        val SHARE_LEICA_WATER_MARK_WRITE_EXIF_DATA_FAILED = -12075

        // 导出EXIF水印，源文件不存在
        val SHARE_LEICA_WATER_MARK_SOURCE_FILE_NOT_EXISTS = -12076

        // 提交导出和分享参数不通过
        val SHARE_CHECK_PARAMS_FAILED = -12077

        // 封面导出失败
        val SHARE_EXPORT_COVER_FAILED = -12078

        // 不需要转码
        val SHARE_AKIKO_DO_NOT_NEED_TRANSCODE = -12079

        // 没有相册必要权限
        val SHARE_EXPORT_FAIL_FOR_NO_ALBUM_NECESSARY_PERMISSIONS = -12080

        // 没有单个导出策略和单配置参数
        val SHARE_EXPORT_FAIL_FOR_NO_PARAMS_SINGLEEXPORTSTRATEGY_AND_SINGLECONFIG = -12081

        // 没有分辨率ROW参数
        val SHARE_EXPORT_FAIL_FOR_NO_PARAMS_RESOLUTIONROW = -12082

        // 没有预览条参数
        val SHARE_EXPORT_FAIL_FOR_NO_PARAMS_PREVIEWITEM = -12083

        // 用户主动退出界面导出中断
        val SHARE_EXPORT_FAIL_FOR_EXIT_FROM_USER = -12084

        // interactor id为空
        val SHARE_EXPORT_FAIL_FOR_INTERACTOR_ID_IS_EMPTY = -12085

        // interactor为null
        val SHARE_EXPORT_FAIL_FOR_INTERACTOR_IS_NULL = -12086

        // 文件无效
        val SHARE_EXPORT_FAIL_FOR_FILE_IS_UNVALID = -12087

        // 云服务权益无效
        val SHARE_EXPORT_FAIL_FOR_CLOUD_BENEFIT_INVALID = -12088

        // 云服务标准版视频超过了限制时长
        val SHARE_EXPORT_FAIL_FOR_CLOUD_STANDARD_VERSION_LIMIT = -12089

        // 目标平台未安装或不存在
        val SHARE_EXPORT_FAIL_FOR_TARGET_PLATFORM_NOT_INSTALLED = -12093

        // 批量配置面板导出，不跳转页面
        val SHARE_EXPORT_FAIL_FOR_BATCH_CONFIG_PANEL_EXPORT_NO_JUMP = -12094

        // 下载失败
        val DOWNLOAD_FAIL = -13000

        // 存储空间不足
        const val SHARE_EXPORT_FAIL_SPACE_NOT_ENOUGH = -28
    }

    // 封面候选的形状
    object CoverShape {
        /**
         * Each value is a string equal to its own constant name, where SHAPE_w_h names a
         * width-to-height ratio. For example, SHAPE_16_9 is landscape and SHAPE_9_16 is its
         * portrait mirror. 4_3/3_4, 3_2/2_3 and 27_10/10_27 also come in pairs, while 1_1, 3_1 and
         * 47_20 have no mirrored entry. Matching by string equality is case-sensitive, so the
         * exact spelling and underscores must be kept.
         */
        val SHAPE_1_1 = "SHAPE_1_1"
        val SHAPE_4_3 = "SHAPE_4_3"
        val SHAPE_3_4 = "SHAPE_3_4"
        val SHAPE_3_1 = "SHAPE_3_1"
        val SHAPE_16_9 = "SHAPE_16_9"
        val SHAPE_9_16 = "SHAPE_9_16"

        /**
         * These strings follow the same SHAPE_w_h pattern as the group above. SHAPE_47_20 and
         * SHAPE_27_10 are wider than SHAPE_16_9, and SHAPE_10_27 is the tallest portrait ratio in
         * the object.
         */
        val SHAPE_47_20 = "SHAPE_47_20"
        val SHAPE_3_2 = "SHAPE_3_2"
        val SHAPE_2_3 = "SHAPE_2_3"
        val SHAPE_27_10 = "SHAPE_27_10"
        val SHAPE_10_27 = "SHAPE_10_27"
    }

    /**
     * 抖音错误码
     */
    object DouYingErrorCode {
        // 网络错误
        val THIRDPARTY_DOUYIN_AUTHFAILD_FOR_NETWORK_ERROR = 20006

        // 参数出错
        val THIRDPARTY_DOUYIN_INVALID_REQUEST_PARAMETER = 20002

        // 用户取消登录
        val THIRDPARTY_DOUYIN_USER_CANCEL_LOGIN = 20004

        // 取消发布
        val THIRDPARTY_DOUYIN_USER_CANCEL_PUBLISH = 20013

        // 不支持当前视频
        val THIRDPARTY_DOUYIN_UNSUPPORTED_VIDEO = 20007

        // 只支持分享图片和视频
        val THIRDPARTY_DOUYIN_UNSUPPORTED_CONTENT = 20008

        // 解析失败
        val THIRDPARTY_DOUYIN_PARSE_FAILED = 20010

        // 不支持当前格式
        val THIRDPARTY_DOUYIN_UNSUPPORTED_FORMAT = 20012

        // 保存为草稿
        val THIRDPARTY_DOUYIN_USER_SAVA_AS_DRAFT = 20015

        // 视频时长超过限制
        val THIRDPARTY_DOUYIN_VIDEO_DURATION_EXCEED_LIMIT = -601

        // 直播推流登录失败
        val THIRDPARTY_DOUYIN_LIVE_LOGIN_FAILED = -602

        // 抖音SDK未初始化
        val THIRDPARTY_DOUYIN_SDK_NOT_INITED = -603
    }

    /**
     * 低电量提示的电量阈值
     */
    object LowBatteryBanner {
        // 弱提示，强提示
        const val WEAK_MAX_PERCENT = 20
        /**
         * STRONG_MAX_PERCENT (10) is below WEAK_MAX_PERCENT (20), so any level within the strong
         * bound is also within the weak one. A caller choosing between the two banners must test
         * the strong bound first; otherwise a level such as 8 would only ever get the weak banner.
         */
        const val STRONG_MAX_PERCENT = 10
    }

    /**
     * 元数据模型后缀
     */
    object MetadataModel {
        /**
         * Each suffix starts with a dot and is matched as written. Case differs between entries:
         * ".slowMo", ".cover" and ".project" are lower or mixed case, while the others are upper
         * case. A case-sensitive comparison will therefore not match a suffix typed in a different
         * case.
         */
        val METADATA_MODEL_VIDEO = ".VIDEO_NORMAL"
        val METADATA_MODEL_VIDEO_STATIC_TIMELAPSE = ".VIDEO_STATIC_TIMELAPSE" // 固定延时视频
        val METADATA_MODEL_VIDEO_TIMELAPSE = ".VIDEO_TIMELAPSE" // 延时视频
        val METADATA_MODEL_VIDEO_SLOW_MO = ".slowMo"
        val METADATA_MODEL_IMAGE = ".PHOTO_NORMAL"
        val METADATA_MODEL_INTERVAL_CAPTURE = ".PHOTO_INTERVALSHOOTING"
        val METADATA_MODEL_VIDEO_HDR = ".VIDEO_HDR"
        val METADATA_MODEL_IMAGE_HDR = ".PHOTO_HDR"
        val METADATA_MODEL_COVER = ".cover"
        val METADATA_MODEL_VIDEO_PROJECT = ".project"
    }

    /**
     * 相机型号前缀
     */
    object ModelPrefix {
        /**
         * Several prefixes are themselves prefixes of others: "One X" of "One X2", "One R" of "One
         * RS", and "Go3" of "Go3S". For example, a name starting with "One RS" also passes a
         * startsWith check against ONER, so the longer prefixes must be tested before the shorter
         * ones.
         */
        val ONEX = "One X"
        val ONEX2 = "One X2"
        val ONER = "One R"
        val ONERS = "One RS"
        val GO2 = "Go2"
        val DRONE = "Sphere"

        /**
         * "X3", "X4" and "X5" are short enough to appear inside longer model names, so a prefix
         * check must anchor at the start of the name rather than search within it.
         */
        val X3 = "X3"

        val X4 = "X4"
        val X5 = "X5"

        val GO3 = "Go3"
        val GO3S = "Go3S"
        val TC4 = "Tc4"

        val IAC1 = "IAC1"
        val IAC2 = "IAC2"
        val IAC3 = "IAC3"
    }

    /**
     * 分辨率配置表文件名
     */
    object ResolutionConfigTable {
        /**
         * Each value is a file name including its .txt extension. The image and video tables use
         * the *_Resolution_Table naming, while the remaining entries use
         * ResolutionPresetTable_Level_*. STAR_LAPSE and STAR_LAPSE2 point to two distinct files,
         * so they must not be treated as aliases.
         */
        val RESOLUTION_CONFIG_LEVEL_TEXT_IMAGE = "Image_Resolution_Table.txt" // 图片类型
        val RESOLUTION_CONFIG_LEVEL_TEXT_VIDEO = "Video_Resolution_Table.txt" // 视频类型
        val RESOLUTION_CONFIG_LEVEL_TEXT_CLONE_LOOP = "ResolutionPresetTable_Level_CloneLoop.txt"
        val RESOLUTION_CONFIG_LEVEL_TEXT_SKELETON_STAND = "ResolutionPresetTable_Level_SkeletonStand.txt"
        val RESOLUTION_CONFIG_LEVEL_TEXT_SKY_SEGMENT = "ResolutionPresetTable_Level_SkySegment.txt"
        val RESOLUTION_CONFIG_LEVEL_TEXT_SPIN_VIEW = "ResolutionPresetTable_Level_SpinView.txt"
        val RESOLUTION_CONFIG_LEVEL_TEXT_STAR_LAPSE = "ResolutionPresetTable_Level_StarLapse.txt"
        val RESOLUTION_CONFIG_LEVEL_TEXT_STAR_LAPSE2 = "ResolutionPresetTable_Level_StarLapse2.txt"
        val RESOLUTION_CONFIG_LEVEL_TEXT_PHOTO_VIDEO = "ResolutionPresetTable_Level_PhotoVideo.txt"
        val RESOLUTION_CONFIG_LEVEL_TEXT_FLASH_NEON = "ResolutionPresetTable_Level_FlashNeon.txt"
    }

    /**
     * SharedPreferences 的键
     */
    object SharePreferenceKey {
        /**
         * Each value is the string under which a preference is stored. Changing a value leaves any
         * data already saved under the old key unread, since a lookup with the new key finds
         * nothing. All values in this object are distinct, which keeps each setting in its own
         * entry.
         */
        val SERVICE_AGREEMENT = "app_service_agreement"
        val SERVICE_AGREEMENT_CONFIRM_CODE = "service_agreement_confirm_code"
        val IS_UPLOAD_TO_SERVER_CHECKBOX_CHECKED = "is_upload_to_server_checkbox_checked"
        val RECOMMEND_CHECKBOX = "recommend_checkbox"
        val HIDE_LOGIN_DIALOG = "hide_login_dialog"
        val SHARE_TAGS = "share_tags"
        val IS_GOOGLE_STREET_VIEW_FIRST_SHARE = "is_google_street_view_first_share"
        val SWITCH_TO_SOFT_H265_CHECK_BOX = "switch_to_soft_h265_check_box"
        val UPLOAD_COMMUNITY_DIALOG_CHECK_BOX = "upload_community_dialog_check_box"
        val UPLOAD_GOOGLE_STREET_VIEW_DIALOG_CHECK_BOX = "upload_google_street_view_dialog_check_box"
        val EXPORT_72_MP_PIC_DIALOG_CHECK_BOX = "export_72_mp_pic_dialog_check_box"
        val USER_PRIVACY_DIALOG = "user_privacy_dialog"
        /**
         * These entries use the same lower-case, underscore-separated style as the keys above. A
         * new key should stay distinct from every existing value so that it does not read or
         * overwrite another setting.
         */
        val EXPORT_SELECT_EXPAND_STATUS = "export_select_expand_status"
        val EXPORT_ADAPTIVETONE_TOAST = "export_adaptivetone_toast"
        val EXPORT_FIRST_LOCAL_SHARE = "export_first_local_share"
        val SWITCH_BATCH_EXPORT_WATERMARK_OPTION = "switch_batch_export_watermark_option"
    }
}

/*
 * Gathers fixed values that other code refers to by name: a download folder name and its path
 * form, integer result codes, regular-expression source strings for checking input, and the string
 * keys under which preferences and flags are stored. No logic runs here. The outer class has no
 * members, and each value is reached through one of four nested objects, so nothing needs to be
 * created or called in any order. Every member except three error codes is a const val, which
 * Kotlin inlines into each caller, so a changed value reaches only code that is recompiled against
 * it. The three var codes in ErrorCode are read from the object on every access and may be
 * reassigned while the app runs.
 */
package com.melsatra.inskmp.editsdk.pairwork

/**
 * Has no constructor parameters, properties or functions of its own, so callers never need an
 * instance: every value is reached through a nested object, as in
 * FrameworksAppConstants.Regex.EMAIL.
 */
class FrameworksAppConstants {

    /**
     * Both members are compile-time constants, and the second is built from the first, so the two
     * cannot drift apart.
     */
    object Constants {
        /**
         * Bare folder name with no separator; use it only where no slash is wanted, and otherwise
         * use the path form that follows.
         */
        const val INSTA360DOWNLOAD = "SampleCamDownload"

        /**
         * A string template over another const is still a compile-time constant, so this stays a
         * const val and with the current value evaluates to "SampleCamDownload/". The trailing
         * slash lets a file name be appended directly: "SampleCamDownload/" + "a.mp4" gives
         * "SampleCamDownload/a.mp4". No storage root is prepended here, so the caller supplies any
         * parent directory.
         */
        const val DIR_DCIM_INSTA360DOWNLOAD = "$INSTA360DOWNLOAD/"
    }

    /**
     * OK is 0 and every other code is nonzero. Most codes are negative and grouped into numeric
     * ranges by feature, while the cloud export codes are positive. Members are sorted by name,
     * not by value, so each range is scattered through the list, and picking a new value means
     * scanning the whole object for the codes already in that range.
     */
    object ErrorCode {
        /**
         * The generic codes sit together from -9999 (ERROR) up to -9993 (EMPTY_PARAMETER), with
         * NETWORK_TIMEOUT apart at -1001. Feature-specific codes use five- and six-digit
         * magnitudes instead, so a generic code is never mistaken for one of them.
         */
        const val ACTIVITY_LAUNCH_ERROR = -9994
        /**
         * Codes named AI_ mostly use -33000 to -33064, a range shared with auto-BGM, auto-trim,
         * face-detect, remove-person and other codes. Two AI_ codes, -35022 and -35027, sit in the
         * -35000 range instead, and four use the six-digit series from -100008. Match a code by
         * its exact constant, since the prefix does not fix the range.
         */
        const val AI_ALGORITHM_ALREADY_EXECUTE = -33050
        const val AI_ALGORITHM_EXECUTE_FAIL = -33040
        const val AI_ANALYSE_CANCEL = -33004
        const val AI_AUTO_BGM_SEEK_FAILED = -33059
        const val AI_AUTO_MEMORY_SELECT_FILE_ERROR = -33054
        const val AI_CLOUD_ANALYSE_STREAM_ERROR = -33062
        const val AI_EXECUTE_RESULT_EMPTY = -33041
        const val AI_FORWARD_CALLBACK_NOT_RUN = -33048
        const val AI_FORWARD_FEED_FRAME_ERROR = -33064
        /**
         * -100008 continues the six-digit series that the auto-pano codes start at -100001, not
         * the -33000 range of the AI_ codes around it; the AI_ codes in this series run to
         * -100011.
         */
        const val AI_FORWARD_RUNNABLE_ILLEGAL_ARGUMENT = -100008
        const val AI_FRAME_EXPORTER_PREPARE_FAILED = -33022
        const val AI_HORIZON_CORRENCT_ERROR = -33055
        const val AI_HORIZON_CORRENCT_QUATERNION_ERROR = -33057
        const val AI_HORIZON_CORRENCT_RESOLUTION_ERROR = -33056
        const val AI_LOAD_EXTRA_DATA_FAIL = -33009
        const val AI_LOAD_MODEL_FAIL = -33026
        const val AI_LOAD_STABILIZER_FAIL = -33005
        const val AI_OFFSCREEN_TRACK_INIT_SAMPLE_NULL = -33032
        const val AI_OFFSCREEN_TRACK_NO_MODEL = -33031
        const val AI_PANO_STITCH_EXECUTE_FAIL = -33049
        const val AI_PANO_TRACK_CAMERA_OPERATION_GET_ANIMATION_FAIL = -35022
        const val AI_PARAMS_INVALID = -33030
        const val AI_PROTAGONIST_INPUTS_URL_FAIL = -33051
        const val AI_PROTAGONIST_PROCESS_FRAME_FAIL = -33052
        const val AI_PROTAGONIST_RUNNABLE_ILLEGAL_ARGUMENT = -100009
        const val AI_PROTECT_OFFSET_NO_NEED_DETECT_ERROR = -100011
        const val AI_PROTECT_OFFSET_RESET_ERROR = -100010
        const val AI_TAG_WORK_INVALID_FAIL = -35027
        const val AI_VIDEO_SEEK_ERROR = -33063
        const val AI_VIDEO_TAG_GET_RESULT_FAIL = -33039
        const val AI_VIDEO_TAG_INIT_FAIL = -33037
        const val AI_VIDEO_TAG_PROCESS_FRAME_FAIL = -33038
        const val AI_WORK_INVALID = -33044
        const val AUTO_BGM_EXPORTER_DECODE_FRAME_NULL = -33010
        const val AUTO_BGM_GET_RESULT_FAILED = -33061
        const val AUTO_BGM_INIT_FAIL = -33011
        const val AUTO_BGM_RUN_FAILED = -33060
        const val AUTO_BGM_WORK_INVALID = -33012
        const val AUTO_CLIP_OFFSET_NULL = -33021
        /**
         * The AUTO_CLIP_V3_ codes take values between -35004 and -35017, inside the -35000 range
         * that also holds the thumbnail, model-URL and work codes up to -35028.
         */
        const val AUTO_CLIP_V3_EXTRACT_AUDIO_FAIL = -35008
        const val AUTO_CLIP_V3_GET_MIDDLE_RESULT_FAIL = -35005
        const val AUTO_CLIP_V3_GET_MIDDLE_RESULT_WORK_NOT_FOUND = -35010
        const val AUTO_CLIP_V3_INIT_FAIL = -35006
        const val AUTO_CLIP_V3_LOAD_FROM_ASSET_EDITOR_DATA_IS_NULL = -35013
        const val AUTO_CLIP_V3_NOT_INIT = -35017
        const val AUTO_CLIP_V3_NOT_SUPPORT_WORK = -35012
        const val AUTO_CLIP_V3_PROCESS_FRAME_FAIL = -35014
        const val AUTO_CLIP_V3_READ_MIDDLE_RESULT_FILE_FAIL = -35009
        const val AUTO_CLIP_V3_RESET_FAIL = -35007
        const val AUTO_CLIP_V3_RESULT_EMPTY = -35011
        const val AUTO_CLIP_V3_SPACE_NOT_ENOUGH = -35015
        const val AUTO_CLIP_V3_WORK_INVALID = -35004
        const val AUTO_TRIM_LONG_AUTO_CLIP_GET_PHASE_FRAME_FAIL = -33045
        const val AUTO_TRIM_LONG_AUTO_CLIP_GET_RESULT_FAIL = -33018
        const val AUTO_TRIM_LONG_AUTO_CLIP_INIT_FAIL = -33017
        const val AUTO_TRIM_LONG_AUTO_CLIP_KEY_FRAME_NULL = -33020
        const val AUTO_TRIM_LONG_AUTO_CLIP_MAP_EMPTY = -33046
        const val AUTO_TRIM_LONG_AUTO_CLIP_PHASE_TWO_PROCESS_FAIL = -33053
        const val AUTO_TRIM_WORK_INVALID = -33016
        /**
         * Only these two codes use the -102000 range, which keeps them apart by value from the
         * -100001 to -100011 series.
         */
        const val CAMERA_MOVEMENT_FILE_NOT_EXIST = -102000
        const val CAMERA_MOVEMENT_GENERATE_FROM_SERVER_FAIL = -102001
        /**
         * Several areas define their own cancel codes, such as AI_ANALYSE_CANCEL (-33004),
         * DOWNLOAD_EXTRA_INFO_DOWNLOAD_CANCEL (-13011) and the share-upload cancels. Comparing a
         * result only with CANCEL (-9996) therefore misses those.
         */
        const val CANCEL = -9996
        /**
         * The cloud export group is the only positive range, 14001 to 14013, and this code is its
         * highest. A test such as "code < 0" would treat every code in this group as a non-error,
         * so check these by exact value.
         */
        const val CLOUD_AUTO_FRAME_FROM_ASSET_DOWNLOAD_LRV_ERROR = 14013
        const val CLOUD_EXPORT_ERROR_CODE_API_PROGRESS = 14001
        const val CLOUD_EXPORT_ERROR_CODE_CREATE_EXPORT_API_ERROR = 14006
        const val CLOUD_EXPORT_ERROR_CODE_CREATE_EXPORT_EMPTY = 14004
        const val CLOUD_EXPORT_ERROR_CODE_DEVICE_ID_NOT_MATCH = 14002
        const val CLOUD_EXPORT_ERROR_CODE_DEVICE_ID_NOT_MATCH_WITH_STATUS_INIT = 14012
        const val CLOUD_EXPORT_ERROR_CODE_EMPTY_DOWNLOAD_URL = 14010
        const val CLOUD_EXPORT_ERROR_CODE_MEDIAID_IS_NULL = 14011
        const val CLOUD_EXPORT_ERROR_CODE_PB_FILE_NOT_EXIST = 14005
        const val CLOUD_EXPORT_ERROR_CODE_PREPARE_FILE = 14003
        const val CLOUD_EXPORT_ERROR_CODE_REPORT_FILE = 14008
        const val CLOUD_EXPORT_ERROR_CODE_RETRY_ALWAYS_FAIL = 14009
        const val CLOUD_EXPORT_ERROR_CODE_UPLOAD = 14007
        const val CLOUD_WORK_NOT_EXIST = -35028
        const val CLOUD_WORK_REQUEST_DETAIL_CLOUD_API_NULL = -50000
        const val CLOUD_WORK_REQUEST_EXTRA_DATA_TIMEOUT = -50001
        const val CONVERT_YUV_THUMBNAIL_ERROR = -35016
        const val DB_ERROR = -9997
        const val DECODE_PREVIEW_THUMB_TO_BITMAP_ERROR = -35024
        const val DELETE_IWORK_REJECT_FAIL = -35002
        const val DELETE_IWORK_WITHIN_SDK_30_FAIL = -35001
        const val DETECT_SCREEN_NOT_FIND_TARGET = -33042
        const val DETECT_SCREEN_RECT_NOT_CONTAIN_TARGET = -33043
        const val DIR_AUTO_DETECT_CONFIG_FAIL = -33013
        /**
         * The DOWNLOAD_EXTRA_INFO_ codes occupy -13006 to -13013 inside the download range, and
         * the OBB URL license codes take -13014 to -13016. The cause of a download failure is
         * therefore told by exact value, not by range alone.
         */
        const val DOWNLOAD_EXTRA_INFO_APPEND_FRAME_HEADER_FAIL = -13012
        const val DOWNLOAD_EXTRA_INFO_APPEND_TARGET_FILE_NOT_EXIST = -13006
        const val DOWNLOAD_EXTRA_INFO_APPEND_WRITE_FAIL = -13008
        const val DOWNLOAD_EXTRA_INFO_DOWNLOAD_CANCEL = -13011
        const val DOWNLOAD_EXTRA_INFO_DOWNLOAD_FAIL = -13009
        const val DOWNLOAD_EXTRA_INFO_DOWNLOAD_RESPONSE_BODY_NULL = -13010
        const val DOWNLOAD_EXTRA_INFO_RESERVE_FAIL = -13013
        const val DOWNLOAD_EXTRA_INFO_SOURCE_URL_NULL = -13007
        /**
         * DOWNLOAD_FAIL is the base value of the download range, which runs to -13029
         * (DOWNLOAD_FAIL_CAMERA_COMMON). The specific codes after it let a caller tell paused,
         * busy, frozen, space, socket and network failures apart from the general case.
         */
        const val DOWNLOAD_FAIL = -13000
        const val DOWNLOAD_FAIL_BUSY_FILE = -13022
        const val DOWNLOAD_FAIL_BUSY_TASK = -13023
        const val DOWNLOAD_FAIL_BY_FREEZE = -13021
        const val DOWNLOAD_FAIL_CAMERA_COMMON = -13029
        const val DOWNLOAD_FAIL_CLOUD_WORK_DELETED = -13025
        const val DOWNLOAD_FAIL_CONNECT_NETWORK = -13028
        const val DOWNLOAD_FAIL_FOR_FILE_RENAME_FAIL = -13005
        const val DOWNLOAD_FAIL_FOR_WIFI_LIMIT = -13003
        const val DOWNLOAD_FAIL_PAUSED = -13020
        const val DOWNLOAD_FAIL_SERVER_CANCEL = -13024
        const val DOWNLOAD_FAIL_SOCKET_ERROR = -13018
        const val DOWNLOAD_FAIL_SOCKET_TIME_OUT = -13027
        const val DOWNLOAD_FAIL_SPACE_NOT_ENOUGH = -13017
        const val DOWNLOAD_FAIL_START_ERROR = -13019
        const val DOWNLOAD_FILE_EXISTED = -13002
        const val DOWNLOAD_GET_OBB_URL_LICENSE_CHECK_ALLOW_BUT_URL_COUNT_0 = -13014
        const val DOWNLOAD_GET_OBB_URL_LICENSE_CHECK_ERROR = -13016
        const val DOWNLOAD_GET_OBB_URL_LICENSE_CHECK_NOT_ALLOW = -13015
        const val DOWNLOAD_INVALID_ARGS = -13001
        const val DOWNLOAD_TRIM_URL_IS_EMPTY = -13026
        const val EMPTY_PARAMETER = -9993
        const val ERROR = -9999
        const val FACE_DETECT_FILE_ASSET_PARSE_FAIL = -33036
        const val FACE_DETECT_FILE_NOT_FIND = -33033
        const val FACE_DETECT_INIT_FAIL = -33034
        const val FACE_DETECT_PROCESS_IMAGE_FAIL = -33035
        const val FLY_LAPSE_LOAD_STABILIZE_FAIL = -33019
        const val FMG_PANO_AI_COPY_ERROR = -33058
        const val FORWARD_DIRECTION_RESULT_NULL = -33027
        /**
         * The -34000 range holds only FREE_CAPTURE_ codes, -34000 through -34013 with no value
         * missing, so the next unused value in it is -34014.
         */
        const val FREE_CAPTURE_ALREADY_VIEW_FINDER = -34011
        const val FREE_CAPTURE_DEEP_TRACK_ALREADY_TRACKING = -34003
        const val FREE_CAPTURE_DEEP_TRACK_MODEL_LOAD_FAIL = -34004
        const val FREE_CAPTURE_FREEZE_NOT_SUPPORT_TRACK = -34000
        const val FREE_CAPTURE_NOT_SUPPORT_DUE_TO_CUT_SCENE = -34013
        const val FREE_CAPTURE_NOT_SUPPORT_FREE_CAPTURE = -34002
        const val FREE_CAPTURE_START_EFFECT_CONFLICT = -34007
        const val FREE_CAPTURE_STOP_EFFECT_CLIP_END = -34012
        const val FREE_CAPTURE_STOP_EFFECT_CONFLICT = -34008
        const val FREE_CAPTURE_STOP_TRACK_FAIL = -34009
        const val FREE_CAPTURE_TARGET_NOT_ON_SCREEN = -34006
        const val FREE_CAPTURE_TINY_PLANET_NOT_SUPPORT_TRACK = -34001
        const val FREE_CAPTURE_UNBOUND_DATA_PROVIDER = -34010
        const val FREE_CAPTURE_UNSELECT_TARGET = -34005
        const val GENERATE_THUMBNAIL_BITMAP_ERROR = -35021
        const val GLIDE_GENERATE_ORIGIN_EXPORT_TASK_FAILED = -35026
        const val GLIDE_PRIORITY_SCHEDULER_FAILED = -35025
        const val INVOCATION_ERROR = -9995
        const val LOAD_EXTRA_DATA_FAIL = -35003
        const val LRV_DOWNLOAD_FAIL = -33015
        const val LRV_DOWNLOAD_NO_LRV_WORK = -33014
        const val MODEL_LOAD_FAILED = -33047
        const val MODEL_URL_EMPTY = -35019
        const val MODEL_URL_LOAD_FAILED = -35018
        const val NETWORK_ERROR = -9998
        const val NETWORK_TIMEOUT = -1001
        /**
         * -100001 begins the six-digit series. -100001 to -100007 cover missing auto-pano data and
         * the failures to parse it into proposal data and then into the big-boom, forward, hero
         * and saliency forms, each with its own value.
         */
        const val NO_AUTO_PANO_DATA = -100001
        /**
         * OBB_ codes take -32006 to -32012, and no other code here uses the -32000 range.
         */
        const val OBB_COPY_ALL_FAIL = -32012
        const val OBB_INIT_FAIL = -32007
        const val OBB_KEY_QUERY_NULL_ERROR = -32006
        const val OBB_UNZIP_CREATE_VERSION_FILE_FAIL = -32009
        const val OBB_UNZIP_EXCEPTION = -32010
        const val OBB_UNZIP_MKDIRS_FAIL = -32008
        const val OBB_UNZIP_SOURCE_FILE_NOT_EXIST = -32011
        /**
         * The only zero in this object; every other code, positive or negative, differs from it,
         * so a single equality test against OK separates it from all of them.
         */
        const val OK = 0
        const val PARSE_ASSET_FAIL = -21805
        const val PARSE_AUTO_PANO_DATA_FAIL = -100002
        const val PARSE_AUTO_PANO_DATA_TO_PROPOSAL_DATA_FAIL = -100003
        const val PARSE_PROPOSAL_DATA_TO_BIG_BOOM_DATA_FAIL = -100006
        const val PARSE_PROPOSAL_DATA_TO_FORWARD_DATA_FAIL = -100004
        const val PARSE_PROPOSAL_DATA_TO_HERO_DATA_FAIL = -100005
        const val PARSE_PROPOSAL_DATA_TO_SALIENCY_DATA_FAIL = -100007
        const val PASS_BY_DETECT_LOAD_STABILIZE_FAIL = -33023
        const val PHOTO_EXPLODE_GET_RESULT_FAIL = -33025
        const val PHOTO_EXPLODE_INIT_FAIL = -33024
        /**
         * -33000 opens the range that runs to -33064. REMOVE_PERSON_ takes its first four values
         * and the rest are spread across many prefixes, so the next unused value is one past the
         * most negative code in the range, currently -33064.
         */
        const val REMOVE_PERSON_CREATE_HANDLER_FAIL = -33000
        const val REMOVE_PERSON_GET_FRAME_BY_KEY_FAIL = -33002
        const val REMOVE_PERSON_LOAD_STABILIZE_FAIL = -33003
        const val REMOVE_PERSON_RENDER_VIDEO_FRAME_FAIL = -33001
        const val SAVE_THUMBNAIL_BITMAP_ERROR = -35020
        /**
         * These two share codes are the only values in the -12000 range.
         */
        const val SHARE_EXPORT_FAIL_FOR_NO_PARAMS = -12057
        const val SHARE_RESOLUTION_PRESET_GET_FAILED = -12056
        /**
         * The THIRDPARTY_ codes stay within -21000 to -21999, mostly one block of a hundred per
         * platform prefix: -21000, -21100, -21200, -21300, -21400, -21500, -21600, -21700, -21800
         * and -21900. The -21800 block holds both the VEER and KWAI codes, and a platform's block
         * can include codes without the THIRDPARTY_ prefix, so search by value before adding one.
         */
        const val THIRDPARTY_FACEBOOK_CANCEL_AUTH_PARSE_JSON_FAIL = -21409
        const val THIRDPARTY_FACEBOOK_CANCEL_AUTH_RESULT_FAIL = -21404
        const val THIRDPARTY_FACEBOOK_CANCEL_AUTH_RESULT_NULL = -21410
        const val THIRDPARTY_FACEBOOK_GET_NAME_FAIL_NOT_AUTH = -21402
        const val THIRDPARTY_FACEBOOK_GET_PANO_PHOTO_BUNDLE_FILE_IOEXCEPTION = -21416
        const val THIRDPARTY_FACEBOOK_GET_PANO_PHOTO_BUNDLE_FILE_NOT_FOUND = -21415
        const val THIRDPARTY_FACEBOOK_GET_PANO_PHOTO_BUNDLE_JSON_EXCEPTION = -21413
        const val THIRDPARTY_FACEBOOK_GET_PANO_PHOTO_BUNDLE_TITLE_GET_BYTE_EXCEPTION = -21414
        const val THIRDPARTY_FACEBOOK_GET_PANO_VIDEO_BUNDLE_FAIL_FOR_DESCRIPTION_UNSUPPORTED_ENCODING_EXCEPTION = -21419
        const val THIRDPARTY_FACEBOOK_GET_PANO_VIDEO_BUNDLE_FAIL_FOR_FILE_NOT_FOUND_EXCEPTION = -21420
        const val THIRDPARTY_FACEBOOK_GET_PERMISSIONS_FAIL = -21407
        const val THIRDPARTY_FACEBOOK_GET_PERMISSIONS_NOT_SAME_ACCOUNT = -21406
        const val THIRDPARTY_FACEBOOK_GET_PROFILE_INFO_FAIL = -21411
        const val THIRDPARTY_FACEBOOK_GET_PROFILE_INFO_FAIL_FOR_AVATAR_NULL = -21423
        const val THIRDPARTY_FACEBOOK_GET_PROFILE_INFO_FAIL_FOR_NAME_NULL = -21422
        const val THIRDPARTY_FACEBOOK_GET_PROFILE_INFO_FAIL_FOR_TOKEN_NULL = -21421
        const val THIRDPARTY_FACEBOOK_GET_PROFILE_INFO_JSON_EXCEPTION = -21412
        const val THIRDPARTY_FACEBOOK_GET_PROFILE_INFO_JSON_NULL = -21424
        const val THIRDPARTY_FACEBOOK_LOGIN_FAIL = -21408
        const val THIRDPARTY_FACEBOOK_LOGIN_UNKNOWN_ERROR = -21403
        const val THIRDPARTY_FACEBOOK_SHARE_LINK_FAIL = -21401
        const val THIRDPARTY_FACEBOOK_UPDATE_TOKEN_FAIL = -21405
        const val THIRDPARTY_FACEBOOK_UPLOAD_FAIL = -21417
        const val THIRDPARTY_FACEBOOK_UPLOAD_FAIL_FOR_RESPONSE_NULL = -21418
        const val THIRDPARTY_GOOGLE_AUTH_FAIL = -21901
        const val THIRDPARTY_GOOGLE_GET_PROFILE_INFO_FAIL_FOR_WITHOUT_AUTH = -21900
        const val THIRDPARTY_GOOGLE_PLAY_SERVICE_NOT_INSTALLED = -21902
        const val THIRDPARTY_GOOGLE_STREET_VIEW_AUTH_FAIL = -21100
        const val THIRDPARTY_GOOGLE_STREET_VIEW_GET_PERMISSION_FAIL = -21101
        const val THIRDPARTY_GOOGLE_STREET_VIEW_GET_URL_FAIL = -21107
        const val THIRDPARTY_GOOGLE_STREET_VIEW_GET_URL_FOR_IOEXCEPTION = -21104
        const val THIRDPARTY_GOOGLE_STREET_VIEW_GET_URL_JSON_NOT_CONTAINS_URL = -21102
        const val THIRDPARTY_GOOGLE_STREET_VIEW_GET_URL_JSON_PARSE_ERROR = -21103
        const val THIRDPARTY_GOOGLE_STREET_VIEW_ILLEGALSTATEXCEPTION = -21117
        const val THIRDPARTY_GOOGLE_STREET_VIEW_INIT_RESUMABLE_UPLOAD_FAIL = -21112
        const val THIRDPARTY_GOOGLE_STREET_VIEW_INIT_RESUMABLE_UPLOAD_FAIL_FOR_HTTP_REQUEST_IOEXCEPTION = -21111
        const val THIRDPARTY_GOOGLE_STREET_VIEW_INIT_RESUMABLE_UPLOAD_FAIL_FOR_OUTPUT_FILE_IOEXCEPTION = -21110
        const val THIRDPARTY_GOOGLE_STREET_VIEW_INIT_RESUMABLE_UPLOAD_SESSION_FAIL = -21108
        const val THIRDPARTY_GOOGLE_STREET_VIEW_INIT_RESUMABLE_UPLOAD_SESSION_FAIL_FOR_IOEXCEPTION = -21109
        const val THIRDPARTY_GOOGLE_STREET_VIEW_SHARE_FAIL = -21106
        const val THIRDPARTY_GOOGLE_STREET_VIEW_UPLOAD_CANCEL = -21105
        const val THIRDPARTY_GOOGLE_STREET_VIEW_UPLOAD_META_DATA_FAIL = -21113
        const val THIRDPARTY_GOOGLE_STREET_VIEW_UPLOAD_META_DATA_FAIL_FOR_IO_EXCEPTION = -21115
        const val THIRDPARTY_GOOGLE_STREET_VIEW_UPLOAD_META_DATA_FAIL_FOR_JSON_EXCEPTION = -21114
        const val THIRDPARTY_GOOGLE_STREET_VIEW_UPLOAD_META_DATA_FAIL_FOR_TIME_OUT = -21116
        const val THIRDPARTY_KAKAO_TALK_SHARE_LINK_FAIL_FOR_EXCEPTION = -21500
        const val THIRDPARTY_KWAI_AUTH_FAIL = -21810
        const val THIRDPARTY_KWAI_JSON_PARSING_FAILED = -21806
        const val THIRDPARTY_KWAI_PUBLISH_FAILED = -21807
        const val THIRDPARTY_KWAI_REFRESH_TOKEN_FAIL = -21804
        const val THIRDPARTY_KWAI_SHARE_SEGMENT_UPLOAD_FAILED = -21808
        const val THIRDPARTY_KWAI_SHARE_SEGMENT_UPLOAD_TIME_OUT = -21809
        const val THIRDPARTY_KWAI_SHARE_UPLOAD_COMPLETE_FAIL = -21802
        const val THIRDPARTY_KWAI_SHARE_UPLOAD_IO_EXCEPTION = -21801
        const val THIRDPARTY_KWAI_SHARE_UPLOAD_PROFILE_EMPTY = -21803
        const val THIRDPARTY_KWAI_UPLOAD_TOKEN_FAIL = -21805
        const val THIRDPARTY_QQ_SHARE_LINK_FAIL = -21700
        const val THIRDPARTY_QZONE_SHARE_FAIL = -21201
        const val THIRDPARTY_QZONE_SHARE_LINK_FAIL = -21202
        const val THIRDPARTY_TWITTER_SHARE_LINK_FAIL_FOR_MALFORM_URL_EXCEPTION = -21600
        const val THIRDPARTY_VEER_SHARE_RESOURCE_FAIL = -21800
        const val THIRDPARTY_WECHAT_AUTHORIZE_FAIL = -21300
        const val THIRDPARTY_WECHAT_AUTHORIZE_FAIL_STATE_NOT_SAME = -21316
        const val THIRDPARTY_WECHAT_GET_PROFILE_INFO_FAIL = -21301
        const val THIRDPARTY_WECHAT_GET_PROFILE_INFO_FAIL_FOR_AVATAR_NULL = -21307
        const val THIRDPARTY_WECHAT_GET_PROFILE_INFO_FAIL_FOR_HTTP_IOEXCEPTION = -21310
        const val THIRDPARTY_WECHAT_GET_PROFILE_INFO_FAIL_FOR_NICKNAME_NULL = -21315
        const val THIRDPARTY_WECHAT_GET_PROFILE_INFO_FAIL_FOR_RESPONSE_IO_EXCEPTION = -21312
        const val THIRDPARTY_WECHAT_GET_PROFILE_INFO_FAIL_FOR_RESPONSE_JSON_EXCEPTION = -21311
        const val THIRDPARTY_WECHAT_GET_PROFILE_INFO_FAIL_FOR_UNIONID_NULL = -21316
        const val THIRDPARTY_WECHAT_GET_TOKEN_ACCESSTION_NULL = -21313
        const val THIRDPARTY_WECHAT_GET_TOKEN_FAIL = -21308
        const val THIRDPARTY_WECHAT_GET_TOKEN_FAIL_FOR_STATE_ERROR = -21309
        const val THIRDPARTY_WECHAT_GET_TOKEN_HTTP_IOEXCEPTION = -21304
        const val THIRDPARTY_WECHAT_GET_TOKEN_OPEN_ID_NULL = -21314
        const val THIRDPARTY_WECHAT_GET_TOKEN_RESPONSE_IO_EXCEPTION = -21306
        const val THIRDPARTY_WECHAT_GET_TOKEN_RESPONSE_JSON_EXCEPTION = -21305
        const val THIRDPARTY_WECHAT_SEND_REQUEST_FAIL = -21302
        const val THIRDPARTY_WEIBO_AUTHORIZE_FAIL = -21000
        const val THIRDPARTY_WEIBO_GET_NAME_NOT_AUTH = -21009
        const val THIRDPARTY_WEIBO_SHARE_LINK_FAIL = -21008
        const val THIRDPARTY_WEIBO_SHARE_UPLOAD_CANCEL = -21006
        const val THIRDPARTY_WEIBO_SHARE_UPLOAD_INIT_FAIL = -21001
        const val THIRDPARTY_WEIBO_SHARE_UPLOAD_INIT_FAIL_SEVER_ERROR = -21003
        /**
         * This code is negative like the failure codes around it despite the SUCCESS in its name,
         * so a sign test cannot separate it from them; compare it by exact value.
         */
        const val THIRDPARTY_WEIBO_SHARE_UPLOAD_PER_SECTION_FILE_SUCCESS = -21007
        const val THIRDPARTY_WEIBO_SHARE_UPLOAD_SECTION_FAIL = -21005
        const val THIRDPARTY_WEIBO_SHARE_UPLOAD_SECTION_FAIL_SEVER_ERROR = -21004
        const val THIRDPARTY_WEIBO_SHARE_UPLOAD_UPLOAD_FAIL = -21002
        const val THIRDPARTY_WEIBO_SPLITE_FILE_SECTION_FAIL_FOR_IO_EXCEPTION = -21012
        /**
         * UPLOAD_ codes form -17001 to -17005, the only values in the -17000 range.
         */
        const val UPLOAD_APPEND_DELETE_FILE_FAIL = -17004
        const val UPLOAD_APPEND_FAIL = -17003
        const val UPLOAD_APPEND_FAIL_FOR_INVALID_ARGS = -17005
        const val UPLOAD_CHECK_ALIYUN_FAIL = -17001
        const val UPLOAD_SIMPLE_FAIL = -17002
        const val VIDEO_ABSTRACTION_AUTO_CLIP_GET_RESULT_FAIL = -33008
        const val VIDEO_ABSTRACTION_AUTO_CLIP_INIT_FAIL = -33007
        const val VIDEO_ABSTRACTION_RESULT_TIME_INVALID = -33028
        const val VIDEO_ABSTRACTION_WORK_INVALID = -33006
        const val VIDEO_FIRST_PERSON_DETECT_NO_PERSON = -33029
        /**
         * These two codes lack the THIRDPARTY_ prefix but use the -21000 to -21012 block shared
         * with the THIRDPARTY_WEIBO_ codes.
         */
        const val WEIBO_AUTH_FAIL = -21010
        const val WEIBO_UPDATE_TOKEN_FAIL = -21011
        const val WORK_EXTRA_DATA_CONNECTION_EXCEPTION = -35023
        /**
         * WORK_LOAD_EXTRA_ codes use -50000 to -50007 in a single run, separate from the -35000
         * work codes such as LOAD_EXTRA_DATA_FAIL (-35003).
         */
        const val WORK_LOAD_EXTRA_CALLBACK_NULL = -50005
        const val WORK_LOAD_EXTRA_CLOUD_MEDIA_INFO_NULL = -50001
        const val WORK_LOAD_EXTRA_CLOUD_WORK_TAILURL_NOT_EXISTS = -50007
        const val WORK_LOAD_EXTRA_MJPEG_LIVE_PHOTO_NULL = -50002
        const val WORK_LOAD_EXTRA_PARSE_ERROR = -50006
        const val WORK_LOAD_EXTRA_SEPARATE_FAIL = -50004
        const val WORK_LOAD_EXTRA_SEPARATE_RENAME_FAIL = -50003
        const val WORK_LOAD_EXTRA_TARGET_WORK_NULL = -50000

        // 可在运行时修改的错误码
        var ERROR_MODE_NOT_ALIVE = -40000
        /**
         * ERROR_SDK_CRASH, like ERROR_MODE_NOT_ALIVE before it and ERROR_UNDEFINED after it, is a
         * var, so Kotlin does not inline it. Every read fetches the current value from the object,
         * and one assignment changes what all later reads see. The defaults run from -40000 to
         * -40002, and nothing here checks that a new value differs from the other codes.
         */
        var ERROR_SDK_CRASH = -40001
        /**
         * Because this is a var, an annotation argument or another const val cannot refer to it;
         * only code that reads it at run time can.
         */
        var ERROR_UNDEFINED = -40002
    }

    /**
     * 这里定义了一些正则表达式
     */
    object Regex {

        /**
         * Requires the whole input to be 8 to 20 characters, each an ASCII letter, a digit or one
         * of the listed ASCII punctuation marks. It does not require any mix of classes:
         * "aaaaaaaa" matches, while "abc123" (6 characters) and any input containing a space fail.
         * The closing \$ is Kotlin's escape for a literal dollar sign, which gives the regex end
         * anchor. Each doubled backslash reaches the pattern as a single one, so the quadruple
         * backslash in the source admits a literal backslash character.
         */
        const val PASSWORD =
            "^[a-zA-Z0-9\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\+\\`\\-\\=\\[\\]{\\}\\'\\\"\\:\\;\\<\\>\\?\\/\\\\,\\.\\|\\?]{8,20}\$"
        /**
         * Anchored at both ends, so the whole input must be exactly eleven digits: "12345678901"
         * matches, while ten or twelve digits, a leading + or any spaces or dashes fail. No prefix
         * rule is applied, and on the JVM without the Unicode character-class flag, \d covers only
         * 0 to 9.
         */
        const val CHINAPHONE = "^\\d{11}\$"

        const val EMAIL = "\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}"

        /**
         * Group 1 captures the text after #: a lazy run of one or more characters that are not #,
         * | or whitespace. The run ends at the first whitespace or listed ASCII or full-width
         * punctuation mark, which the match consumes but the group excludes. For "#trip, day" the
         * group is "trip". For "#a#b " it is "a", because # is itself a terminator. A tag at the
         * very end of the text, as in "go #trip", has nothing after it and is not matched.
         */
        const val TAG =
            "#([^#|\\s]+?)[\\s\\《\\》\\、\\】\\【\\）\\（\\……\\…\\￥\\！\\，\\。\\？\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\+\\`\\-\\=\\[\\]\\{\\}\\'\\\"\\:\\;\\<\\>\\?\\/\\,\\.\\|\\?]"

        const val URL = "^((https|http|ftp|rtmp|mms)?:\\/\\/)[^\\s]+"
    }


    /**
     * SharePreference的key值
     */
    object SharePreferenceKey {

        // 商业化
        const val CLOUD_BENEFIT_INFO = "cloud_benefit_info"
        /**
         * Stored entries are found by exact, case-sensitive string, so changing a value here
         * leaves any entry already saved under the old string in place but unread. A new key only
         * needs a string that no other constant in this object uses; otherwise two settings would
         * read and write one entry.
         */
        const val KEY_FIRST_PAY_FLAG = "key_first_pay_flag"
        const val KEY_LAST_SHOW_LACK_STORAGE_TIME = "key_last_show_lack_storage_time"
        const val KEY_IS_CAMERA_CONNECT_GUIDE_BUBBLE_SHOWN = "key_is_camera_connect_guide_bubble_shown"
        const val KEY_PLAYER_CLOUD_EXPORT_TIPS = "key_player_cloud_export_tips"
        const val KEY_CLOUD_TAB_FREE_SPACE_GUIDE = "key_cloud_tab_free_space_guide"
        const val KEY_CLOUD_SUPPORT_X2 = "key_cloud_support_x2"
        const val KEY_CLOUD_EXPORT_PB_JSON = "key_cloud_export_pb_json"
        /**
         * The value ends with an underscore. If callers append an identifier to form the full key,
         * one entry exists per identifier, and each entry can only be found again by rebuilding
         * exactly the same string.
         */
        const val KEY_CLOUD_EXPORT_FINISH = "key_colod_export_finish_"
        const val KEY_CLOUD_SUPPORT_X5_APSTA = "key_cloud_support_x5_apsta"
        const val KEY_CLOUD_BENEFIT_STATUS_BANNER_CLOSED = "key_cloud_benifit_status_banner_closed"
        /**
         * These five keys use their own upper-case constant names as values, while most keys here
         * are lower-case. Because lookup is case-sensitive, the exact casing must be kept.
         */
        const val FREE_BENEFIT_BANNER_INIT_STATE_CLOSE = "FREE_BENEFIT_BANNER_INIT_STATE_CLOSE"
        const val FREE_BENEFIT_BANNER_NOT_BOUND_STATE_CLOSE = "FREE_BENEFIT_BANNER_NOT_BOUND_STATE_CLOSE"
        const val FREE_BENEFIT_BANNER_NOT_LOGIN_CLOSE = "FREE_BENEFIT_BANNER_NOT_LOGIN_CLOSE"
        const val FREE_BENEFIT_BANNER_NOT_ENOUGH_STATE_CLOSE = "FREE_BENEFIT_BANNER_NOT_ENOUGH_STATE_CLOSE"
        const val FREE_BENEFIT_BANNER_NORMAL_STATE_CLOSE = "FREE_BENEFIT_BANNER_NORMAL_STATE_CLOSE"
        // 分享反馈相关
        const val KEY_COUNT_AFTER_FEEDBACK_APP = "key_count_after_feedback_app"
        const val KEY_COUNT_AFTER_FEEDBACK_CAMERA_LOG = "key_count_after_feedback_camera_log"
        const val KEY_COUNT_AFTER_FEEDBACK_CONNECT = "key_count_after_feedback_connect"

        // abtest
        const val ABTEST_EXPERIMENTKV_DATA = "abtest_experimentkv_data"
        const val ABTEST_EXPERIMENTKV_DATA_UUID = "abtest_experimentkv_data_uuid"


        const val APP_LAUNCH_TIMES = "app_launch_times"

        const val APP_LOCAL_ID = "app_local_id"

        const val RANDOM_ID = "random_id"

        const val KEY_APM_TYPE = "key_apm_type"
        const val KEY_BUGLY_PRO_APP_LOCAL_ID = "key_bugly_pro_app_local_id"
        const val KEY_BUGLY_PRO_DEVICEID = "key_bugly_pro_deviceid"

        const val DEBUG_FORCE_CLOSE_CHROMA_DENOISE = "debug_force_close_chroma_denoise"

        const val GYRO_BIAS_SKIP_CHECK_FORCE = "gyro_bias_skip_check_force"
        const val DEBUG_KEY_SHARE_PLATFORMS = "debug_key_share_platforms"

        const val ACTIVE_FUNCTION = "active_function"

        const val UPGRADE_FUNCTION = "upgrade_function"

        const val AI_DEBUG_RESULT = "ai_debug_result"

        const val AIGC_DEBUG_REMAIN_CHANGES = "aigc_debug_remain_changes"

        const val AI_VIDEO_TAG_DEBUG_FRAME_SAVE = "ai_video_tag_debug_frame_save"

        // 存储相机的经纬度
        const val CAMERA_GPS_LATITUDE_LONGITUDE = "camera_gps_latitude_longitude"

        const val SETTING_APP_LANGUAGE = "setting_app_language"

        const val SETTING_STORAGE_LOCATION = "setting_storage_location"
        const val SETTING_PERFORMANCE_MODE = "setting_performance_mode"

        const val SETTING_APP_FORCE_FUNCTION_REQUEST = "setting_app_force_function_request"

        const val SETTING_PHOTO_WATERMARK = "setting_photo_watermark"
        // 横屏视频水印
        const val SETTING_HORIZONTAL_VIDEO_WATERMARK_OLD = "setting_horizontal_video_watermark"
        /**
         * This is a separate key from the _OLD one above: its value adds a _new suffix, so an
         * entry written under the old string is not read through this one, and the two can hold
         * different values.
         */
        const val SETTING_HORIZONTAL_VIDEO_WATERMARK = "setting_horizontal_video_watermark_new"

        // 竖屏视频水印
        const val SETTING_VERTICAL_VIDEO_WATERMARK_OLD = "setting_vertical_video_watermark"
        /**
         * Same split as the horizontal pair: the stored string ends in _new, so the two vertical
         * keys hold independent entries.
         */
        const val SETTING_VERTICAL_VIDEO_WATERMARK = "setting_vertical_video_watermark_new"
        const val SETTING_EXPORT_WATERMARK = "setting_export_watermark"
        const val SETTING_EXPORT_LEICA_WATERMARK = "setting_export_leica_watermark"

        const val EXPORT_FORCE_DISABLE_STITCH_CLASSIFY = "export_force_disable_stitch_classify"

        const val SETTING_VPN_SWITCH = "setting_vpn_switch"
        const val LOGCAT_RECORD_ENABLE = "LOGCAT_RECORD_ENABLE"

        const val DOWNLOAD_SPEED_LOG_ENABLE = "DOWNLOAD_SPEED_LOG_ENABLE"

        const val SETTING_DEBUG_DOWNLOAD_LARGE_FILE_TEST_SWITCH = "setting_debug_download_large_file_test_switch"

        const val VIEW_STATE_DEBUG_ENABLE = "view_state_debug_enable"

        const val PROGRESS_BAR_LEAK_CRASH_ENABLE = "progress_bar_leak_crash_enable"
        const val CAMERA_LAST_CONNECT_SERIAL = "camera_last_connect_serial"
        /**
         * The constant name and the stored string differ here: the name says CAMERA_TYPE while the
         * value says device_type. Code refers to the constant, while saved data and any inspection
         * of the store show the value.
         */
        const val CAMERA_LAST_CONNECT_CAMERA_TYPE = "camera_last_connect_device_type"

        const val AUTO_RECALL_USE_SUB_STREAM = "auto_recall_use_substream"
        const val DEBUG_OPEN_BCV_PERFORMANCE_LOG = "debug_open_bcv_performance_log"
        const val KEY_CHECK_MAIN_THREAD_LOAD_IO = "key_check_main_thread_load_io"
        const val KEY_DEBUG_GPS_SENSOR_CLOSE = "key_debug_gps_sensor_close"
        const val KEY_DEBUG_FINDER_FLOAT = "key_debug_finder_float"
        const val KEY_APEI_THUMB_DEBUG = "key_apei_thumb_debug"
        const val KEY_CLIP_LOG_DEBUG = "key_clip_log_debug"

        const val UPLOAD_FIREBASE_LOG_ENABLE = "upload_firebase_log_enable"

        const val KEY_USE_DEFAULT_EXPERIMENT = "key_use_default_experiment"

        const val KEY_FIRST_PAY_GUIDE_SHOW_STATE = "key_first_pay_guide_show_state"

        const val DASHBOARD_H5_REMOTE_ENABLE = "dashboard_h5_remote_enable"

        // 强制使用开启了内存检查inline的核心so
        const val SETTING_DEBUG_MEMORY_CHECKER = "setting_debug_memory_checker"

        // 短视频ai分析最近一次分析时间
        const val EDITOR_AI_FILM_ANALYZE_TIME_PREFIX = "editor_ai_film_analyze_time_"

        // 短视频风格化滤镜最近使用队列
        const val STYLE_FILTER_LAST_USE_QUEUE = "style_filter_last_use_queue"

        const val IS_HTTP_SERVER_TEST = "is_http_server_test"

        const val HTTP_SERVER_TYPE = "http_server_type"

        const val USE_TEST_SERVER = "use_test_server"

        const val MOCK_IS_USE_NEW_DB = "mock_is_use_new_db"
        const val MOCK_SPLASH_UPDATE = "mock_splash_update"

        const val FCM_TOKEN = "fcm_token"
        const val APP_APP_LONG_TIME_IN_BACKGROUND = "app_app_long_time_in_background"

        const val NEED_UPLOAD_LOW_MEMORY_KILLED_WHEN_THINKING_DATA_INIT = "need_upload_low_memory_killed_when_thinking_data_init"

        const val KEY_MODEL_TYPE_TOTAL_BYTES = "key_model_type_total_bytes"

        // 未连接相机关闭相机wifi 通知
        const val DISABLE_CAMERA_WIFI_NOT_PRIMARY_TIPS = "disable_camera_wifi_not_primary_tips"

        // 从相册选择作品页面进入风格混剪时使用的风格
        const val ALBUM_MEMORY_SELECTED = "ALBUM_MEMORY_SELECTED"

        // 混剪上次选择的风格
        const val KEY_CUR_ALBUM_TYPE_COMPOSE_STYLE = "key_cur_album_type_compose_style"
        const val KEY_CUR_CHOOSE_TYPE_COMPOSE_STYLE = "key_cur_choose_type_compose_style"

        const val WECHAT_TOKEN_RESULT = "wechat_token_result"
        const val WECHAT_PROFILE_INFO = "wechat_profile_info"

        // 微信直播刷新token接口是否需要改变
        const val WECHAT_LIVE_AUTH_CHANGED = "wechat_live_auth_changed"

        const val WECHAT_LIVE_AUTH_RESULT = "wechat_live_auth_result"
        const val KEY_OPTICAL_FLOW_EXPORT = "key_optical_flow_export"

        // 设置页添加故事二轮转码px可配置
        const val STORY_TRANSCODING_PX_CONFIG = "story_transcoding_config"

        // google街景分享时缓存的账号信息
        const val GOOGLE_STREET_VIEW_KEY_ACCOUNT_NAME = "google_street_view_key_account_name"
        const val GOOGLE_STREET_VIEW_KEY_ACCOUNT_TYPE = "google_street_view_key_account_type"

        const val APP_TRANSLATION_VERSION = "app_translation_version"

        // 自动深度跟踪
        const val KEY_AUTO_DEEP_TRACK_SWITCH = "key_auto_deep_track_switch"

        const val KEY_TEST_FORCE_HOWXM_USE_TEST_SERVER = "key_test_force_howxm_use_test_server;"

        // 切换版本使用
        const val KEY_SWITCH_VERSION_DELAY_ENABLE = "key_switch_version_delay_enable"

        const val KEY_OPEN_VERIFY_WIFI_CHECK_MODE = "key_open_verify_wifi_check_mode"
        const val KEY_VERIFY_WIFI_CHECK_MODE = "key_verify_wifi_check_mode"
        const val KEY_SET_WIFI_MODE = "key_set_wifi_mode"

        const val SETTING_DEBUG_GOOGLE_STREET_VIEW = "google_street_view"
        const val SETTING_DEBUG_NEW_MUSIC_LIBRARY = "setting_new_music_library"

        const val KEY_CLOUD_USE_NEW_WIFI_CONFIG = "key_cloud_use_new_wifi_config"
        /**
         * Begins with an underscore, so appending it to another string keeps a separator: a base
         * of "abc" gives "abc_third_platform_params_cache". Each distinct base then yields its own
         * entry.
         */
        const val THIRD_PLATFORM_PARAMS_CACHE_KEY_TAIL = "_third_platform_params_cache"

        const val USERS_SETTING_ITEM_RED_DOT_FIRST_SHOW = "user_setting_item_red_dot_first_show"

        const val USERS_SETTING_ITEM_RED_DOT_CLICKED = "user_setting_item_red_dot_clicked"

        // 记录上次点击的设置项
        const val KEY_RECENT_SETTING_ITEM_NAME = "key_recent_setting_item_name"

        const val HIDE_PROGRESS_THUMBNAIL_WHEN_LONG_PRESS = "hide_progress_thumbnail_when_long_press"
        /**
         * The LOGIN_USER_ values are short strings rather than descriptive names, so the constant
         * names are the only readable label for these entries; search by constant when tracing
         * where they are written and read.
         */
        const val LOGIN_USER_UID = "lu_id"
        const val LOGIN_USER_TOKEN = "lu_tk"
        const val LOGIN_USER_ACCOUNT = "lu_ac"
        const val LOGIN_USER_AVATAR_URL = "lu_av_url"
        const val LOGIN_USER_COUNTRY = "lu_cr"
        const val LOGIN_USER_PASSWORD_TAG = "lu_password_tag"

        const val WEIBO_AUTH_USER_ID = "weibo_uid"
        /**
         * The stored string "userName" has no prefix and is camel-case, unlike WEIBO_USER_NAME
         * just below. The two are separate entries, and any other setting stored as "userName" in
         * the same preferences store would share this entry.
         */
        const val WEIBO_AUTH_USER_NAME = "userName"
        const val WEIBO_USER_NAME = "weibo_user_name"

        const val KWAI_AUTH_VERSION = "kwai_auth_version"

        const val SETTING_DEBUG_STORY_MAX_TRACK = "story_max_track"

        // 事件埋点域名更新
        const val SETTING_EVENT_ANALYTICS_SERVER_IP = "setting_event_analytics_server_ip"

        // 设置里面的Switchlist开关缓存
        const val SWITCH_LIST_DATA = "switch_list_data"

        const val KEY_IN_SHOW_DEFAULT_SHARE_SHOW = "key_in_show_default_share_show"

        // 分享过程异常
        const val KEY_IN_ABNORMAL_DURING_SHARE = "key_in_abnormal_during_share"

        // 贡献过程中异常
        const val KEY_IN_ABNORMAL_DURING_CONTRIBUTION = "key_in_abnormal_during_contribution"

        // 设置超广角拼接显示器打开调试
        const val SETTING_DEBIG_FMG_PANO_CAMERA_DEBUG = "setting_debug_fmg_pano_camera_debug"

        const val KEY_SHARE_GUIDE_LINK = "KEY_SHARE_GUIDE_LINK"

        // 导出大图
        const val SETTING_DEBIG_FMG_PANO_SAVE_DEBUG = "setting_debug_fmg_pano_save_debug"

        // 云端 x4
        const val SETTING_DEBUG_CLOUD_DISABLE_X4 = "setting_debug_cloud_disable_x4"

        const val SETTING_DEBUG_PLAYER_AUDIO_AI_DENOISE_ENABLE =
            "setting_debug_player_ai_denoise"

        const val SETTING_DEBUG_PLAYER_AUDIO_AMBISONIC_ENABLE = "setting_debug_player_ambisonic_enable"

        const val KEY_APP_USER_TAG_RESULT = "key_app_user_tag_result"
        const val KEY_APP_USER_TAG_RESULT_TEST = "key_app_user_tag_result_test"

        const val KEY_UPFLOW_V22_DEBUG = "key_upflow_v22_debug"

        const val KEY_UPLOAD_LOG_AT_NEXT_LAUNCH = "key_upload_log_at_next_launch"

        const val KEY_NEW_EDIT_APP = "key_new_edit_app"  // 新编辑app的引导页标识
        const val KEY_FIRST_SHOW_RECYCLE_BIN_DIALOG = "key_first_show_recycle_bin_dialog"

        const val SETTING_DEBUG_PLAYER_AUDIO_VOICE_ENHANCEMENT_ENABLE = "setting_debug_player_voice_enhancement"

        const val KEY_HAS_SHOW_JUMP_TO_DRAFT_DIALOG = "key_has_show_jump_to_draft_dialog"

        const val KEY_OPEN_GALLERY_DEBUG_INFO = "key_open_gallery_debug_info"

        const val KEY_SHARE_ALBUM_GUIDE_SINGLE = "KEY_SHARE_ALBUM_GUIDE_SINGLE"

        // 分享提示弹窗展示标识
        const val KEY_SHARE_GUIDE_LINK_SNACKBAR = "KEY_SHARE_GUIDE_LINK_SNACKBAR"

        const val SETTING_DEBUG_SHOW_PLAYER_ITEM = "setting_debug_show_player_item"

        const val SETTING_DEBUG_FMG_CAPTURE_DEBUG = "setting_debug_fmg_capture_debug"

        const val SETTING_DEBUG_FMG_FPS_60_FORCE = "setting_debug_fmg_fps_60_force"
        const val SETTING_DEBUG_FMG_FPS_2425_FORCE = "setting_debug_fmg_fps_2425_force"
        const val SETTING_DEBUG_FMG_TRACK_DEBUG_FPS_LOG = "setting_debug_fmg_track_debug_fps_log"
        const val SETTING_DEBUG_FMG_TRACK_30_FPS = "setting_debug_fmg_track_30_fps"
        const val SETTING_DEBUG_FMG_TRACK_DEBUG_OPTIONS_TEST_TITLE = "setting_debug_fmg_track_debug_options_test_title"
        const val SETTING_DEBUG_FMG_TRACK_DEBUG_OPTIONS_TEST_UI = "setting_debug_fmg_track_debug_options_test_ui"
        const val SETTING_DEBUG_FMG_TRACK_FMG_DEBUG_TRACKER_OPTIONS_TEST_TITLE =
            "setting_debug_fmg_track_debug_tracker_options_test_title"
        const val SETTING_DEBUG_FMG_TRACK_STRATEGY_SELECTOR = "setting_debug_fmg_track_strategy_selector"
        const val SETTING_DEBUG_FMG_FORCE_SHOW_FLOW_PRO = "setting_debug_fmg_force_show_flow_pro"
        const val SETTING_DEBUG_FMG_FORCE_SHOW_FLOW_2_PRO = "setting_debug_fmg_force_show_flow_2_pro"
        const val SETTING_DEBUG_FMG_FORCE_SHOW_LINK = "setting_debug_fmg_force_show_link"
        const val SETTING_DEBUG_FMG_TRACK_FMG_KEY_POINT = "setting_debug_fmg_track_fmg_key_point"
        const val SETTING_DEBUG_FMG_BASKETBALL = "setting_debug_fmg_basketball"
        const val SETTING_DEBUG_FMG_BASKETBALL_INIT_DEBUG = "setting_debug_fmg_basketball_init_debug"
        const val SETTING_DEBUG_FMG_BASKETBALL_DEVICE = "setting_debug_fmg_basketball_device"
        const val SETTING_DEBUG_FMG_BASKETBALL_INFO = "setting_debug_fmg_basketball_info"

        const val SETTING_DEBUG_FMG_TRACK_FMG_SAVE_IMAGE_TITLE =
            "setting_debug_fmg_track_fmg_save_image_title"
        const val SETTING_DEBUG_FMG_TRACK_FMG_MULTI_TRACK =
            "setting_debug_fmg_track_fmg_multi_track"

        // 打印debug tag 命中云端作品信息
        const val KEY_TEST_OPEN_DEBUG_PRINT_CLOUD_WORK_INFO = "key_test_open_debug_print_cloud_work_info"

        const val KEY_TEST_OPEN_DEBUG_DOWNLOAD_IN_ALBUM = "key_test_open_debug_download_in_album"

        const val SETTING_DEBUG_FMG_GESTURE_FORCE = "setting_debug_fmg_fps_60_force"

        const val SETTING_DEBUG_FMG_SCEEN_RECOGNITION = "setting_debug_fmg_sceen_recognition"
        const val SETTING_DEBUG_FMG_4K_BMG = "setting_debug_fmg_4k_bmg"

        const val SETTING_DEBUG_FMG_AI_ZOOM_CACHE_COUNT = "setting_debug_fmg_ai_zoom_cache_count"
        const val SETTING_DEBUG_FMG_AI_ZOOM_VERTICAL_RATIO = "setting_debug_fmg_ai_zoom_vertical_ratio"
        const val SETTING_DEBUG_FMG_ANDROID13_EIS_ENABLE_SWITCH = "setting_debug_fmg_android13_eis_enable_switch"
        const val SETTING_DEBUG_FMG_BEAUTY_FORCE = "setting_debug_fmg_beauty_force"
        const val SETTING_DEBUG_FMG_BMG_EIS_ENABLE_SWITCH = "setting_debug_fmg_bmg_eis_enable_switch"
        const val SETTING_DEBUG_FMG_BMG_LOG = "setting_debug_fmg_bmg_log"
        const val SETTING_DEBUG_FMG_CAMERAKIT_SWITCH = "setting_debug_fmg_camerakit_switch"
        const val SETTING_DEBUG_FMG_CLOSE_TRIPOD_ELIMINATION_DEBUG = "setting_debug_fmg_close_tripod_elimination_debug"
        const val SETTING_DEBUG_FMG_OIS_ENABLE_SWITCH = "setting_debug_fmg_ois_enable_switch"
        const val SETTING_DEBUG_FMG_ORIGIN_EIS_ENABLE_SWITCH = "setting_debug_fmg_origin_eis_enable_switch"
        const val SETTING_DEBUG_FMG_REST_OFF_FORCE = "setting_debug_fmg_rest_off_force"
        const val SETTING_DEBUG_FMG_SLOW_MOTION_FORCE = "setting_debug_fmg_slow_motion_force"
        const val SETTING_DEBUG_FMG_SOFTWARE_RENDER_DEBUG = "setting_debug_fmg_software_render_debug"

        const val KEY_ADB_LIVE_DEBUG_SETTINGS = "key_adb_live_debug_settings"

        const val KEY_ALBUM2_WORK_NAME_DISABLE = "key_album2_hide_work_name"

        const val SETTING_DEBUG_FORCE_VIDEO_EXPLODE = "setting_debug_force_video_explode"
        const val SETTING_DEBUG_VIDEO_EXPLODE_TEST_TITLE = "setting_debug_video_explode_title"
        const val SETTING_DEBUG_PHOTO_ANIM_TEST_TITLE = "setting_debug_photo_anim_test_title"

        const val KEY_TEST_DISABLE_HOWXM_IN_DEBUG = "key_test_disable_howxm_in_debug"

        const val KEY_EDITOR2_ENABLE = "key_editor2_enable"

        const val KEY_TEST_OPT_EXPORT_FOR_PHOTOVIDEO = "key_test_opt_export_for_photovideo"

        const val SETTING_DEBUG_FMG_LINK_SURFACE_SHARING_DEBUG = "setting_debug_fmg_link_surface_sharing_debug"

        const val SETTING_DEBUG_FMG_LINK_BITRATE_DEBUG = "setting_debug_fmg_link_bitrate_debug"

        const val SETTING_DEBUG_FMG_LINK_TRACK_COMMAND_DEBUG = "setting_debug_fmg_link_track_command_debug"

        /**
         * Both the constant name and its value end with an underscore. If a suffix is appended per
         * item, each item gets its own entry, and readers must append exactly the same suffix to
         * find it.
         */
        const val KEY_SHARE_PLATFORM_WEIGHT_ = "key_share_platform_weight_"

        const val KEY_SHARE_LAST_PLATFORMS = "key_share_last_platforms"

        /**
         * The order of keys in this object has no effect on stored data, so new keys can be added
         * at any position without disturbing entries saved under existing ones.
         */
        const val KEY_JAVA_CRASH_HOOK_POINTS = "key_java_crash_hook_points"
    }
}

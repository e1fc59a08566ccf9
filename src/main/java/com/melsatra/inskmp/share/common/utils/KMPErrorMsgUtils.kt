/*
 * Turns a numeric export, upload or share error code into a message for the user.
 * errorCodeCovertMsg matches the code against imported constants and literal codes. It fetches a
 * text by key through KMPExportShareCenter.dependency.getString, and otherwise falls back to
 * echoing the code and the raw message. After any branch the code is appended in parentheses, so
 * every returned string ends with it. The object keeps no state, so calls need no particular
 * order.
 */
package com.melsatra.inskmp.share.common.utils

import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.DouYingErrorCode.THIRDPARTY_DOUYIN_AUTHFAILD_FOR_NETWORK_ERROR
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.DouYingErrorCode.THIRDPARTY_DOUYIN_PARSE_FAILED
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.DouYingErrorCode.THIRDPARTY_DOUYIN_USER_CANCEL_LOGIN
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.DouYingErrorCode.THIRDPARTY_DOUYIN_USER_CANCEL_PUBLISH
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.DouYingErrorCode.THIRDPARTY_DOUYIN_USER_SAVA_AS_DRAFT
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.DouYingErrorCode.THIRDPARTY_DOUYIN_VIDEO_DURATION_EXCEED_LIMIT
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.DOWNLOAD_FAIL
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.EXPORT_AUDIO_MIXING_ERROR
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.EXPORT_BMG_CONNECTION_TIMED_OUT
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.EXPORT_BMG_NETWORK_IS_UNREACHABLE
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.EXPORT_BMG_SOFTWARE_CAUSED_CONNECTION_ABORT
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.EXPORT_HARDWARE_DECODE_FAIL
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.EXPORT_OPEN_HARDWARE_ENCODE_FAIL
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.EXPORT_VIDEO_SOURCE_FPS_0
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_AKIKO_CACHE_MOVE_TO_DCIM_ERROR
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_AKIKO_CACHE_MOVE_TO_DCIM_NO_SPACE
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_AKIKO_COPY_ERROR
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_CANCEL
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_AKIKO_MOVE_PERMISSION_ERROR
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_AKIKO_TRANSCODE_FAIL_FOR_ERROR
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_CANCEL_FOR_CAMERA_BUSY
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_CREATE_POST_FAIL
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_EXPORT_CANCEL_CARD_READER_DISCONNECT
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_EXPORT_CANCEL_CARD_READER_DISCONNECT2
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_FILE_IS_NOT_EXISTED
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FILE_ALREADY_EXIST
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_EXPORT_REMOTE_CAMERA_DISCONNECT2
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_EXPORT_SUCCESS_FILE_NOT_FOUND
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_LEICA_WATER_MARK_BITMAP_CREATE_ERROR
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_LEICA_WATER_MARK_GET_DRAWABLE_ERROR
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_LEICA_WATER_MARK_OUTPUT_ERROR
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_LEICA_WATER_MARK_SOURCE_FILE_NOT_EXISTS
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_LEICA_WATER_MARK_UNSUPPORTED_RESOLUTION
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_LEICA_WATER_MARK_WRITE_EXIF_DATA_FAILED
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_REQUEST_KEY_FAIL
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_SIMPLE_EXPORT_EXPORT_DELEGATE_FAIL_FOR_NOT_ENOUGH_STORAGE
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_SIMPLE_EXPORT_FAIL_FOR_NOT_ENOUGH_STORAGE
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant.ErrorCode.SHARE_UPLOAD_FAIL_FOR_FILE_NOT_EXISTS
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

/**
 * Singleton with a single function that reads only its arguments and the dependency reached
 * through KMPExportShareCenter.
 */
object KMPErrorMsgUtils {
    /**
     * errorMsg is read only in the fallback branch; for every listed code it is ignored and the
     * text comes from the string key alone. Kotlin's when tests branches from top to bottom and
     * takes the first match. So if an imported constant has the same value as a code in an earlier
     * branch, the earlier branch's text wins, and reordering branches can change results.
     */
    fun errorCodeCovertMsg(errorCode: Int, errorMsg: String?): String {
        // Declared var because the code suffix is added after the branch has been chosen.
        var result = when (errorCode) {
            // Five codes, some literal and some named constants, share one no-space title text.
            998,
            SHARE_SIMPLE_EXPORT_FAIL_FOR_NOT_ENOUGH_STORAGE,
            SHARE_SIMPLE_EXPORT_EXPORT_DELEGATE_FAIL_FOR_NOT_ENOUGH_STORAGE,
            -28,
            SHARE_AKIKO_CACHE_MOVE_TO_DCIM_NO_SPACE -> {
                KMPExportShareCenter.dependency.getString( "share_export_no_space_title")
            }

            -13016, -1330922317 -> {
                // Two literal codes share one text.
                KMPExportShareCenter.dependency.getString( "share_export_bmg_mediacodec_dequeue_time_out")
            }

            // Export failure and copy failure are not told apart in the text; only the appended
            // code distinguishes them.
            SHARE_AKIKO_EXPORT_FAIL_FOR_ERROR,
            SHARE_AKIKO_COPY_ERROR -> {
                KMPExportShareCenter.dependency.getString( "share_export_fail")
            }

            SHARE_AKIKO_TRANSCODE_FAIL_FOR_ERROR -> {
                KMPExportShareCenter.dependency.getString( "transcode_error")
            }

            SHARE_REQUEST_KEY_FAIL -> {
                KMPExportShareCenter.dependency.getString( "request_upload_key_fail")
            }

            SHARE_CREATE_POST_FAIL -> {
                KMPExportShareCenter.dependency.getString( "share_create_post_failed")
            }

            -17001 -> {
                KMPExportShareCenter.dependency.getString( "upload_check_aliyun_failed")
            }

            SHARE_EXPORT_FAIL_FOR_FILE_IS_NOT_EXISTED -> {
                KMPExportShareCenter.dependency.getString( "file_is_not_existed")
            }

            SHARE_AKIKO_EXPORT_FAIL_FOR_CANCEL -> {
                KMPExportShareCenter.dependency.getString( "export_fail_for_cancel")
            }

            SHARE_AKIKO_CACHE_MOVE_TO_DCIM_ERROR -> {
                KMPExportShareCenter.dependency.getString( "export_fail_move_refused")
            }

            SHARE_AKIKO_MOVE_PERMISSION_ERROR -> {
                KMPExportShareCenter.dependency.getString( "share_move_refused")
            }

            SHARE_CANCEL_FOR_CAMERA_BUSY -> {
                KMPExportShareCenter.dependency.getString( "cannot_access_camera_files")
            }

            // Both card-reader constants give the same text, so only the suffix shows which one
            // occurred.
            SHARE_EXPORT_CANCEL_CARD_READER_DISCONNECT, SHARE_EXPORT_CANCEL_CARD_READER_DISCONNECT2 -> {
                KMPExportShareCenter.dependency.getString( "cardreader_disconnect")
            }

            SHARE_EXPORT_FILE_ALREADY_EXIST -> {
                KMPExportShareCenter.dependency.getString( "share_export_file_already_exist")
            }

            SHARE_EXPORT_SUCCESS_FILE_NOT_FOUND -> {
                KMPExportShareCenter.dependency.getString( "share_export_success_file_not_found")
            }

            EXPORT_OPEN_HARDWARE_ENCODE_FAIL -> {
                KMPExportShareCenter.dependency.getString( "export_open_hardware_encode_fail")
            }

            EXPORT_VIDEO_SOURCE_FPS_0 -> {
                KMPExportShareCenter.dependency.getString( "export_video_source_fps_0")
            }

            EXPORT_HARDWARE_DECODE_FAIL -> {
                KMPExportShareCenter.dependency.getString( "export_hardware_decode_fail")
            }

            EXPORT_AUDIO_MIXING_ERROR -> {
                KMPExportShareCenter.dependency.getString( "export_audio_mixing_error")
            }

            EXPORT_BMG_CONNECTION_TIMED_OUT -> {
                KMPExportShareCenter.dependency.getString( "export_bmg_connection_timed_out")
            }

            EXPORT_BMG_SOFTWARE_CAUSED_CONNECTION_ABORT -> {
                KMPExportShareCenter.dependency.getString( "export_bmg_software_caused_connection_abort")
            }

            SHARE_EXPORT_REMOTE_CAMERA_DISCONNECT2 -> {
                KMPExportShareCenter.dependency.getString( "share_export_remote_camera_disconnect2")
            }

            EXPORT_BMG_NETWORK_IS_UNREACHABLE -> {
                KMPExportShareCenter.dependency.getString( "export_bmg_network_is_unreachable")
            }

            -21809,
            -21807,
            -21808,
            -21805,
            -21802,
            -21102,
            -21104,
            -21111,
            -21109,
            -21108,
            -21116,
            -21113,
            -21112,
            -21107,
            -21117,
            -9998,
            THIRDPARTY_DOUYIN_AUTHFAILD_FOR_NETWORK_ERROR -> {
                // Unlike the other branches, this one adds the raw code to the looked-up text via
                // String.plus. The suffix step after the when adds it again, so the result holds
                // the code twice. For a text T and code -21809 the result becomes T-21809(-21809).
                KMPExportShareCenter.dependency.getString( "share_kwai_upload_fail_reason") +
                        errorCode
            }

            -21100,
            -21810 -> {
                // Two codes map to the same auth text with no code inside it, so only the final
                // suffix shows which of the two it was.
                KMPExportShareCenter.dependency.getString( "share_kwai_auth_fail")
            }

            SHARE_UPLOAD_FAIL_FOR_FILE_NOT_EXISTS -> {
                KMPExportShareCenter.dependency.getString( "upload_community_fail_for_file_not_exists")
            }

            -21101 -> {
                KMPExportShareCenter.dependency.getString( "google_street_view_get_permisson_failed")
            }

            -21103,
            -21115,
            -21114,
            -21110 -> {
                // Four literal codes share the generic community upload failure text.
                KMPExportShareCenter.dependency.getString( "upload_community_fail")
            }

            // All six watermark constants collapse to one message; callers that need the exact
            // cause must read the code suffix.
            SHARE_LEICA_WATER_MARK_BITMAP_CREATE_ERROR,
            SHARE_LEICA_WATER_MARK_GET_DRAWABLE_ERROR,
            SHARE_LEICA_WATER_MARK_OUTPUT_ERROR,
            SHARE_LEICA_WATER_MARK_UNSUPPORTED_RESOLUTION,
            SHARE_LEICA_WATER_MARK_WRITE_EXIF_DATA_FAILED,
            SHARE_LEICA_WATER_MARK_SOURCE_FILE_NOT_EXISTS -> {
                KMPExportShareCenter.dependency.getString( "share_apply_leica_watermark_failed")
            }

            DOWNLOAD_FAIL -> {
                KMPExportShareCenter.dependency.getString( "download_export_file_not_exist")
            }

            THIRDPARTY_DOUYIN_USER_CANCEL_LOGIN -> {
                KMPExportShareCenter.dependency.getString( "douyin_share_user_cancel_login")
            }

            THIRDPARTY_DOUYIN_PARSE_FAILED -> {
                KMPExportShareCenter.dependency.getString( "douyin_share_parse_asset_fail")
            }

            THIRDPARTY_DOUYIN_USER_CANCEL_PUBLISH -> {
                // The key is passed on its own line but is looked up exactly like the other
                // branches.
                KMPExportShareCenter.dependency.getString(
                    "douyin_share_user_cancel_publish")
            }

            THIRDPARTY_DOUYIN_USER_SAVA_AS_DRAFT -> {
                KMPExportShareCenter.dependency.getString(
                    "douyin_share_user_sava_as_draft")
            }

            THIRDPARTY_DOUYIN_VIDEO_DURATION_EXCEED_LIMIT-> {
                KMPExportShareCenter.dependency.getString( "douyin_share_video_duration_exceed_limit")
            }

            -10003 -> {
                // This is the last specific branch, and any unmatched code reaches else, which
                // builds code:msg from the raw arguments. A null errorMsg is written as the text
                // null by the string template. For example, code 42 with a null message gives
                // 42:null, then 42:null(42) after the suffix.
                KMPExportShareCenter.dependency.getString( "render_gpu_texture_not_support")
            }else -> {
                "${errorCode}:${errorMsg}"
            }
        }
        // Runs after every branch, fallback included. For example, a looked-up text T for code
        // -21100 is returned as T(-21100).
        result += "(${errorCode})"
        return result
    }
}

/*
 * Holds compile-time string constants for the export and share screens. Most values are snake_case
 * text keys, and many carry a trailing comment with their English display text. The object has no
 * state and no methods, so there is no call order to keep. Because each entry is a `const val`,
 * Kotlin copies its string into every place that uses it when that code is compiled. Code that
 * uses these constants therefore picks up a changed value only after it is rebuilt. Two pairs of
 * names share one value, so either name in a pair yields the same key.
 */
package com.melsatra.inskmp.share.common.constants

/**
 * Declaring this as an `object` with only `const val` members means nothing here is created at run
 * time. Referencing a constant does not trigger any initialization of the object.
 */
object KMPExportShareStringKey {
    /**
     * The name has no batch part, but the value ends in `_batch`, so every use of this name gets
     * the batch error key.
     */
    const val KMP_EXPORT_NOTIFICATION_ERROR = "kmp_export_notification_error_batch"

    //当前分享面板不支持该文件
    const val KMP_EXPORT_SHARE_PANEL_UNSUPPORT =
        "kmp_export_share_panel_unsupport" //'Unsupported file format'

    //文件不支持批量导出
    const val KMP_EXPORT_SHARE_UNSUPPORT_FILE_BATCH = "kmp_export_share_unsupport_file_batch"

    /**
     * The name says "not support export", but the value uses the `unsupport_file_export` form.
     * Search by the value when looking for where its text is defined.
     */
    const val KMP_EXPORT_SHARE_FILE_NOT_SUPPORT_EXPORT = "kmp_export_share_unsupport_file_export"

    // 该视频无法导出。
    const val KMP_EXPORT_SHARE_UNSUPPORT_VIDEO_RATIO = "kmp_export_share_unsupport_video_ratio"

    //'Saving'
    const val KMP_EXPORT_SHARE_SAVING_TO_ALBUM = "kmp_export_share_saving_to_phone_album"

    /**
     * The name speaks of an original default with the watermark off. The value points at the tip
     * about having no watermark for copy export, so go by the value when checking what text
     * appears.
     */
    const val KMP_EXPORT_SHARE_ORIGINAL_DEFAULT_WATERMARK_OFF =
        "kmp_export_share_export_panel_no_watermark_for_copy_export_tips"

    //'Failed to load preview image'
    const val KMP_EXPORT_SHARE_PREVIEW_IMAGE_GENERATE_FAIL =
        "kmp_export_share_preview_image_generate_fail"

    //限制 4k
    const val KMP_EXPORT_SHARE_PERFORMANCE_LIMIT_4K = "kmp_export_share_performance_limit_4k"

    //share
    const val KMP_EXPORT_SHARE_TITLE = "kmp_share_title" //'Share'
    /**
     * Like the share title key above, this value uses the shorter `kmp_share_` prefix instead of
     * `kmp_export_share_`. Prefixes in this object are not uniform, so a search by prefix will
     * miss some keys.
     */
    const val KMP_EXPORT_SHARE_UPLOADING_TITLE = "kmp_share_uploading_title" //'Uploading'
    const val KMP_EXPORT_SHARE_VIMEO_TITLE = "kmp_export_share_vimeo_title" //'Vimeo'
    const val KMP_EXPORT_SHARE_FACEBOOK_TITLE = "kmp_export_share_facebook_title" //'Facebook'
    /**
     * Unlike most platform titles, this key and the failure key below have no English text comment
     * beside them.
     */
    const val KMP_EXPORT_SHARE_UPLOAD_TO_COMMUNITY_TITLE =
        "kmp_export_share_upload_to_community_title"
    const val KMP_EXPORT_SHARE_UPLOAD_TO_COMMUNITY_SUCCESS =
        "kmp_export_share_upload_to_community_success" //'Upload Success'
    /**
     * The value spells "faild", and callers receive exactly this string. Respelling it here
     * changes the key every user of this constant passes on.
     */
    const val KMP_EXPORT_SHARE_UPLOAD_TO_COMMUNITY_FAILED_FOR_INVALID_DES =
        "kmp_export_share_upload_to_community_faild_for_invalid_des"
    const val KMP_EXPORT_SHARE_LOCAL_TITLE =
        "kmp_export_share_local_title"            //'Local saving'
    /**
     * This key and the customized one below form a pair of tab labels, 'Auto' and 'Customized',
     * shown side by side.
     */
    const val KMP_EXPORT_SHARE_AUTO_TAB =
        "kmp_export_share_auto_tab"                    //'Auto'
    const val KMP_EXPORT_SHARE_CUSTOMIZED_TAB =
        "kmp_export_share_customized_tab"            //'Customized'
    const val KMP_EXPORT_SHARE_LOW_BATTERY_BANNER =
        "kmp_export_share_low_battery_banner"
    const val KMP_EXPORT_SHARE_ALREADYGET_TOAST =
        "kmp_export_share_alreadyget_toast"
    const val KMP_EXPORT_SHARE_I_KNOW =
        "kmp_export_share_iknow"                                //'Got it'
    const val KMP_EXPORT_SHARE_RETRY =
        "kmp_export_share_retry"                                //'Retry'
    const val KMP_EXPORT_SHARE_RETRY_FAILED =
        "kmp_export_share_retry_failed"                                //'Retry failed'
    const val KMP_EXPORT_SHARE_CIRCLE_TITLE =
        "kmp_export_share_circle_title"                        //'Circle of Friends'
    const val KMP_EXPORT_SHARE_WEIBO_TITLE =
        "kmp_export_share_weibo_title"                            //'Weibo'
    const val KMP_EXPORT_SHARE_WEIXIN_TITLE =
        "kmp_export_share_weixin_title"                            //'Wechat'
    const val KMP_EXPORT_SHARE_QQ_TITLE =
        "kmp_export_share_qq_title"                                //'QQ'
    const val KMP_EXPORT_SHARE_QZONE_TITLE =
        "kmp_export_share_qzone_title"                            //'QQ Zone'
    /**
     * This key and the separate tiktok title key further down both carry 'TikTok' as their English
     * comment. They are still two different strings, so each needs its own text entry.
     */
    const val KMP_EXPORT_SHARE_DOUYIN_TITLE =
        "kmp_export_share_douyin_title"                            //'TikTok'
    const val KMP_EXPORT_SHARE_DOUYIN_SHARE_SUCCESS =
        "kmp_export_share_douyin_share_success"
    const val KMP_EXPORT_SHARE_DOUYIN_SHARE_FAILED =
        "kmp_export_share_douyin_share_failed"
    const val KMP_EXPORT_SHARE_KWAI_TITLE =
        "kmp_export_share_kwai_title"                            //'Kwai'
    const val KMP_EXPORT_SHARE_BILIBILI_TITLE =
        "kmp_export_share_bilibili_title"                        //'Bilibili'
    const val KMP_EXPORT_SHARE_NEOSHARE_TITLE =
        "kmp_export_share_neoshare_title"                        //'Neoshare'
    const val KMP_EXPORT_SHARE_INSTA_COMMUNITY_TITLE =
        "kmp_export_share_insta_community_title"        //'Insta360 Community'
    const val KMP_EXPORT_SHARE_VEER_TITLE =
        "kmp_export_share_veer_title"                            //'Veer'
    const val KMP_EXPORT_SHARE_TWITTER_TITLE =
        "kmp_export_share_twitter_title"                        //'Twitter'
    const val KMP_EXPORT_SHARE_INSTAGRAM_TITLE =
        "kmp_export_share_instagram_title"                //'Instagram'
    const val KMP_EXPORT_SHARE_TIKTOK_TITLE =
        "kmp_export_share_tiktok_title"                        //'TikTok'
    const val KMP_EXPORT_SHARE_YOUTUBE_TITLE =
        "kmp_export_share_youtube_title"                        //'Youtube'
    const val KMP_EXPORT_SHARE_LINE_TITLE = "kmp_export_share_line_title" //'LINE'
    const val KMP_EXPORT_SHARE_WHATSAPP_TITLE =
        "kmp_export_share_whatsapp_title"                    //'WhatsApp'
    const val KMP_EXPORT_SHARE_KAKAOTALK_TITLE =
        "kmp_export_share_kakaotalk_title"                            //'KakaoTalk'
    const val KMP_EXPORT_SHARE_KAKAOSTORY_TITLE =
        "kmp_export_share_kakaostory_title"                            //'KakaoStory'
    const val KMP_EXPORT_SHARE_MESSENGER_TITLE =
        "kmp_export_share_messenger_title"                            //'Messenger'
    /**
     * "platfrom" appears in both the name and the value, so a search for the correct spelling will
     * not find this key.
     */
    const val KMP_EXPORT_SHARE_PLATFROM_CFMOTO_TITLE =
        "kmp_export_share_platfrom_cfmoto_title"            //'CFMOTO'
    const val KMP_EXPORT_SHARE_PLATFORM_REDBOOK_TITLE =
        "kmp_export_share_platform_redbook_title"            //'XiaoHongShu'
    /**
     * This is another value with the `kmp_share_` prefix, even though the name starts with
     * `KMP_EXPORT_SHARE_`.
     */
    const val KMP_EXPORT_SHARE_PREPARE_UPLOAD_TO_COMMUNITY_TITLE =
        "kmp_share_prepare_upload_to_community_title"    //'Pre-Upload'
    const val KMP_EXPORT_SHARE_SNAPCHAT_TITLE =
        "kmp_export_share_snapchat_title"                    //'Snapchat'
    const val KMP_EXPORT_SHARE_UPLOAD_TO_COMMUNITY_COMPLETE =
        "kmp_export_share_upload_to_community_complete"        //'Upload complete'
    const val KMP_EXPORT_SHARE_SINGLE_PANEL_PANO_EXPORT =
        "kmp_export_share_single_panel_pano_export"
    const val KMP_EXPORT_SHARE_BATCH_EXPORT_SHARETAB_DESC =
        "kmp_export_share_batch_export_sharetab_desc"
    const val KMP_EXPORT_SHARE_BATCH_EXPORT_PANEL_TIPS_ONE =
        "kmp_export_share_batch_export_panel_tips_one"
    const val KMP_EXPORT_SHARE_BATCH_EXPORT_PANEL_TIPS_TWO =
        "kmp_export_share_batch_export_panel_tips_two"
    const val KMP_EXPORT_SHARE_BATCH_EXPORT_ORIGIN_PARAM =
        "kmp_export_share_batch_export_origin_param"
    const val KMP_EXPORT_SHARE_BATCH_EXPORT_RECOMMEND =
        "kmp_export_share_batch_export_recommend"        //'Platform Recommendations：'
    const val KMP_EXPORT_SHARE_KEY_SHARE_LAST_PLATFORMS_EXPORT =
        "kmp_export_share_key_share_last_platforms_export"
    /**
     * Unlike its neighbours, this value is a plain English sentence rather than a snake_case key.
     * Whatever receives it gets that sentence exactly as written.
     */
    const val KMP_EXPORT_ENTER_BACK_GROUND =
        "Recovering the export."
    /**
     * This is the base street-view key. The four dialog keys after it form two title and
     * description pairs: one for output below 4K and one for missing GPS.
     */
    const val KMP_EXPORT_SHARE_GOOGLE_STREET_VIEW = "kmp_export_share_google_street_view"
    /**
     * The value contains an uppercase `4K`. Any comparison of this string is case-sensitive, so
     * the casing must be kept.
     */
    const val KMP_EXPORT_SHARE_DIALOG_GOOGLE_STREET_VIEW_LESS_THAN_4K_TITLE =
        "kmp_export_share_dialog_google_street_view_less_than_4K_title"
    const val KMP_EXPORT_SHARE_DIALOG_GOOGLE_STREET_VIEW_LESS_THAN_4K_DESC =
        "kmp_export_share_dialog_google_street_view_less_than_4K_desc"
    const val KMP_EXPORT_SHARE_DIALOG_GOOGLE_STREET_VIEW_GPS_MISS_DESC =
        "kmp_export_share_dialog_google_street_view_gps_miss_desc"
    const val KMP_EXPORT_SHARE_DIALOG_GOOGLE_STREET_VIEW_GPS_MISS_TITLE =
        "kmp_export_share_dialog_google_street_view_gps_miss_title"

    /**
     * The community upload dialog keys split on logged-in versus not logged in, each with a
     * mainland variant. The not-logged-in case defines a mainland description but no mainland
     * title.
     */
    const val KMP_EXPORT_SHARE_UPLOAD_COMMUNITY_LOGINED_DIALOG_TITLE =
        "kmp_export_share_upload_community_logined_dialog_title"
    const val KMP_EXPORT_SHARE_UPLOAD_COMMUNITY_LOGINED_DIALOG_DES =
        "kmp_export_share_upload_community_logined_dialog_des"
    const val KMP_EXPORT_SHARE_UPLOAD_MAINLAND_COMMUNITY_LOGINED_DIALOG_TITLE =
        "kmp_export_share_upload_mainland_community_logined_dialog_title"
    const val KMP_EXPORT_SHARE_UPLOAD_MAINLAND_COMMUNITY_LOGINED_DIALOG_DES =
        "kmp_export_share_upload_mainland_community_logined_dialog_des"
    const val KMP_EXPORT_SHARE_UPLOAD_COMMUNITY_NOT_LOGIN_DIALOG_TITLE =
        "kmp_export_share_upload_community_not_login_dialog_title"
    const val KMP_EXPORT_SHARE_UPLOAD_COMMUNITY_NOT_LOGIN_DIALOG_DES =
        "kmp_export_share_upload_community_not_login_dialog_des"
    const val KMP_EXPORT_SHARE_UPLOAD_MAINLAND_COMMUNITY_NOT_LOGIN_DIALOG_DES =
        "kmp_export_share_upload_mainland_community_not_login_dialog_des"
    const val KMP_EXPORT_SHARE_SIMPLE_EDIT_LOGIN_TITLE =
        "kmp_export_share_simple_edit_login_title"


    /**
     * key share
     */
    const val KMP_EXPORT_SHARE_EXPORTING_TITLE =
        "kmp_export_share_exporting_title"
    /**
     * This value is identical to that of `KMP_EXPORT_SHARE_EXPORT_DISCONNECT`, so the two names
     * yield the same key.
     */
    const val KMP_EXPORT_SHARE_SHARE_EXPORTING_DISCONNECT =
        "kmp_export_share_share_exporting_disconnect"
    /**
     * This name and `KMP_EXPORT_SHARE_EXPORTING_RESUME` below both hold
     * `kmp_export_share_exporting_resume`. They yield the same 'Continue Export' text, so changing
     * one value without the other makes them diverge.
     */
    const val KMP_EXPORT_SHARE_EXPORT_RESUME =
        "kmp_export_share_exporting_resume"                    //'Continue Export'
    const val KMP_EXPORT_SHARE_EXPORTING_RESUME =
        "kmp_export_share_exporting_resume"

    /**
     * share panel reward
     */
    const val KMP_EXPORT_SHARE_CONFIG_PANEL_REWARD =
        "kmp_export_share_config_panel_reward"
    const val KMP_EXPORT_SHARE_CONFIG_PANEL_REWARD_VOUCHER =
        "kmp_export_share_config_panel_reward_voucher"
    const val KMP_EXPORT_SHARE_CONFIG_PANEL_REWARD_DIAMOND =
        "kmp_export_share_config_panel_reward_diamond"
    const val KMP_EXPORT_SHARE_CONFIG_PANEL_REWARD_POINT =
        "kmp_export_share_config_panel_reward_point"
    const val KMP_EXPORT_SHARE_CONFIG_PANEL_SAVE_AND_SHARE_TO =
        "kmp_export_share_config_panel_save_and_share_to"


    const val KMP_EXPORT_SHARE_RECONNECTION =
        "kmp_export_share_reconnection"        //'Reconnect'
    const val KMP_EXPORT_SHARE_EXPORTING_DES =
        "kmp_export_share_exporting_des"
    const val KMP_EXPORT_SHARE_EXPORTING_NOTE =
        "kmp_export_share_exporting_note"

    /**
     * This group uses the `kmp_share_export_` prefix, a third prefix order alongside
     * `kmp_export_share_` and `kmp_share_`.
     */
    const val KMP_SHARE_EXPORT_ALBUM_SELECT_DISABLE_BY_PERFORMANCE =
        "kmp_share_export_album_select_disable_by_performance"
    /**
     * The value has an uppercase `6K`, while the 72mp key below is all lowercase. Both casings
     * must be kept exactly.
     */
    const val KMP_SHARE_EXPORT_6K_VIDEO_TIP =
        "kmp_share_export_6K_video_tip"
    const val KMP_SHARE_EXPORT_72MP_MEMORY_LIMIT_TIP =
        "kmp_share_export_72mp_memory_limit_tip"
    const val KMP_SHARE_EXPORT_LOAD_EXTRA_DATA_FAIL =
        "kmp_share_export_load_extra_data_fail"
    const val KMP_SHARE_EXPORT_FMG_TIP =
        "kmp_share_export_fmg_tip"
    const val KMP_SHARE_EXPORT_PANO_TIP =
        "kmp_share_export_pano_tip"

    /**
     * The notification keys cover complete, exporting, disconnect and ongoing states. The
     * non-notification complete, title, cancel and bt keys follow them.
     */
    const val KMP_EXPORT_SHARE_EXPORT_NOTIFICATION_COMPLETE =
        "kmp_export_share_export_notification_complete"
    const val KMP_EXPORT_SHARE_EXPORT_NOTIFICATION_EXPORTING =
        "kmp_export_share_export_notification_exporting"
    const val KMP_EXPORT_SHARE_EXPORT_NOTIFICATION_DISCONNECT =
        "kmp_export_share_export_notification_disconnect"
    const val KMP_EXPORT_SHARE_EXPORT_NOTIFICATION_ONGOING =
        "kmp_export_share_export_notification_ongoing"
    const val KMP_EXPORT_SHARE_EXPORT_COMPLETE =
        "kmp_export_share_export_complete"
    const val KMP_EXPORT_SHARE_EXPORT_COMPLETE_TITLE =
        "kmp_export_share_export_complete_title"
    const val KMP_EXPORT_SHARE_EXPORT_CANCEL =
        "kmp_export_share_export_cancel"
    const val KMP_EXPORT_SHARE_EXPORT_BT =
        "kmp_export_share_export_bt"

    /**
     * The value keeps an uppercase `1080P`, so it cannot be rebuilt by lowercasing a name.
     */
    const val KMP_EXPORT_OVER_1080P_TITLE =
        "kmp_export_over_1080P_title"
    /**
     * There is one key per time unit: hours, minutes and seconds. A remaining-time label therefore
     * needs the key that matches its unit.
     */
    const val KMP_EXPORT_REMAINING_TIME_HOURS =
        "kmp_export_remaining_time_hours"
    const val KMP_EXPORT_REMAINING_TIME_MINUTES =
        "kmp_export_remaining_time_minutes"
    const val KMP_EXPORT_REMAINING_TIME_SECONDS =
        "kmp_export_remaining_time_seconds"

    /**
     * This tip key sits with the export panel keys but is a separate entry from the
     * enter-background sentence above.
     */
    const val KMP_EXPORT_SHARE_EXPORT_BACKGROUND_TIP =
        "kmp_export_share_export_background_tip"

    /**
     * The custom and platform parameter keys are a pair, as are the watermark open and close keys
     * that follow. Each pair covers the two choices of one switch.
     */
    const val KMP_EXPORT_SHARE_EXPORT_PANEL_USE_CUSTOM_PARAM =
        "kmp_export_share_export_panel_use_custom_param"

    const val KMP_EXPORT_SHARE_EXPORT_PANEL_USE_PLATFORM_PARAM =
        "kmp_export_share_export_panel_use_platform_param"

    const val KMP_EXPORT_SHARE_EXPORT_PANEL_WATERMARK_OPEN =
        "kmp_export_share_export_panel_watermark_open"

    const val KMP_EXPORT_SHARE_EXPORT_PANEL_WATERMARK_CLOSE =
        "kmp_export_share_export_panel_watermark_close"

    /**
     * This name repeats the value of `KMP_EXPORT_SHARE_SHARE_EXPORTING_DISCONNECT`, so both names
     * give the same disconnect key.
     */
    const val KMP_EXPORT_SHARE_EXPORT_DISCONNECT =
        "kmp_export_share_share_exporting_disconnect"

    /**
     * The value reads "save from app to local", which matches the name.
     */
    const val KMP_EXPORT_SHARE_EXPORT_SAVE_TO_LOCAL =
        "kmp_export_share_export_panel_save_from_app_to_local"
    /**
     * The name says save to cloud, but the value reads "download cloud to app", the opposite
     * direction. Check the value before relying on the name.
     */
    const val KMP_EXPORT_SHARE_EXPORT_SAVE_TO_CLOUD =
        "kmp_export_share_export_panel_download_cloud_to_app"
    const val KMP_EXPORT_SHARE_CLOUD_FLAT_SAVE_TITLE =
        "kmp_export_share_cloud_flat_save_title"
    /**
     * The switch note is restricted to denoise in its value. It stands beside the
     * reduce-resolution and card reader disconnect keys as separate export warnings.
     */
    const val KMP_EXPORT_SHARE_SWITCH_NOTE_ONLY_DENOISE =
        "kmp_export_share_switch_note_only_denoise"
    const val KMP_EXPORT_SHARE_REDUCE_RESOLUTION_EXPORT_TIPS =
        "kmp_export_share_reduce_resolution_export_tips"
    const val KMP_EXPORT_SHARE_CARDREADER_DISCONNECT =
        "kmp_export_share_cardreader_disconnect"

    /**
     * The two incentive button keys differ only by platform suffix, tiktok and douyin. Each is its
     * own string.
     */
    const val KMP_EXPORT_SHARE_INCENTIVE_BUTTON_SHARE_TIKTOK =
        "kmp_export_share_incentive_button_share_tiktok"
    const val KMP_EXPORT_SHARE_INCENTIVE_BUTTON_SHARE_DOUYIN =
        "kmp_export_share_incentive_button_share_douyin"
    /**
     * This is the one value in the object with neither a `kmp_` prefix nor `export`. A search by
     * prefix will skip it.
     */
    const val SHARE_COMMUNITY_DEFAULT_REWARD = "share_community_default_reward"
    const val KMP_SHARE_EXPORT_PURE_SHORT_PLUS_SELECT_EXPORT_ERROR =
        "kmp_share_export_pure_short_plus_select_export_error"
    /**
     * The super night and color plus values keep `akiko` in the key. The bitrate, frame rate,
     * pixel and ratio entries below drop it and use plain `kmp_export_share_config_*` values, even
     * though their names say AKIKO.
     */
    const val KMP_EXPORT_SHARE_AKIKO_CONFIG_SUPER_NIGHT =
        "kmp_export_share_akiko_config_super_night"
    const val KMP_EXPORT_SHARE_AKIKO_CONFIG_COLOR_PLUS =
        "kmp_export_share_akiko_config_color_plus"
    const val KMP_EXPORT_SHARE_AKIKO_CONFIG_BITRATE =
        "kmp_export_share_config_bitrate"
    const val KMP_EXPORT_SHARE_AKIKO_CONFIG_FRAME_RATE =
        "kmp_export_share_config_frame_rate"
    const val KMP_EXPORT_SHARE_AKIKO_CONFIG_PIXEL =
        "kmp_export_share_config_pixel"
    const val KMP_EXPORT_SHARE_AKIKO_CONFIG_RATIO =
        "kmp_export_share_config_ratio"
    /**
     * The batch variants add `batch_` to the value, so they stay distinct from the plain config
     * bitrate, frame rate and pixel keys above.
     */
    const val KMP_EXPORT_SHARE_BATCH_CONFIG_BITRATE =
        "kmp_export_share_batch_config_bitrate"
    const val KMP_EXPORT_SHARE_BATCH_CONFIG_FRAME_RATE =
        "kmp_export_share_batch_config_frame_rate"
    const val KMP_EXPORT_SHARE_BATCH_CONFIG_PIXEL =
        "kmp_export_share_batch_config_pixel"
    const val KMP_EXPORT_SHARE_BATCH_EXPORTING_TIPS =
        "kmp_export_share_batch_exporting_tips"
    /**
     * These four export panel keys cover the frame setting, platform recommendation, custom
     * parameter and watermark setting headings.
     */
    const val KMP_EXPORT_SHARE_EXPORT_PANEL_FRAME_SETTING =
        "kmp_export_share_export_panel_frame_setting"
    const val KMP_EXPORT_SHARE_EXPORT_PANEL_PLATFORM_RECOMMEND =
        "kmp_export_share_export_panel_platform_recommend"
    const val KMP_EXPORT_SHARE_EXPORT_PANEL_CUSTOM_YOUR_PARAM =
        "kmp_export_share_export_panel_custom_your_param"
    const val KMP_EXPORT_SHARE_EXPORT_PANEL_WATERMARK_SETTING =
        "kmp_export_share_export_panel_watermark_setting"
    const val KMP_EXPORT_SHARE_COLOR_ENHANCEMENT_DESCRIPTION =
        "kmp_export_share_color_enhancement_description"
    /**
     * This is the only description key with an `_android` suffix, while the color enhancement key
     * above has no platform suffix.
     */
    const val KMP_EXPORT_SHARE_NOISE_REDUCTION_DESCRIPTION_ANDROID =
        "kmp_export_share_noise_reduction_description_android"
    /**
     * The name starts `KMP_SHARE_QUICK_EDIT`, but the value starts `kmp_export_share_quick_edit`.
     * Name and value prefixes differ here.
     */
    const val KMP_SHARE_QUICK_EDIT_DISABLE_TRANSITIONS_MUSIC_EFFECTS =
        "kmp_export_share_quick_edit_disable_transitions_music_effects"
    const val KMP_EXPORT_SHARE_EXPORT_FAIL = "kmp_export_share_export_fail"
    /**
     * The live photo and video save keys are parallel entries with the `kmp_share_export_panel_`
     * prefix.
     */
    const val KMP_SHARE_EXPORT_PANEL_SAVE_LIVE_PHOTO =
        "kmp_share_export_panel_save_live_photo"
    const val KMP_SHARE_EXPORT_PANEL_SAVE_VIDEO = "kmp_share_export_panel_save_video"
    const val KMP_EXPORT_SHARE_EXPORT_PLATFORM_NOT_INSTALLED =
        "kmp_export_share_export_platform_not_installed"
    /**
     * This name is lowercase, unlike every other constant here, and it equals its own value
     * character for character.
     */
    const val kmp_export_share_toast_text_adaptivetone_operation =
        "kmp_export_share_toast_text_adaptivetone_operation"
    /**
     * The name carries `EXPORT_SHARE`, but the value begins `kmp_share_adaptive_tone`.
     */
    const val KMP_EXPORT_SHARE_ADAPTIVE_TONE_WATERMARK_AUTO_MATCH =
        "kmp_share_adaptive_tone_watermark_auto_match"
    /**
     * Four resolution description popups for the editor feature are tied to thresholds stated in
     * their names: above six GB, below four GB, below six GB, and one with no threshold. The last
     * key below is a separate general popup.
     */
    const val KMP_SHARE_RESOLUTION_DESCRIPTION_ABOVE_SIX_GB_FOR_EDITOR_FEATURE_POPUP =
        "kmp_share_resolution_description_above_six_gb_for_editor_feature_popup"
    const val KMP_SHARE_RESOLUTION_DESCRIPTION_FOR_EDITOR_FEATURE_POPUP =
        "kmp_share_resolution_description_for_editor_feature_popup"
    const val KMP_SHARE_RESOLUTION_DESCRIPTION_BELOW_FOUR_GB_FOR_EDITOR_FEATURE_POPUP =
        "kmp_share_resolution_description_below_four_gb_for_editor_feature_popup"
    const val KMP_SHARE_RESOLUTION_DESCRIPTION_BELOW_SIX_GB_FOR_EDITOR_FEATURE_POPUP =
        "kmp_share_resolution_description_below_six_gb_for_editor_feature_popup"
    const val KMP_SHARE_RESOLUTION_DESCRIPTION_POPUP =
        "kmp_share_resolution_description_popup"
}

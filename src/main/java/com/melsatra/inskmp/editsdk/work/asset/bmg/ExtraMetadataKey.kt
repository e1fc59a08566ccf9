/*
 * String keys for metadata fields, gathered in one object; code that reads and writes a field
 * through the same constant agrees on its text. Each is a const val, so the string is inlined into
 * callers at compile time, and renaming a constant leaves the stored key unchanged. The values
 * don't share one style: most are snake_case, but some are camelCase, carry capitals or are
 * spelled differently from their constant, so a key must be copied from here rather than rebuilt
 * from the name.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg

object ExtraMetadataKey {
    /**
     * 文件类型
     */
    const val kFileType = "file_type"
    /**
     *文件子媒体类型
     */
    const val kFileSubMediaType = "sub_media_type"

    const val kFileCategory = "file_category"
    /**
     * 创建时间
     */
    const val kCreationTime = "creation_time"

    const val kVideoNamedColorSpace = "video_color_space"
    /**
     * 文件时长,毫秒
     */
    const val kFileTotalTimeMs = "file_total_time_ms"

    /**
     * total_time is a separate key from file_total_time_ms above; a value written under one is not
     * read through the other.
     */
    const val kTotalTime = "total_time"

    const val kIsDewarp = "is_dewarp"
    /**
     * 是否为自拍模式
     */
    const val kIsSelfie = "is_selfie"
    /**
     * 是否为预录像
     */
    const val kIsPreRecord = "is_pre_record"

    /**
     * 固件版本
     */
    const val kFwVersion = "fw_version"
    /**
     * 设备序列号
     */
    const val kSerialNumber = "serial_number"

    const val kSweepTime = "sweep_time"
    /**
     * 是否支持人像美颜
     */
    const val kIsCaptureBeautySupport = "is_capture_beauty_support"
    /**
     * 是否开启人像美颜
     */
    const val kIsCaptureBeautyModeOn = "is_capture_beauty_mode_on"

    const val kBeautyInfo = "beauty_info"
    /**
     * 取景角度
     */
    const val kCaptureFov = "capture_fov"
    /**
     * 取景模式
     */
    const val kCaptureFovType = "capture_fov_type"

    const val kIsRawGyro = "is_raw_gyro"
    /**
     * 首帧时间戳
     */
    const val kFirstFrameTimestamp = "first_frame_timestamp"

    const val kStreamType = "stream_type"

    const val kFileGroupInfoIdentify = "file_group_info_identify"
    /**
     * 分段序号
     */
    const val kFileGroupInfoIndex = "file_group_info_index"

    const val kFileSplitType = "file_split_type"

    const val kFolderType = "folder_type"

    const val kFolderInfoIdentify = "folder_info_identify"
    /**
     * 文件夹名字的序号
     */
    const val kFolderInfoIndex = "folder_info_index"
    /**
     * 单个文件夹最大数量
     */
    const val kFolderInfoMaxNum = "folder_info_max_num"

    /**
     * This key ends in identity, while the group and folder keys above end in identify, so each
     * spelling has to be copied as it stands.
     */
    const val kFileSceneInfoIdentity = "file_scene_info_identity"
    /**
     * 某个文件的拍摄时间戳
     */
    const val kFileSceneInfoCaptureTimeStamp = "file_scene_info_capture_time_stamp"
    /**
     * 场景类型
     */
    const val kFileSceneInfoType = "file_scene_info_type"

    const val kReprocessingType = "reprocessing_type"
    /**
     * 相机型号
     */
    const val kCameraType = "camera_type"
    /**
     * 分辨率
     */
    const val kResolutionType = "resolution_type"

    const val kCaptureDistance = "capture_distance"

    const val kOrientation = "orientation"

    const val kCodecType = "codec_type"

    const val kFilter = "filter"

    /**
     * The value begins with a capital I, unlike the lower-case snake_case keys around it.
     */
    const val kIsCuttingThumbnail = "Is_Cutting_Thumbnail"

    /**
     * The stored text is befilter, much shorter than the constant name, so searching data for the
     * name's words will not find it.
     */
    const val kBeautifyFilter = "befilter"

    const val kExternFilter = "extern_filter"
    /**
     * 滤镜
     */
    const val kLutFilter = "lut_filter"

    /**
     * This value is camelCase rather than snake_case.
     */
    const val kExpectOutputType = "expectOutputType"
    /**
     * 要求输出帧率
     */
    const val kFileExpectFps = "file_expect_fps"

    const val kFileExpectBitrate = "file_expect_bitrate"

    const val kCaptureDimension = "capture_dimension"

    const val kImageStitchType = "image_stitch_type"

    const val kBatteryType = "battery_type"

    const val kAdjustFilters="adjust_filters"

    const val kDewarpType = "dewarp_type"
    const val kShootingAccessoriesType = "shooting_accessories"

    /**
     * rm_purple is a different key from remove_purple_fringing further down; the two are separate
     * entries.
     */
    const val kRemovePurple = "rm_purple"
    /**
     * Only the A is upper-case in blend_Angle.
     */
    const val kBlendAngle = "blend_Angle"
    const val kUavCameraMode = "uav_camera_mode"
    const val kHdrState = "hdr_state"
    /**
     * camelCase value with a leading lower-case b, like the other b-prefixed keys further down.
     */
    const val kBInsideEditorExport = "bInsideEditorExport"

    const val kRawCaptureType = "raw_capture_type"

    /**
     * The stored text reads timelaps_storage_type, without the final e that the two interval keys
     * below use.
     */
    const val kTimelapseStorageType = "timelaps_storage_type"

    /**
     * timelapse_interval and timelapse_interval_ms are two different keys; the _ms suffix is part
     * of the stored string only for the second.
     */
    const val kTimelapseInterval = "timelapse_interval"
    const val kTimelapseIntervalMs = "timelapse_interval_ms"

    const val kTimeScale = "time_scale"
    /**
     * 总帧数
     */
    const val kTotalFrames = "total_frames"
    /**
     * 添加水印类型
     */
    const val kWaterMarkType = "water_mark_type"

    const val kIp = "ip"
    const val kAudioMode = "audio_mode"
    /**
     * The stored text is filp_type, with those letters in that order, so it differs from the
     * constant name.
     */
    const val kCaptureFlipType = "filp_type"

    const val kCaptureOffsetVersion = "capture_offset_version"

    const val kCaptureRecommendStitchType = "capture_recommend_stitch_type"

    /**
     * Stored as cam_posture, a shortened form of the constant name.
     */
    const val kCameraPosture = "cam_posture"

    const val kHdrIdentifier = "hdr_identifier"

    /**
     * thumbnail_gyro_info and thumbnail_gyro are distinct keys even though one is a prefix of the
     * other.
     */
    const val kThumbnailGyroInfo = "thumbnail_gyro_info"
    const val kThumbnailGyro = "thumbnail_gyro"

    const val kPresetType = "preset_type"

    const val kMediaDataRotateAngel = "media_data_rotate_angel"

    const val kPhotoRot = "photo_rot"

    /**--------------
     * 陀螺仪校准相关
     *------------------------------------**/
    /**
     * 陀螺仪校准方式
     */
    const val kGyroCalibrateMode = "gyro_calibrate_mode"
    /**
     * 陀螺仪延迟时间
     */
    const val kGyroDelayTime = "gyro_delay_time"
    /**
     * 陀螺仪类型
     */
    const val kGyroDeviceType = "gyro_type"

    const val kExpectedPanoRatio = "expected_pano_ratio" // 期望输出比例

    /**
     * offset, offset_v2, offset_v3 and offset_v6 are four separate keys, each with an original_
     * twin; a versioned value is not found under the plain key.
     */
    const val kOffset = "offset"
    const val kOffsetV2 = "offset_v2"
    const val kOriginalOffset = "original_offset"
    const val kOriginalOffsetV2 = "original_offset_v2"
    /**
     * original_offset_3d has no matching key without the original_ prefix in this object.
     */
    const val kOriginalOffset3d = "original_offset_3d"

    /**
     * The value starts with an upper-case P.
     */
    const val kP3FakeOn = "P3_fake_on"

    const val kAeState = "ae_state"

    const val kSceneType = "scene_type"  // 场景类型

    const val kRemovePurpleFringing = "remove_purple_fringing" // 去除紫边

    const val kMCTFProcessType = "mctf_process_type"     // 相机端MCTF降噪

    const val kWindowCropInfo = "window_crop_info" // 相机端拍摄的窗口加窗信息

    const val kMainVideoBitDepth = "main_video_bitdepth" // 相机端拍摄主要视频位深

    const val kOptionalVideoBitDepth = "optional_video_bitdepth" // 相机端拍摄备选视频位深

    const val kHdrProcessType = "hdr_process_type" // 后处理HDR

    const val kImageTranslate = "image_translate" // 图像平移量

    const val kGyroFilterType = "gyro_filter_type" // 陀螺仪滤波类型

    /**
     * The stored words run euler then enable, the reverse of the constant name.
     */
    const val kEnableEuler = "euler_enable" // 是否存在欧拉角

    const val kEuler = "euler" // 欧拉角

    const val kLensAccessoryType = "lens_accessory_type"     // 相机端加镜类型(保护套)

    const val kPureShotProcessType = "pureshot_process_type" // 相机端PureShot处理类型

    /**
     * aeflicker is written as one word in the value.
     */
    const val kAeFlickerType = "aeflicker_type"     // 抗频闪类型

    const val kGammaMode = "gamma_mode"   // 相机端拍摄Gamma模式
    const val kAISwitchState = "ai_switch_state"  // AI开关状态
    const val kGuardDetectedType = "guard_detected_type" // 守护模式识别类型

    const val kFileRotate = "file_rotate"

    const val kFileSize = "file_size"

    const val kOffsetV3 = "offset_v3"

    const val kOriginalOffsetV3 = "original_offset_v3"

    const val kAudioTrackNum = "audio_track_num"

    const val kAudioTrackInfo = "audio_track_info"

    const val kEvmapLevel = "evmap_level"

    const val kLogoType = "logo_type"

    const val kGpsSources = "gps_sources"

    const val kFirstGpsTimestamp = "first_gps_timestamp"

    const val kGps = "gps"

    const val kOffsetConvertStates = "offset_convert_states"   // offset转换状态

    const val kOriginalOffsetV6 = "original_offset_v6"

    const val kOffsetV6 = "offset_v6"

    const val kIsFlowstateOnline = "is_flowstate_online"
    const val kDirectionLockType = "direction_lock_type" // 方向锁定类型

    const val kCloudVideoType = "cloud_video_type" // 云视频类型

    const val kCloudVideoInfo = "cloud_video_info"   // 云视频信息

    const val kCoolingShellAlgoState = "cooling_shell_algo_state"
    const val kCoolingShellSelectedState = "cooling_shell_selected_state"

    const val kSharpenState = "sharpen_state"

    /**
     * bFavorite and the record and highlight flags below are camelCase keys with a leading b.
     */
    const val kBFavorite = "bFavorite"
    //是否存在续录标志
    const val kBContinueRecord = "bContinueRecord"
    //是否存在暂停录制标志
    const val kBPausedRecord = "bPausedRecord"
    //是否进行过高光编辑
    const val kBHighLightEdited = "bHighLightEidted"

    const val kEditVersion = "edit_version"

    const val kExportTime = "export_time"

    const val kEvoStatusId = "evo_status_id"
    const val kEvoStatusMode = "evo_status_mode"

    const val kFileDurationTailorTime = "file_duration_tailor_time"

    const val kFileDimension = "file_dimension"

    const val kThumbnailType = "thumbnail_type"

    const val kTakeoverInfo = "takeover_info"

    /**
     * The value is spelled thumbnail_stitch_type, unlike the constant name, so search by the value
     * to find its uses in data.
     */
    const val kThunmbnailStitchType = "thumbnail_stitch_type"

    const val kFocusSensor = "focusSensor"

    /**
     * The value spells out horizon where the constant name shortens it to Horiz.
     */
    const val kStreetPhotoHorizCorrection = "street_photo_horizon_correction"

    const val kTriggerSource = "trigger_source"

    /**
     * The Ms in the constant name is not in the stored key, which is just trim_start; the same
     * holds for trim_end.
     */
    const val kTrimStartTimeMs = "trim_start"

    const val kTrimEndTimeMs = "trim_end"
}

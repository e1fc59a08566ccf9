/*
 * Decides which denoise modes a clip uses and writes the resulting flags, thresholds and parameter
 * strings into the shared clip metadata held in `dependency`. The `denoise` setter picks one mode
 * in priority order (block, then sequence, then single frame) and fills its defaults, and may also
 * turn on block denoise V2. The getter reports whether any of the block, single-frame or sequence
 * flags is set. Each support check reads the current `work` (camera type, file type, capture mode)
 * and the current filter flags in `dependency`. The observer registered by `initObserver` keeps
 * the flags consistent afterwards: a motion-lapse path forces block or single-frame denoise on and
 * restores the saved value when the path is cleared, and filter or block-denoise changes recompute
 * sequence denoise.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.denoise

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_BLOCK_DENOISE
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_CARTOON_FILTER
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_MOTION_LAPSE_JSON_PATH
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_SEQUENCE_DENOISE
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_SINGLE_FRAME_DENOISE
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_TILT_SHIFT_FILTER
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_TRIGGER_SOURCE_OVERRIDE
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.editor.denoise.BlockDenoiseDataParseModule
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.editsdk.work.v2.is2P7K
import com.melsatra.inskmp.editsdk.work.v2.isAbove8k
import com.melsatra.inskmp.editsdk.work.v2.isB2SelfieVideo4K
import com.melsatra.inskmp.editsdk.work.v2.isB2SuperVideo4K
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.isTimeLapse8kVideo
import com.melsatra.inskmp.editsdk.work.v2.isX4CommonOrLoopNoDenoise
import com.melsatra.inskmp.editsdk.work.v2.isX4Lens5k30FpsVideo
import com.melsatra.inskmp.editsdk.work.v2.isX4LensBetween8kAnd11kVideo
import com.melsatra.inskmp.editsdk.work.v2.isX4SelfieInApp4K
import com.melsatra.inskmp.editsdk.work.v2.isX4SuperVideo2KUnder30fps
import com.melsatra.inskmp.editsdk.work.v2.isX4SuperVideo4K
import com.melsatra.inskmp.editsdk.work.v2.isX5Lens4KVideo
import com.melsatra.inskmp.editsdk.work.v2.isX5Lens5KVideo
import com.melsatra.inskmp.editsdk.work.v2.isX5SelfieInApp4K
import com.melsatra.inskmp.editsdk.work.v2.isX5SuperHighDenoise
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 *   v2 版本去噪算子
 */
class KMPDenoiseEditorV2 : BaseDefaultConfigClipEditor<IClipEditMetaData>(), IKMPDenoiseEditorV2 {

    /**
     * Reacts to metadata edits after they are applied. Only `onChanged` adds behaviour; the other
     * two callbacks defer to the interface defaults.
     */
    private val editObserver = object : IEditObserver {
        override fun onBeforeChanged(sources: Array<EditTriggerSource>) {
            super.onBeforeChanged(sources)
        }

        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // Nothing can be read or written without metadata, so a change that arrives before
            // `init` is ignored.
            val dependency = dependency ?: return
            // Runs only when the motion-lapse path is the first trigger source and the edit is not
            // marked as an override. It reads index 0, so it expects at least one source.
            if (triggerSource[0] == EDIT_FIELD_MOTION_LAPSE_JSON_PATH.triggerSource && !triggerSource.contains(
                    EDIT_TRIGGER_SOURCE_OVERRIDE)) {
                // `supportBlockDenoise` is already true here whenever the path is non-empty, so a
                // newly set path always reaches the save-and-force branch.
                if (supportBlockDenoise()) {
                    if (dependency.motionLapseJsonPathValue.isNotEmpty()) {
                        // Stores the user's current block-denoise value under the motion-lapse
                        // source before forcing it on, so clearing the path later can put it back.
                        dependency.saveRestoreValue(
                            EDIT_FIELD_BLOCK_DENOISE,
                            dependency.blockDenoiseValue,
                            true,
                            EDIT_FIELD_MOTION_LAPSE_JSON_PATH.triggerSource
                        )
                        dependency.blockDenoiseValue = true
                    } else {
                        // restore
                        val result = dependency.restoreRestoreValue(
                            EDIT_FIELD_BLOCK_DENOISE,
                            EDIT_FIELD_MOTION_LAPSE_JSON_PATH.triggerSource
                        )
                        // A result of 0 means a value was saved; otherwise the flag is left as it
                        // is. The cast assumes the saved value is the Boolean stored above.
                        if (result.result == 0) {
                            dependency.blockDenoiseValue = result.value as Boolean
                        }
                    }
                }

                // Same save, force and restore sequence as above, applied to the single-frame
                // flag. `supportSingleFrameDenoise` is also true for a non-empty path.
                if (supportSingleFrameDenoise()) {
                    LogUtil.i(TAG, "motionLapseJsonPath changed, trigger source: ${triggerSource.contentToString()}")
                    if (dependency.motionLapseJsonPathValue.isNotEmpty()) {
                        dependency.saveRestoreValue(
                            EDIT_FIELD_SINGLE_FRAME_DENOISE,
                            dependency.singleFrameDenoiseValue,
                            true,
                            EDIT_FIELD_MOTION_LAPSE_JSON_PATH.triggerSource
                        )
                        dependency.singleFrameDenoiseValue = true
                    } else {
                        // restore
                        val result = dependency.restoreRestoreValue(
                            EDIT_FIELD_SINGLE_FRAME_DENOISE,
                            EDIT_FIELD_MOTION_LAPSE_JSON_PATH.triggerSource
                        )
                        if (result.result == 0) {
                            dependency.singleFrameDenoiseValue = result.value as Boolean
                        }
                    }
                }
            }
            // Changes that include the sequence-denoise source stop here, so the recomputation
            // below does not run for them.
            if (triggerSource.contains(EDIT_FIELD_SEQUENCE_DENOISE.triggerSource)) {
                // ignore
                return
            }
            // Cartoon, underwater colour restoration, tilt-shift and block denoise each block
            // sequence denoise in `supportSequenceDenoise`. A change to any of them, unless it is
            // an override, re-derives the sequence flag from scratch.
            if ((triggerSource.contains(EDIT_FIELD_CARTOON_FILTER.triggerSource) || triggerSource.contains(
                    EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER.triggerSource
                ) || triggerSource.contains(EDIT_FIELD_TILT_SHIFT_FILTER.triggerSource) || triggerSource.contains(
                    EDIT_FIELD_BLOCK_DENOISE.triggerSource)) && !triggerSource.contains(
                    EDIT_TRIGGER_SOURCE_OVERRIDE)) {
                LogUtil.i(TAG, "SequenceDenoiseEditor onChanged: trigger source: ${triggerSource.contentToString()}")
                LogUtil.i(TAG, "sequence denoise old value: ${dependency.sequenceDenoiseEnabledValue}")
                // Turning a blocking filter off does not switch sequence denoise back on by
                // itself. It comes back on only if `supportSequenceDenoise` now returns true, for
                // example on a supported camera once the cartoon filter is cleared.
                dependency.sequenceDenoiseEnabledValue = supportSequenceDenoise()
                LogUtil.i(TAG, "sequence denoise new value: ${dependency.sequenceDenoiseEnabledValue}")
            }
        }

        override fun onAfterChanged(sources: Array<EditTriggerSource>) {
            super.onAfterChanged(sources)
        }
    }

    override fun init(dependency: IClipEditMetaData) {
        super.init(dependency)
        // The setter returns early while `dependency` is null, so the default is applied only
        // after `super.init` has run.
        denoise = isDenoiseEnabledDefault
    }

    override fun initObserver() {
        // Safe-call: if there is no metadata yet, no observer is registered, and `onChanged` will
        // not run until this is called again.
        dependency?.registerEditObserver(editObserver)
    }

    override fun resetToDefaultData() {
        // Re-applies the same default as `init`, which also rewrites the block threshold, params
        // info and V2 params when those modes are supported.
        denoise = isDenoiseEnabledDefault
    }

    /**
     * true-block denoise or frame denoise or single frame denoise
     */
    override var denoise: Boolean
        get() {
            val dependency = dependency ?: return false
            // The block denoise V2 flag is not part of this result, so a clip that only supports
            // V2 reads back the three legacy flags alone.
            return dependency.blockDenoiseValue || dependency.singleFrameDenoiseValue || dependency.sequenceDenoiseEnabledValue
        }
        set(value) {
            val dependency = dependency ?: return
            // Only the first supported mode in the chain is written. Example: a clip on a
            // motion-lapse path supports block denoise, so the sequence and single-frame flags are
            // left untouched.
            if (supportBlockDenoise()) {
                dependency.blockDenoiseValue = value
                // Writing the flag also resets the threshold and the parameter preset to the
                // per-camera defaults, discarding any earlier values.
                dependency.setBlockDenoiseThresholdValue(getBlockDenoiseThresholdDefault())
                dependency.blockDenoiseParamsInfoValue = getBlockDenoiseParamsInfoDefault()
            } else if (supportSequenceDenoise()) {
                dependency.sequenceDenoiseEnabledValue = value
            } else if (supportSingleFrameDenoise()) {
                dependency.singleFrameDenoiseValue = value
            }
            // Checked independently of the chain above, so an X4 clip can get both the block flag
            // and the V2 flag set to the same value.
            if (supportBlockDenoiseV2()) {
                LogUtil.d(TAG, "[setDenoise] support block denosie v2")
                dependency.blockDenoiseV2Value = value
                // Pair of parameter strings: the first is built for single-frame denoise, the
                // second for multi-frame.
                dependency.blockDenoiseV2ParamsValue =
                    getBlockDenoiseParamsV2(true) to getBlockDenoiseParamsV2(false)
            }
        }

    /**
     * True if any of the four modes applies. It uses the same expression as
     * `isDenoiseEnabledDefault`, so denoise defaults to on exactly when it is supported.
     */
    override fun supportDenoise(): Boolean {
        return supportBlockDenoise() || supportSequenceDenoise() || supportSingleFrameDenoise() || supportBlockDenoiseV2()
    }

    override val isDenoiseEnabledDefault: Boolean get() {
        return supportBlockDenoise() || supportSequenceDenoise() || supportSingleFrameDenoise() || supportBlockDenoiseV2()
    }

    /**
     * Threshold for block denoise. The first matching case wins, and a missing `work` yields 0.
     */
    private fun getBlockDenoiseThresholdDefault(): Int {
        val work = work ?: return 0
        val cameraType = CameraType.getForType(work.getCameraType())
        return when {
            // Example: an X3 HDR video gives 200, while an X3 normal video falls through to 400
            // because CameraType.X3 is not in the zero list.
            cameraType == CameraType.X3 && (work.isHDRVideo() || work.isTimeLapse8kVideo()) -> 200
            // A GO3S time-shift clip gets 200 even when it is also a super video, because this
            // case is checked before the GO3S zero case below.
            cameraType == CameraType.GO3S && work.isTimeShift() -> 200

            cameraType in arrayOf(
                CameraType.X4,
                CameraType.X5,
                CameraType.B2,
                CameraType.C9,
                CameraType.TC4
            ) -> 0

            (work.isSuperVideo() || work.isTimeLapse() || work.getSlowMotionType() != AssetConstants.SlowMotionType.NONE) && cameraType == CameraType.GO3S -> 0

            else -> 400
        }
    }

    /**
     * A non-empty motion-lapse path enables block denoise regardless of camera; otherwise support
     * depends on the work alone.
     */
    private fun supportBlockDenoise(): Boolean {
        val dependency = dependency
        if (dependency != null && dependency.motionLapseJsonPathValue?.isNotEmpty() == true) {
            return true
        }
        return supportBlockDenoiseByWork()
    }

    /**
     * 返回当前工程是否支持去噪算子V2处理
     */
    private fun supportBlockDenoiseV2(): Boolean {
        // Requires an X4 clip with none of the listed capture modes and no cartoon filter, where a
        // null filter value counts as off. Both SDK-wide switches must also allow it: V2 must be
        // enabled and the render width non-zero.
        val work = work ?: return false
        // 仅x4支持processV2
        return (CameraType.getForType(work.getCameraType()) == CameraType.X4)
                && !work.isPriorityCloud()
                && work.getTorchType() != TorchType.SELFIE_IN_CAMERA
                && !work.isX4CommonOrLoopNoDenoise()
                && !work.isHDRVideo()
                && !(work.isX4LensBetween8kAnd11kVideo() && work.isTimeLapse())
                && !(work.isX4Lens5k30FpsVideo() && work.isTimeLapse())
                && !work.isTimeShift()
                && !work.isBulletTime()
                && work.getStarModeType() != StarModeType.STAR_LAPSE_VIDEO
                && dependency?.cartoonFilterValue != true
                && INSKMPEditSDKMgr.dependency.enableBlockDenoiseV2()
                && INSKMPEditSDKMgr.dependency.getBlockDenoiseRenderWidth() != 0
    }

    private fun supportBlockDenoiseByWork(): Boolean {
        val work = work ?: return false
        // Photos never take block denoise here; lens-type 62 photos are handled by single-frame
        // denoise instead.
        if (work.isPhoto()) {
            return false
        }

        val asset = work.assetInfo
        val mctfProcessType = asset?.mctfProcessType
        LogUtil.i(TAG, "isBlockDenoise url:${work.name} mctfProcessType = $mctfProcessType")
        // A missing asset gives a null type, which matches none of 0, 1, 4 or 5, so block denoise
        // is unsupported.
        if (mctfProcessType != 0 && mctfProcessType != 1 && mctfProcessType != 4 && mctfProcessType != 5) {
            return false
        }
        val cameraType = CameraType.getForType(work.getCameraType())
        // `&&` binds tighter than `||`, so each camera clause stands alone. Most clauses require a
        // file type other than UNPANORAMA. The GO3S clause checks only that the clip is not a
        // star-lapse video. The TC4 clause requires a wide-angle or fish-eye file.
        return work.getCameraLensType() == 62 && work.getFileType() != FileType.UNPANORAMA || cameraType == CameraType.X3 && work.getFileType() != FileType.UNPANORAMA || cameraType == CameraType.X4 && work.getFileType() != FileType.UNPANORAMA || cameraType == CameraType.X5 && work.getFileType() != FileType.UNPANORAMA || cameraType == CameraType.B2 && work.getFileType() != FileType.UNPANORAMA || cameraType == CameraType.C9 && work.getFileType() != FileType.UNPANORAMA || cameraType == CameraType.IAC1 && work.getFileType() != FileType.UNPANORAMA || cameraType == CameraType.IAC2 && work.getFileType() != FileType.UNPANORAMA || cameraType == CameraType.IAC3 && work.getFileType() != FileType.UNPANORAMA || cameraType == CameraType.GO3 && work.getStarModeType() != StarModeType.STAR_LAPSE_VIDEO && work.getFileType() != FileType.UNPANORAMA || cameraType == CameraType.GO3S && work.getStarModeType() != StarModeType.STAR_LAPSE_VIDEO || cameraType == CameraType.TC4 && work.getFileType() != FileType.UNPANORAMA && (work.getFileType() == FileType.WIDE_ANGLE || work.getFileType() == FileType.FISH_EYE)
    }

    /**
     * Chooses the block-denoise parameter preset name per camera, or an empty string when there is
     * no work.
     */
    private fun getBlockDenoiseParamsInfoDefault(): String {
        val work = work ?: return ""
        val type = CameraType.getForType(work.getCameraType())
        return when (type) {
            CameraType.GO3S -> {
                if (work.isTimeShift()) {
                    "go3s_timeshift"
                } else if (work.isSuperVideo() || work.isTimeLapse() || work.getSlowMotionType() != AssetConstants.SlowMotionType.NONE) {
                    "go3s_sp"
                } else {
                    "go3s_common"
                }
            }

            CameraType.X3 -> {
                // Reads as HDR, or an 8K time-lapse that is not time-shift, because `&&` binds
                // first. So an X3 HDR time-shift clip still gets "x3_sp".
                if (work.isHDRVideo() || work.isTimeLapse8kVideo() && !work.isTimeShift()) {
                    "x3_sp"
                } else {
                    "common"
                }
            }

            CameraType.X4 -> {
                // Any one of these modes or resolution type 1 selects the stronger preset;
                // everything else on X4 gets "x4_common".
                if (work.isHDRVideo()
                    || work.isTimeLapse8kVideo() && !work.isTimeShift()
                    || (work.isX4LensBetween8kAnd11kVideo() && work.isTimeLapse())
                    || work.isX4SuperVideo4K() || work.isX4SuperVideo2KUnder30fps() || work.isX4SelfieInApp4K() || work.getResolutionType() == 1
                ) {
                    "x4_sp"
                } else {
                    "x4_common"
                }
            }

            // Order matters: mctfProcessType 4 wins over every other X5 check. In the "x5_low"
            // test, `&&` binds first. Example: a 5K video at 60 fps that is not bullet time fails
            // the first group, has fps over 30, and gets "x5_common"; the same clip at 30 fps gets
            // "x5_low".
            CameraType.X5 -> {
                // 先检查是否是纯视频资产，如果是返回 "pure"
                if (work.assetInfo?.mctfProcessType == 4) {
                    "x5_pure" // 直接返回纯视频模式参数
                } else if (work.isAbove8k() && !work.isTimeShift() || work.getResolutionType() == 1 || work.isX5SuperHighDenoise() || work.isX5SelfieInApp4K()) {
                    "x5_sp"
                } else if (!work.isX5Lens5KVideo() && !work.isX5Lens4KVideo() && !work.isDrivingRecordVideo() && !work.isLooperVideo() || !(work.getFps() > 30) || work.isBulletTime()) {
                    "x5_low"
                } else {
                    "x5_common"
                }
            }

            // The fps limit for normal, looper and driving-record video depends on resolution: 30
            // above 8K, otherwise 50. Example: a normal 4K video at 50 fps gets "x4a_sp"; at 60
            // fps it falls through unless another clause matches.
            CameraType.B2 -> {
                if ((work.isNormalVideo() || work.isLooperVideo() || work.isDrivingRecordVideo()) && (if (work.isAbove8k()) work.getFps() <= 30 else work.getFps() <= 50) || ((work.isHDRVideo() || work.isTimeLapse() || work.isVirtualGimbalVideo()) && work.getFps() <= 30) || (work.isB2SuperVideo4K() || work.isB2SelfieVideo4K()) && work.getFps() <= 30 || (work.is2P7K() && work.getFps() <= 60)) {
                    "x4a_sp"
                } else {
                    // Clips outside the sp limits split only on bullet time.
                    if (work.isBulletTime()) "x4a_bt" else "x4a_common"
                }
            }

            // Like X5, mctfProcessType 4 is checked before any capture-mode test.
            CameraType.C9 -> if (work.assetInfo?.mctfProcessType == 4) {
                "x6_purevideo"
            } else {
                if (work.isBulletTime() || work.isTimeLapse() || work.isVirtualGimbalVideo() || work.isSuperVideo()) {
                    "x6_low"
                } else {
                    "x6_high"
                }
            }

            CameraType.IAC3 -> if (work.isSuperVideo()) {
                "acepro2_freeframe"
            } else {
                "common"
            }

            CameraType.TC4 -> if (work.isSuperVideo()) {
                "GoUltra_FreeFrame"
            } else {
                "common"
            }

            else -> {
                "common"
            }
        }
    }

    /**
     * 根据资产类型，返回算子v2降噪参数
     *
     * @param isSingleFrame 是否是单帧去噪
     */
    private fun getBlockDenoiseParamsV2(isSingleFrame: Boolean): String {
        // Builds the V2 parameter string from the preview denoise data file. Without work it
        // returns an empty string.
        val work = work ?: return ""
        val type = CameraType.getForType(work.getCameraType())
        // X4 clips with an 8K non-time-shift time-lapse, resolution type 1, or one of the listed
        // 4K or 2K modes use the high preset. Every other clip, including non-X4 ones, uses the
        // low preset.
        return when {
            type == CameraType.X4 && (work.isTimeLapse8kVideo() && !work.isTimeShift() ||
                    work.getResolutionType() == 1 || work.isX4SuperVideo4K() || work.isX4SuperVideo2KUnder30fps() || work.isX4SelfieInApp4K()) -> {
                // The preset name picks the high set, with the "_s" variant for single frame. The
                // table name picks the single or multi-frame table.
                val result = BlockDenoiseDataParseModule.getPreviewBlockDenoiseData(
                    INSKMPEditSDKMgr.dependency.getPreviewBlockDenoiseFilePath(),
                    "<DENOISE_DATA_PASSWORD>",
                    if (isSingleFrame) X4_PREVIEW_HIGH_S else X4_PREVIEW_HIGH,
                    if (isSingleFrame) PREVIEW_SINGLE_DENOISE_PARAM_TABLE else PREVIEW_DENOISE_PARAM_TABLE
                )
                LogUtil.d(TAG, "[getBlockDenoiseParamsV2]: $result")
                result
            }

            else -> {
                val result = BlockDenoiseDataParseModule.getPreviewBlockDenoiseData(
                    INSKMPEditSDKMgr.dependency.getPreviewBlockDenoiseFilePath(),
                    "<DENOISE_DATA_PASSWORD>",
                    if (isSingleFrame) X4_PREVIEW_LOW_S else X4_PREVIEW_LOW,
                    if (isSingleFrame) PREVIEW_SINGLE_DENOISE_PARAM_TABLE else PREVIEW_DENOISE_PARAM_TABLE
                )
                LogUtil.d(TAG, "[getBlockDenoiseParamsV2]: $result")
                result
            }
        }
    }

    /**
     * 以下两者：
     * [EDIT_FIELD_CARTOON_FILTER]
     * [EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER]
     * 都是无法和流去噪同时使用，若开启，则关闭流去噪。
     */
    private fun supportSequenceDenoise(): Boolean {
        val dependency = dependency ?: return false
        // Any active cartoon, underwater restoration or tilt-shift filter, or block denoise being
        // on, rules out sequence denoise before the camera is checked.
        return !dependency.cartoonFilterValue && dependency.underWaterColorRestorationFilterValue == UnderWaterColorRestorationFilterOriginal && !dependency.tiltShiftFilterValue && !dependency.blockDenoiseValue && supportSequenceDenoiseByWork()
    }

    private fun supportSequenceDenoiseByWork(): Boolean {
        val work = work ?: return false
        // Because `&&` binds tighter than `||`, the lens-type and video checks apply only to the
        // DRONE alternative. The other listed cameras qualify by type alone.
        return CameraType.getForType(work.getCameraType()) == CameraType.GO2 || CameraType.getForType(
            work.getCameraType()
        ) == CameraType.ONEX || CameraType.getForType(work.getCameraType()) == CameraType.ONEX2 || CameraType.getForType(
            work.getCameraType()
        ) == CameraType.AKIKO || CameraType.getForType(work.getCameraType()) == CameraType.ONERS || CameraType.getForType(
            work.getCameraType()
        ) == CameraType.DRONE && work.getCameraLensType() != 62 && work.isVideo()
    }

    private fun supportSingleFrameDenoiseByWork(): Boolean {
        val work = work ?: return false
        // True for lens-type 62 photos, and for TC4 super videos.
        return work.getCameraLensType() == 62 && work.isPhoto() || CameraType.getForType(work.getCameraType()) == CameraType.TC4 && work.isSuperVideo()
    }

    private fun supportSingleFrameDenoise(): Boolean {
        // A non-empty motion-lapse path also enables single-frame denoise, matching the forced
        // value set by the observer.
        return supportSingleFrameDenoiseByWork() || dependency?.motionLapseJsonPathValue?.isNotEmpty() == true
    }

    companion object {
        private const val TAG = "DenoiseEditor"

        /**
         * Table names passed to `getPreviewBlockDenoiseData`; the single-frame table is paired
         * with the "_s" presets.
         */
        const val PREVIEW_DENOISE_PARAM_TABLE = "preview_denoise_param_table"
        const val PREVIEW_SINGLE_DENOISE_PARAM_TABLE = "preview_single_denoise_param_table"
        const val PASSWORD = "<DENOISE_DATA_PASSWORD>"

        /**
         * Preset names for the preview V2 data; "high" is used for the X4 modes listed in
         * `getBlockDenoiseParamsV2`, "low" for all others.
         */
        const val X4_PREVIEW_LOW = "x4_preview_low"
        const val X4_PREVIEW_HIGH = "x4_preview_high"
        const val X4_PREVIEW_HIGH_S = "x4_preview_high_s"
        const val X4_PREVIEW_LOW_S = "x4_preview_low_s"
    }
}

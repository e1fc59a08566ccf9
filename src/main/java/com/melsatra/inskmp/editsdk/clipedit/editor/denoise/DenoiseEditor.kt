/*
 * Chooses and applies the denoise mode for a clip from its work metadata. The modes are block
 * denoise (with a threshold and a named parameter set), sequence denoise, single-frame denoise,
 * and a second block denoise variant whose parameters are read from a preview data file. init
 * applies the default through setDenoise and then registers editObserver. The observer reacts to
 * later edits: a motion lapse path change saves or restores the block and single-frame flags, and
 * filter or block-denoise changes recompute the sequence flag. The support checks read both the
 * work and the dependency's current values, so their answers change as edits land; for example,
 * setting blockDenoiseValue makes supportSequenceDenoise return false.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.denoise

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_BLOCK_DENOISE
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_CARTOON_FILTER
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_MOTION_LAPSE_JSON_PATH
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_SEQUENCE_DENOISE
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_SINGLE_FRAME_DENOISE
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_TILT_SHIFT_FILTER
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData.Companion.EDIT_TRIGGER_SOURCE_OVERRIDE
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.isAbove8k
import com.melsatra.inskmp.editsdk.work.v2.isB2SelfieVideo4K
import com.melsatra.inskmp.editsdk.work.v2.isB2SuperVideo4K
import com.melsatra.inskmp.editsdk.work.v2.is2P7K
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.isTimeLapse8kVideo
import com.melsatra.inskmp.editsdk.work.v2.isX4CommonOrLoopNoDenoise
import com.melsatra.inskmp.editsdk.work.v2.isX4LensBetween8kAnd11kVideo
import com.melsatra.inskmp.editsdk.work.v2.isX4Lens5k30FpsVideo
import com.melsatra.inskmp.editsdk.work.v2.isX4SuperVideo4K
import com.melsatra.inskmp.editsdk.work.v2.isX4SuperVideo2KUnder30fps
import com.melsatra.inskmp.editsdk.work.v2.isX4SelfieInApp4K
import com.melsatra.inskmp.editsdk.work.v2.isX5SuperHighDenoise
import com.melsatra.inskmp.editsdk.work.v2.isX5SelfieInApp4K
import com.melsatra.inskmp.editsdk.work.v2.isX5Lens5KVideo
import com.melsatra.inskmp.editsdk.work.v2.isX5Lens4KVideo
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * The denoise flags and parameters live on the dependency; when dependency or work is null,
 * setters return early and checks return false, 0 or "".
 */
class DenoiseEditor : BaseDefaultConfigClipEditor<IFeatureEditDependency>(), IDenoiseEditor {

    companion object {
        /**
         * Passed with the preview data file path to BlockDenoiseDataParseModule when reading block
         * denoise V2 parameters.
         */
        const val PASSWORD = "<PASSWORD>"

        private const val tag = "DenoiseEditor"

        /**
         * Keys for the high or low preview parameter set; getBlockDenoiseParamsV2 uses the _S
         * variants for single-frame params and the others for multi-frame.
         */
        const val X4_PREVIEW_HIGH = "x4_preview_high"
        const val X4_PREVIEW_LOW = "x4_preview_low"
        const val X4_PREVIEW_HIGH_S = "x4_preview_high_s"
        const val X4_PREVIEW_LOW_S = "x4_preview_low_s"

        /**
         * Table names passed alongside the key: the single table for single-frame requests, the
         * other for multi-frame.
         */
        const val PREVIEW_DENOISE_PARAM_TABLE = "preview_denoise_param_table"
        const val PREVIEW_SINGLE_DENOISE_PARAM_TABLE = "preview_single_denoise_param_table"
    }

    /**
     * Registered on the dependency in init; onBeforeChanged and onAfterChanged only defer to the
     * interface defaults, and all logic is in onChanged.
     */
    private val editObserver = object : IEditObserver {

        override fun onAfterChanged(sources: Array<EditTriggerSource>) {
            super.onAfterChanged(sources)
        }

        override fun onBeforeChanged(sources: Array<EditTriggerSource>) {
            super.onBeforeChanged(sources)
        }

        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            val dependency = dependency ?: return
            // Only the first trigger source is tested for the motion lapse path, and changes
            // tagged with the override source are skipped.
            if (triggerSource[0] == EDIT_FIELD_MOTION_LAPSE_JSON_PATH.triggerSource
                && !triggerSource.contains(EDIT_TRIGGER_SOURCE_OVERRIDE)
            ) {
                // supportBlockDenoise is true whenever the motion lapse path is non-empty, so a
                // newly set path always reaches the save branch; an emptied path reaches restore
                // only if the work itself supports block denoise.
                if (supportBlockDenoise()) {
                    if (dependency.motionLapseJsonPathValue.isNotEmpty()) {
                        // The current flag is saved under the motion lapse trigger source before
                        // being forced on, so clearing the path later can put the earlier value
                        // back.
                        dependency.saveRestoreValue(
                            EDIT_FIELD_BLOCK_DENOISE,
                            dependency.blockDenoiseValue,
                            true,
                            EDIT_FIELD_MOTION_LAPSE_JSON_PATH.triggerSource,
                        )
                        dependency.blockDenoiseValue = true
                    } else {
                        // Restores the value saved when the path was set; a result code of 0 is
                        // taken as success, and anything else leaves the flag as it is.
                        val result = dependency.restoreRestoreValue(
                            EDIT_FIELD_BLOCK_DENOISE,
                            EDIT_FIELD_MOTION_LAPSE_JSON_PATH.triggerSource,
                        )
                        if (result.result == 0) {
                            dependency.blockDenoiseValue = result.value!! as Boolean
                        }
                    }
                }
                // Same save-then-force or restore sequence as above, for the single-frame flag;
                // supportSingleFrameDenoise is likewise true whenever the path is non-empty.
                if (supportSingleFrameDenoise()) {
                    LogUtil.i(tag, "motionLapseJsonPath changed, trigger source: " + triggerSource.contentToString())
                    if (dependency.motionLapseJsonPathValue.isNotEmpty()) {
                        dependency.saveRestoreValue(
                            EDIT_FIELD_SINGLE_FRAME_DENOISE,
                            dependency.singleFrameDenoiseValue,
                            true,
                            EDIT_FIELD_MOTION_LAPSE_JSON_PATH.triggerSource,
                        )
                        dependency.singleFrameDenoiseValue = true
                    } else {
                        val result = dependency.restoreRestoreValue(
                            EDIT_FIELD_SINGLE_FRAME_DENOISE,
                            EDIT_FIELD_MOTION_LAPSE_JSON_PATH.triggerSource
                        )
                        if (result.result == 0) {
                            dependency.singleFrameDenoiseValue = result.value!! as Boolean
                        }
                    }
                }
            }
            // Changes whose sources include the sequence denoise field end the handler here, so
            // the recomputation below does not run on them.
            if (triggerSource.contains(EDIT_FIELD_SEQUENCE_DENOISE.triggerSource)) return

            // A change to cartoon, underwater color restore, tilt shift or block denoise can flip
            // supportSequenceDenoise, since it requires all of them off or at their original
            // value; the flag is then recomputed rather than toggled.
            if ((triggerSource.contains(EDIT_FIELD_CARTOON_FILTER.triggerSource)
                || triggerSource.contains(EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER.triggerSource)
                || triggerSource.contains(EDIT_FIELD_TILT_SHIFT_FILTER.triggerSource)
                || triggerSource.contains(EDIT_FIELD_BLOCK_DENOISE.triggerSource))
                && !triggerSource.contains(EDIT_TRIGGER_SOURCE_OVERRIDE)
            ) {
                LogUtil.i(tag, "SequenceDenoiseEditor onChanged: trigger source: " + triggerSource.contentToString())
                LogUtil.i(tag, "sequence denoise old value: " + dependency.sequenceDenoiseEnabledValue)
                // Example: turning the cartoon filter off on a GO2 clip with underwater
                // restoration original, tilt shift off and block denoise off sets the flag to
                // true.
                dependency.sequenceDenoiseEnabledValue = supportSequenceDenoise()
                LogUtil.i(tag, "sequence denoise new value: " + dependency.sequenceDenoiseEnabledValue)
            }
        }
    }

    /**
     * setDenoise runs before the observer is registered, so the default values are written without
     * editObserver seeing them.
     */
    override fun init(dependency: IFeatureEditDependency) {
        super.init(dependency)
        setDenoise(isDenoiseEnabledDefault())
        dependency.registerEditObserver(editObserver)
    }

    /**
     * Re-applies the same default as init; the observer stays registered.
     */
    override fun resetToDefaultData() {
        setDenoise(isDenoiseEnabledDefault())
    }

    /**
     * At most one V1 mode is written, in priority order block, sequence, single-frame; V2 is set
     * independently and can be on together with block denoise V1 on an X4 clip.
     */
    override fun setDenoise(value: Boolean) {
        val dependency = dependency ?: return
        if (supportBlockDenoise()) {
            dependency.blockDenoiseValue = value
            // Block denoise also resets its threshold and parameter set name to the work's
            // defaults, even when value is false.
            dependency.setBlockDenoiseThresholdValue(getBlockDenoiseThresholdDefault())
            dependency.blockDenoiseParamsInfoValue = getBlockDenoiseParamsInfoDefault()
        } else if (supportSequenceDenoise()) {
            dependency.sequenceDenoiseEnabledValue = value
        } else if (supportSingleFrameDenoise()) {
            dependency.singleFrameDenoiseValue = value
        }
        // v2
        if (supportBlockDenoiseV2()) {
            LogUtil.d(tag, "[setDenoise] support block denosie v2")
            dependency.blockDenoiseV2Value = value
            // The pair holds the single-frame params first and the multi-frame params second.
            dependency.blockDenoiseV2ParamsValue =  getBlockDenoiseParamsV2(true) to getBlockDenoiseParamsV2(false)
        }
    }

    /**
     * True if any V1 flag is set; blockDenoiseV2Value is not read here.
     */
    override fun getDenoise(): Boolean {
        val dependency = dependency ?: return false
        return dependency.blockDenoiseValue || dependency.singleFrameDenoiseValue || dependency.sequenceDenoiseEnabledValue
    }

    /**
     * Denoise defaults to on for any work that supports some mode, so this matches supportDenoise.
     */
    override fun isDenoiseEnabledDefault(): Boolean {
        return supportBlockDenoise() || supportSequenceDenoise() || supportSingleFrameDenoise() || supportBlockDenoiseV2()
    }

    override fun supportDenoise(): Boolean {
        return supportBlockDenoise() || supportSequenceDenoise() || supportSingleFrameDenoise() || supportBlockDenoiseV2()
    }

    /**
     * Returns 200 for X3 HDR or 8K time-lapse video and for GO3S time shift. Cameras outside the
     * listed five get 400, except GO3S clips that are super video, time-lapse or slow motion.
     * Everything else gets 0. Example: an X4 clip gets 0, a GO3 clip always gets 400.
     */
    private fun getBlockDenoiseThresholdDefault(): Int {
        val work = work ?: return 0
        val cameraType = CameraType.getForType(work.getCameraType())
        var threshold = 0
        // The cast to IWorkV2 is evaluated only for X3 clips that are not HDR, because && and ||
        // short-circuit.
        if ((cameraType == CameraType.X3 && (work.isHDRVideo() || (work as IWorkV2).isTimeLapse8kVideo()))
            || cameraType == CameraType.GO3S && work.isTimeShift()
        ) {
            threshold = 200
        } else {
            // Because && binds tighter than ||, the second part reads as plain-video-or-not-GO3S;
            // it is false only for a GO3S clip that is super video, time-lapse or slow motion.
            if (cameraType !in arrayOf(CameraType.X4, CameraType.X5, CameraType.B2, CameraType.C9, CameraType.TC4)
                && (!work.isSuperVideo() && !work.isTimeLapse() && work.getSlowMotionType() == AssetConstants.SlowMotionType.NONE
                        || cameraType != CameraType.GO3S)) {
                threshold = 400
            }
        }
        return threshold
    }

    /**
     * 是否支持块降噪V1
     */
    private fun supportBlockDenoise(): Boolean {
        // 支持块降噪
        return dependency?.motionLapseJsonPathValue?.isNotEmpty() == true || supportBlockDenoiseByWork()
    }

    /**
     * Each gate returns false on the first miss: X4 only, not priority cloud, not in-camera
     * selfie, not an excluded shooting mode, cartoon filter off, feature enabled by the SDK
     * dependency, and a non-zero render width from it.
     */
    private fun supportBlockDenoiseV2(): Boolean {
        val work = work ?: return false
        // 只支持X4
        if (CameraType.getForType(work.getCameraType()) != CameraType.X4 || work.isPriorityCloud() || work.getTorchType() == TorchType.SELFIE_IN_CAMERA) {
            return false
        }
        // 排除不使用块降噪V2的素材
        val workV2 = work as IWorkV2
        // Time-lapse is excluded only for the two X4 lens resolution ranges; other time-lapse
        // clips can still use V2.
        if (workV2.isX4CommonOrLoopNoDenoise() || work.isHDRVideo() || (workV2.isX4LensBetween8kAnd11kVideo() && work.isTimeLapse()) || (workV2.isX4Lens5k30FpsVideo() && work.isTimeLapse())
            || work.isTimeShift() || work.isBulletTime() || work.getStarModeType() == StarModeType.STAR_LAPSE_VIDEO
        ) {
            return false
        }

        // Unlike the work checks, this depends on the current edit, so the answer can change after
        // init.
        if (dependency?.cartoonFilterValue == true) {
            return false
        }
        // 是否开启块降噪v2
        if (!(INSKMPEditSDKMgr.dependency.enableBlockDenoiseV2())) {
            return false
        }
        // A width of 0 disables V2 even when the switch above is on.
        return INSKMPEditSDKMgr.dependency.getBlockDenoiseRenderWidth() != 0
    }

    private fun supportBlockDenoiseByWork(): Boolean {
        val work = work ?: return false
        // 不是拍照
        if (work.isPhoto()) return false
        // A null assetInfo yields a null type, which matches none of the accepted values below and
        // returns false.
        val mctfProcessType = work.assetInfo?.mctfProcessType

        LogUtil.i(tag, "isBlockDenoise url:" + work.name + " mctfProcessType = " + mctfProcessType)
        // 仅 mctfProcessType 为 0、1、4、5 时支持块降噪
        if (!(mctfProcessType == 0 || mctfProcessType == 1 || mctfProcessType == 4 || mctfProcessType == 5)) {
            return false
        }

        val cameraType = CameraType.getForType(work.getCameraType())
        // Most listed cameras qualify whenever the file type is not UNPANORAMA. GO3 also needs a
        // non-star-lapse mode, GO3S checks only the star mode, and TC4 needs wide-angle or
        // fish-eye. Lens type 62 qualifies for any camera type.
        return ((work.getCameraLensType() == 62 && work.getFileType() != FileType.UNPANORAMA)
                || (cameraType == CameraType.X3 && work.getFileType() != FileType.UNPANORAMA)
                || (cameraType == CameraType.X4 && work.getFileType() != FileType.UNPANORAMA)
                || (cameraType == CameraType.X5 && work.getFileType() != FileType.UNPANORAMA)
                || (cameraType == CameraType.B2 && work.getFileType() != FileType.UNPANORAMA)
                || (cameraType == CameraType.C9 && work.getFileType() != FileType.UNPANORAMA)
                || (cameraType == CameraType.IAC1 && work.getFileType() != FileType.UNPANORAMA)
                || (cameraType == CameraType.IAC2 && work.getFileType() != FileType.UNPANORAMA)
                || (cameraType == CameraType.IAC3 && work.getFileType() != FileType.UNPANORAMA)
                || (cameraType == CameraType.GO3 && work.getStarModeType() != StarModeType.STAR_LAPSE_VIDEO && work.getFileType() != FileType.UNPANORAMA)
                || (cameraType == CameraType.GO3S && work.getStarModeType() != StarModeType.STAR_LAPSE_VIDEO)
                || (cameraType == CameraType.TC4 && work.getFileType() != FileType.UNPANORAMA
                && (work.getFileType() == FileType.WIDE_ANGLE || work.getFileType() == FileType.FISH_EYE)))
    }

    /**
     * Returns a parameter set name chosen by camera and shooting mode: "common" for cameras
     * without a branch, "" when work is null. setDenoise stores the name in
     * blockDenoiseParamsInfoValue.
     */
    private fun getBlockDenoiseParamsInfoDefault(): String {
        val work = work ?: return ""
        val cameraType = CameraType.getForType(work.getCameraType())

        var result = "common"
        when (cameraType) {
            CameraType.X5 -> {
                val work2 = work as IWorkV2
                val mctfProcessType = work.assetInfo?.mctfProcessType
                // mctfProcessType 4 takes priority over every other X5 test.
                if (mctfProcessType != null && mctfProcessType == 4) {
                    result = "x5_pure"
                } else if (work2.isAbove8k() && !work.isTimeShift() || work.getResolutionType() == 1 || work2.isX5SuperHighDenoise() || work2.isX5SelfieInApp4K()) {
                    result = "x5_sp"
                } else if (work2.isX5Lens5KVideo() || work2.isX5Lens4KVideo() || work.isDrivingRecordVideo()
                    || work.isLooperVideo()
                ) {
                    // Example: a 5K X5 clip at 60 fps that is neither bullet time nor a selfie
                    // torch type gets x5_common; at 30 fps it gets x5_low.
                    if (work.getFps() > 30.0) {
                        if (!(work.isBulletTime() || work.getTorchType().isSelfieType)) {
                            result = "x5_common"
                        } else {
                            result = "x5_low"
                        }
                    } else {
                        result = "x5_low"
                    }
                } else {
                    result = "x5_low"
                }
            }
            CameraType.GO3S -> {
                result = "go3s_common"
                if (work.isSuperVideo() || work.isTimeLapse() || work.getSlowMotionType() != AssetConstants.SlowMotionType.NONE) {
                    result = "go3s_sp"
                }
                // Checked last, so time shift wins over the sp name when both apply.
                if (work.isTimeShift()) {
                    result = "go3s_timeshift"
                }
            }
            CameraType.X3 -> {
                val work2 = work as IWorkV2
                result = "common"
                // The time-shift exclusion binds only to the 8K time-lapse test, not to HDR.
                if (work.isHDRVideo() || work2.isTimeLapse8kVideo() && !work.isTimeShift()) {
                    result = "x3_sp"
                }
            }
            CameraType.X4 -> {
                val work2 = work as IWorkV2
                result = "x4_common"
                // Any one of these gives x4_sp; getBlockDenoiseParamsV2 uses a similar test for
                // its high keys but without the HDR and lens-range time-lapse cases.
                if (work.isHDRVideo() || work2.isTimeLapse8kVideo() && !work.isTimeShift() ||
                    work2.isX4LensBetween8kAnd11kVideo() && work.isTimeLapse()
                    || work2.isX4SuperVideo4K() || work2.isX4SuperVideo2KUnder30fps() || work2.isX4SelfieInApp4K() || work.getResolutionType() == 1
                ) {
                    result = "x4_sp"
                }
            }
            CameraType.B2 -> {
                val work2 = work as IWorkV2
                result = "x4a_common"
                // The fps ceiling depends on resolution: above 8K allows up to 30 fps, otherwise
                // up to 50. A normal video not above 8K at 60 fps falls to the later checks and
                // keeps x4a_common unless one matches.
                if ((work.isNormalVideo() || work.isLooperVideo() || work.isDrivingRecordVideo())
                    && (if (work2.isAbove8k()) work.getFps() <= 30.0 else work.getFps() <= 50.0)
                ) {
                    result = "x4a_sp"
                } else if ((work.isHDRVideo() || work.isTimeLapse() || work.isVirtualGimbalVideo()) && work.getFps() <= 30.0) {
                    result = "x4a_sp"
                } else if ((work2.isB2SuperVideo4K() || work2.isB2SelfieVideo4K()) && work.getFps() <= 30.0) {
                    result = "x4a_sp"
                } else if (work2.is2P7K() && work.getFps() <= 60.0) {
                    result = "x4a_sp"
                } else if (work.isBulletTime()) {
                    result = "x4a_bt"
                }
            }
            CameraType.C9 -> {
                val mctfProcessType = work.assetInfo?.mctfProcessType
                // As for X5, mctfProcessType 4 overrides the shooting-mode tests.
                if (mctfProcessType != null && mctfProcessType == 4) {
                    result = "c9_purevideo"
                } else {
                    if (work.isBulletTime()) {
                        result = "c9_bullettime"
                    } else if (work.isTimeLapse()) {
                        result = "c9_timelapse"
                    } else {
                        result = "c9_common"
                    }
                }
            }
            // IAC3 and TC4 keep "common" unless the clip is super video.
            CameraType.IAC3 -> {
                if (work.isSuperVideo()) {
                    result = "acepro2_freeframe"
                }
            }
            CameraType.TC4 -> {
                if (work.isSuperVideo()) {
                    result = "GoUltra_FreeFrame"
                }
            }
            else -> {

            }
        }
        return result
    }

    /**
     * Reads the V2 parameters from the preview data file path given by the SDK dependency;
     * isSingleFrame picks both the _S key and the single table, so setDenoise calls this twice to
     * build its pair.
     */
    private fun getBlockDenoiseParamsV2(isSingleFrame: Boolean): String {
        val work = work ?: return ""
        val cameraType = CameraType.getForType(work.getCameraType())
        // High keys apply to X4 8K time-lapse outside time shift, resolution type 1, and the X4
        // super-video and in-app selfie cases; any other work, including non-X4 cameras via
        // short-circuit, gets the low keys.
        val result = if (cameraType == CameraType.X4 && ((work as IWorkV2).isTimeLapse8kVideo() &&
                    !work.isTimeShift() ||
                    work.getResolutionType() == 1
                    || work.isX4SuperVideo4K() || work.isX4SuperVideo2KUnder30fps()
                    || work.isX4SelfieInApp4K())) {
            BlockDenoiseDataParseModule.getPreviewBlockDenoiseData(INSKMPEditSDKMgr.dependency.getPreviewBlockDenoiseFilePath(), PASSWORD, if (isSingleFrame) {
                X4_PREVIEW_HIGH_S
            } else {
                X4_PREVIEW_HIGH
            }, if (isSingleFrame) {
                PREVIEW_SINGLE_DENOISE_PARAM_TABLE
            } else {
                PREVIEW_DENOISE_PARAM_TABLE
            })
        } else {
            BlockDenoiseDataParseModule.getPreviewBlockDenoiseData(INSKMPEditSDKMgr.dependency.getPreviewBlockDenoiseFilePath(), PASSWORD, if (isSingleFrame) {
                X4_PREVIEW_LOW_S
            } else {
                X4_PREVIEW_LOW
            }, if (isSingleFrame) {
                PREVIEW_SINGLE_DENOISE_PARAM_TABLE
            } else {
                PREVIEW_DENOISE_PARAM_TABLE
            })
        }
        // Logs the returned string, so the parsed parameters appear in debug output.
        LogUtil.d(tag, "[getBlockDenoiseParamsV2]: $result")
        return result
    }

    /**
     * 是否支持时域降噪
     */
    private fun supportSequenceDenoise(): Boolean {
        // Sequence denoise needs cartoon, underwater restoration and tilt shift at their default
        // state and block denoise off; these are the same fields whose changes make editObserver
        // recompute the flag.
        val dependency = dependency ?: return false
        val result = !dependency.cartoonFilterValue &&
                dependency.underWaterColorRestorationFilterValue == UnderWaterColorRestorationFilterOriginal &&
                !dependency.tiltShiftFilterValue &&
                !dependency.blockDenoiseValue &&
                supportSequenceDenoiseByWork()
        return result
    }

    private fun supportSequenceDenoiseByWork(): Boolean {
        val work = work ?: return false
        // The camera list is fixed; drone works qualify only for video with a lens type other than
        // 62.
        return (CameraType.getForType(work.getCameraType()) == CameraType.GO2 ||
                CameraType.getForType(work.getCameraType()) == CameraType.ONEX ||
                CameraType.getForType(work.getCameraType()) == CameraType.ONEX2 ||
                CameraType.getForType(work.getCameraType()) == CameraType.AKIKO ||
                CameraType.getForType(work.getCameraType()) == CameraType.ONERS
                || (CameraType.getForType(work.getCameraType()) == CameraType.DRONE &&
                work.getCameraLensType() != 62 && work.isVideo()))
    }

    private fun supportSingleFrameDenoiseByWork(): Boolean {
        val work = work ?: return false
        // Covers photos with lens type 62, which block denoise never accepts since it rejects all
        // photos, and TC4 super video.
        return (work.getCameraLensType() == 62 && work.isPhoto()) ||
                (CameraType.getForType(work.getCameraType()) == CameraType.TC4 && work.isSuperVideo())
    }

    private fun supportSingleFrameDenoise(): Boolean {
        // A non-empty motion lapse path enables this regardless of the work, matching
        // supportBlockDenoise; setDenoise writes this flag only when block and sequence denoise
        // are both unsupported.
        return supportSingleFrameDenoiseByWork() || dependency?.motionLapseJsonPathValue?.isNotEmpty() == true
    }

}

/*
 * Manages two watermark settings for a clip's work: a time watermark switch held in a notifying
 * edit field, and a device watermark flag stored on the dependency. init must run first, because
 * it creates the switch from the config's initial value and needs the dependency to be an
 * IEditNotifier. The support checks read the work's video kind, recording mode and waterMarkType.
 * resetToDefaultData and verifyData rewrite both settings from the work and the SDK dependency.
 * createClipWatermarkImplParams turns the switch into a caption effect covering a clip's trim
 * section, or returns null when the switch is off.
 */
package com.melsatra.inskmp.business.editor.timewatermark

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionItem
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSTimeWaterMarkInfo
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.asset.bmg.KMPTimeWatermarkUtils
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.isContinueRecord
import com.melsatra.inskmp.editsdk.work.v2.isDrivingRecordVideo
import com.melsatra.inskmp.editsdk.work.v2.isHDRVideo
import com.melsatra.inskmp.editsdk.work.v2.isLooperVideo
import com.melsatra.inskmp.editsdk.work.v2.isMovieVideo
import com.melsatra.inskmp.editsdk.work.v2.isNormalVideo
import com.melsatra.inskmp.editsdk.work.v2.isPauseRecord
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.editsdk.work.v2.isPureVideo
import com.melsatra.inskmp.editsdk.work.v2.isSuperVideo
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.work.v2.isVirtualGimbalVideo
import com.melsatra.inskmp.editsdk.work.v2.isVirtualIEVVideo
import com.melsatra.inskmp.editsdk.work.v2.slowMotionType
import com.melsatra.inskmp.editsdk.work.v2.torchType
import com.melsatra.inskmp.editsdk.work.v2.waterMarkType
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPWatermarkEditor :
    BaseClipEditor<IKMPWaterMarkEditDependency, WatermarkEditorConfig>(),
    IKMPWatermarkEditor,
    IKMPWatermarkProvider {

    companion object {
        private const val TAG = "KMPWatermarkEditorV2"

        private const val SIMPLIFIED_CHINESE_ABBREVIATION = "zh-CN"
        private const val TRADITIONAL_CHINESE_ABBREVIATION = "zh-HK"

        private const val TIME_WATERMARK_Z_VALUE = -2000

        /**
         * Key under which the time watermark switch is registered, shared by all instances through
         * the companion.
         */
        val EDIT_FIELD_TIME_WATER_MARK_ON : EditFieldType<Boolean> = EditFieldType.createInstance("time_water_mark_on")
    }

    /**
     * Created in init; any read or write of the time switch before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var isOn : EditNotifyField<Boolean>

    override fun init(
        dependency: IKMPWaterMarkEditDependency,
        editorConfig: WatermarkEditorConfig
    ) {
        super.init(dependency, editorConfig)
        // The field starts from the config's value, not from the work's default, until
        // resetToDefaultData replaces it. The cast requires the dependency to implement
        // IEditNotifier, otherwise it throws ClassCastException.
        isOn = EditNotifyField.createInstance(
            EDIT_FIELD_TIME_WATER_MARK_ON,
            dependency as IEditNotifier,
            editorConfig.timeWatermarkParams.isOn
        )
    }

    /**
     * Supported only for a video whose kind is allowed, whose recording mode is not blocked, and
     * whose waterMarkType is neither 2 nor 4. In that case the answer is whatever basic-edit
     * support the dependency reports. A missing dependency or work yields UNSUPPORTED_FOR_WORK.
     */
    override fun supportTimeWatermark(): WorkSupportTypeEnum {
        val dependency = dependency ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        val work = work ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK

        return if (work.isVideo &&
            supportTimeWatermarkType() &&
            !inTimeWatermarkTypeBlockList() &&
            !listOf(2, 4).contains(work.waterMarkType)
        ) {
            dependency.supportBasicEdit
        } else {
            WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
    }

    /**
     * Writes the same field that isTimeWatermarkOn reads and createClipWatermarkImplParams checks.
     */
    override fun setTimeWatermarkIsOn(isOn: Boolean) {
        this.isOn.value = isOn
    }

    override fun isTimeWatermarkOn(): Boolean {
        return isOn.value
    }

    /**
     * True only when waterMarkType is 3; with no work the comparison is null against 3, so the
     * result is false.
     */
    override fun getDefaultTimeWatermarkIsOn(): Boolean {
        return work?.waterMarkType == 3
    }

    override fun resetToDefaultData() {
        super.resetToDefaultData()
        // The parent reset runs first. Then the time switch returns to its work-based default, and
        // the dependency's watermark type returns to the work's value, or 1 when there is no work.
        setTimeWatermarkIsOn(getDefaultTimeWatermarkIsOn())
        dependency?.watermarkTypeValue = waterMarkTypeDefault()
    }

    private fun waterMarkTypeDefault(): Int {
        return work?.waterMarkType ?: 1
    }

    /**
     * Allow list of video kinds; any torch type other than NOT also qualifies. With no work this
     * returns false.
     */
    private fun supportTimeWatermarkType(): Boolean {
        val work = this.work ?: return false
        return work.isNormalVideo ||
                work.isHDRVideo ||
                work.isPureVideo ||
                work.isSuperVideo ||
                work.isDrivingRecordVideo ||
                work.isLooperVideo ||
                work.torchType != TorchType.NOT ||
                work.isMovieVideo ||
                work.isVirtualGimbalVideo ||
                work.isVirtualIEVVideo
    }

    /**
     * Pause, continue and slow-motion recordings are excluded. With no work this returns false,
     * but supportTimeWatermark has already rejected that case.
     */
    private fun inTimeWatermarkTypeBlockList(): Boolean {
        val work = this.work ?: return false
        return work.isPauseRecord ||
                work.isContinueRecord ||
                work.slowMotionType != AssetConstants.SlowMotionType.NONE
    }

    /**
     * Creates the time watermark caption effect for a clip; null when the time watermark is off.
     *
     */
    override fun createClipWatermarkImplParams(
        trimSection: Section,
        isLastClip: Boolean
    ): KMPMSCaptionEffect? {
        val dependency = dependency ?: return null
        if (!isTimeWatermarkOn()) {
            LogUtil.i(
                TAG,
                "[createMSCaptionEffect] timeWatermark is off."
            )
            return null
        }
        // The start time is derived from the work; with no work it falls back to 0.
        val time = work?.let {
            KMPTimeWatermarkUtils.getTimeWaterMarkStartTime(it)
        } ?: 0L
        // The effect spans the clip's trim section, for example start 1000 and end 5000.
        val effect = KMPMSCaptionEffect(
            generateUUID(),
            "",
            KMPMeisheEffectType.TIME_WATER_MARK,
            trimSection.start,
            trimSection.end,
            TIME_WATERMARK_Z_VALUE,
            false
        )
        if (isLastClip) {
            // the last clip's effect is extended by 1 ms
            effect.endTimeInMs += 1.0
        }

        effect.timeWaterMarkInfo = KMPMSTimeWaterMarkInfo(
            time,
            getTimeWaterMarkFormat(),
            (dependency.work as IWorkV2).cameraTypeObj().name
        )
        effect.captionItemList = listOf(
            KMPMSCaptionItem(0)
        )
        return effect
    }

    private fun getTimeWaterMarkFormat(): Int {
        // Any language tag containing "zh", such as zh-CN or zh-HK, selects format 0; every other
        // language selects 2.
        return if (INSKMPEditSDKMgr.getDependency().getCurrentLanguage().contains("zh")) {
            0
        } else {
            2
        }
    }

    /**
     * Backed by the dependency: with no dependency, reads give false and writes are dropped.
     */
    override var isDeviceWatermarkEnabled: Boolean
        get() = dependency?.watermarkEnabledValue ?: false
        set(value) { dependency?.watermarkEnabledValue = value }

    /**
     * Rejects waterMarkType 2 and 4, the same values supportTimeWatermark excludes; with no work
     * this returns false.
     */
    override fun supportDeviceWatermark(): Boolean {
        val work = this.work ?: return false
        return !arrayOf(4, 2).contains(work.waterMarkType)
    }

    override fun verifyData() {
        super.verifyData()
        // The stored flag is overwritten on each verify and stays on only if the SDK dependency
        // enables watermarks and this work supports one.
        isDeviceWatermarkEnabled = INSKMPEditSDKMgr.getDependency().isWatermarkEnabled() && supportDeviceWatermark()
        val rectCalculator = INSKMPEditSDKMgr.getDependency().getWatermarkRectCalculatorImplDefault(
            work, work?.isPhoto ?: false
        )
        // A null calculator leaves the previously stored one in place.
        if (rectCalculator != null) {
            dependency?.watermarkRectCalculatorValue = rectCalculator
        }
    }
}

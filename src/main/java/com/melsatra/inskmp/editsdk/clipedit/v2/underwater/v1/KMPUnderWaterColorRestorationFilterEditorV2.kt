/*
 * Drives a clip's underwater colour restoration filter: it switches the filter on or off, passes
 * balance and strength to the dependency, and decides by camera and file type whether the feature
 * applies. The on/off flag lives in a notify field built in init, and the observer registered in
 * initObserver recomputes it when the filter field reports a change. Both use the same test: is
 * the dependency's filter value something other than UnderWaterColorRestorationFilterOriginal?
 * init must run before anything reads or sets the flag.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.underwatercolorrestorationfilter.UnderWaterColorRestorationFilterCommon
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.isInsp
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isMp4
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPUnderWaterColorRestorationFilterEditorV2 :
    BaseDefaultConfigClipEditor<IKMPUnderWaterV1EditDependencyV2>(),
    IKMPUnderWaterColorRestorationFilterEditorV2 {

    companion object {
        const val MIN_UNDER_WATER_COLOR_RESTORATION_BALANCE = 0f
        const val MIN_UNDER_WATER_COLOR_RESTORATION_STRENGTH = 0f

        /**
         * These are the values resetToDefaultData restores, with the filter itself switched off.
         */
        const val DEFAULT_UNDER_WATER_COLOR_RESTORATION_BALANCE = 0.5f
        const val DEFAULT_UNDER_WATER_COLOR_RESTORATION_STRENGTH = 0.8f

        val EDIT_FIELD_UNDER_WATER_COLOR_RESTORATION: EditFieldType<Boolean> =
            EditFieldType.createInstance("UnderWaterColorRestoration")

        val TRIGGER_SOURCE_SET_UNDER_WATER_COLOR_RESTORATION: EditTriggerSource =
            EditTriggerSource.createInstance("UnderWaterColorRestorationFilterEditor.setUnderWaterColorRestoration")
    }

    private val tag = "UnderWaterColorRestorationFilterEditor"

    /**
     * Holds the on/off state; reading or writing it before init runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var isUnderWaterColorRestoration: EditNotifyField<Boolean>

    // Keeps the on/off flag in sync when the filter value changes elsewhere
    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // Only the first trigger source is compared, and the flag is recomputed only when it
            // is the filter field's own source.
            when (triggerSource[0]) {
                BasicClipEditMetaData.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER.triggerSource -> {
                    isUnderWaterColorRestoration.value = dependency?.underWaterColorRestorationFilterValue != UnderWaterColorRestorationFilterOriginal
                }
            }
        }
    }

    override fun init(dependency: IKMPUnderWaterV1EditDependencyV2) {
        super.init(dependency)
        // Seeded from the current filter value, so a dependency that already carries a
        // non-Original filter starts with the flag on.
        isUnderWaterColorRestoration = EditNotifyField.createInstance(
            EDIT_FIELD_UNDER_WATER_COLOR_RESTORATION,
            dependency,
            dependency.underWaterColorRestorationFilterValue != UnderWaterColorRestorationFilterOriginal
        )
    }

    override fun initObserver() {
        super.initObserver()
        dependency?.registerEditObserver(editObserver)
    }

    override fun isUnderWaterColorRestoration(): Boolean {
        return isUnderWaterColorRestoration.value
    }

    override fun setUnderWaterColorRestoration(isOn: Boolean) {
        dependency?.apply {
            // Both the flag and the filter value are written inside one collectChangeNotify block
            // tagged with this editor's trigger source; with no dependency set, neither changes.
            collectChangeNotify(TRIGGER_SOURCE_SET_UNDER_WATER_COLOR_RESTORATION) {
                LogUtil.i(tag, "setUnderWaterColorRestoration: $isOn")
                isUnderWaterColorRestoration.value = isOn
                  // Switching on builds a new common filter from the configured underwater filter
                  // path each time; switching off puts back the shared Original object, which is
                  // what the on/off test compares against.
                  if (isOn) {
                      underWaterColorRestorationFilterValue =
                          UnderWaterColorRestorationFilterCommon(INSKMPEditSDKMgr.dependency.getConfigUnderwaterFilterPath())
                  } else {
                      underWaterColorRestorationFilterValue =
                          UnderWaterColorRestorationFilterOriginal
                  }
            }
        }
    }

    override fun setUnderWaterColorRestorationFilterBalance(balance: Float) {
        LogUtil.i(tag, "setUnderWaterColorRestorationFilterBalance: $balance")
        // The value goes to the dependency as given, with no clamping, and is dropped when no
        // dependency is set.
        dependency?.underWaterColorRestorationFilterBalanceValue = balance
    }

    override fun setUnderWaterColorRestorationFilterStrength(strength: Float) {
        LogUtil.i(tag, "setUnderWaterColorRestorationFilterStrength: $strength")
        dependency?.underWaterColorRestorationFilterStrengthValue = strength
    }

    override fun resetToDefaultData() {
        // Switches the filter off, then stores balance 0.5 and strength 0.8 in the dependency.
        setUnderWaterColorRestoration(false)
        setUnderWaterColorRestorationFilterBalance(DEFAULT_UNDER_WATER_COLOR_RESTORATION_BALANCE)
        setUnderWaterColorRestorationFilterStrength(DEFAULT_UNDER_WATER_COLOR_RESTORATION_STRENGTH)
    }

    // Supported camera/file combinations; a supported work still depends on the performance check
    override fun supportColorRestoreUnderWater(): WorkSupportTypeEnum {
        return work?.let { work ->
            val isSupported = when(CameraType.getForType(work.getCameraType())) {
                CameraType.AKIKO, CameraType.DRONE, CameraType.ONEX, CameraType.ONERS -> {
                    when {
                        // For these cameras, insv counts only when it is VR360, and mp4 only when
                        // it is neither VR360 nor SPECIAL_SELFIE; for example, an ONEX mp4 of type
                        // VR360 gives false.
                        work.isInsv -> {
                            work.getFileType() == FileType.VR360
                        }

                        work.isMp4 -> {
                            work.getFileType() != FileType.VR360
                                    && work.getFileType() != FileType.SPECIAL_SELFIE
                        }

                        work.isInsp || work.isPhoto() -> true

                        else -> false
                    }
                }

                CameraType.ONEX2 -> {
                    when {
                        // ONEX2 rejects only VR180 video: an ONEX2 insv of type VR180 gives
                        // UNSUPPORTED_FOR_WORK, while any other file type passes.
                        work.isInsv || work.isMp4 -> {
                            work.getFileType() != FileType.VR180
                        }

                        work.isInsp -> true

                        work.isPhoto() -> true

                        else -> false
                    }
                }

                CameraType.X3, CameraType.X4, CameraType.X5, CameraType.C9 -> {
                    when {
                        work.isInsv || work.isMp4 || work.isInsp || work.isPhoto() -> true

                        else -> false
                    }
                }

                CameraType.GO2, CameraType.GO3, CameraType.GO3S,
                CameraType.TC4, CameraType.IAC1,
                CameraType.IAC2, CameraType.IAC3 -> {
                    when {
                        // These cameras accept mp4, insp and photos, but not insv on its own.
                        work.isMp4 || work.isInsp || work.isPhoto() -> true

                        else -> false
                    }
                }

                else -> false
            }
            // A supported work returns the dependency's supportBasicEdit result, so an X4 insv can
            // still fail on performance; with no dependency set, it reports
            // UNSUPPORTED_FOR_PERFORMANCE.
            if (isSupported) {
                dependency?.supportBasicEdit ?: WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
            } else {
                WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
            }
        } ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
    }
}

/*
 * Implements underwater color restoration editing on top of an IFeatureEditDependency held in an
 * EditWeakRef. init must run first: it caches the work, seeds a notify field from whether the
 * dependency's current filter differs from UnderWaterColorRestorationFilterOriginal, and registers
 * an observer that recomputes that field. Setters write the filter, balance and strength straight
 * into the dependency. supportColorRestoreUnderWater combines a per-camera, per-format check with
 * the dependency's basic-edit support.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.underwatercolorrestorationfilter

import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.isInsp
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isMp4
import com.melsatra.inskmp.foundation.log.LogUtil

class UnderWaterColorRestorationFilterEditor : IUnderWaterColorRestorationFilterEditor {
    private val tag = "UnderWaterColorRestorationFilterEditor"
    /**
     * get() may return null, so the setters, the observer and the support check all handle a
     * missing dependency.
     */
    private lateinit var featureEditDependencyRef: EditWeakRef<IFeatureEditDependency>
    /**
     * Cached on/off flag read by isUnderWaterColorRestoration(); like work, it throws if used
     * before init has assigned it.
     */
    private lateinit var isUnderWaterColorRestoration: EditNotifyField<Boolean>
    private lateinit var work: IPairWorkV2

    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // Only the first trigger source of each change is compared, so a batch led by another
            // source leaves the cached flag unchanged.
            if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER.triggerSource) {
                isUnderWaterColorRestoration.value =
                    featureEditDependencyRef.get()?.underWaterColorRestorationFilterValue != UnderWaterColorRestorationFilterOriginal
            }
        }
    }

    fun init(featureEditDependency: IFeatureEditDependency) {
        featureEditDependencyRef = EditWeakRef(featureEditDependency)

        work = featureEditDependency.work

        // Starts consistent with whatever filter the dependency already holds, using the same
        // comparison as the observer.
        isUnderWaterColorRestoration = EditNotifyField.createInstance(
            EDIT_FIELD_UNDER_WATER_COLOR_RESTORATION,
            featureEditDependency,
            featureEditDependency.underWaterColorRestorationFilterValue != UnderWaterColorRestorationFilterOriginal,
        )

        // Registered after the field is created, since the observer writes to it.
        featureEditDependency.registerEditObserver(editObserver)
    }

    companion object {
        val EDIT_FIELD_UNDER_WATER_COLOR_RESTORATION = EditFieldType.createInstance<Boolean>("UnderWaterColorRestoration")

        val TRIGGER_SOURCE_SET_UNDER_WATER_COLOR_RESTORATION = EditTriggerSource.createInstance("UnderWaterColorRestorationFilterEditor.setUnderWaterColorRestoration")

        // 默认水下矫色平衡度
        const val DEFAULT_UNDER_WATER_COLOR_RESTORATION_BALANCE = 0.5f
        // 默认水下矫色功率
        const val DEFAULT_UNDER_WATER_COLOR_RESTORATION_STRENGTH = 0.8f
        // 最低水下矫色平衡度
        const val MIN_UNDER_WATER_COLOR_RESTORATION_BALANCE = 0.0f
        // 最低水下矫色功率
        const val MIN_UNDER_WATER_COLOR_RESTORATION_STRENGTH = 0.0f
    }

    override fun isUnderWaterColorRestoration(): Boolean = isUnderWaterColorRestoration.value

    override fun setUnderWaterColorRestoration(isOn: Boolean) {
        // Returns without logging or updating the flag when the dependency has been released.
        val featureEditDependency = featureEditDependencyRef.get() ?: return
        // The cached flag and the filter value change inside one collectChangeNotify call tagged
        // with this editor's trigger source.
        featureEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_UNDER_WATER_COLOR_RESTORATION) {
            LogUtil.i(tag, "setUnderWaterColorRestoration: $isOn")
            isUnderWaterColorRestoration.value = isOn

            featureEditDependency.run {
                if (isOn) {
                    // Turning on builds a new filter from the configured underwater model path on
                    // every call; turning off restores the Original marker that the flag is
                    // compared against.
                    underWaterColorRestorationFilterValue = UnderWaterColorRestorationFilterCommon(modePath = INSKMPEditSDKMgr.dependency.getConfigUnderwaterFilterPath())
                } else {
                    underWaterColorRestorationFilterValue = UnderWaterColorRestorationFilterOriginal
                }
            }
        }
    }

    /**
     * Stored as given, outside collectChangeNotify, without touching the on/off flag; the MIN_
     * constants are not applied here.
     */
    override fun setUnderWaterColorRestorationFilterBalance(balance: Float) {
        LogUtil.i(tag, "setUnderWaterColorRestorationFilterBalance: $balance")
        featureEditDependencyRef.get()?.run {
            underWaterColorRestorationFilterBalanceValue = balance
        }
    }

    override fun setUnderWaterColorRestorationFilterStrength(strength: Float) {
        LogUtil.i(tag, "setUnderWaterColorRestorationFilterStrength: $strength")
        featureEditDependencyRef.get()?.run {
            underWaterColorRestorationFilterStrengthValue = strength
        }
    }

    override fun supportColorRestoreUnderWater(): WorkSupportTypeEnum {
        // First decides from camera type and file format whether the work itself qualifies, then
        // defers to the dependency.
        val workCanDo = when (CameraType.getForType(work.getCameraType())) {
            CameraType.AKIKO,
            CameraType.DRONE,
            CameraType.ONEX, CameraType.ONERS -> {
                when {
                    // On these models an insv qualifies only as VR360, an mp4 only when it is
                    // neither VR360 nor SPECIAL_SELFIE, and an insp or photo always qualifies.
                    work.isInsv -> work.getFileType() in arrayOf(FileType.VR360)
                    work.isMp4 -> work.getFileType() != FileType.VR360 && work.getFileType() != FileType.SPECIAL_SELFIE
                    work.isInsp || work.isPhoto() -> true
                    else -> false
                }
            }
            CameraType.ONEX2 -> {
                when {
                    // For ONEX2 a work that is neither insv nor mp4 must be a photo or insp; any
                    // insv or mp4 qualifies unless its file type is VR180.
                    !work.isInsv && !work.isMp4 -> work.isPhoto() || work.isInsp
                    else -> {
                        work.getFileType() != FileType.VR180
                    }
                }
            }
            CameraType.X3,
            CameraType.X4,
            CameraType.X5,
            CameraType.C9 -> {
                // Every insv or mp4 qualifies; other works must be insp or photo.
                when {
                    !work.isInsv -> {
                        when {
                            !work.isMp4 -> work.isInsp || work.isPhoto()
                            else -> true
                        }
                    }
                    else -> true
                }
            }
            CameraType.GO2, CameraType.GO3, CameraType.GO3S, CameraType.TC4, CameraType.IAC1, CameraType.IAC2, CameraType.IAC3 -> {
                when {
                    // An mp4 always qualifies; anything else, an insv included, must be insp or
                    // photo.
                    !work.isMp4 -> work.isInsp || work.isPhoto()
                    else -> true
                }
            }
            else -> {
                // Any camera type not listed above yields false.
                false
            }
        }
        if (workCanDo) {
            // Example: an X4 photo gives workCanDo true, so the dependency's supportBasicEdit()
            // verdict is returned, or UNSUPPORTED_FOR_PERFORMANCE if the dependency is gone.
            return featureEditDependencyRef.get()?.supportBasicEdit() ?: WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
        }
        return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
    }

    /**
     * Turns the filter off first, then restores balance 0.5 and strength 0.8 as three separate
     * writes, each skipped if the dependency has been released.
     */
    fun resetToDefaultData() {
        setUnderWaterColorRestoration(false)
        setUnderWaterColorRestorationFilterBalance(DEFAULT_UNDER_WATER_COLOR_RESTORATION_BALANCE)
        setUnderWaterColorRestorationFilterStrength(DEFAULT_UNDER_WATER_COLOR_RESTORATION_STRENGTH)
    }
}

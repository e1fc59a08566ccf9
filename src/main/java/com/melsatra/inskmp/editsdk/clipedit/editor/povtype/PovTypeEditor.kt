/*
 * Keeps a clip's current POV type and applies each change through the dependency. init must run
 * first, because it builds the lateinit notify field from the config's type and seeds the
 * manual-selection flag. setPovType sets the value and toggles free-pov recording. It then either
 * saves the stab type and replaces it with 0 or restores the saved value, and reapplies that
 * type's cached result. The supported-type list is built on first request and cached.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.PovTypeUtils
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

@Deprecated("This class is deprecated, use KMPPovTypeEditorV2 instead")
class PovTypeEditor : BaseClipEditor<IPovTypeEditDependency, PovTypeEditorConfig>(), IPovTypeEditor {

    companion object {
        const val TAG = "PovTypeEditor"

        /**
         * Key of the notify field, and the key under which povType changes are reported.
         */
        val EDIT_FIELD_POV_TYPE: EditFieldType<PovType> = EditFieldType.createInstance("PovType")

        val TRIGGER_SOURCE_SET_POV_TYPE: EditTriggerSource = EditTriggerSource.createInstance("setPovType")

    }

    private var mWork: IPairWorkV2? = null


    /**
     * Reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mPovType: EditNotifyField<PovType>
    private var povManualSelected : Boolean = false

    override fun init(dependency: IPovTypeEditDependency, editorConfig: PovTypeEditorConfig) {
        super.init(dependency, editorConfig)

        mWork = dependency.work

        //初始化构造数据
        mPovType = EditNotifyField.createInstance(
            EDIT_FIELD_POV_TYPE,
            dependency,
            editorConfig.povType
        )

        povManualSelected = editorConfig.isPovManualSelected
    }

    /**
     * Goes through setPovType, so a reset also restores the stab type and reapplies the
     * FREE_CAPTURE records.
     */
    override fun resetToDefaultData() {
        //初始化全部数据
        setPovType(this.getPovTypeDefault())
    }

    override fun getPovTypeValue(): PovType {
        return mPovType.value
    }

    override fun setPovType(povType: PovType) {
        // With no dependency, the value stays unchanged and nothing is notified.
        val dependency = dependency ?: return
        // Wraps every step below in one collected change under TRIGGER_SOURCE_SET_POV_TYPE.
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_POV_TYPE) {
            mPovType.value = povType
            // Free-pov recording is on only while FREE_CAPTURE is selected.
            dependency.setFreePovRecordEnabled(povType == PovType.FREE_CAPTURE)

            LogUtil.i(TAG, "[setPovType] stab type old value: ${dependency.stabTypeValue}")

            when (povType) {
                PovType.VIRTUAL_GIMBAL -> {
                    // Selecting VIRTUAL_GIMBAL with stab type 2 hands 2 to the restore store and
                    // sets stab type to 0.
                    saveStabTypeValue(0)
                    dependency.setVirtualGimbalResult(dependency.getVirtualGimbalResultCache())
                }

                PovType.PROTAGONIST -> {
                    saveStabTypeValue(0)
                    dependency.setAIProtagonistResult(dependency.getAIProtagonistResultCache())
                }

                PovType.FORWARD -> {
                    saveStabTypeValue(0)
                    dependency.setAIForwardResult(dependency.getAIForwardResultCache())
                }

                PovType.APEI -> {
                    saveStabTypeValue(0)
                    dependency.setAPEIResult(dependency.getAPEIResultCache())
                }

                PovType.FREE_CAPTURE -> {
                    restoreStabTypeValue()
                    dependency.setFreeIRecords(dependency.getIFreeRecords())
                }
                else -> {
                    restoreStabTypeValue()
                }
            }
        }
    }

    /**
     * Passes the current stab type and the new stabType to saveRestoreValue, so
     * restoreStabTypeValue can bring the current one back later.
     */
    private fun saveStabTypeValue(stabType: Int) {
        val dependency = dependency ?: return
        dependency.saveRestoreValue(
            BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE,
            dependency.stabTypeValue,
            stabType,
            TRIGGER_SOURCE_SET_POV_TYPE
        )
    }


    private fun restoreStabTypeValue() {
        val dependency = dependency ?: return
        val info =
            dependency.restoreRestoreValue(
                BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE,
                TRIGGER_SOURCE_SET_POV_TYPE
            )
        // result 0 means a saved value was restored
        if (info.result == 0) {
            // A null stored value leaves the stab type as it is.
            val stabType = info.value as Int?
            if (null != stabType) {
                dependency.stabTypeValue = stabType
            }
        }
    }

    override fun getPovTypeDefault(): PovType {
        return PovType.FREE_CAPTURE
    }

    override fun getSupportPovTypeConfigList(): List<PovType> {
        // The empty fallback is not cached, so a later call with a dependency still builds the
        // real list.
        val dependency = dependency ?: return mutableListOf()

        // Computed once; later calls return this list even if the dependency's work changes.
        return mSupportPovTypeList ?: PovTypeUtils.getBaseSupportPovTypeList(dependency).also {
            mSupportPovTypeList = it
        }
    }

    private var mSupportPovTypeList: List<PovType>? = null

    override fun setPovManualSelected(manualSelected: Boolean) {
        povManualSelected = manualSelected
    }

    override fun isPovManualSelected(): Boolean {
        return povManualSelected
    }

    override fun supportChangeTransformOnGesture(): Boolean {
        val dependency = dependency ?: return false
        val work = dependency.work ?: return false
        // Only VR360 works that are not bullet time allow gesture transform changes.
        return work.getFileType() == FileType.VR360 && !work.isBulletTime()
    }
}

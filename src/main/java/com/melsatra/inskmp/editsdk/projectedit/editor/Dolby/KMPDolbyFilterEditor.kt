/*
 * Implements the Dolby editor over an IDolbyFilterEditDependency. The flag lives in
 * dolbyEnabledValue on the bound metadata, while device support comes from the SDK manager's
 * global dependency rather than the bound one.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.Dolby

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigProjectEditor
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr

class KMPDolbyFilterEditor :
    BaseDefaultConfigProjectEditor<IDolbyFilterEditDependency>(), IKMPDolbyFilterEditor {

    override fun isDolbyFilterSupport() =
        INSKMPEditSDKMgr.dependency.isDolbyFilterSupport()

    override fun isDolbyFilterEnabled(): Boolean {
        // With no bound dependency, the filter reads as off.
        val dependency = dependency ?: return false
        return dependency.dolbyEnabledValue
    }

    override fun setDolbyFilterEnabled(isEnabled: Boolean) {
        val dependency = dependency ?: return
        // The write runs inside collectChangeNotify, tagged with this editor's trigger source.
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_DOLBY_ENABLED) {
            dependency.dolbyEnabledValue = isEnabled
        }
    }

    /**
     * Routes the base class's generic reset to the Dolby-specific default.
     */
    override fun resetToDefaultData() = resetToDefaultDolbyEditData()

    override fun resetToDefaultDolbyEditData() {
        val dependency = dependency ?: return
        // 支持杜比且存在颜色空间为 3 或 4 的片段时默认开启杜比
        val isDolbyOpen =
            (isDolbyFilterSupport() && dependency.editMetaDataListValue.any { editData ->
                editData.work.getVideoNamedColorSpace() == 4
                        || editData.work.getVideoNamedColorSpace() == 3
            })
        // Writes only when the value differs, so an unchanged flag causes no change-collection
        // call. For example, an unsupported device with the flag true gives isDolbyOpen false and
        // turns the filter off.
        if (dependency.dolbyEnabledValue != isDolbyOpen) {
            setDolbyFilterEnabled(isDolbyOpen)
        }
    }

    companion object {
        /**
         * 设置杜比开关的编辑触发源
         *
         * @see IKMPDolbyFilterEditor.setDolbyFilterEnabled
         */
        val EDIT_TRIGGER_SOURCE_SET_DOLBY_ENABLED = EditTriggerSource.createInstance("DolbyFilterEditor.setDolbyFilterEnabled")
    }

}

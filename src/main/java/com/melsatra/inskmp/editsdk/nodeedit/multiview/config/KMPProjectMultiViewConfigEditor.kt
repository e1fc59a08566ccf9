/*
 * Keeps the project's multiview window config in an EditNotifyField and rebuilds it when a linked
 * chain of node edits ends. init stores a weak reference to the project metadata, seeds the field
 * and registers an observer. The observer then copies the fixed operation, corner radius or
 * feathering radius from the node at the first trigger's index, for whichever of those fields
 * appear among the triggers. Before init, the property reads as a default config and writes are
 * dropped.
 */
package com.melsatra.inskmp.editsdk.nodeedit.multiview.config

import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.nodeedit.multiview.NodeMultiViewBusinessEditor
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.notifiy.IProjectEditObserver
import com.melsatra.inskmp.editsdk.notifiy.ProjectTriggerSource
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPProjectMultiViewConfigEditor : KMPIProjectMultiViewConfigEditor {

    companion object {
        val EDITOR_MULTIVIEW_CONFIG_VALUE = EditFieldType.createInstance<KMPMultiviewWindowConfig>("multiViewConfig_data")
    }

    /**
     * Set in init before the observer is registered, so the observer can read it.
     */
    private lateinit var dependency: EditWeakRef<IEditMetaData>

    private var multiViewConfig: EditNotifyField<KMPMultiviewWindowConfig>? = null

    private val TAG = "ProjectMultiViewConfigEditor"

    fun init(dependency: IEditMetaData, config: KMPMultiviewWindowConfig?) {
        this.dependency = EditWeakRef(dependency)
        // dependency must also implement IEditNotifier or this cast throws ClassCastException; a
        // null config becomes an empty default.
        multiViewConfig = EditNotifyField.createInstance(
            editFieldType = EDITOR_MULTIVIEW_CONFIG_VALUE,
            editNotify = dependency as IEditNotifier,
            initializeValue = config ?: KMPMultiviewWindowConfig()
        )
        dependency.observeNode(editObserver)
    }

    /**
     * The getter returns a new default instance when init has not run, and the setter then does
     * nothing.
     */
    override var multiviewWindowConfig: KMPMultiviewWindowConfig
        get() = multiViewConfig?.value ?: KMPMultiviewWindowConfig()
        set(value) {
            multiViewConfig?.value = value
        }


    /**
     * Initialized at construction even though it is declared after init, so it is ready when init
     * registers it.
     */
    private val editObserver = object : IProjectEditObserver {

        override fun onChanged(triggerSources: Array<ProjectTriggerSource>) {
            super.onChanged(triggerSources)
        }

        override fun onTriggerSourceLinkStart(triggerSource: ProjectTriggerSource) {
            super.onTriggerSourceLinkStart(triggerSource)
        }

        override fun onTriggerSourceLinkEnd(firstTriggerSource: ProjectTriggerSource, allTriggerSource: Array<ProjectTriggerSource>) {
            super.onTriggerSourceLinkEnd(firstTriggerSource, allTriggerSource)
            // Only the triggerSource keys are compared, so one list answers each of the three
            // field checks below.
            val triggerSourceList = allTriggerSource.toList().map { it.triggerSource }
            multiViewConfig?.value?.let { config ->
                if (triggerSourceList.contains(KMPNodeMultiViewBusinessEditorV2.EDIT_FIELD_MULTIVIEW_FIXED_OPERATION.triggerSource)){
                    // A new map is built so the stored config's map is not mutated in place; the
                    // node's fixed operation then replaces the MULTI_VIEW_TYPE_FIXED entry.
                    val map = config.layoutOperations
                        .map { it.key to it.value.copyDeep() }
                        .toMap()
                        .toMutableMap()
                    // Skips silently when the metadata has been released, the index is out of
                    // range, or the node is not a V2 multiview editor.
                    dependency.get()?.nodeEditMetaDataListValue?.getOrNull(firstTriggerSource.index)?.let {
                        if (it is IKMPNodeMultiViewBusinessEditorV2) {
                            map[MultiViewType.MULTI_VIEW_TYPE_FIXED] = it.getMultiViewFixedOperation()
                            multiviewWindowConfig = config.copy(layoutOperations = map)

                            LogUtil.d(TAG, "multiconfig data = ${it.getMultiViewFixedOperation()}")
                        }
                    }
                }
                // Reads multiviewWindowConfig rather than config, so when fixed and corner
                // triggers arrive together, the corner update builds on the new fixed operation
                // instead of discarding it.
                if (triggerSourceList.contains(KMPNodeMultiViewBusinessEditorV2.EDIT_FIELD_MULTIVIEW_CORNER_RADIUS.triggerSource)){
                    dependency.get()?.nodeEditMetaDataListValue?.getOrNull(firstTriggerSource.index)?.let {
                        if (it is IKMPNodeMultiViewBusinessEditorV2) {
                            // A null radius from the node becomes a default KMPWindowCornerRadius
                            // rather than clearing the field.
                            multiviewWindowConfig = multiviewWindowConfig.copy(cornerRadius = it.getMultiviewCornerRadiusConfigValue()?:KMPWindowCornerRadius())

                            LogUtil.d(TAG, "multiconfig CornerRadiusConfigValue = ${it.getMultiviewCornerRadiusConfigValue()}")
                        }
                    }
                }

                if (triggerSourceList.contains(KMPNodeMultiViewBusinessEditorV2.EDIT_FIELD_MULTIVIEW_FEATHERING_RADIUS.triggerSource)){

                    dependency.get()?.nodeEditMetaDataListValue?.getOrNull(firstTriggerSource.index)?.let {
                        (it as? IKMPNodeMultiViewBusinessEditorV2)?.let {
                            // Only the first value is used; an empty list resets feathering to 0.
                            multiviewWindowConfig = multiviewWindowConfig.copy(featheringRadius = it.getMultiviewFeatheringRadiusConfigValue().firstOrNull() ?: 0F)
                            LogUtil.d(
                                TAG,
                                "multiconfig FeatheringRadiusConfigValue = ${it.getMultiviewFeatheringRadiusConfigValue().firstOrNull()} " +
                                        " from = ${NodeMultiViewBusinessEditor.EDIT_FIELD_MULTIVIEW_FEATHERING_RADIUS.triggerSource.name}"
                            )
                        }
                    }
                }




            }
        }

    }

}

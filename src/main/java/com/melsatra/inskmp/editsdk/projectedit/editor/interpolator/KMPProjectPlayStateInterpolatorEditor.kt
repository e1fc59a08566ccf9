/*
 * Watches the project for finished trigger-source chains and, when a chain holds a record-list
 * change, refreshes the play-state interpolators of the clips in each affected node. initObserver
 * registers projectEditObserver on the dependency, and its callback hands the whole chain to the
 * private onTriggerSourceLinkEnd. That method matches sources against recordChangedSourceList and
 * updates the nodes their indices name.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.interpolator

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigProjectEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.interpolator.IKMPPlayStateInterpolatorEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.notifiy.IProjectEditObserver
import com.melsatra.inskmp.editsdk.notifiy.ProjectTriggerSource
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

/**
 * 记录列表变化时，更新相关片段的播放状态插值器
 */
class KMPProjectPlayStateInterpolatorEditor : BaseDefaultConfigProjectEditor<IEditMetaData>() {

    override fun init(dependency: IEditMetaData) {
        super.init(dependency)
    }

    override fun initObserver() {
        super.initObserver()
        // Registration is skipped without any error if no dependency has been set by this point.
        dependency?.observeNode(projectEditObserver)
    }

    private fun onTriggerSourceLinkEnd(allTriggerSource: Array<ProjectTriggerSource>) {
        val dependency = this.dependency ?: return
        val allTriggerSourceList = allTriggerSource.toMutableList()
        if (allTriggerSourceList.none { recordChangedSourceList.contains(it.triggerSource) }) {
            return
        }
        val changedRecordSources = allTriggerSourceList.filter {
            recordChangedSourceList.contains(it.triggerSource)
        }

        if (changedRecordSources.isNotEmpty()) {
            // Each source's index picks a node, and distinct keeps one update per node, so sources
            // at indices 2, 2 and 5 refresh nodes 2 and 5 once each.
            val updateClipMap = changedRecordSources.map { it.index }.distinct()
            updateClipMap.forEach {
                val nodeEditMetaData = dependency.nodeEditMetaDataListValue.getOrNull(it)
                // Clip data that does not implement IKMPPlayStateInterpolatorEditor fails the safe
                // cast and is left alone.
                nodeEditMetaData?.clipEditMetaDataListValue?.forEach {
                    (it as? IKMPPlayStateInterpolatorEditor)?.updatePlayStateInterpolator()
                }
            }
        }


    }

    private val recordChangedSourceList = arrayListOf(
        BasicClipEditMetaData.EDIT_FIELD_RECORD_LIST.triggerSource,
        BasicClipEditMetaData.EDIT_FIELD_RECORD_CALLBACK_LIST.triggerSource,
        RecordEditor.TRIGGER_SOURCE_SET_RECORD_LIST,
    )

    private val projectEditObserver = object : IProjectEditObserver {
        override fun onTriggerSourceLinkEnd(
            firstTriggerSource: ProjectTriggerSource, allTriggerSource: Array<ProjectTriggerSource>
        ) {
            onTriggerSourceLinkEnd(allTriggerSource)
        }
    }
}

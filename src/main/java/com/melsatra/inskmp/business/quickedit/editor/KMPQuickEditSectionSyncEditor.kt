/*
 * Reconciles the dependency's clip sections with a list of section edit beans, and pushes record
 * offsets and camera-movement records for a single bean into the dependency. syncSectionsToPreview
 * deletes sections that no bean names, retrims sections that already exist, and creates missing
 * ones as record sections or select sections. The other two methods collect a bean's records from
 * its record list and from callbacks built out of its saved states, keep only those inside the
 * bean's trim, and pass the results to the dependency. Every mutating call passes isNeedNotify =
 * false, and each method returns at once when no dependency is attached.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.business.quickedit.data.ClipSectionType
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordOffset
import com.melsatra.inskmp.business.quickedit.data.QuickStatePointType
import com.melsatra.inskmp.business.quickedit.data.bean.QuickSectionEditBean
import com.melsatra.inskmp.business.quickedit.utils.EditModuleExtensions
import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getType
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset

class KMPQuickEditSectionSyncEditor :
    BaseDefaultConfigClipEditor<IKMPQuickEditSectionSyncDependency>(),
    IKMPQuickEditSectionSyncEditor {
    override fun syncSectionsToPreview(sections: List<QuickSectionEditBean>) {
        val dependency = dependency ?: return
        val quickEditClipBean = dependency.quickEditClipBean
        // With no beans, every QuickEditClipSection is deleted, and the deletions are then
        // published with a single refresh.
        if (sections.isEmpty()) {
            quickEditClipBean.clipDataList.filterIsInstance<QuickEditClipSection>().forEach {
                dependency.deleteClipSection(it.uuid, isNeedNotify = false)
            }
            dependency.refreshClipData()
            return
        }
        val sectionIdList = sections.map { it.id }
        // Deletes the sections whose uuid matches no bean id; clip data that is not a
        // QuickEditClipSection is kept even when its uuid is unknown.
        quickEditClipBean.clipDataList.filter { !sectionIdList.contains(it.uuid) && it is QuickEditClipSection }.forEach {
            dependency.deleteClipSection(it.uuid, isNeedNotify = false)
        }

        sections.forEach { section ->
            val quickEditClipSection = dependency.getClipSection(section.id)
            // 已存在的
            if (quickEditClipSection != null) {
                // An existing section reads its trim from the first track of the first node bean,
                // while a new section reads it from basicClipEditBeanList; if the node or track
                // list is empty, the fallback is Section(0.0, 0.0).
                val trim = section.basicEditBean.basicNodeEditBeanList.firstOrNull()?.tracks?.firstOrNull()?.trim ?: Section(0.0, 0.0)
                // Calls trim only when a bound has changed, so a section whose bounds already
                // match gets no update.
                if (quickEditClipSection.timeStartMs != trim.start || quickEditClipSection.timeEndMs != trim.end) {
                    dependency.trimClipSection(quickEditClipSection.uuid, trim.start, trim.end, isNeedNotify = false)
                }
            } else {
                // return@forEach skips only this bean and moves to the next one; a new bean
                // without a clip trim creates nothing.
                val trim = section.basicEditBean.basicClipEditBeanList.firstOrNull()?.trim ?: return@forEach
                // In pano mode, a bean with no record section bean is skipped. Outside pano mode
                // the value is null, so the bean always becomes a select section.
                val recordSectionEditBean = if (dependency.isPano) section.recordSectionEditBeanList?.firstOrNull() ?: return@forEach else null
                val recordSectionType = recordSectionEditBean?.recordSectionType
                // Only VIEW_FINDER and SMART_TRACK become record sections; any other type, or a
                // null type, takes the select branch.
                val needCreateRecordSection = recordSectionType == RecordSectionType.VIEW_FINDER || recordSectionType == RecordSectionType.SMART_TRACK
                if (needCreateRecordSection) {
                    // Finds the record among the dependency's record-section pairs by primary id;
                    // when nothing matches, this bean gets no section.
                    val record = dependency.getRecordSections().firstOrNull { (_, record) ->
                        val primaryId = record.getPrimaryId()
                        primaryId == recordSectionEditBean?.recordId
                    }?.second
                    record?.let { _ ->
                        val recordClipSection = QuickEditClipSection(
                            type = if (recordSectionType == RecordSectionType.VIEW_FINDER) {
                                ClipSectionType.SCREEN_RECORD
                            } else {
                                ClipSectionType.SMART_TRACK
                            },
                            timeStartMs = trim.start,
                            timeEndMs = trim.end,
                        ).apply {
                            // The uuid is set to the bean id, so later syncs find this section
                            // through getClipSection and keep it in the deletion filter.
                            this.uuid = section.id
                        }
                        dependency.addRecordClipSection(recordClipSection, record, isNeedNotify = false)
                    }
                } else {
                    val selectClipSection = QuickEditClipSection(
                        type = ClipSectionType.CLIP_SELECT,
                        timeStartMs = trim.start,
                        timeEndMs = trim.end,
                    ).apply {
                        this.uuid = section.id
                    }
                    dependency.addSelectClipSection(selectClipSection, isNeedNotify = false)
                }
            }
        }
        // One refresh publishes all the changes made above, which were batched without
        // notification.
        dependency.refreshClipData()
    }

    override fun syncSectionRecordOffset(section: QuickSectionEditBean) {
        val dependency = dependency ?: return
        val recordList = section.basicEditBean.basicClipEditBeanList.firstOrNull()?.recordList
        val savedStateList = section.basicEditBean.basicClipEditBeanList.firstOrNull()?.savedStateList
        val allRecord = mutableListOf<IRecord>()
        // Records come from the bean's recordList plus callbacks converted from savedStateList;
        // listOfNotNull passes an empty converter list when the pool has no converter for
        // dependency.work.
        if (recordList != null && recordList.isNotEmpty()) {
            allRecord.addAll(section.basicEditBean.basicClipEditBeanList.firstOrNull()?.recordList ?: arrayListOf())
        }
        if (savedStateList != null && savedStateList.isNotEmpty()) {
            allRecord.addAll(dependency.createRecordCallbackList(savedStateList, listOfNotNull(StatePointConvertsPool.getStatePointConvert(dependency.work))))
        }
        // Without a clip trim the method returns before refreshing, so nothing is updated.
        val trim = section.basicEditBean.basicClipEditBeanList.firstOrNull()?.trim ?: return

        allRecord
            .filter {
                // Pivot-point records are dropped, and a record must lie fully inside the trim;
                // with a trim of 1000..5000, a record trimmed 900..2000 is excluded.
                it.getType() != IRecord.Type.PIVOTPOINT
                    && it.getTrimStartTime() >= trim.start
                    && it.getTrimEndTime() <= trim.end
            }
            .forEach { record ->
                val timeStamp = (record.getTrimStartTime() + record.getTrimEndTime()) / 2
                // Each record is applied at the midpoint of its trim (1000..3000 gives 2000),
                // paired with the record section bean that has the same primary id; a record with
                // no matching bean is skipped.
                val recordSectionEditBean = section.recordSectionEditBeanList?.firstOrNull { recordSectionEditBean ->
                    recordSectionEditBean.recordId == record.getPrimaryId()
                }
                // The dependency must also implement IKMPQuickEditOperationEditor, because the
                // cast otherwise throws ClassCastException.
                recordSectionEditBean?.let {
                    val quickEditRecordType = with(RecordTemplateType) { it.recordTemplateType.mapToQuickEditRecordType(it.apeiTrackId
                    ) }
                    (dependency as IKMPQuickEditOperationEditor).updateRecordTransformByTimeStamp(
                        timeStamp = timeStamp,
                        statePointOffset = QuickEditRecordOffset(QuickStatePointType.StatePointOffset, record.getWholeRecordOffset()),
                        recordType = quickEditRecordType,
                        isNeedNotify = false,
                    )
                }
            }
        dependency.refreshClipData()
    }

    override fun syncSectionCameraMovement(section: QuickSectionEditBean) {
        val dependency = dependency ?: return
        val recordList = section.basicEditBean.basicClipEditBeanList.firstOrNull()?.recordList
        val savedStateList = section.basicEditBean.basicClipEditBeanList.firstOrNull()?.savedStateList
        val allRecord = mutableListOf<IRecord>()
        if (recordList != null && recordList.isNotEmpty()) {
            allRecord.addAll(section.basicEditBean.basicClipEditBeanList.firstOrNull()?.recordList ?: arrayListOf())
        }
        if (savedStateList != null && savedStateList.isNotEmpty()) {
            allRecord.addAll(dependency.createRecordCallbackList(savedStateList, listOfNotNull(StatePointConvertsPool.getStatePointConvert(dependency.work))))
        }
        val trim = section.basicEditBean.basicClipEditBeanList.firstOrNull()?.trim ?: return

        // Uses the same record gathering and trim filter as syncSectionRecordOffset, then takes
        // the first RecordCallback that counts as a camera movement.
        val callback = allRecord
            .filter {
                it.getType() != IRecord.Type.PIVOTPOINT
                    && it.getTrimStartTime() >= trim.start
                    && it.getTrimEndTime() <= trim.end
            }.filterIsInstance<RecordCallback>().firstOrNull {
                with(EditModuleExtensions) { it.isCameraMovement() }
            }
        // When there is no match, the section's camera movement is cleared by passing a null id,
        // and the method returns without refreshing.
        if (callback == null) {
            dependency.updateCameraMovementSection(section.id, null, isNeedNotify = false)
            return
        }
        // For a MultipleRecord only the first sub-record is used, which is null when the
        // sub-record list is empty; any other callback is used as the record itself.
        val record = if (callback is MultipleRecord) {
            callback.mSubRecordList.getOrNull(0)
        } else {
            callback as IRecord
        }
        // The record is cached before the section update that refers to its primary id; a null
        // record passes a null id, which clears the section like the no-match case.
        if (record != null) {
            dependency.addRecordCache(record)
        }
        dependency.updateCameraMovementSection(section.id, record?.getPrimaryId(), isNeedNotify = false)
    }
}

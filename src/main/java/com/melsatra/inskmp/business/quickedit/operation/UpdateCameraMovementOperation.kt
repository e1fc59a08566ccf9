package com.melsatra.inskmp.business.quickedit.operation

import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.utils.RecordTimeMatcher
import com.melsatra.inskmp.editsdk.utils.generateUUID

internal class UpdateCameraMovementOperation(
    private val sectionId: String,
    private val cameraMovementId: String?
) : IQuickEditOperation {

    override val uuid: String = generateUUID()

    override val linkedOperations: List<IQuickEditOperation> = mutableListOf()

    override fun linkOperation(operation: IQuickEditOperation) { super.linkOperation(operation) }

    override fun run(input: QuickEditClipBean): QuickEditClipBean {
        val clipDataList = input.clipDataList.toMutableList()
        val recordList = with(RecordTimeMatcher) { input.recordList.sortedByTimeRules() }.toMutableList()
        // Only a QuickEditClipSection matches; if none has sectionId, the data is returned without
        // change.
        val clipSection = clipDataList.filterIsInstance<QuickEditClipSection>().firstOrNull { it.uuid == sectionId }
        // A null cameraMovementId is written as is, which clears the section's cameraId.
        clipSection?.let { it.cameraId = cameraMovementId }
        return QuickEditClipBean(clipDataList, recordList)
    }
}

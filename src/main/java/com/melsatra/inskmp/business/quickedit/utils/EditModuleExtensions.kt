/*
 * Extension helpers on a nullable KMPQuickEditPreviewModule that work on its first clip module to
 * detect and remove CameraMovement records. The time-based checks look up the record section at a
 * source time and classify it with isCameraMovement. For a MultipleRecord they narrow the range to
 * the first sub-record's trim. Removal goes through updateCameraMovementSection with a null camera
 * id and notification turned on. A missing module, edit data, section or record makes these
 * functions return false instead of throwing.
 */
package com.melsatra.inskmp.business.quickedit.utils

import com.melsatra.inskmp.business.quickedit.module.preview.KMPQuickEditPreviewClipModule
import com.melsatra.inskmp.business.quickedit.module.preview.KMPQuickEditPreviewModule
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime

@Suppress("KotlinConstantConditions")
object EditModuleExtensions {

    /**
     * 更简洁地获取第一个编辑数据
     */
    fun KMPQuickEditPreviewModule?.firstEditData(): KMPQuickEditPreviewClipModule? {
        // Null when the receiver is null, the list is null, or the list is empty.
        return this?.getEditMetaDataListValue()?.firstOrNull()
    }

    /**
     * 安全地获取指定位置的编辑数据
     */
    fun KMPQuickEditPreviewModule?.editDataAt(index: Int): KMPQuickEditPreviewClipModule? {
        // A negative or out-of-range index gives null instead of throwing.
        return this?.getEditMetaDataListValue()?.getOrNull(index)
    }


    /**
     * 判断是否为 CameraMovement 类型的record
     * 兼容以下标识方式：
     * 1. MultipleRecord 的第一个子 record 的 savedState.type == 14，或 extra 字段标记
     * 2. savedState.type == 14
     */
    fun RecordCallback.isCameraMovement(): Boolean {
        // 1. 检查 MultipleRecord 的两种标识方式
        if (this is MultipleRecord) {
            // Only the first sub-record is inspected; later sub-records are ignored.
            val firstSubRecord = this.mSubRecordList.getOrNull(0)
            // A first sub-record that is not a RecordCallback skips the state check and falls
            // through to the extra tag.
            if (firstSubRecord is RecordCallback) {
                val state = firstSubRecord.getSavedState()
                if (state?.type == 14) {
                    return true
                }
            }
            // The extra tag is only consulted for a MultipleRecord.
            if (extra == "CameraMovement") return true
        }
        // A MultipleRecord that failed both checks above is still classified by its own saved
        // state type.
        return getSavedState().type == 14
    }

    /**
     * 判断当前时间是否在某个 CameraMovement 片段的时间范围内
     * @param currentSrcTime 当前时间戳
     */
    fun KMPQuickEditPreviewModule?.isInCameraMovementRange(
        currentSrcTime: Double
    ): Boolean {
        val editData = firstEditData() ?: return false

        // The second value of the returned pair is the record at that time; a null pair or a null
        // record means false.
        val recordInfo = editData.getRecordSectionByTimeStamp(currentSrcTime)
        val sectionRecordCallback = recordInfo?.second ?: return false

        if (sectionRecordCallback is RecordCallback && sectionRecordCallback.isCameraMovement()) {
            // MultipleRecord 以第一个子 record 的 trim 范围为准
            if (sectionRecordCallback is MultipleRecord) {
                val subRecord = sectionRecordCallback.mSubRecordList.getOrNull(0)
                // The bounds are inclusive: with a sub-record trim of 2.0 to 5.0, times 2.0 and
                // 5.0 count as inside and 5.1 does not. A missing sub-record is treated as inside
                // the range.
                if (subRecord != null &&
                    !(currentSrcTime <= subRecord.trimEndTime && subRecord.trimStartTime <= currentSrcTime)
                ) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * update 时尝试移除 CameraMovement
     * 1. 查找当前时间戳对应的 record section
     * 2. 判断是否为 CameraMovement 类型
     * 3. 若在时间范围内，则移除
     *
     * @param currentSrcTime 当前时间戳
     * @return 是否执行了移除操作
     */
    fun KMPQuickEditPreviewModule?.tryRemoveCameraMovementWhenUpdate(currentSrcTime: Double): Boolean {
        val editData = firstEditData() ?: return false

        val recordInfo = editData.getRecordSectionByTimeStamp(currentSrcTime)
        // The safe cast means a section record that is not a RecordCallback returns false.
        val sectionRecordCallback = recordInfo?.second as? RecordCallback ?: return false

        if (sectionRecordCallback.isCameraMovement()) {
            if (sectionRecordCallback is MultipleRecord) {
                // Unlike isInCameraMovementRange, a missing first sub-record means no removal
                // here.
                val subRecord = sectionRecordCallback.mSubRecordList.getOrNull(0) ?: return false
                if (!(currentSrcTime <= subRecord.trimEndTime && subRecord.trimStartTime <= currentSrcTime)) {
                    return false
                }
            }

            // The clip section at the same time supplies the uuid; if none is found, nothing is
            // removed.
            firstEditData()?.getClipSectionByTimeStamp(currentSrcTime)?.uuid?.let { uuid ->
                firstEditData()?.updateCameraMovementSection(uuid, null, true)
            }
            // Returns true even when no clip uuid was found and the update was skipped.
            return true
        }

        return false
    }

    /**
     * trim 时尝试移除 CameraMovement
     * @param clipUuid 切片UUID
     * @param cameraMovementId CameraMovement 的 record ID
     * @param trimStart trim 开始时间
     * @param trimEnd trim 结束时间
     * @return true 表示执行了移除操作
     */
    fun KMPQuickEditPreviewModule?.tryRemoveCameraMovementWhenTrim(
        clipUuid: String,
        cameraMovementId: String,
        trimStart: Double,
        trimEnd: Double
    ): Boolean {
        val editData = firstEditData() ?: return false

        // 遍历所有 recordCallbackList，根据 CameraMovement ID 查找
        val cameraMovement = editData.recordCallbackListValue?.find { recordCallback ->
            // 1. 检查 record 的 id
            recordCallback.primaryId == cameraMovementId ||
                    // 2. 检查 MultipleRecord 第一个子 record 的 id
                    (recordCallback is MultipleRecord &&
                            recordCallback.mSubRecordList.getOrNull(0)?.primaryId == cameraMovementId)
        } ?: return false // 未找到 CameraMovement，直接退出

        // Used as a statement, so a match that is neither a MultipleRecord nor an IRecord skips
        // the range check and goes straight to removal.
        when (cameraMovement) {
            // 获取子record的trim值
            is MultipleRecord -> {
                val subRecord = cameraMovement.mSubRecordList.getOrNull(0) ?: return false
                
                // CameraMovement 仍在 trim 范围内则无需移除
                if (subRecord.trimStartTime >= trimStart && subRecord.trimEndTime <= trimEnd) {
                    return false
                }
            }
            //普通的record对象的trim值判断
            is IRecord -> {
                // CameraMovement 仍在 trim 范围内则无需移除
                if (cameraMovement.trimStartTime >= trimStart && cameraMovement.trimEndTime <= trimEnd) {
                    return false
                }
            }
        }


        // Removal targets the clipUuid passed in, not a section looked up from the record.
        firstEditData()?.updateCameraMovementSection(
            sectionId = clipUuid,
            cameraId = null,
            isNeedNotify = true,
        )

        return true
    }
}

/*
 * Bridges a clip's single PhotoRecord to record-based data.
 * synthesizeRecordListFromPhotoRecordIfNeeded fills an empty recordList with one pivot-point
 * Record built from the photo's point, ratios, constraint name, extra fov and distance, and trim.
 * createRuntimePreviewCallbacks wraps a photo work's PhotoRecord in a view-record callback for
 * preview.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image

import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.createPhotoViewRecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.vision.ext.extraDistance
import com.melsatra.inskmp.editsdk.vision.ext.extraFov

internal object KMPImagePovRecordBridgeUtils {

    private const val VR360_PHOTO_PREVIEW_DURATION_MS = 3000.0

    /**
     * recordList 为空时，按当前 photoRecord 补齐一份标准 Record。
     */
    fun synthesizeRecordListFromPhotoRecordIfNeeded(
        basicClipEditBean: BasicClipEditBean
    ): Boolean {
        // Returns false and leaves the bean untouched when records already exist or when no photo
        // record or point is available; true means recordList was replaced.
        if (basicClipEditBean.recordList.isNotEmpty()) return false
        val photoRecord = basicClipEditBean.photoRecord ?: return false
        val pivotRecord = createPivotRecordFromPhotoRecord(photoRecord, basicClipEditBean) ?: return false
        basicClipEditBean.recordList = listOf(pivotRecord)
        return true
    }

    private fun createPivotRecordFromPhotoRecord(
        photoRecord: PhotoRecord,
        basicClipEditBean: BasicClipEditBean,
    ): Record? {
        val point: StatePoint = photoRecord.point ?: return null
        // Ratios fall back from the photo record to the clip's constraint ratio, then to 16:9.
        val ratios = photoRecord.ratios
            ?: basicClipEditBean.constraintRatio?.toArray()
            ?: intArrayOf(16, 9)
        val constraintName = photoRecord.constraintName ?: basicClipEditBean.constraint?.name ?: ""
        // The point is copied with time 0.0, so the lone pivot sits at the record's start whatever
        // time it held.
        val record = Record.create(
            type = IRecord.Type.PIVOTPOINT,
            ratios = ratios,
            constraintName = constraintName,
            points = listOf(point.copy(time = 0.0)),
            interpolator = null,
        ).apply {
            extraFov = photoRecord.extraFov
            extraDistance = photoRecord.extraDistance
        }

        // 有效的 trim 区间写入 Record
        basicClipEditBean.trim?.let { trim ->
            if (trim.end > trim.start) {
                // Only a trim with end above start is applied; for example, start 2 and end 5 is
                // written, while equal or reversed bounds are skipped.
                record.trim(trim.start, trim.end)
            }
        }
        return record
    }

    /**
     * 图片运行时预览的 viewRecord 回调，非图片 Work 返回空列表。
     */
    fun createRuntimePreviewCallbacks(
        work: IPairWorkV2,
        photoRecord: PhotoRecord,
    ): List<RecordCallback> {
        if (!work.isPhoto()) return emptyList()
        val viewRecordCallback = createViewRecordCallbackFromPhotoRecord(photoRecord)
        return listOfNotNull(viewRecordCallback)
    }

    private fun createViewRecordCallbackFromPhotoRecord(photoRecord: PhotoRecord): RecordCallback? {
        // A missing point aborts with null, which listOfNotNull in the caller turns into an empty
        // list; the ratios are passed as a copy of the array.
        return createPhotoViewRecordCallback(
            constraintName = photoRecord.constraintName,
            point = photoRecord.point ?: return null,
            ratios = photoRecord.ratios?.copyOf(),
        )
    }
}

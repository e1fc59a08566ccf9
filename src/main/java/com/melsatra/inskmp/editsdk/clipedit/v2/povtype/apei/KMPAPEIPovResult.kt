/*
 * Wraps an APEI analysis output file path and a work name as a POV result that can check its file,
 * check cached state points for a ratio, and turn a clip's trim range into records.
 * createIRecordListFor builds one SavedState spanning the trimmed range. It packs the file path,
 * frame rate and track id into that state's extraInfo string. It then hands the state to the
 * shared record callback creator, after initialising that creator with the same clip metadata.
 * prepare and clear do nothing, so they can be called in any order.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apei.ApeiCacheManager
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority

/**
 * APEI PovResult 新接口封装
 *
 * @see com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apei.APEIResult
 */
class KMPAPEIPovResult(
    override val path: String,
    override val workName: String,
    val fps: Double? = null,
) : IKMPAIPovResult {

    override fun prepare(extraInfo: Any?) {
        // 暂时没有prepare需求
    }

    override fun isAvailable(): Boolean {
        // An empty path returns false before the file system is checked.
        return path.isNotEmpty() && FileUtils.isExist(path)
    }

    /**
     * 针对指定的比例，检查是否存在APEI分析结果
     */
    fun isAvailableFor(ratio: Ratio): Boolean {
        // Reads cached state points for this work name and ratio, with 0 as the second argument; a
        // null list and an empty list both count as unavailable.
        val apeiStatePoints = ApeiCacheManager.getApeiStatePoints(workName, 0, ratio)
        return apeiStatePoints?.isNotEmpty() == true
    }

    /**
     * 创建RecordList集合
     * 只需要通过[IKMPAIPovResult.path]获取到APEI分析出来的PB文件路径即可
     *
     * @param extraInfo [KMPAPEIPovResultCreateRecordExtra]
     * @return List<IRecord>
     */
    override fun createIRecordListFor(
        clipEditMetaData: IClipEditMetaData,
        extraInfo: Any?,
        fovDistance: Pair<Float, Float>?,
    ): List<IRecord> {
        // Any extra that is not a KMPAPEIPovResultCreateRecordExtra, null included, falls back to
        // track id 0.
        val extra = extraInfo as? KMPAPEIPovResultCreateRecordExtra
        val trackId: Int = extra?.trackId ?: 0
        // When fps was never given, the record is described as 30.0 fps.
        val extraInfoString = RecordCallbackExtraInfo.APEIExtraInfo(
            pbPath = path,
            fps = fps ?: 30.0,
            trackId = trackId
        )

        // 手动创建SavedState集合：从IClipEditMetaData取参数
        val baseTrimRange = clipEditMetaData.trimRangeValue
        // Start, end and their origin values all equal the current trim range. Missing constraint
        // values give a default fov and distance of 0f. A missing interp config gives isDewarp
        // false.
        val savedStateList = listOf(
            SavedState(
                combinationType = IRecord.CombinationType.NO_MULTIPLE,
                permanentId = generateUUID(),
                belongToId = null,
                priority = Priority.SPECIAL.value,
                type = 18,
                start = baseTrimRange.start,
                end = baseTrimRange.end,
                originStart = baseTrimRange.start,
                originEnd = baseTrimRange.end,
                defaultFov = clipEditMetaData.constraintValue?.defaultFov ?: 0f,
                defaultDistance = clipEditMetaData.constraintValue?.defaultDistance ?: 0f,
                isDeletable = true,
                canTrim = true,
                extraInfo = extraInfoString.toString(),
                pathList = null,
                originRatio = clipEditMetaData.constraintRatioValue?.toArray(),
                isDewarp = clipEditMetaData.fovInterpConfigValue?.isDewarp == true
            )
        )
        // init must run before createRecordCallbackList in this block so that the creator builds
        // records against this clip's metadata; the creator's list is returned as is.
        return INSKMPEditSDKMgr.dependency.recordCallbackCreator.run {
            init(clipEditMetaData)
            createRecordCallbackList(
                savedStateList = savedStateList
            )
        }
    }

    override fun clear() {
        // 暂无单独缓存数据不清除
    }
}

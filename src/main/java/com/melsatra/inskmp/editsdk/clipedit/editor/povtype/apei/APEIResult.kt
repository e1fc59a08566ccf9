/*
 * Holds the protobuf path and capture fps for one APEI analysis and turns them into Records for
 * the clip being edited. The clip metadata is held through a weak reference set by
 * setIClipEditMetaData. That call must come before getIRecordList can return anything, because
 * constraint, ratio and work all come from it. getIRecordList reads state points from
 * ApeiCacheManager for track 0 and the current ratio. If the cached list is empty, it asks
 * PovUtils to build the cache first, then converts the points to Records.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apei

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.IPovResult
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovUtils
import com.melsatra.inskmp.editsdk.task.IAnalyzeResult
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.vision.entity.record.Record

/**
 * APEI 分析结果
 * 
 * @deprecated APEIResult 已废弃，请使用 [KMPAPEIPovResult] 替代
 */
@Deprecated("APEIResult is deprecated, please use KMPAPEIPovResult instead.")
class APEIResult(
    /**
     * AIT Pro PB文件选取路径
     */
    val pbPath: String? = null,
    /**
     * 源素材拍摄时录制的fps
     */
    var fps: Double? = null
) : IPovResult<Record>, IAnalyzeResult {

    companion object {
        const val TAG = "APEIResult"
    }

    private var mIClipEditMetaDataRef: EditWeakRef<IClipEditMetaData>? = null

    override var mPovResultStatus: IPovResult.PovResultStatus? = null

    /**
     * Fills fps from the work only when none was passed to the constructor, so an explicit capture
     * rate wins.
     */
    fun setIClipEditMetaData(clipEditMetaData: IClipEditMetaData) {
        mIClipEditMetaDataRef = EditWeakRef(clipEditMetaData)
        if (fps == null) {
            fps = clipEditMetaData.work.getFps()
        }
    }

    val constraint: Constraint?
        get() = mIClipEditMetaDataRef?.get()?.constraintValue

    /**
     * Falls back to 16:9 when no metadata is attached, when it has been released, or when it gives
     * no ratio.
     */
    val constraintRatio: Ratio
        get() = mIClipEditMetaDataRef?.get()?.constraintRatioValue ?: Ratio(16, 9)

    /**
     * True only when a path was given and that file exists; a null path short-circuits before the
     * file check.
     */
    override fun isAvailable(): Boolean =
        pbPath != null && FileUtils.isExist(pbPath)

    override fun getIRecordList(): List<Record> {
        // fps不存在不分析
        val fps = this.fps ?: return emptyList()
        val constraint = this.constraint ?: return emptyList()
        val pbPath = this.pbPath ?: return emptyList()
        val ratio = this.constraintRatio
        // Any missing input (fps, constraint, path, or a work no longer reachable through the weak
        // reference) yields an empty list rather than an error.
        val modelWork = mIClipEditMetaDataRef?.get()?.work ?: return emptyList()
        
        // 监测缓存中是否有之前的点位 有直接使用 没有需要重新分析
        val statePoints = ApeiCacheManager.getApeiStatePoints(modelWork.name ?: "", 0, ratio)
            ?: return emptyList()
            
        var recordList: List<Record>
        if (statePoints.isNotEmpty()) {
            recordList = PovUtils.generateRecordList(ratio, constraint, statePoints)
        } else {
            // 刷新缓存逻辑
            PovUtils.generateCacheData(
                pbPath,
                modelWork.name ?: "",
                fps,
                ratio,
                modelWork.getGyroDelayTime()
            )
            // The generated points are read back through the cache with the same name, track 0 and
            // ratio, instead of being taken from generateCacheData directly.
            val newCachedStatePoints = ApeiCacheManager.getApeiStatePoints(
                modelWork.name ?: "",
                0,
                ratio
            )
            recordList = if (!newCachedStatePoints.isNullOrEmpty()) {
                PovUtils.generateRecordList(ratio, constraint, newCachedStatePoints)
            } else {
                emptyList()
            }
        }
        // 关闭Record的翻转功能 APEI返回的点位已经是导出视频的点位
        recordList.forEach { it.needConvert = false }
        return recordList
    }

    /**
     * After release the reference is gone, so constraint is null and getIRecordList returns an
     * empty list until setIClipEditMetaData is called again.
     */
    override fun release() {
        mIClipEditMetaDataRef?.clear()
        mIClipEditMetaDataRef = null
    }
}

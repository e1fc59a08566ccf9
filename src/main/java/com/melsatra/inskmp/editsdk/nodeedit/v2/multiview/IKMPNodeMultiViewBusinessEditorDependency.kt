package com.melsatra.inskmp.editsdk.nodeedit.v2.multiview

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingPointSet
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * Combines node metadata with the group editor, so one implementation supplies the stored groups.
 * It also supplies the AI-tracking records, the front or non-front car record, camera-facing data
 * and clip modules. getCarRecord may return null.
 */
interface IKMPNodeMultiViewBusinessEditorDependency : INodeEditMetaData, IKMPMultiViewGroupEditorV2 {

    /**
     * 获取Ai跟踪的录像
     *
     * @return List<IRecord>
     */
    fun getAiForwardRecordList(): List<IRecord>

    /**
     * 根据 [isFront] 构造 CarRecord
     *
     * @param isFront 是否是前
     * @return Pair<RecordSectionEditBean, IRecord>?
     */
    fun getCarRecord(isFront: Boolean): Pair<RecordSectionEditBean, IRecord>?

    /**
     * 获取相机朝向数据
     *
     * @return CameraFacingPointSet
     */
    fun getCameraFacingData(): CameraFacingPointSet

    /**
     * 创建一个 MultiViewClipEditModule，负责分屏片段的裁剪
     *
     * @param trimStart 分屏模块开始时间
     * @param trimEnd 分屏模块结束时间
     * @param constraintRatio 当前分屏预览区域的画幅比
     * @return KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule
     */
    fun createMultiViewClipEditModule(
        trimStart: Double,
        trimEnd: Double,
        constraintRatio: Ratio
    ): KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule
}

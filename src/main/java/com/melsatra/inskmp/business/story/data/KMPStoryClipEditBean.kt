/*
 * Holds one story clip's edit state as a data class: watermark, dashboard, stabilization, offset,
 * URL, record, highlight, camera-movement and speed settings. Every constructor parameter has a
 * default, so a bean can be built from nothing and then filled in. The companion's two factories
 * differ only in which fields they set. Var fields can be reassigned on the bean in place, while
 * val fields change only through copy().
 */
package com.melsatra.inskmp.business.story.data

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType.PhotoExplodeTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.RecordEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3EditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightTrackDraft
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement

/**
 * As a data class, its equals, hashCode and copy cover every constructor property, lists included.
 * The lists are read-only List types, so changing one means assigning a new list to its var. The
 * deprecated cameraMovementList stays a constructor property, so it still counts in equality and
 * copy alongside kmpCameraMovementList. The three need*Detect flags and enablePanini start true,
 * while the other Boolean flags start false.
 */
data class KMPStoryClipEditBean(
    var timeWatermarkParam: TimeWatermarkParams = TimeWatermarkParams(),
    var dashBoardEditData: DashBoardEditData = DashBoardEditData(),
    var name: String = "",//默认为空
    val stabTypeEditData: StabTypeEditBean = StabTypeEditBean(),
    val offsetType: OffsetType = OffsetType.ORIGINAL,
    val urlType: UrlType = UrlType.URL_ORIGINAL,
    val isAudioFocusOn: Boolean = false,
    val recordEditData: RecordEditBean = RecordEditBean(),
    val povType: PovType = PovType.FREE_CAPTURE,
    val photoExplodeTypeEditData: PhotoExplodeTypeEditBean = PhotoExplodeTypeEditBean(),
    val styleFilterGroup: Int = 0,
    val enablePanini: Boolean = true,//是否开启广角矫正
    var inOneTakeMode: Boolean = false,//是否为一拍到底: 默认false
    var isWholeSpeed: Boolean = false,//是否为全片匀速
    var recordSectionEditBeans: List<RecordSectionEditBean> = emptyList(),
    val pivotPointGap: Long = 100,
    var highlightTrackDraftList: List<KMPHighlightTrackDraft> = emptyList(),
    var isHighlightAnalyzed: Boolean = false,//是否已进行高光分析
    var markPointList: List<Double> = emptyList(),
    @Deprecated("业务不再使用，仅用于旧数据升级")
    var cameraMovementList: List<CameraMovement> = listOf(),
    var kmpCameraMovementList: List<KMPCameraMovement> = listOf(),
    var isRollCollectEdited: Boolean = false,//是否编辑过卷轴视频
    var isDeepTrackEdited: Boolean = false,
    var isFreezeFrameEdited: Boolean = false,
    var isAIPinEdited: Boolean = false,
    var needStabTypeDetect: Boolean = true,//是否需要进行防抖检测
    var needOffsetTypeDetect: Boolean = true,//是否需要进行OffsetType检测
    var needCoolingShellDetect: Boolean = true,
    var invalidDuration: Double = 0.0,//废片时长
    var originalCurveSpeedGroups: List<KMPCurveSpeedGroup> = emptyList(),//原始变速数据
    var underwater3EditBean: Underwater3EditBean = Underwater3EditBean(),
    var aeFilterEditBean: AeFilterEditBean = AeFilterEditBean(),
    var enableAIWatermark: Boolean = false,//是否开启AI水印
    var highlightSectionList: List<KMPHighlightSection> = emptyList(), // 记录高光变速的信息
    var clipType: KMPStoryClipType = KMPStoryClipType.COMMON, // 片段分类
    var introOutroVideoURL: String? = null, // 出入点片段的源视频路径
) : IClipEditBean {
    companion object {
        /**
         * Gives the same result as the no-argument constructor, with every property at its
         * default.
         */
        fun create(): KMPStoryClipEditBean {
            val bean = KMPStoryClipEditBean()
            return bean
        }

        /**
         * Sets only the seven settings passed in, all of them vals. The other vals, such as
         * recordEditData, povType and pivotPointGap, keep their defaults and can't be reassigned
         * later, so a caller needing them changed must use copy() on the result.
         */
        fun create(
            stabTypeEditData: StabTypeEditBean,
            offsetType: OffsetType,
            urlType: UrlType,
            isAudioFocusOn: Boolean,
            photoExplodeTypeEditData: PhotoExplodeTypeEditBean,
            styleFilterGroup: Int,
            enablePanini: Boolean
        ): KMPStoryClipEditBean {
            // Named arguments bind each value to its own property, so parameters of the same type,
            // like the Booleans isAudioFocusOn and enablePanini, can't be swapped by position.
            val bean = KMPStoryClipEditBean(
                stabTypeEditData = stabTypeEditData,
                offsetType = offsetType,
                urlType = urlType,
                isAudioFocusOn = isAudioFocusOn,
                photoExplodeTypeEditData = photoExplodeTypeEditData,
                styleFilterGroup = styleFilterGroup,
                enablePanini = enablePanini,
            )
            return bean
        }
    }
}

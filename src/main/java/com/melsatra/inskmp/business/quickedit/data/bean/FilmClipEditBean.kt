/*
 * Holds one clip's edit state for a given material and work as a mutable data class that
 * implements IClipEditBean. Beyond the constructor properties, deepCopy is its only behaviour.
 * deepCopy has a side effect: it changes this instance's id as well as returning a duplicate.
 * Callers should expect the receiver to carry a new id once it returns.
 */
package com.melsatra.inskmp.business.quickedit.data.bean

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3EditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * Data-class equals and hashCode cover every constructor property, including id. So a bean and its
 * deepCopy result never compare equal, because deepCopy leaves them with different ids. The three
 * need*Detect flags start true, and the existing comments tie two of them to a detection model
 * having been applied.
 */
data class FilmClipEditBean(
    var id: String,
    var materialId: String,
    var workId: String,

    var highlightSectionId: String = "",
    var recordSectionEditBeanList: List<RecordSectionEditBean>? = null,
    var trimSectionEditBean: TrimSectionEditBean? = null,
    @Deprecated("Use kmpCameraMovement instead")
    var cameraMovement: CameraMovement? = null,
    var kmpCameraMovement: KMPCameraMovement? = null,
    // 防抖参数
    val stabTypeEditBean: StabTypeEditBean = StabTypeEditBean(),

    // 默认有效画面值为原始
    val offsetType: OffsetType = OffsetType.ORIGINAL,

    // 默认分辨率为原始
    val urlType: UrlType = UrlType.URL_ORIGINAL,
    // StabType 使用过默认推荐防抖模型后，值为false
    var needStabTypeDetect: Boolean = true,
    // offsetType 使用过智能跟踪模型后， 值为 false
    var needOffsetTypeDetect: Boolean = true,
    var needCoolingShellDetect: Boolean = true,

    val styleFilterGroup: Int = 0, // 风格滤镜、复古、黑白、自定义调色所属的 group
    val marks: List<Double> = emptyList(), // 素材书签
    var hasLoadAnchorData: Boolean = false,
    var underwater3EditBean: Underwater3EditBean = Underwater3EditBean(),
    val everTrimmed: Boolean = false,
    // 原始trim range
    var originalTrim: Section? = null,
    // 记录切换静音操作之前的音量
    // -1f 表示没有调过静音
    var beforeMuteVolume: Float = -1f,
    // 记录原视频的无效时长
    var invalidDuration: Double = 0.0,

    // 调色 2.0
    var aeFilterEditBean: AeFilterEditBean = AeFilterEditBean(),

    // 仪表盘
    var dashBoardEditData: DashBoardEditData? = null,

    // 时间水印
    val timeWatermarkParam: TimeWatermarkParams? = null,
) : IClipEditBean {

    /**
     * Nullable members are duplicated through ?.copy(), so a null stays null. Each element of
     * recordSectionEditBeanList is copied into a new list. marks is rebuilt as a new list holding
     * the same values. Example: if id is "A" beforehand, the returned bean has id "A" and this
     * bean gets a generated one. Anything that looked up "A" now finds the copy, not this
     * instance.
     */
    fun deepCopy(): FilmClipEditBean {
        // The copy keeps the current id, this instance takes a fresh one
        val currentId = id
        // The new id is assigned before the copy is built. If deepCopy is called twice on the same
        // bean, the second copy gets the id generated by the first call, and the receiver gets
        // another fresh one.
        id = generateUUID()
        // hasLoadAnchorData is not passed, so the copy starts with false. stabTypeEditBean and
        // cameraMovement are the same objects in both beans, and changes to them show in both.
        return FilmClipEditBean(
            id = currentId,
            materialId = materialId,
            workId = workId,
            recordSectionEditBeanList = recordSectionEditBeanList?.map { it.copy() },
            highlightSectionId = highlightSectionId,
            trimSectionEditBean = trimSectionEditBean?.copy(),
            cameraMovement = cameraMovement,
            kmpCameraMovement = kmpCameraMovement?.copy(),
            stabTypeEditBean = stabTypeEditBean,
            offsetType = offsetType,
            urlType = urlType,
            needCoolingShellDetect = needCoolingShellDetect,
            needOffsetTypeDetect = needOffsetTypeDetect,
            needStabTypeDetect = needStabTypeDetect,
            styleFilterGroup = styleFilterGroup,
            marks = mutableListOf<Double>().apply { addAll(marks) },
            underwater3EditBean = underwater3EditBean.copy(),
            everTrimmed = everTrimmed,
            originalTrim = originalTrim?.copy(),
            beforeMuteVolume = beforeMuteVolume,
            invalidDuration = invalidDuration,
            aeFilterEditBean = aeFilterEditBean.copy(),
            dashBoardEditData = dashBoardEditData?.copy(),
            timeWatermarkParam = timeWatermarkParam?.copy(),
        )
    }
}

/*
 * Holds the edit settings of one clip in a one-click film as a data class that implements
 * IClipEditBean, with every field defaulted so a bare constructor call is valid. The companion
 * factories build instances from those defaults. The var fields may change after creation, while
 * the val fields change only through copy().
 */
package com.melsatra.inskmp.business.oneclickfilm.data

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateClipType
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.FixedClipInfo
import com.melsatra.inskmp.business.task.hybridedit.HybridEditClipInfo
import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3EditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * 一键成片剪辑对象
 */
data class KMPOneClickFilmClipEditBean(
    var id: String = generateUUID(),
    var workId: String = "",            // 素材ID
    var vidName: String = "",        // 素材名称
    val stabTypeEditBean: StabTypeEditBean = StabTypeEditBean(),
    val offsetType: OffsetType = OffsetType.ORIGINAL,
    val urlType: UrlType = UrlType.URL_ORIGINAL,
    val povType: PovType = PovType.FREE_CAPTURE,
    val nodeType: TemplateClipType = TemplateClipType.COMMON,
    val styleFilterGroup: Int = 0,
    val enablePanini: Boolean = true,
    var cameraMovement: CameraMovement? = null,
    var recordSectionEditBeans: List<RecordSectionEditBean> = emptyList(),
    var trimSection: Section? = null,
    var needStabTypeDetect: Boolean = true,   // 是否需要检测稳定模式
    var needOffsetTypeDetect: Boolean = true, // 是否需要检测单双目
    var needCoolingShellDetect: Boolean = true,// 是否需要检测散热壳
    var isRollCollectEdited: Boolean = false,
    var hasLoadAnchorData: Boolean = false,       // 是否已导入锚点数据
    val multiTrimList: List<Section>? = null,     // 多段trim列表
    val pivotPointGap: Long = 100L,
    var aeFilterEditBean: AeFilterEditBean = AeFilterEditBean(),
    var underwater3EditBean: Underwater3EditBean = Underwater3EditBean(),
    var hybridClipInfo: HybridEditClipInfo? = null,
    var applyAPEISuccess: Boolean = false,
    var fixedClipInfo: FixedClipInfo? = null,
    var clipMediaDuration: Double = 0.0,
) : IClipEditBean {

    /**
     * Both factories go through the constructor, so each new bean gets a fresh id from
     * generateUUID(). copy() instead reuses the current id unless a new one is passed. Since id is
     * part of equals, two beans made separately for the same workId are unequal unless their ids
     * match.
     */
    companion object{
        /**
         * Gives the all-default bean, with an empty workId and vidName.
         */
        fun create(): KMPOneClickFilmClipEditBean {
            return KMPOneClickFilmClipEditBean()
        }

        /**
         * Sets only workId and vidName. The three detection flags start true, hasLoadAnchorData
         * and applyAPEISuccess start false, trimSection, multiTrimList and the other nullable
         * fields start null, and pivotPointGap stays 100.
         */
        fun create(workId: String, vidName: String): KMPOneClickFilmClipEditBean {
            return KMPOneClickFilmClipEditBean(
                workId = workId,
                vidName = vidName,
            )
        }
    }
}

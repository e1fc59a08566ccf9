/*
 * Holds the editing state of one one-click film project as a data class that implements IEditBean.
 * It bundles timestamps, export and stream flags, a template, a caption style, an optional
 * multiview config and a list of node beans. The interface getters return the shared BasicEditBean
 * and the node list, plus one flat clip list built from every node's clips. Each default
 * construction gets a fresh uuid and the current time.
 */
package com.melsatra.inskmp.business.oneclickfilm.data

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.KMPTemplateEditBean
import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.bean.IEditBean
import com.melsatra.inskmp.editsdk.base.bean.INodeEditBean
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPMultiviewWindowConfig
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSCaptionStyleInfo
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * 一键成片编辑数据结构。
 */
data class KMPOneClickFilmEditBean(
    val uuid: String = generateUUID(),
    var createdBy: Int = 25,
    var createdAt: Long = DatetimeUtil.nowEpochMilliseconds(),
    var updateTime: Long = DatetimeUtil.nowEpochMilliseconds(),
    var name: String? = "",
    var hasCompletedSuccessfulExport: Boolean = false,
    var isUseSubStream: Boolean = false,
    val basicEditBean: BasicEditBean = BasicEditBean(),
    val nodeBeanList: List<KMPOneClickFilmNodeEditBean> = emptyList(),
    var template: KMPTemplateEditBean = KMPTemplateEditBean(),
    var captionStyleInfo: KMPMSCaptionStyleInfo = KMPMSCaptionStyleInfo(),
    var multiviewConfig: KMPMultiviewWindowConfig? = null,
    var memoryType: Int = MEMORY_TYPE_CAMERA_PUSH,
    var type: Int = 0,
    var extraData: String = "",
    var hybridEditData: HybridEditData = HybridEditData()
) : IEditBean {

    /**
     * These are the values for memoryType, and the constructor defaults it to
     * MEMORY_TYPE_CAMERA_PUSH.
     */
    companion object {
        const val MEMORY_TYPE_CAMERA_PUSH = 0
        const val MEMORY_TYPE_USER_MANUAL = 1

        /**
         * Every field takes its default, so each call gets a new uuid and new timestamps.
         */
        fun create(): KMPOneClickFilmEditBean {
            return KMPOneClickFilmEditBean()
        }

        /**
         * All other fields keep their defaults, and the passed list reference is stored as the
         * node list.
         */
        fun create(basicEditBean: BasicEditBean, nodeEditBeanList: List<KMPOneClickFilmNodeEditBean>): KMPOneClickFilmEditBean {
            return KMPOneClickFilmEditBean(
                basicEditBean = basicEditBean,
                nodeBeanList = nodeEditBeanList
            )
        }
    }

    /**
     * Joins the nodes' clip lists in node order, so nodes with 2 and 3 clips give 5 clips. An
     * empty node list gives an empty result, and the list is rebuilt on each call.
     */
    override fun getClipEditBeanList(): List<IClipEditBean> = nodeBeanList.flatMap { it.clipBeanList }

    override fun getInsBasicEditBean(): BasicEditBean = basicEditBean

    override fun getNodeEditBeanList(): List<INodeEditBean> = nodeBeanList
}

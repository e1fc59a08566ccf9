package com.melsatra.inskmp.editsdk.nodeedit

import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewSection
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * Desc: 节点编辑基础bean
 */
data class BasicNodeEditBean(
    var id: String = generateUUID(),
    var tracks: List<BasicClipEditBean> = arrayListOf(BasicClipEditBean()),
    var multiViewInfoList: List<MultiViewSection> = emptyList()
)

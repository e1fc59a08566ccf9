package com.melsatra.inskmp.business.quickedit.stream

import com.melsatra.inskmp.business.quickedit.data.ProgressCoverClipContent
import com.melsatra.inskmp.business.quickedit.data.QuickEditKeyFrame
import com.melsatra.inskmp.business.quickedit.data.bean.QuickSectionEditBean

/**
 * 快速剪辑-预览页全量播放片段数据流
 */
interface IKMPQuickEditProgressClipStream {
    /**
     * 转为预览页的片段列表
     */
    fun toProgressCoverClipContentList(originTotalQuickSectionEditBeanList: List<QuickSectionEditBean>): List<ProgressCoverClipContent>

    /**
     * 转为预览页的关键帧片段列表
     */
    fun toProgressCoverKeyFrameList(): List<QuickEditKeyFrame>
}

/*
 * Declares the view frame contract. It holds frame groups injected from above and the id of the
 * frame currently applied. It offers operations that apply a given frame, look one up by POV id
 * and ratio, or do both for a ratio.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiFrameGroup
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiViewFrame

interface IKMPApeiViewFrameEditor {

    /** 由上层构造 [KMPApeiFrameGroup] 并注入。 */
    val apeiFrameGroupList: List<KMPApeiFrameGroup>?

    fun updateApeiFrameGroupList(frameGroups: List<KMPApeiFrameGroup>?)

    /** 当前命中并已应用的 APEI 视角帧 id；未应用或已清空时为 `null`。 */
    val currentApeiViewFrameId: String?

    fun setApeiViewFrame(frame: KMPApeiViewFrame?, usePanini: Boolean = false)

    fun applyApeiViewFrameForRatio(ratio: Ratio, usePanini: Boolean = false): KMPApeiViewFrame?

    fun getApeiViewFrameByPovId(imagePovId: String?, inputRatio: Ratio?): KMPApeiViewFrame?
}

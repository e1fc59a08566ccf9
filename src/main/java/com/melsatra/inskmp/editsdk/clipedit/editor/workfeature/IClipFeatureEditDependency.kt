/*
 * A deprecated interface whose default methods answer two capability questions straight from
 * IPairWorkV2 extension functions. An implementer can inherit both unchanged, since nothing here
 * reads other state.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.workfeature

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.is586Lens6kVideo
import com.melsatra.inskmp.editsdk.work.v2.isAce8kVideo
import com.melsatra.inskmp.editsdk.work.v2.isAceHighFPSNormalVideo
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.supportBasicEdit

@Deprecated(message = "This interface is deprecated, use KMPWhiteListPerformanceSupportEditor and KMPWhiteListSwitchStreamEditor instead")
interface IClipFeatureEditDependency {

    @Deprecated(message = "This method is deprecated, use KMPWhiteListPerformanceSupportEditor#getSupportBasicEdit instead")
    fun supportBasicEdit(work: IPairWorkV2): WorkSupportTypeEnum {
        // This resolves to the imported extension on the work, not to this method, because this
        // method needs an argument.
        return work.supportBasicEdit()
    }

    /**
     * 是否支持主流播放
     */
    @Deprecated(message = "This method is deprecated, use KMPWhiteListSwitchStreamEditor#supportMainStreamPlay instead")
    fun supportMainStreamPlay(work: IPairWorkV2): Boolean {
        // `&&` binds tighter than `||`, so a priority-cloud work always passes. Any other work
        // must be none of the three excluded kinds. For example, an Ace 8K video gives false, and
        // gives true once it is priority cloud.
        return !work.is586Lens6kVideo()
                && !work.isAce8kVideo()
                && !work.isAceHighFPSNormalVideo()
                || work.isPriorityCloud()
    }
}

/*
 * Pairs one node's clip create data with its multi-view sections; both lists must be given.
 */
package com.melsatra.inskmp.business.story.data.create

import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewSection

data class KMPStoryNodeCreateData(
    var trackEditBeanList: List<KMPStoryClipCreateData>,
    var multiViewInfoList: List<MultiViewSection>
)

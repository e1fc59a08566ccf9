/*
 * Groups an item index with its MultiView list and a reassignable clip UUID.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

data class MultiViewInfoBean(
    val itemIndex: Int = 0,
    // 多画面信息列表
    val multiViewInfoList: List<MultiView> = emptyList(),
    // 对应的clip id
    var clipUUID: String = "",
)

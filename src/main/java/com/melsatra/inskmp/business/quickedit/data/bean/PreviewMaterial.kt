package com.melsatra.inskmp.business.quickedit.data.bean

/**
 * 快剪的预览时需要展示的 Material
 * 一个 material 对应一个 workId
 */
data class PreviewMaterial(
    // id
    val id: String,
    // 作品 id
    var workId: String,
    // 该 material 下的预览 EditBean 列表
    var previewEditBeans: MutableList<PreviewEditBean>
) {

    /**
     * id and workId stay the same, and each preview edit bean is deep-copied in order.
     */
    fun deepCopy(): PreviewMaterial = PreviewMaterial(
        id,
        workId,
        this.previewEditBeans.map { it.deepCopy() }.toMutableList()
    )

}

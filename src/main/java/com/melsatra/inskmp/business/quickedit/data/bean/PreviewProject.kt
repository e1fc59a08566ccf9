/*
 * Groups the preview materials of one quick-edit project and can hold an original PreviewEditBean.
 * create builds a project with a single empty material for the starting work. deepCopy builds a
 * fresh tree for another project.
 */
package com.melsatra.inskmp.business.quickedit.data.bean

import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * 一个 PreviewProject 用于管理多个 PreviewMaterial
 */
data class PreviewProject(
    // id
    var id: String,
    // 快剪 project id
    var quickProjectId: String? = null,
    // 预览素材列表
    var previewMaterials: MutableList<PreviewMaterial> = mutableListOf(),
    // 原始的 PreviewEditBean
    var originalPreviewEditBean: PreviewEditBean? = null
) {
    companion object {
        /**
         * The project and its one material each get a generated UUID, and originalPreviewEditBean
         * stays null.
         */
        fun create(
            quickEditProjectId: String,
            // 初始作品 id
            initialWorkId: String
        ) = PreviewProject(
            id = generateUUID(),
            quickProjectId = quickEditProjectId,
            previewMaterials = mutableListOf(
                PreviewMaterial(
                    id = generateUUID(),
                    workId = initialWorkId,
                    previewEditBeans = mutableListOf()
                )
            )
        )
    }

    /**
     * Only the project id is regenerated. Material ids and PreviewEditBean ids are kept, and
     * projectId becomes quickProjectId.
     */
    fun deepCopy(projectId: String) : PreviewProject {
        // Each nested PreviewEditBean.deepCopy also refreshes the uuid on its source's
        // basicEditBean.
        return PreviewProject(
            id = generateUUID(),
            quickProjectId = projectId,
            previewMaterials = this.previewMaterials.map { it.deepCopy() }.toMutableList(),
            originalPreviewEditBean = this.originalPreviewEditBean?.deepCopy()
        )
    }

}

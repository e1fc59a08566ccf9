/*
 * Host-side data the reporter cannot compute itself: file ids per work, per-clip dashboard fields
 * and extra project-level fields. The view model keeps it from init and falls back to empty
 * values, or skips a report, when it is absent.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmClipModule
import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmModule

interface IQuickEditReporterDependency {
    /**
     * 为每一个clip 对应的 文件创建一个id，在上报剪辑的clip信息时可以用该id作为剪辑的clip_file_id
     */
    fun getFileId(workId: String?): String

    /**
     * 返回用于上报的文件id列表
     */
    fun getFileIdList(): List<String>

    fun createQuickEditDashBoardParams(module: KMPQuickEditFilmClipModule): QuickEditDashBoardReportParams

    fun createProjectReportExtraParams(module: KMPQuickEditFilmModule): Map<String, Any>

    fun getFramingQuickProjectExtraParams(): Map<String, Any> {
        return mapOf()
    }

}

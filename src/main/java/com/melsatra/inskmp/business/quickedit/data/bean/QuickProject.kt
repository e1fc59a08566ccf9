/*
 * Holds a quick-edit project: its first work id, the ids of appended works, the nested preview and
 * film edit data, file name, duration, timestamps and an export flag. The companion factory builds
 * an empty project whose nested preview and film data share the project id. deepCopy rebinds the
 * project and its nested data to a new id.
 */
package com.melsatra.inskmp.business.quickedit.data.bean

import com.melsatra.inskmp.editsdk.utils.DatetimeUtil

/**
 * Every field is a var, so changes show through any shared reference; the generated copy() shares
 * the list and nested objects.
 */
data class QuickProject(
    var id: String,
    var initialWorkId: String,
    var appendWorkIds: MutableList<String>,
    var previewProject: PreviewProject,
    var filmEditBean: FilmEditBean,
    var fileName: String,
    var filmDuration: Double,
    var updateTime: Long,
    var createTime: Long,
    var hasCompletedSuccessfulExport: Boolean = false
) {
    companion object {
        /**
         * The timestamps come from two separate clock reads, so they can differ slightly; name
         * starts empty and duration at zero.
         */
        fun create(initialWorkId: String, quickEditProjectId: String): QuickProject {
            return QuickProject(
                id = quickEditProjectId,
                initialWorkId = initialWorkId,
                appendWorkIds = mutableListOf(),
                previewProject = PreviewProject.create(quickEditProjectId, initialWorkId),
                filmEditBean = FilmEditBean.create(quickEditProjectId),
                fileName = "",
                filmDuration = 0.0,
                updateTime = DatetimeUtil.nowEpochMilliseconds(),
                createTime = DatetimeUtil.nowEpochMilliseconds(),
                hasCompletedSuccessfulExport = false
            )
        }
    }

    // Copies the project under a new id, duplicating the work id list and the nested edit data.
    fun deepCopy(projectId: String): QuickProject {
        // Timestamps and the export flag carry over unchanged, so the copy keeps the source's
        // creation time and export state.
        return QuickProject(
            projectId,
            initialWorkId,
            appendWorkIds.map { it }.toMutableList(),
            previewProject.deepCopy(projectId),
            filmEditBean.deepCopy(projectId),
            fileName,
            filmDuration,
            updateTime,
            createTime,
            hasCompletedSuccessfulExport
        )
    }
}

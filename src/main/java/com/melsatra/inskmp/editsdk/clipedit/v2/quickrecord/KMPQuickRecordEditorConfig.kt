/*
 * Configures the quick record editor with which record section types do not block recording and
 * which extra time ranges do block it.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.quickrecord

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v2.conflictsection.IKMPConflictSection

internal data class KMPQuickRecordEditorConfig(
    /**
     * 可快速录制的轨道
     */
    val supportTrackSectionTypes: List<RecordSectionType> = listOf(RecordSectionType.NONE),
    /**
     * 不能快速录制的冲突片段
     */
    var extraConflictSections: List<IKMPConflictSection> = listOf(),
) : IEditorConfig

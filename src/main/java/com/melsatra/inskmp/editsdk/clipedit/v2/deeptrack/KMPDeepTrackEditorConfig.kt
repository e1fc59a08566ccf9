/*
 * Holds the settings for editing deep-track records. These are the record section types that
 * conflict and the types a track supports, which default to NONE alone. It also holds extra
 * conflict sections, record ids to exclude from conflicts, and whether repeated data may be
 * recorded.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v2.conflictsection.IKMPConflictSection

data class KMPDeepTrackEditorConfig(
    val conflictSectionTypes: List<RecordSectionType> = emptyList(),
    val supportTrackSectionTypes: List<RecordSectionType> = listOf(
        RecordSectionType.NONE
    ),
    var extraConflictSections: List<IKMPConflictSection> = emptyList(),
    var excludeConflictRecordIds: Set<String> = emptySet(),
    var canRecordRepeatData: Boolean = false,
) : IEditorConfig

/*
 * A millisecond time span with an identifier, describing a conflict region.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.conflictsection

interface IKMPConflictSection {

    val conflictStartTimeMs: Double

    val conflictEndTimeMs: Double

    val conflictSectionUuid: String

}

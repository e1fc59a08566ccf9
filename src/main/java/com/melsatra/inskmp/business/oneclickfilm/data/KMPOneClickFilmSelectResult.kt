/*
 * Holds the chosen work, its edit settings and detection flags in one record; all fields are
 * read-only except hasLoadAnchorData and isJumpCut, which can change after construction.
 */
package com.melsatra.inskmp.business.oneclickfilm.data

import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Only work and basicEditBean lack defaults, so they must always be passed. The three
 * need...Detect flags default to true, and marks defaults to an empty list.
 */
data class KMPOneClickFilmSelectResult(
    val isAvailableEditBean: Boolean = false,
    val work: IPairWorkV2,
    val basicEditBean: BasicEditBean,
    val povType: PovType = PovType.NONE,
    val apeiTrackId: Int = 0,
    val needStabTypeDetect: Boolean = true,
    val needOffsetTypeDetect: Boolean = true,
    val needCoolingShellDetect: Boolean = true,
    val stabTypeEditBean: StabTypeEditBean = StabTypeEditBean(),
    val offsetType: OffsetType = OffsetType.ORIGINAL,
    val urlType: UrlType = UrlType.URL_ORIGINAL,
    val marks: List<Double> = emptyList(),
    var hasLoadAnchorData: Boolean = false,
    var isJumpCut: Boolean = false
)

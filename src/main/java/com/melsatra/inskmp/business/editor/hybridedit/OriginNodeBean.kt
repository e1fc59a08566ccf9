/*
 * Holds a basic clip edit bean together with its one-click film clip edit bean as one value.
 */
package com.melsatra.inskmp.business.editor.hybridedit

import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean

data class OriginNodeBean(
    val basicClipEditBean: BasicClipEditBean,
    val clipEditBean: KMPOneClickFilmClipEditBean,
)

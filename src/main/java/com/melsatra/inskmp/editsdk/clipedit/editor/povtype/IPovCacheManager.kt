/*
 * Stores and fetches StatePoint lists keyed by a work name and a nullable PovType. A lookup may
 * return null.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

interface IPovCacheManager {
    fun getPovStatePointListFromCache(
            workName: String,
            povType: PovType?
    ): List<StatePoint>?

    fun putPovStatePointstoCache(
            workName: String,
            povType: PovType?,
            statePoints: List<StatePoint>?
    )
}

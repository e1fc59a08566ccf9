/*
 * Names the two analysis source strings; BACK is the manager's default source.
 */
package com.melsatra.inskmp.business.aitag

object KMPAITagAnalyzeSource {
    const val PLAYER = "new_media_player"
    const val BACK = "back"
}

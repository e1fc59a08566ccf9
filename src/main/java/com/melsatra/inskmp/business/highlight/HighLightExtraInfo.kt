/*
 * Exposes an extraInfo property whose getter always returns null.
 */
package com.melsatra.inskmp.business.highlight

class HighLightExtraInfo {

    val extraInfo: Any?
        get() = null

}

/*
 * Business identifiers used in error reports, each with a string value. Only Player is defined.
 */
package com.melsatra.inskmp.business.common.tracking

enum class KMPErrorBusiness(val value: String) {
    Player("Player"),
}

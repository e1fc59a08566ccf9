/*
 * Holds an access token, its lifetime in expires_in, and an open ID.
 */
package com.melsatra.inskmp.share.data.douyin

import kotlinx.serialization.Serializable

/**
 * Property names serve as serialized keys, so renaming one changes the format.
 */
@Serializable
data class KMPDouyinAccesstokenResultData (
    var access_token: String,
    var expires_in: Int,
    var open_id: String
)

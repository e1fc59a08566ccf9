package com.melsatra.inskmp.share.data.configInfo

import java.util.ArrayList

import kotlinx.serialization.Serializable

/**
 * Share config list.
 */
@Serializable
data class KMPShareConfigInfoList(
    var list: ArrayList<KMPShareConfigInfo?>? = null,
)

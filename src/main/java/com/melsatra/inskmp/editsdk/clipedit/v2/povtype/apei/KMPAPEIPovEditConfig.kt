package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei

import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPBaseAIPovEditConfig

/**
 * readCacheOnInit feeds the base constructor; trackId defaults to 0.
 */
class KMPAPEIPovEditConfig(
    readCacheOnInit: Boolean = true,
    var trackId: Int = 0
): KMPBaseAIPovEditConfig(readCacheOnInit)

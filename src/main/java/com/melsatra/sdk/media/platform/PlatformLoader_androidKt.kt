/*
 * Supplies the Android implementations of the APEI track proto parser and the network data
 * provider. Each factory call creates a new object. One parser instance is created when this
 * file's top-level properties are initialised, and Java reaches it through a fixed getter name.
 */
package com.melsatra.sdk.media.platform

import com.melsatra.inskmp.business.recall.cover.apei.AndroidApeiTrackProtoParser
import com.melsatra.inskmp.business.recall.cover.apei.ApeiTrackProtoParser
import com.melsatra.inskmp.network.config.INetworkDataProvider
import com.melsatra.sdk.media.network.AndroidNetworkDataProvider

fun getApeiTrackProtoParser(): ApeiTrackProtoParser {
    return AndroidApeiTrackProtoParser()
}

fun getNetworkDataProvider(): INetworkDataProvider {
    return AndroidNetworkDataProvider()
}
@get:JvmName("apeiTrackProtoParserInstance")
internal val apeiTrackProtoParser: ApeiTrackProtoParser = getApeiTrackProtoParser()

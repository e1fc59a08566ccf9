/*
 * A read-only view of a work's state that strategies consult, such as the parse url, file name,
 * parser, metadata validity, load and media flags, and stream, codec and cloud size details.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.parser.IAssetParser

interface IWorkContext {
    val isWorkMetaDataValid: Boolean
    val urlForParse: String
    val urls: List<String>?
    val fileName: String
    /**
     * May be null, in which case DefaultCreationTimeBehavior treats the parser's time as 0.
     */
    val parser: IAssetParser?
    val playBitrate: Int
    val isDualStream: Boolean
    val isExtraDataLoaded: Boolean
    val isInstaMedia: Boolean
    val isOriginalFileDualStream: Boolean
    val workBaseExtraInfoAsset: Asset?
    val thumbnailStitchType: Int
    val videoCodecName: String
    val proxyUrl: String
    val cloud1MbpsWidth: Int?
    val cloud1MbpsHeight: Int?
}

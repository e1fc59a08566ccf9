/*
 * Builds an asset parser for a work from its parse url, asset, metadata and flags.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.parser.IAssetParser
import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData

interface IParserStrategy {
    /**
     * needParse defaults to false, so callers may omit it. EmptyStrategy ignores both isValid and
     * needParse.
     */
    fun createAssetParser(
        urlForParse: String,
        asset: Asset?,
        hasExtraMetaData: Boolean,
        urlOfBin3: String?,
        workMetaData: WorkMetaData?,
        isValid: Boolean,
        needParse: Boolean = false,
    ): IAssetParser
}

/*
 * Builds the CommonAssetParser for a local work. When the work is valid and no asset is preset, it
 * parses the basic asset at once. An invalid work gets an unparsed parser and a warning. A parse
 * on the main thread throws if the dependency checks main-thread IO and debug is on; otherwise it
 * only logs the cost.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.utils.isMainThread
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.parser.CommonAssetParser
import com.melsatra.inskmp.editsdk.work.asset.parser.IAssetParser
import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData
import com.melsatra.inskmp.foundation.log.LogUtil

internal object LocalParserBehavior : IParserStrategy {
    override fun createAssetParser(
        urlForParse: String,
        asset: Asset?,
        hasExtraMetaData: Boolean,
        urlOfBin3: String?,
        workMetaData: WorkMetaData?,
        isValid: Boolean,
        needParse: Boolean,
    ): IAssetParser {
        val parser = CommonAssetParser(
            urlForParse = urlForParse,
            asset = asset,
            hasExtraMetaData = hasExtraMetaData,
            urlOfBin3 = urlOfBin3,
            workMetaData = workMetaData,
        )
        // The parser is still returned unparsed, so callers get one even for an invalid work.
        if (!isValid) {
            LogUtil.w(
                "WorkV2",
                "[KmpWorkV2][Camera] parseBasicAssetIfValidDuringInit skip (isValid=false) url=$urlForParse location=local"
            )
            return parser
        }
        if (needParse && asset == null) {
            val mainThread = isMainThread()
            // The timestamps bracket only the parse, so a start of 1000 and an end of 1012 log a
            // cost of 12 ms.
            val start = DatetimeUtil.nowEpochMilliseconds()
            val parseResult = parser.parseBasicAsset()
            val end = DatetimeUtil.nowEpochMilliseconds()
            if (mainThread) {
                if (INSKMPEditSDKMgr.dependency.checkMainThreadLoadIO() && INSKMPEditSDKMgr.isEnableDebug) {
                    throw RuntimeException("local work.loadExtraData() on main thread! $urlForParse")
                } else {
                    LogUtil.d("WorkV2", "work.parseIfValid(), cost = ${end - start}ms")
                }
            }
            // A failed parse is only logged, and the same parser is returned either way.
            if (!parseResult.parseResult) LogUtil.w("WorkV2", "Asset parse failed! urls: $urlForParse")
        }
        return parser
    }
}

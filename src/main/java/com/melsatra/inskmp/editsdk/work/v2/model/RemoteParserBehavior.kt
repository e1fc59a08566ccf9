/*
 * Builds the CommonAssetParser for a remote work from its URL, its preset asset and netId. When
 * the work is valid and no asset is preset, it parses the basic asset at once and logs the result,
 * error code and message. On the main thread, a successful parse throws if the dependency checks
 * main-thread IO and debug is on, and otherwise logs an error. A failed parse on the main thread
 * logs a possible corruption.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.isMainThread
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.parser.CommonAssetParser
import com.melsatra.inskmp.editsdk.work.asset.parser.IAssetParser
import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * netId is passed to every parser this instance creates.
 */
internal class RemoteParserBehavior(private val netId: Long? = null) : IParserStrategy {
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
            netId = netId,
        )
        // An invalid work keeps its parser unparsed and only logs the skip.
        if (!isValid) {
            LogUtil.w(
                "WorkV2",
                "[KmpWorkV2][Camera] parseBasicAssetIfValidDuringInit skip (isValid=false) url=$urlForParse location=Remote"
            )
            return parser
        }
        if (needParse && asset == null) {
            val mainThread = isMainThread()
            val parseResult = parser.parseBasicAsset()
            LogUtil.i(
                "WorkV2",
                "[KmpWorkV2][Camera] parseBasic remote url=$urlForParse location=Remote parseResult=${parseResult.parseResult} errorCode=${parseResult.errorCode} errorMsg=${parseResult.errorMsg}"
            )
            if (mainThread) {
                // The main-thread branch depends on the outcome, so a failed parse never throws
                // here.
                if (parseResult.parseResult) {
                    if (INSKMPEditSDKMgr.dependency.checkMainThreadLoadIO() && INSKMPEditSDKMgr.isEnableDebug) {
                        throw RuntimeException("remote work.loadExtraData() on main thread! $urlForParse")
                    } else {
                        LogUtil.e("WorkV2", Exception("remote work.parseIfValid() on main thread!"), "ParseIfValidOnMainThread")
                    }
                } else {
                    LogUtil.e("WorkV2", "remote work.loadExtraData() on main thread, but failed, maybe file corrupted?")
                }
            }
            // This warning is logged for every failed parse, on any thread.
            if (!parseResult.parseResult) LogUtil.w("WorkV2", "Asset parse failed! urls: $urlForParse")
        }
        return parser
    }
}

/*
 * Cloud parser strategy: it returns the injected parser when one was given; otherwise it hands
 * every argument unchanged to a RemoteParserBehavior built without an injected parser.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.parser.IAssetParser
import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData

/**
 * 云端内容专用解析器行为
 *
 * 注入了 parser 时使用注入版本，
 * 否则委托给 [RemoteParserBehavior] 创建普通远端解析器。
 */
class CloudParserBehavior(
    private val injectedParser: IAssetParser?
) : IParserStrategy {

    private val fallback = RemoteParserBehavior(null)

    /**
     * When injectedParser is non-null, every argument is ignored and the same parser instance
     * comes back on each call.
     */
    override fun createAssetParser(
        urlForParse: String,
        asset: Asset?,
        hasExtraMetaData: Boolean,
        urlOfBin3: String?,
        workMetaData: WorkMetaData?,
        isValid: Boolean,
        needParse: Boolean
    ): IAssetParser = injectedParser ?: fallback.createAssetParser(
        urlForParse, asset, hasExtraMetaData, urlOfBin3, workMetaData, isValid, needParse
    )
}

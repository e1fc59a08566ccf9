/*
 * Declares extra-data loading and parsing for a work, returning LoadExtraDataResult for a fresh
 * load, one index or the whole list, with a loaded check and per-parser and current-index parsing.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl.providers

import com.melsatra.inskmp.editsdk.work.asset.LoadExtraDataResult
import com.melsatra.inskmp.editsdk.work.asset.parser.IAssetParser

interface ExtraDataLoader {

    fun loadExtraData(): LoadExtraDataResult

    fun getLoadExtraDataResult(index: Int): LoadExtraDataResult

    fun getLoadExtraDataResult(): List<LoadExtraDataResult>

    fun isExtraDataLoaded(): Boolean

    fun prepareCloud1MbpsExtraData()

    fun parseExtraDataForCurrentIndex(assetForParse: Any?, assetParseOptions: Int?): Boolean

    fun parseIfValid(parser: IAssetParser, isLoadExtra: Boolean): LoadExtraDataResult?

}

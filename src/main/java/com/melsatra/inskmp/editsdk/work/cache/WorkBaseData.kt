/*
 * Mutable holder for a work's decoded sizes, frame rate, bitrate and durations, plus its
 * ExtraInfoAsset. prepareCommonAssetParser builds a CommonAssetParser from that asset, and
 * toWorkMetaData copies every field except the parser into a WorkMetaData.
 */
package com.melsatra.inskmp.editsdk.work.cache

import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset
import com.melsatra.inskmp.editsdk.work.asset.parser.CommonAssetParser
import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData

internal class WorkBaseData {
  /**
   * Starts false, and this class only ever sets it to false, so true must be set by outside code.
   */
  @JvmField var mIsDataValid = false
  @JvmField var mWidthOrigin = 0
  @JvmField var mHeightOrigin = 0
  @JvmField var mWidthResolution = 0
  @JvmField var mHeightResolution = 0
  @JvmField var mWidthDimension = 0
  @JvmField var mHeightDimension = 0
  @JvmField var mFps = 0.0
  @JvmField var mBitrate = 0
  @JvmField var mDurationMs = 0L
  @JvmField var mDurationMsLoaded = 0L
  @JvmField var mCommonAssetParser: CommonAssetParser? = null
  @JvmField var mExtraInfoAsset: ExtraInfoAsset? = null

  fun prepareCommonAssetParser(urlForParse: String) {
    // Read into a local so the null check smart-casts; if no asset is set, validity is cleared and
    // any earlier parser stays in place.
    val extraAsset = mExtraInfoAsset
    if (extraAsset != null) {
      mCommonAssetParser = CommonAssetParser(urlForParse, extraAsset)
    } else {
      mIsDataValid = false
    }
  }

  fun getCommonAssetParser(): CommonAssetParser? = mCommonAssetParser

  fun toWorkMetaData(): WorkMetaData = WorkMetaData(
    isDataValid = mIsDataValid,
    extraInfoAsset = mExtraInfoAsset,
    widthOrigin = mWidthOrigin,
    heightOrigin = mHeightOrigin,
    widthResolution = mWidthResolution,
    heightResolution = mHeightResolution,
    widthDimension = mWidthDimension,
    heightDimension = mHeightDimension,
    fps = mFps,
    bitrate = mBitrate,
    durationMs = mDurationMs,
    durationMsLoaded = mDurationMsLoaded,
  )
}

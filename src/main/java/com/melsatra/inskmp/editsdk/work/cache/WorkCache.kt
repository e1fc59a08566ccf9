/*
 * Plain holder of nullable values for a work: style and LUT filters, beauty level, offset strings,
 * timing values, camera and file-type flags, and sizes. It has no logic, so null in any field just
 * means nothing was stored, and readers must fall back to another source themselves.
 */
package com.melsatra.inskmp.editsdk.work.cache

import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.work.asset.AssetInfo
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.proxy.CloudProxyInfo
import com.melsatra.inskmp.editsdk.work.type.CloudVideoType
import com.melsatra.inskmp.editsdk.work.type.FileType

internal class WorkCache {
  var mStyleFilter: StyleFilter? = null
  var mStyleFilterIntensity: Float? = null
  var mLutFilter: LutFilter? = null
  var mBeautyFilterLevel: Int? = null
  /**
   * Five offset variants are kept side by side, each nullable on its own, alongside the several
   * offset properties a parser exposes.
   */
  var mOriginOffsetV1: String? = null
  var mOffsetV1: String? = null
  var mOffsetV2: String? = null
  var mOffsetV3: String? = null
  var mOffsetV6: String? = null
  var mGyroDelayTime: Double? = null
  var mRealFrameRate: Double? = null
  var mSubMediaType: Int? = null
  var mFileSceneInfoType: Int? = null
  var mFileSceneInfoCaptureTime: Long? = null
  var mCreationTime: Long? = null
  var mFovType: Int? = null
  var mIsEulerEnabled: Boolean? = null
  var mIsStabilizedInCamera: Boolean? = null
  var mIsInsFormat: Boolean? = null
  var mCloudVideoType: CloudVideoType? = null
  var mCloudVideoInfo: CloudProxyInfo? = null
  var mExpectOutputType: Int? = null
  var mCameraType: String? = null

  var mAssetInfo: AssetInfo? = null
  var mWidthOrigin: Int? = null
  var mHeightOrigin: Int? = null
  var mWidthResolution: Int? = null
  var mHeightResolution: Int? = null
  var mWidthDimension: Int? = null
  var mHeightDimension: Int? = null
  var mFrameRate: Double? = null
  /**
   * Stores an array with no length enforced, so readers must check its size.
   */
  var mResolutionSize: IntArray? = null
  var mIsRemovePurpleBoundary: Boolean? = null
  var mCameraPosture: Int? = null
  var mFileType: FileType? = null
  var mIsVideo: Boolean? = null
}

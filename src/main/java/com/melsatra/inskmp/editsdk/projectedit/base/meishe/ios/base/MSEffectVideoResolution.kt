/*
 * Mutable image size and pixel aspect ratio, defaulting to 0 by 0 with a square 1:1 ratio.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base

data class MSEffectVideoResolution(
  var imageWidth: Int = 0,
  var imageHeight: Int = 0,
  var imagePAR: MSRational = MSRational(1, 1), // 也就是像素长宽比例
)

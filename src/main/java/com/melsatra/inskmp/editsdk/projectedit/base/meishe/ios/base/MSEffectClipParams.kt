/*
 * Mutable holder for a start, end and current clip index plus two clip-boundary flags.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base

data class MSEffectClipParams(
  var clipIndexStart: Int,
  var clipIndexEnd: Int,
  var clipIndex: Int,
  var startsWithClip: Boolean,
  var endsWithClip: Boolean,
)

/*
 * Keeps IVideoTrackCountStrategy's defaults, so every count and the dual-stream flag pass through
 * unchanged.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

object DefaultVideoTrackCountBehavior : IVideoTrackCountStrategy

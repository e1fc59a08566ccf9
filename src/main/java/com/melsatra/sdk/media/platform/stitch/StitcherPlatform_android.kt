package com.melsatra.sdk.media.platform.stitch

/**
 * Android actual for the expect factory; each call returns a new instance.
 */
actual fun getStitcherPlatform(): StitcherPlatform = StitcherPlatform()

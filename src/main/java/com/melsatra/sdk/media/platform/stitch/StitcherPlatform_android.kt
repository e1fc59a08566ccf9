/*
 * Exposes one shared StitcherPlatform, read from Java through stitcherPlatformInstance.
 */
package com.melsatra.sdk.media.platform.stitch

fun getStitcherPlatform(): StitcherPlatform = StitcherPlatform()
@get:JvmName("stitcherPlatformInstance")
internal val stitcherPlatform: StitcherPlatform = getStitcherPlatform()

/*
 * Base type for frame-rate providers tied to a share target.
 */
package com.melsatra.inskmp.share.domain.config.framerate.provider

abstract class KMPShareTargetFrameRateProvider : KMPIFrameRateProvider

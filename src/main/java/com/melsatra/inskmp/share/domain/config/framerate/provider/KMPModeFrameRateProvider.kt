/*
 * Base for mode providers, the fallback source in KMPFrameRateProcessorShareTargetFirst.
 */
package com.melsatra.inskmp.share.domain.config.framerate.provider

abstract class KMPModeFrameRateProvider : KMPIFrameRateProvider

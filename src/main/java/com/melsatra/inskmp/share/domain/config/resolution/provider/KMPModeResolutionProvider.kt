package com.melsatra.inskmp.share.domain.config.resolution.provider

/**
 * 不同模式下默认分辨率提供者基类
 * <p> * The base class of the default resolution provider for the different modes
 */
abstract class KMPModeResolutionProvider : KMPIResolutionProvider

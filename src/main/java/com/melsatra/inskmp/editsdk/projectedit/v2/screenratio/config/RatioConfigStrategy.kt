package com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config

/**
 * Ratio config strategy
 */
enum class RatioConfigStrategy { DEFAULT, TABLE }

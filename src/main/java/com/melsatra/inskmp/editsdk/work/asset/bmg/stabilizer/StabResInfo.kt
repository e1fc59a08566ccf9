package com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer

/**
 * 稳像资源信息
 */
class StabResInfo (
        val fileCachePath: String,
        val videoStartTimeMs: Double,
        val videoEndTimeMs: Double
)

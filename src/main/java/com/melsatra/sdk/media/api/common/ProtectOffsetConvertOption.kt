/*
 * Maps correction options to Int raw values; every option except None (0) is a distinct power of
 * two, so each occupies its own bit from 1 to 4096.
 */
package com.melsatra.sdk.media.api.common

/**
 * 矫正参数
 */
enum class ProtectOffsetConvertOption(val rawValue: Int) {
    None(0),
    EnableWaterProof(1),
    EnableDivingAir(2),
    EnableDivingWater(4),
    EnableDivingAirV2(8),
    EnableDivingWaterV2(16),
    EnableBuckleShell(32),
    EnableAdhesiveShell(64),
    EnableGlassShell(128),
    EnablePlasticCement(256),
    EnableAverageShell(512),
    EnableNDFilter(1024),
    EnableDivingWaterPro(2048),
    EnableDivingAirPro(4096),
}

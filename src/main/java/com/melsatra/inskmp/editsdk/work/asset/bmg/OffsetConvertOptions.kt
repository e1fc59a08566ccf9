/*
 * Nineteen independent Boolean switches, all off by default; needsConvert is true when at least
 * one is on, so a fresh instance needs no conversion.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg

class OffsetConvertOptions {
    var enableWaterProof = false
    var enableDivingWater = false
    var enableDivingAir = false
    var enableDivingWaterV2 = false
    var enableDivingAirV2 = false
    var enableProtectiveShell = false
    var enableProtectiveShellSphere = false
    var enableAverageShell = false
    var enableDivingWaterPro = false
    var enableDivingAirPro = false
    var enableND = false
    var enableMicro = false
    var enablePlasticProtectiveShell = false
    var enableGlassProtectiveShell = false
    var enableWideAngle = false
    var enableMicro50MM = false
    var enableMicro116MM = false
    var enableMicro215MM = false
    var enableMicro380MM = false

    /**
     * ORs every flag; a new flag added above must also be added here, or this check will ignore
     * it.
     */
    fun needsConvert(): Boolean = with(this) {
        enableWaterProof || enableDivingWater || enableDivingAir || enableDivingWaterV2 || enableDivingAirV2 ||
                enableProtectiveShell || enableProtectiveShellSphere || enableAverageShell ||
                enableDivingWaterPro || enableDivingAirPro || enableND || enableMicro || enablePlasticProtectiveShell ||
                enableGlassProtectiveShell || enableWideAngle || enableMicro50MM || enableMicro116MM || enableMicro215MM || enableMicro380MM
    }
}

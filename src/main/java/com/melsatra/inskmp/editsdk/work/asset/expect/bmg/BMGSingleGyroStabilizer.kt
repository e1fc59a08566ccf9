/*
 * Wraps the platform single-gyro stabilizer, adding only a factory and a Long-based constructor;
 * everything else comes from BMGStabilizer, which gets the same object.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect.bmg

import com.melsatra.inskmp.editsdk.work.asset.expect.Asset

class BMGSingleGyroStabilizer(val bmgSingleGyroStabilizer: com.melsatra.arvbmg.render.gyro.BMGSingleGyroStabilizer) :
    BMGStabilizer(
        bmgSingleGyroStabilizer
    ) {
    companion object {

        /**
         * A null asset passes null to the platform; a null platform result also gives null.
         */
        fun resolveSingleStabilizer(asset: Asset?, options: ResolveGyroOptions) =
            com.melsatra.arvbmg.render.gyro.BMGSingleGyroStabilizer.resolveSingleStabilizer(
                asset?.bmgAsset,
                options.bmgResolveGyroOptions
            )?.let { BMGSingleGyroStabilizer(it) }
    }

    constructor(wrapPtr: Long) : this(com.melsatra.arvbmg.render.gyro.BMGSingleGyroStabilizer(wrapPtr))

}

/*
 * Describes a filter effect with the same fields as BaseMSEffect. It overrides each constructor
 * property and passes it on to the base constructor.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSEffectClipParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSEffectVideoResolution
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSTimePosition
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSType
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil

data class MSFilterEffect(
    override var effectId: String,
    override var packageId: String,
    override var type: MSType,
    override var licPath: String,
    override var resourcePath: String,
    override var timePosition: MSTimePosition,
    override var resolution: MSEffectVideoResolution,
    override var clipParams: MSEffectClipParams?,
) : BaseMSEffect(
    effectId = effectId,
    packageId = packageId,
    type = type,
    licPath = licPath,
    resourcePath = resourcePath,
    timePosition = timePosition,
    resolution = resolution,
    clipParams = clipParams,
) {

    /**
     * Sits beside the generated data-class copy and builds a new filter effect. When useNewId is
     * true, the id is the current epoch time in milliseconds as a decimal string; otherwise the
     * old id is kept, as deepCopy in MSEffectModel asks. Time position, resolution and clip params
     * go through their own copy(), and a null clipParams stays null.
     */
    fun copy(useNewId: Boolean): MSFilterEffect =
        MSFilterEffect(
            effectId = if (useNewId) DatetimeUtil.nowEpochMilliseconds().toString() else this.effectId,
            packageId = this.packageId,
            type = this.type,
            licPath = this.licPath,
            resourcePath = this.resourcePath,
            timePosition = this.timePosition.copy(),
            resolution = this.resolution.copy(),
            clipParams = this.clipParams?.copy()
        )
}

/*
 * Defines the shared state of an effect: identifiers, type, license and resource paths, time
 * position, resolution and optional clip parameters. Every property is open and mutable, so
 * subclasses may override any of them; only clipParams may be null.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSEffectClipParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSEffectVideoResolution
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSTimePosition
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSType

abstract class BaseMSEffect(
    open var effectId: String,
    open var packageId: String,
    open var type: MSType,
    open var licPath: String,
    open var resourcePath: String,
    open var timePosition: MSTimePosition,
    open var resolution: MSEffectVideoResolution,
    open var clipParams: MSEffectClipParams?,
)

/*
 * Groups a logo's image asset with its position array and size.
 */
package com.melsatra.inskmp.editsdk.bmg

import com.melsatra.inskmp.editsdk.work.asset.expect.ImageAsset

class LogoInfo (var logoPosition:FloatArray,
                var logoSize : Float,
                var logoAsset : ImageAsset
)

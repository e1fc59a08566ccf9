/*
 * Gives implementers a readable and writable, possibly null KMPEffectParams property.
 */
package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.effect.KMPEffectParams

interface IKMPEffectParamsMetaData {

    var kMPEffectParams: KMPEffectParams?
}

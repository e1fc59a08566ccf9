/*
 * Lists the three kinds an effect animation can have.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2

enum class KMPMSEffectAnimationType {
    IN,
    OUT,
    PERIOD
}

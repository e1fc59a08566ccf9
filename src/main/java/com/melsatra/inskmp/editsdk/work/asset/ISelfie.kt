/*
 * Lets an asset report whether it is a selfie asset.
 */
package com.melsatra.inskmp.editsdk.work.asset

interface ISelfie {
    /**
     * 当前素材是否为自拍素材
     */
    val currentSelfie: Boolean
}

/*
 * Combines the shared player contract with the local marker and adds prepare with image
 * parameters.
 */
package com.melsatra.sdk.media.api.player

import com.melsatra.sdk.media.api.params.ImagePlayerParams

interface ImagePlayer : BasePlayer, LocalPlayer {

    /**
     * 预加载
     *
     * @param params 参数
     */
    fun prepare(params: ImagePlayerParams)

}

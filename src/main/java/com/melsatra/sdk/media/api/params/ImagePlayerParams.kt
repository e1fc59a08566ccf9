/*
 * A player-params type for still images; it adds nothing to PlayerParams.
 */
package com.melsatra.sdk.media.api.params

import com.melsatra.sdk.media.api.work.WorkWrapper

class ImagePlayerParams(workWrapper: WorkWrapper) : PlayerParams(workWrapper)

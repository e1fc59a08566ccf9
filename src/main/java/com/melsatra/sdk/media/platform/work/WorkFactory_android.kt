package com.melsatra.sdk.media.platform.work

/**
 * Each call returns a new WorkFactory, which holds no state.
 */
actual fun getWorkFactory(): WorkFactory {
    return WorkFactory()
}

/*
 * The camera's screen lock state, sent as its protocol value: 0 unlocked, 1 locked.
 */
package com.melsatra.sdk.camera.core.model.capture

import com.melsatra.sdk.camera.core.model.BaseEnum

enum class LockScreenState(override val nativeValue: Int) : BaseEnum { UNLOCK(0), LOCK(1) }

/*
 * A private no-argument function object whose invoke always returns null.
 */
package com.melsatra.inskmp.business.common.cameramovement

private object EmptyVoidCallback : () -> Nothing? {

    override fun invoke(): Nothing? = null
}

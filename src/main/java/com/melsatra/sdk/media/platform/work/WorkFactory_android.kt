/*
 * Exposes one shared WorkFactory, created at load, as workFactoryInstance() for Java callers.
 */
package com.melsatra.sdk.media.platform.work

fun getWorkFactory(): WorkFactory {
    return WorkFactory()
}
@get:JvmName("workFactoryInstance")
internal val workFactory: WorkFactory = getWorkFactory()

/*
 * Lets any object run a block under its own monitor and return the block's result.
 */
package com.melsatra.inskmp.foundation.concurrent

public inline fun <R> Any.synchronized(block: () -> R): R = synchronized(this, block)

/*
 * Single-method converter from an input E to a UI value T.
 */
package com.melsatra.inskmp.business.story.stream.ui

fun interface IUIStream<E, T> {

    fun toUIStream(input: E): T
}

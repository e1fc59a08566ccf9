/*
 * A remote work's fmg flag is the call's hint, or else the constructor hint.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

internal class RemoteFmgBehavior(private val isFmgHint: Boolean?) : IFmgStrategy {
    override fun computeIsFmg(urls: List<String>, hint: Boolean?): Boolean? = hint ?: isFmgHint
}

/*
 * Decides the fmg state from a work's urls and an optional hint, and the result may be null.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

interface IFmgStrategy {
    fun computeIsFmg(urls: List<String>, hint: Boolean?): Boolean?
}

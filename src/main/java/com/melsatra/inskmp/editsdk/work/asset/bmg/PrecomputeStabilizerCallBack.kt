/*
 * Callback receiving loading progress as an amount loaded out of a total.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg

interface PrecomputeStabilizerCallBack {
    fun onLoadingProgress(loadSize: Long, totalSize: Long)
}

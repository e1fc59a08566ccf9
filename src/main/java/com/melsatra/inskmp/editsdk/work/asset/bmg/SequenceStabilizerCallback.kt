/*
 * Callback reporting sequence loading progress as loaded size against total size.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg

interface SequenceStabilizerCallback {
    fun onLoadingProgress(loadedSize: Long, totalSize: Long)
}

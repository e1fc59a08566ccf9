/*
 * Declares a loader that loads one work's extra data by index.
 */
package com.melsatra.inskmp.editsdk.work.v2

interface IWorkExtraLoadV2 {
    fun load(work: IWorkV2, index: Int): ExtraLoadResult
}

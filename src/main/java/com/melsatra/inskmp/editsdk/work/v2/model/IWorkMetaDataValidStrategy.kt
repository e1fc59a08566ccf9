/*
 * Decides whether a work's possibly null metadata counts as valid.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData

interface IWorkMetaDataValidStrategy {
    fun isWorkMetaDataValid(workMetaData: WorkMetaData?): Boolean
}

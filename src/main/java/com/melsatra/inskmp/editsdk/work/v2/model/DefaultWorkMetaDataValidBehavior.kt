/*
 * Metadata counts as valid only when it is non-null and its isDataValid flag is true, so null
 * metadata gives false.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData

object DefaultWorkMetaDataValidBehavior : IWorkMetaDataValidStrategy {
    override fun isWorkMetaDataValid(workMetaData: WorkMetaData?): Boolean {
        return workMetaData?.isDataValid == true
    }
}

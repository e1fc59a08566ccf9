/*
 * Lets a main work produce cloud sub-work specs. The default returns null for any main work.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.v2.IWorkV2

interface ICloudWorkDelegate {

    fun createCloudSubWorks(mainWork: IWorkV2): List<CloudSubWorkSpec>? {
        return null
    }

}

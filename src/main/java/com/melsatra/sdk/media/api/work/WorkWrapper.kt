/*
 * An abstract base that holds a required main WorkV2 and an optional lrv WorkV2;
 * downloadHttpPrefix defaults to httpPrefix.
 */
package com.melsatra.sdk.media.api.work

import com.melsatra.inskmp.editsdk.work.v2.impl.WorkV2

abstract class WorkWrapper(val httpPrefix: String = "", val downloadHttpPrefix: String = httpPrefix) : IWorkWrapper, Comparable<WorkWrapper> {

    /**
     * Because this is lateinit, reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mainWork: WorkV2
    internal var lrvWork: WorkV2? = null


}

/*
 * Supplies KMPMeisheVideoParams through a single factory method for its callers.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

/**
 * 构造 [KMPMeisheVideoParams]
 */
interface IKMPMeisheVideoParamsProvider {
    fun createMeisheVideoParams(): KMPMeisheVideoParams
}

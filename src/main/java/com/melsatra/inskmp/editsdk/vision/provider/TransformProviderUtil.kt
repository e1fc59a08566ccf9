/*
 * Photos get an ImageTransformProvider built with the work itself; any other work gets a
 * PlayStateTransformProvider driven only by the params.
 */
package com.melsatra.inskmp.editsdk.vision.provider

import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

object TransformProviderUtil {
    fun create(
        transformParams: ITransformDelegateParams,
        work: IPairWorkV2,
    ): ITransformProvider {
        return if (work.isPhoto()) {
            ImageTransformProvider(transformParams, work)
        } else {
            PlayStateTransformProvider(transformParams)
        }
    }
}

/*
 * Declares what a quick-edit project needs from its host: works looked up by id, the invalid work,
 * a camera movement animation file string per work name, and two optional hooks.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

interface IProjectFeatureProvider {

    fun getWorkById(workId: String): IPairWorkV2


    fun getInvalidWork(): IPairWorkV2

    fun getCameraMovementAnimationFileInfo(workName: String): String

    /**
     * Both hooks default to null, so an implementer overrides them only when it supplies transform
     * or prepare-callback support.
     */
    fun getTransformDelegateParams(streamParams: KMPClipStreamParams):ITransformDelegateParams? = null


    fun getPrepareCallback(
        transformDelegateParams: ITransformDelegateParams? = null,
        streamParams: KMPClipStreamParams? = null
    ): IStatePointProvider.IRecordCallbackPrepareCallback? = null

}

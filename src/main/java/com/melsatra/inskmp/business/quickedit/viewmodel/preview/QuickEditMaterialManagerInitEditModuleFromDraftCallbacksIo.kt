/*
 * Retries preparation of two lists of record callbacks. It reads the transform delegate params
 * from a shared reference only when invoked, so a value the caller sets before then is used. The
 * main list is handled before the bottom list.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import kotlin.jvm.internal.Ref

internal class QuickEditMaterialManagerInitEditModuleFromDraftCallbacksIo(
    private val recordCallbackList: List<RecordCallback>,
    private val bottomRecordCallbackList: List<RecordCallback>,
    private val delegateParams: Ref.ObjectRef<ITransformDelegateParams?>,
    private val manager: QuickEditMaterialManager,
    private val streamParams: KMPClipStreamParams?
) {

    // Prepares again every callback whose last prepare result code is non-zero
    suspend operator fun invoke() {
        recordCallbackList.forEach {
            if (it.getPrepareResultCode() != 0) {
                it.prepare(delegateParams.element)
            }
        }
        bottomRecordCallbackList.forEach {
            if (it.getPrepareResultCode() != 0) {
                // Bottom callbacks also receive a prepare callback from the project feature
                // provider, built from the same params and stream params; it is null without a
                // provider.
                it.prepare(
                    delegateParams.element,
                    manager.projectFeatureProvider?.getPrepareCallback(
                        delegateParams.element,
                        streamParams
                    ),
                    false
                )
            }
        }
    }
}

/*
 * Adapts a Boolean callback into a Function1 object: invoke forwards the received value, placed
 * after the six values captured at construction, to handleBooleanResult and returns nothing.
 */
package com.melsatra.inskmp.share.ui.exportshare

import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform

internal class KMPSingleExportShareViewModelBooleanLambda(
    private val taskModel: KMPShareTaskModel,
    private val viewModel: KMPSingleExportShareViewModel,
    private val platform: KMPSharePlatform,
    private val stringArg: String,
    private val firstFlag: Boolean,
    private val secondFlag: Boolean
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        handleBooleanResult(
            taskModel,
            viewModel,
            platform,
            stringArg,
            firstFlag,
            secondFlag,
            it
        )
    }
}

package com.melsatra.inskmp.editsdk.stream.model

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData

/**
 * Ratio defaults to Ratio.INVALID and bgmClipWeight to 0.5. copy() is shallow, so copies share one
 * bgmList.
 */
data class KMPProjectStreamParams(
    var nodeStreamParamsList: List<KMPNodeStreamParams> = listOf(),
    var ratio: Ratio = Ratio.INVALID,
    var meisheEffectParamsV2: KMPMeisheEffectParams = KMPMeisheEffectParams(),
    var transitionMetaDataList: List<ITransitionMetaData> = listOf(),
    var bgmList: List<BgmTrimSection> = ArrayList(),
    var bgmClipWeight: Double = 0.5,
    var isDolbyEnabled: Boolean = false,
)

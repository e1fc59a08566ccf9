package com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat

/**
 * 音乐模块 - 业务自定义信息
 */
data class BgmBizData(
    var bgmBeatParamsList: List<BgmBeatParams> = emptyList(),
)

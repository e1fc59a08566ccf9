package com.melsatra.inskmp.editsdk.ambientedit.task

import com.melsatra.inskmp.editsdk.algorithm.pack.PackConfigCallback
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoOverrides
import com.melsatra.inskmp.editsdk.ambientedit.model.ApeiModel
import com.melsatra.inskmp.editsdk.ambientedit.model.IdleBatch
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGStabilizer
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * AmbientEdit 任务参数，idleSnapshot 为设备 idle 结果快照。
 */
data class AmbientEditParams(
    val works: List<IPairWorkV2>,
    val idleSnapshot: Map<String, List<IdleBatch>?> = emptyMap(),
    val apeiModelHint: ApeiModel = ApeiModel.STANDARD,
    val overrides: AlgoOverrides = AlgoOverrides.default(),
    val callback: PackConfigCallback? = null,
    val assets: Array<Asset> = emptyArray(),
    val stabilizers: Array<BMGStabilizer> = emptyArray(),
    val rootDirProvider: (IPairWorkV2) -> String = { "" },
)

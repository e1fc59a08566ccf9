/*
 * Exposes the editor's effect parameters as one read-write KMPMeisheEffectParams property.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams

/**
 * 美摄工程参数相关 editor
 */
interface IKMPMeisheParamsEditor {
    var meisheEffectParamsV2Value: KMPMeisheEffectParams
}

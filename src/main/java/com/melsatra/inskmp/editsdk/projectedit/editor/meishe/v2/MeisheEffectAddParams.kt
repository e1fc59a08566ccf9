/*
 * Carries an insertion index and the longest duration insertable there.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

data class MeisheEffectAddParams(
    var insertIndex: Int = -1,
    var canInsertDuration: Double = 0.0 // 当前插入索引点的最大可插入时长
)

/*
 * Defines the contract for a multi-view layout configuration. From a constraint ratio array and a
 * MultiViewClip it yields a MultiViewData list, main and sub StatePoints, and converted main and
 * sub Records. Only the main state point also receives the last affecting StatePoint and a
 * Constraint.
 */
package com.melsatra.inskmp.editsdk.vision.entity.multiview

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.Record

/**
 * Only getConstraint and getFovInterpConfig have bodies, and both return null, so an implementer
 * must supply the other six members.
 */
interface IMultiViewConfig {
    // Config Identical Key
    fun getIdenticalKey(): String
    // Get constraint
    fun getConstraint(constraintRatio: IntArray): Constraint? = null
    // Get MultiViewData List
    fun getMultiViewDataList(constraintRatio: IntArray, multiViewClip: MultiViewClip): List<MultiViewData>
    // Get FovInterpConfig
    fun getFovInterpConfig(frameSrcTime: Double, constraintRatio: IntArray, isDewarp: Boolean?, isMainRect: Boolean): FovInterpConfig? = null
    // Create MainNormalStatePoint
    fun createMainNormalStatePoint(constraintRatio: IntArray, multiViewClip: MultiViewClip, lastAffectStatePoint: StatePoint, constraint: Constraint): StatePoint
    // Create SubNormalStatePoint
    fun createSubNormalStatePoint(constraintRatio: IntArray, multiViewClip: MultiViewClip): StatePoint

    // Convert Main Record
    fun convertMainRecordConverter(record: Record, constraintRatio: IntArray, multiViewClip: MultiViewClip): Record
    // Convert Sub Record
    fun convertSubRecordConverter(record: Record, constraintRatio: IntArray, multiViewClip: MultiViewClip): Record
}

/*
 * Holds a duration-filter record for one group and phase: asset counts and effective-duration
 * totals before and after, cap and threshold values, slot details, and per-pool, per-step and
 * per-asset rows.
 */
package com.melsatra.inskmp.business.recall.data

/**
 * As a data class, equals, hashCode and copy cover all thirteen properties, so two traces are
 * equal only when their three lists also match element by element.
 */
data class BriefDurationFilterTrace(
    val groupIndex: Int,
    val phase: String,
    val inputAssetCount: Int,
    val outputAssetCount: Int,
    val inputTotalEffectiveMs: Long,
    val outputTotalEffectiveMs: Long,
    val maxCapMs: Long,
    val longThresholdMs: Long,
    val slotIntervalLabel: String,
    val slotCount: Int,
    val pools: List<BriefDurationFilterPoolTraceRow>,
    val selectionSteps: List<BriefDurationFilterStepTraceRow>,
    val assetDecisions: List<BriefDurationFilterAssetDecisionTraceRow>
)

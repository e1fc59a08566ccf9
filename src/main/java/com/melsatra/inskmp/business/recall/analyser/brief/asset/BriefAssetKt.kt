/*
 * Recall helpers on BriefAsset: media-kind duration and the file name as set key.
 */
@file:JvmName("BriefAssetKt")

package com.melsatra.inskmp.business.recall.analyser.brief.asset

fun BriefAsset.effectiveDurationMsForRecall(): Long =
    BriefMediaKindRules.effectiveDurationMs(subMediaType, fileCategory, durationMs)

fun BriefAsset.fileNameSetKey(): String = fileName

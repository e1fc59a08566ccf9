/*
 * Converts curve configs and eye points between the shared types and the platform library's types,
 * in both directions. Each conversion builds a new object and copies every field. Eye point lists
 * are rebuilt element by element, so the two sides never share a list or an eye point.
 */
package com.melsatra.inskmp.editsdk.bmg

fun KmpFovInterpCurveConfig.toPlatform(): com.melsatra.arvbmg.fovInterpCurve.FovInterpCurve.FovInterpCurveConfig =
    com.melsatra.arvbmg.fovInterpCurve.FovInterpCurve.FovInterpCurveConfig().also {
        // Unqualified names on the right read from the receiver config, because also exposes the
        // new platform object only as it.
        it.deDistort = deDistort
        it.debug = debug
        it.aspect = aspect
        it.startRealYFovDegree = startRealYFovDegree
        it.endRealYFovDegree = endRealYFovDegree
        // Inside map, it is the list element, not the outer platform config. An empty list gives
        // an empty ArrayList.
        it.eyePointArrayList = ArrayList(eyePointArrayList.map { it.toPlatform() })
    }

fun com.melsatra.arvbmg.fovInterpCurve.FovInterpCurve.FovInterpCurveConfig.toKMP(): KmpFovInterpCurveConfig =
    KmpFovInterpCurveConfig(
        deDistort = deDistort,
        debug = debug,
        aspect = aspect,
        startRealYFovDegree = startRealYFovDegree,
        endRealYFovDegree = endRealYFovDegree,
        eyePointArrayList = eyePointArrayList.map { it.toKMP() }.toMutableList()
    )

fun EyePoint.toPlatform(): com.melsatra.arvbmg.util.EyePointManager.EyePoint =
    com.melsatra.arvbmg.util.EyePointManager.EyePoint().also {
        it.fov = fov
        it.distance = distance
        it.ratio = ratio
        it.modelAlpha = modelAlpha
    }

fun com.melsatra.arvbmg.util.EyePointManager.EyePoint.toKMP(): EyePoint =
    EyePoint().also {
        it.fov = fov
        it.distance = distance
        it.ratio = ratio
        it.modelAlpha = modelAlpha
    }

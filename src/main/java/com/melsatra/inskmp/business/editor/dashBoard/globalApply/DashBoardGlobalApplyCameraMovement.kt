/*
 * Removes dashboard-created preset camera movements from clips after a dashboard setting is
 * applied to several clips at once. Apply results are indexed by clip id and matched to each clip
 * module. A clip is cleared only if three checks pass: it has a result, the result's dashboard
 * should lose its preset movement, and it holds at least one movement whose resource createMethod
 * is "dashboard". The boolean result reports whether any clip was cleared.
 */
package com.melsatra.inskmp.business.editor.dashBoard.globalApply

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.deleteDashboardCameraMovementEffects
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementClipDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.DashBoardTemplateTypeParser
import com.melsatra.inskmp.business.dashBoard.utils.isDefault
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData

// Only non-default dashboards with a "3d" template keep their preset camera movements.
fun shouldClearDashboardPresetCameraMovementAfterGlobalApply(
    editData: DashBoardEditData
): Boolean {
    // A default type returns true before the template is parsed.
    if (editData.curDashBoardType.isDefault()) return true
    return DashBoardTemplateTypeParser.parse(editData) != "3d"
}

fun KMPPresetCameraMovementEditDependency.clearDashboardPresetCameraMovementForGlobalApply(
    applyResults: List<DashBoardClipApplyResult>,
    clipModules: List<KMPPresetCameraMovementClipDependency>,
    redoUndoDependency: KMPCameraMovementRedoUndoDependency? = null
): Boolean {
    // An apply that touched zero or one clip never clears anything, whatever the modules hold.
    if (applyResults.size <= 1) return false
    var changed = false
    // With duplicate clip ids the last result wins.
    val clipResultById = applyResults.associateBy { it.clipId }
    // The index is the module's position in clipModules and is passed to the delete call
    // unchanged.
    clipModules.forEachIndexed { index, module ->
        val editData = clipResultById[module.id]?.curDashBoardEditData ?: return@forEachIndexed
        if (!shouldClearDashboardPresetCameraMovementAfterGlobalApply(editData)) return@forEachIndexed
        // Clips without any dashboard-created movement are skipped, so changed stays false for
        // them.
        if (!module.cameraMovementList.any { it.resource.createMethod == "dashboard" }) return@forEachIndexed

        deleteDashboardCameraMovementEffects(
            module,
            redoUndoDependency,
            index
        )
        changed = true
    }

    return changed
}

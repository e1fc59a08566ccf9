package com.melsatra.inskmp.business.common.cameramovement.preset

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementTemplate

internal suspend fun prepareTemplate(
    template: KMPCameraMovementTemplate,
    templateCandidateMap: Map<String, KMPPresetCameraMovementApplier.PresetTemplateCandidate>,
    applier: KMPPresetCameraMovementApplier,
) {
    // Only templates with an entry in the candidate map get their local update time written;
    // others are left unchanged.
    templateCandidateMap[template.resourcesId]?.let { candidate ->
        applier.repository.updateCameraMovementLocalUpdateTime(
            resourcesId = template.resourcesId,
            groupId = template.groupId,
            localUpdateTime = candidate.localUpdateTime,
        )
    }
}

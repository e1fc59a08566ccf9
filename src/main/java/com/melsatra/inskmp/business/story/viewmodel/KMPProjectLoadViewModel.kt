/*
 * Fills each camera movement with its parsed JSON data after a project loads. For every clip in
 * the story module, it rebuilds the clip's movement list from copies whose resource carries
 * freshly loaded msJsonData. Order is kept, and each clip's list is replaced by a new list instead
 * of being changed in place.
 */
package com.melsatra.inskmp.business.story.viewmodel

import com.melsatra.inskmp.business.common.cameramovement.ICameraMovementResourcesManager
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementMsJsonLoader
import com.melsatra.inskmp.business.story.module.KMPStoryEditModule

class KMPProjectLoadViewModel {
    fun initCameraMovementMsJsonData(
        storyEditModule: KMPStoryEditModule,
        resourcesManager: ICameraMovementResourcesManager
    ) {
        storyEditModule.getStoryClipModuleList().forEach { clipEditModule ->
            clipEditModule.cameraMovementList = clipEditModule.cameraMovementList.map { cameraMovement ->
                val id = cameraMovement.resource.id

                cameraMovement.copy(
                    resource = cameraMovement.resource.copy(

                        // 加载MeiSheJsonData，id为空时不加载
                        msJsonData = if (id.isBlank()) {
                            // A blank id, whether empty or whitespace only, skips the loader and
                            // clears any msJsonData already present.
                            null
                        } else {
                            // The loader is called once per movement, with no caching here, so a
                            // repeated id is loaded again.
                            KMPCameraMovementMsJsonLoader.load(resourcesManager, id)
                        }
                    )
                )
            }
        }
    }
}

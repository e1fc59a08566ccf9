package com.melsatra.inskmp.business.quickedit.viewmodel

/**
 * Enumerates the reasons for an update of the quick edit state.
 */
enum class UpdateReason {
    SaveProject,

    Trim,

    CameraMovement,

    DeleteClip,

    DeleteAll,

    SyncOffset,

    SyncOriginalOffset,

    AddMaterials,
}

/*
 * Enumerates eight quick-edit effect kinds, SyncOffset through SaveProject.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

enum class QuickEditEffect {
    SyncOffset, Trim, CameraMovement, Volume,
    Music, Speed, DashBoard, SaveProject
}

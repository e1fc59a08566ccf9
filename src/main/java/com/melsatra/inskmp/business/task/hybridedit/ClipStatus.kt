/*
 * Maps three clip origins to the fixed integer values 0 through 2.
 */
package com.melsatra.inskmp.business.task.hybridedit

enum class ClipStatus(val value: Int) {
    AddMaterial(0),
    UserAddClip(1),
    UserOldClip(2)
}

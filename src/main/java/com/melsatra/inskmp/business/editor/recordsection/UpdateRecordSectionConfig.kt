/*
 * Two settings for a record-section update: NONE or DELETE_CAMERA_MOVEMENT.
 */
package com.melsatra.inskmp.business.editor.recordsection

enum class UpdateRecordSectionConfig {
    NONE,
    DELETE_CAMERA_MOVEMENT,
}

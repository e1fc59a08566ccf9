/*
 * Detects whether a trigger chain contains a reset-all-image-edits action at clip or project
 * level.
 */
@file:JvmName("KMPUrlTypeEditorKt")

package com.melsatra.inskmp.editsdk.clipedit.v2.urltype

import com.melsatra.inskmp.editsdk.field.EditTriggerSource

private const val RESET_ALL_IMAGE_EDITS_CLIP_TRIGGER_NAME = "player_image_clip_reset_all_edits"

private const val RESET_ALL_IMAGE_EDITS_PROJECT_TRIGGER_NAME = "player_image_project_reset_all_edits"

/**
 * True if any element's name matches either constant; an empty array gives false.
 */
internal fun Array<EditTriggerSource>.isResetAllImageEditsChain(): Boolean =
    any {
        it.name == RESET_ALL_IMAGE_EDITS_CLIP_TRIGGER_NAME ||
            it.name == RESET_ALL_IMAGE_EDITS_PROJECT_TRIGGER_NAME
    }

/*
 * Names the edit modes that redo/undo extra data and split records store or compare.
 */
package com.melsatra.inskmp.business.story.editor.redoundo.extradata

enum class ProjectEditState {
    NORMAL,
    DRAGGING,
    SPEED,
    TRIM,
    TRANSITION,
    FREECAPTURE,
    DEEP_TRACK_MODE,
    SCREEN_RECORD_MODE,
    MUSIC,
    MEISHE_TEXT_STICKER,
    MEISHE_SPECIAL_EFFECT,
    FULL
}

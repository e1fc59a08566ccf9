/*
 * Lists the edit actions that can be recorded, each with a fixed string in value.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.draft

/**
 * The value is not always the lowercase constant name. For example, RATIO_CHANGE maps to
 * "change_ratio" and DEWARP maps to "change_dewarp", so anything matching on strings must use
 * value rather than name.
 */
enum class SaveOrderAction(val value: String) {
    DEFAULT("default"),
    INIT("init"),
    RATIO_CHANGE("change_ratio"),
    DEWARP("change_dewarp"),
    VISION_CHANGE_GESTURE("vision_gesture"),
    VISION_CHANGE("vision_change"),
    VISION_RESET("vision_reset"),
    /**
     * Loading actions come with a fail variant. POV also has update and cancel variants.
     */
    HIGHLIGHT_LOADED("highlight_loaded"),
    HIGHLIGHT_LOADED_FAIL("highlight_loaded_fail"),
    POV_UPDATE("pov_update"),
    POV_LOADED("pov_loaded"),
    POV_LOADED_FAIL("pov_loaded_fail"),
    POV_LOADED_CANCEL("pov_loaded_cancel"),
    ADD_CLIP("add_clip"),
    REPLACE_CLIP("replace_clip"),
    TRIM_CLIP("trim_clip"),
    SWITCH_MATERIALS("switch_materials"),
    ADD_MATERIALS("add_materials"),
    DELETE_CLIP("delete_clip"),
    FOV("fov"),
    MOVE_CLIP("move_clip"),
    MUSIC_CHANGE("music_change"),
    DASHBOARD_CHANGE("dashboard_change"),
    MOVEMENT_CHANGE("movement_change"),
    SPEED_CHANGE("speed_change"),
    COLOR_CHANGE("color_change"),
    VOLUME_CHANGE("volume_change"),
    TRANSLATION("translation"),
    GO_STORY("go_story"),
    KEY_FRAME_CHANGE("key_frame_change"),
    EXPORT("export")
}

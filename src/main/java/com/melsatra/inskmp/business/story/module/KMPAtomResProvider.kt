package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr

/**
 * Where the story editor's bundled resource files lie.
 */
interface KMPResProvider {
    /** Folder of the material lists, one sub-folder per material kind (caption, sticker ...). */
    val materialFolderPath: String
    val screenRatioConfigFilePath: String
    val presetCameraMovementResourceInfoFilePath: String
}

/**
 * The bundled resource pack in the edit SDK's data folder. Paths are read on each access.
 */
class KMPAtomResProvider : KMPResProvider {
    override val materialFolderPath: String
        get() = "${AtomPathUtil.getRootPath()}/${AtomConstant.MATERIAL_FOLDER}"
    override val screenRatioConfigFilePath: String
        get() = "${AtomPathUtil.getRootPath()}/${AtomConstant.SCREEN_RATIO_CONFIG_PATH}"
    override val presetCameraMovementResourceInfoFilePath: String
        get() = "${AtomPathUtil.getRootPath()}/${AtomConstant.PRESET_CAMERA_MOVEMENT_RESOURCE_INFO_PATH}"
}

object AtomConstant {
    const val ROOT_FOLDER = "atom"
    const val MATERIAL_FOLDER = "material"
    const val SCREEN_RATIO_CONFIG_PATH = "screen_ratio_config.json"
    const val PRESET_CAMERA_MOVEMENT_RESOURCE_INFO_PATH = "preset_camera_movement_resource_info.json"
    const val FOCUS_CONSTRUCTION_MOTION_FOLDER = "focus_construction_motion"
    const val CAMERA_MOTION_COMBINATION_TEMPLATE_LIB_PATH = "camera_motion_combination_template_lib.json"
    const val CAMERA_MOTION_COMBINATION_TEMPLATE_LIB_CONFIG_PATH = "camera_motion_combination_template_lib_config.json"
    const val CAMERA_MOTION_COMBINATION_TEMPLATE_LIB_VERSION_NAME = "1"
}

object AtomPathUtil {
    fun getRootPath(): String = "${INSKMPEditSDKMgr.getDependency().getDataFolder()}/${AtomConstant.ROOT_FOLDER}"

    /** The focus-construction camera motion pack: its folder and its template library file. */
    fun getFocusConstructionMotionResourcePath(): Pair<String, String> {
        val folder = "${getRootPath()}/${AtomConstant.FOCUS_CONSTRUCTION_MOTION_FOLDER}"
        return folder to "$folder/${AtomConstant.CAMERA_MOTION_COMBINATION_TEMPLATE_LIB_PATH}"
    }
}

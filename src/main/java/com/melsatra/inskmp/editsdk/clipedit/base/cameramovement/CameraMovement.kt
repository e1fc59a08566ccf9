/*
 * Describes one camera movement: its id, owning path, animation, template data and speed sections.
 * doCopy gives a duplicate that does not hold the original animation object.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.cameramovement

import com.melsatra.inskmp.editsdk.bmg.cameramovement.CameraAnimation
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

/**
 * 镜运实体类
 */
data class CameraMovement(
    //镜运id
    var id: String,
    //镜运名
    var workName: String = "",
    //记录permanentId
    val recordPermanentId: String,
    //所属componentPath
    var currentJsonPath: String,
    //相机动画集合
    var cameraAnimation: CameraAnimation? = null,
    //镜运模板id
    var cameraMovementTemplateId: String = "",
    //镜运模板数据
    var cameraMovementTemplateData: CameraMovementTemplateData,
    //所属速度分段集合
    var speedSectionIdList: MutableList<Int> = mutableListOf(),
    //创建镜运选中的statePoint
    var createStatePoint: StatePoint? = null,
    //推荐镜运文件夹名
    val recommendCameraMovementFolderName: String = ""
) {
    /**
     * The data class copy is shallow, so speedSectionIdList, cameraMovementTemplateData and
     * createStatePoint stay shared with the original; only cameraAnimation is replaced by its own
     * copy(), and null stays null.
     */
    fun doCopy(): CameraMovement {
        return this.copy(
            cameraAnimation = cameraAnimation?.copy()
        )
    }
}

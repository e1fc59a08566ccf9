/*
 * Builds fixed view frames to use when a project has no smart composition result. create9x16 and
 * create1x1 call buildFallBackAsteroid with a fixed id and aspect. buildFallBackAsteroid makes an
 * ASTEROID frame and buildDefaultViewFrame makes a FOCUS frame, and both take distance and fov
 * from the given Constraint's defaults and set both scores to zero. isBuiltinFallbackFrame checks
 * an id against the three built-in ids.
 */
package com.melsatra.inskmp.business.player.smartcomposition.utils

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiViewFrame
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPViewFrameType
import com.melsatra.inskmp.editsdk.task.apei.ViewAspect

/**
 * 构建 Asteroid（小行星）视角帧工具类
 * 用于兼容没有智能构图结果的 case
 */
object AsteroidFrameUtils {

    /**
     * These ids are what isBuiltinFallbackFrame matches, so renaming one changes which frames it
     * recognizes.
     */
    const val ID_9X16 = "builtin_asteroid_9x16"
    const val ID_1X1 = "builtin_asteroid_1x1"
    const val ID_DEFAULT_9X16 = "builtin_default_external_9x16"

    /** 判断 frameId 是否为内置兜底视角帧 */
    fun isBuiltinFallbackFrame(frameId: String): Boolean =
        frameId == ID_9X16 || frameId == ID_1X1 || frameId == ID_DEFAULT_9X16

    /**
     * Used only as the pitch in buildFallBackAsteroid, and it is the only transform value that
     * differs from buildDefaultViewFrame's.
     */
    @Suppress("MagicNumber")
    private const val PITCH = -1.4959965f

    /**
     * 构建 9:16 纵向 Asteroid 视角帧
     */
    fun create9x16(tinyPlanetConstraint: Constraint): KMPApeiViewFrame =
        buildFallBackAsteroid(ID_9X16, ViewAspect.ASPECT_9_16, tinyPlanetConstraint)

    /**
     * 构建 1:1 方形 Asteroid 视角帧
     */
    fun create1x1(tinyPlanetConstraint: Constraint): KMPApeiViewFrame =
        buildFallBackAsteroid(ID_1X1, ViewAspect.ASPECT_1_1, tinyPlanetConstraint)

    /**
     * 构建一个普通 focus 默认视角帧
     */
    fun buildDefaultViewFrame(
        id: String,
        aspect: ViewAspect,
        constraint: Constraint
    ): KMPApeiViewFrame {
        // Yaw, pitch and roll are all zero, so only the constraint's default distance and fov
        // shape this view.
        val defaultTransform = Transform(
            yaw = 0f,
            pitch = 0f,
            roll = 0f,
            distance = constraint.defaultDistance,
            fov = constraint.defaultFov
        )
        // fovs and fovsPanini are the same object, so the frame holds one fixed view with zero
        // scores.
        return KMPApeiViewFrame(
            id = id,
            viewFrameType = KMPViewFrameType.FOCUS,
            fovs = defaultTransform,
            fovsPanini = defaultTransform,
            score = 0.0,
            viewScore = 0.0,
            viewAspect = aspect
        )
    }


    /**
     * 构建一个小行星视角帧（用于兜底或无智能构图的项目）
     *
     * @param id 视角帧ID
     * @param aspect 视窗比例
     * @param constraint tinyPlanet约束（用于获取默认distance和fov）
     */
    fun buildFallBackAsteroid(
        id: String,
        aspect: ViewAspect,
        constraint: Constraint
    ): KMPApeiViewFrame {
        // Apart from this pitch and the ASTEROID type, the frame matches what
        // buildDefaultViewFrame returns for the same id, aspect and constraint.
        val defaultTransform = Transform(
            yaw = 0f,
            pitch = PITCH,
            roll = 0f,
            distance = constraint.defaultDistance,
            fov = constraint.defaultFov
        )
        // As in buildDefaultViewFrame, fovsPanini equals fovs.
        return KMPApeiViewFrame(
            id = id,
            viewFrameType = KMPViewFrameType.ASTEROID,
            fovs = defaultTransform,
            fovsPanini = defaultTransform,
            score = 0.0,
            viewScore = 0.0,
            viewAspect = aspect
        )
    }
}

/*
 * Holds the field-of-view, distance, pitch and panini limits for one named view mode, with FOV
 * values stored in radians. Every constructor that takes a width and height ratio ends in the last
 * one. That constructor passes each FOV, given in degrees, through convertXFovToYFovDegree with
 * the ratio and then converts it to radians. It converts each distance with
 * convertRajawaliDistanceToBmgDistance, turns the pitch from degrees to radians, and keeps
 * paniniAlpha unchanged. The secondary constructors leave xScale and yScale at 1 and povMode at 0.
 * Every field is a Float, Int or String, so changing a copy from copy or doCopy leaves the
 * original unchanged.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.constraint

import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils

/**
 * Fov参数的限制，fov单位需要是弧度
 */
data class Constraint(
    var name: String = "",
    var minFov: Float = 0f,
    var maxFov: Float = 0f,
    var defaultFov: Float = 0f,
    var minDistance: Float = 0f,
    var maxDistance: Float = 0f,
    var defaultDistance: Float = 0f,
    var defaultPitch: Float = 0f,
    var paniniAlpha: Float = 0f,
    var xScale: Float = 1f,
    var yScale: Float = 1f,
    var povMode: Int = 0
) {
    /**
     * Values for the name field. ConstraintExt sorts these names by case-insensitive suffix. For
     * example, FOV_MEGA_VIEW_DEWARP and FOV_LINEAR_DEWARP end with DEWARP_SUFFIX, so isDewarp
     * returns true. FOV_DEWARP has no underscore, so it returns false. FOV_WIDE_PERSPECTIVE and
     * FOV_ULTRA_PERSPECTIVE are the two names that satisfy isPerspective.
     */
    companion object {
        const val FOV_MEGA_VIEW = "MegaView"
        const val FOV_MICRO = "Micro"
        const val FOV_FPV = "Fpv"
        const val FOV_MAX_VIEW = "MaxView"
        const val FOV_WIDE = "Wide"
        const val FOV_ULTRA = "Super"
        const val FOV_LINEAR = "Linear"
        const val FOV_LINEAR_HORIZONTAL = "LinearHorizon"
        const val FOV_LINEAR_HORIZON_WIDER = "LinearHorizonWider"
        const val FOV_LINEAR_PLUS = "LinearPlus"
        const val FOV_TINY_PLANET = "TinyPlanet"
        const val FOV_TELELENS = "Telelens"
        const val FOV_NARROW = "Narrow"
        const val FOV_POV_P = "SuperPlus"
        const val FOV_SUPER_BABY = "SuperBaby"
        const val FOV_WIDE_PERSPECTIVE = "Wide_perspective"
        const val FOV_ULTRA_PERSPECTIVE = "Super_perspective"
        const val FOV_MEGA_VIEW_DEWARP = "MegaView_dewarp"
        const val FOV_LINEAR_DEWARP = "Linear_dewarp"
        const val FOV_DEWARP = "Dewarp"
    }

    /**
     * Stores the six values exactly as given, with an empty name and zero pitch and panini. Unlike
     * the ratio-taking constructors, it does no degree-to-radian or distance conversion, so
     * callers must already pass radians and converted distances.
     */
    @Deprecated("")
    constructor(
        minFov: Float, maxFov: Float, defaultFov: Float, minDistance: Float, maxDistance: Float, defaultDistance: Float
    ) : this("", minFov, maxFov, defaultFov, minDistance, maxDistance, defaultDistance, 0f, 0f)
    /**
     * Same as the six-value form, but it keeps the given name. Values are still stored without
     * conversion, and pitch and panini are zero.
     */
    @Deprecated("")
    constructor(
        name: String, minFov: Float, maxFov: Float, defaultFov: Float, minDistance: Float, maxDistance: Float, defaultDistance: Float
    ) : this(name, minFov, maxFov, defaultFov, minDistance, maxDistance, defaultDistance, 0f, 0f)
    /**
     * Stores defaultPitch as given, so the caller must pass radians. The ratio-taking
     * constructors, by contrast, convert pitch from degrees. paniniAlpha is set to zero.
     */
    @Deprecated("")
    constructor(
        name: String, minFov: Float, maxFov: Float, defaultFov: Float, minDistance: Float, maxDistance: Float, defaultDistance: Float,
        defaultPitch: Float
    ) : this(name, minFov, maxFov, defaultFov, minDistance, maxDistance, defaultDistance, defaultPitch, 0f)

    /**
     * 创建 Constraint 实例
     *
     * @参数（fov类的）单位由 degree =》 rad
     */
    constructor(
        widthRatio: Int,
        heightRatio: Int,
        minFov: Float,
        maxFov: Float,
        defaultFov: Float,
        minDistance: Float,
        maxDistance: Float,
        defaultDistance: Float
    ) : this("", widthRatio, heightRatio, minFov, maxFov, defaultFov, minDistance, maxDistance, defaultDistance, 0f, 0f)

    /**
     * 创建 Constraint 实例
     *
     * @参数（fov类的）单位由 degree =》 rad
     */
    constructor(
        name: String,
        widthRatio: Int,
        heightRatio: Int,
        minFov: Float,
        maxFov: Float,
        defaultFov: Float,
        minDistance: Float,
        maxDistance: Float,
        defaultDistance: Float
    ) : this(name, widthRatio, heightRatio, minFov, maxFov, defaultFov, minDistance, maxDistance, defaultDistance, 0f, 0f)

    /**
     * 创建 Constraint 实例
     *
     * @参数（fov类的）单位由 degree =》 rad
     */
    constructor(
        name: String,
        widthRatio: Int,
        heightRatio: Int,
        minFov: Float,
        maxFov: Float,
        defaultFov: Float,
        minDistance: Float,
        maxDistance: Float,
        defaultDistance: Float,
        paniniAlpha: Float
    ) : this(name, widthRatio, heightRatio, minFov, maxFov, defaultFov, minDistance, maxDistance, defaultDistance, 0f, paniniAlpha)

    /**
     * 创建 Constraint 实例
     *
     * @参数（fov类的）单位由 degree =》 rad
     */
    constructor(
        name: String = "",
        widthRatio: Int,
        heightRatio: Int,

        minFov: Float,
        maxFov: Float,
        defaultFov: Float,

        minDistance: Float,
        maxDistance: Float,
        defaultDistance: Float,

        defaultPitch: Float = 0f,
        paniniAlpha: Float = 0f

    ) : this(
        name,
        // minFov, maxFov, defaultFov
        FovDistanceUtils.convertXFovToYFovDegree(minFov.toDouble(), widthRatio, heightRatio).degreesToRadians(),
        FovDistanceUtils.convertXFovToYFovDegree(maxFov.toDouble(), widthRatio, heightRatio).degreesToRadians(),
        FovDistanceUtils.convertXFovToYFovDegree(defaultFov.toDouble(), widthRatio, heightRatio).degreesToRadians(),

        // minDistance, maxDistance, defaultDistance
        FovDistanceUtils.convertRajawaliDistanceToBmgDistance(minDistance),
        FovDistanceUtils.convertRajawaliDistanceToBmgDistance(maxDistance),
        FovDistanceUtils.convertRajawaliDistanceToBmgDistance(defaultDistance),

        // defaultPitch, paniniAlpha
        defaultPitch.degreesToRadians(),
        paniniAlpha
    )

    /**
     * 获取调试用的文本信息
     */
    fun getDebugInfo(): String = "No Debug Info"

    /**
     * 安全的浅拷贝
     */
    fun doCopy(): Constraint = copy()
}

/**
 * A copy of [constraint] for Java callers, which cannot call the data class copy.
 */
fun copyInJava(constraint: Constraint): Constraint = constraint.doCopy()

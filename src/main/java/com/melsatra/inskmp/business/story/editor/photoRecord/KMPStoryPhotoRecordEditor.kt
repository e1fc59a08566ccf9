/*
 * Edits a clip's photo track through its dependency, which holds the stored record, the constraint
 * and the ratios. Interactive edits go to a cached draft. updateCachePhotoRecord copies the stored
 * record once and applies transforms with the fov clamped, and saveCachePhotoRecord writes the
 * draft back and ends the session. Constraint changes and resets skip the draft and write a fresh
 * record at the constraint's defaults, carrying yaw and pitch across.
 */
package com.melsatra.inskmp.business.story.editor.photoRecord

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.radiansToDegrees
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.isInsp
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.max
import kotlin.math.min

class KMPStoryPhotoRecordEditor : BaseDefaultConfigClipEditor<IKMPStoryPhotoRecordDependency>(),
    IKMPStoryPhotoRecordEditor {

    private val tag = "KMPStoryPhotoRecordEditor"

    override fun getCustomPhotoRecord(): PhotoRecord? {

        // A stored record always wins. The default built from the constraint is used only when
        // nothing is stored, and it is not written back.
        return dependency?.photoRecordValue ?: getPhotoFovPhotoRecordDefault()
    }

    private fun getPhotoFovPhotoRecordDefault(): PhotoRecord? {
        // Without a constraint the result is null; otherwise the point starts at time 0 with zero
        // yaw and roll and the constraint's default fov, distance and pitch.
        val constraint = dependency?.constraintValue ?: return null
        val point = StatePoint()
        point.fov = constraint.defaultFov
        point.distance = constraint.defaultDistance
        point.time = 0.0
        point.yaw = 0f
        point.pitch = constraint.defaultPitch
        point.preRoll = 0f
        return PhotoRecord(
            constraintName = constraint.name,
            point = point,
            ratios = dependency?.constraintRatioValue?.toArray()
        )
    }

    /**
     * Draft edited by updateCachePhotoRecord; null means no editing session is open.
     */
    private var cachePhotoRecord: PhotoRecord? = null
    /**
     * Constraint name passed to the previous setCustomPhotoRecord call, used to detect leaving
     * TinyPlanet.
     */
    private var lastConstraintName: String? = null

    /**
     * 获取缓存的轨迹，没有缓存时取已存储的轨迹
     */
    override fun getCachePhotoRecord(): PhotoRecord? {
        return cachePhotoRecord ?: dependency?.photoRecordValue
    }

    /**
     * 更新缓存的轨迹，
     * 1 缓存为空时，先复制已存储的轨迹，
     * 2 根据传入的值，更新轨迹
     * 3 轨迹保存在缓存中，调用saveCachePhotoRecord时才写入
     */
    override fun updateCachePhotoRecord(transform: Transform?, positionValues: DoubleArray?) {
        if (cachePhotoRecord == null) {
            // The draft starts from copy() of the stored record. If nothing is stored, it stays
            // null and the update below is skipped.
            cachePhotoRecord = dependency?.photoRecordValue?.copy()
        }
        if (zoomConstraint == null) {
            // Fetched once per session and kept until saveCachePhotoRecord clears it.
            zoomConstraint = getCustomPhotoRecordZoomConstraint()
        }
        cachePhotoRecord?.let {
            transform?.run {
                it.extraFov = zoomConstraint?.let {
                    // With min 0.5 and max 1.5, fov 2.0 gives 1.5 and fov 0.3 gives 0.5. Without a
                    // constraint the raw fov is kept.
                    min(max(it.minFov, fov), it.maxFov)
                } ?: fov
                it.extraDistance = distance
                it.point?.fov = it.extraFov
                it.point?.distance = it.extraDistance
                it.point?.yaw = yaw
                it.point?.pitch = pitch
                it.point?.positionValues = positionValues
                // Ratios are refreshed only when the dependency has them; otherwise the draft
                // keeps its earlier ratios.
                dependency?.constraintRatioValue?.apply {
                    it.ratios = toArray()
                }
            }
        }
    }

    override fun saveCachePhotoRecord() {
        cachePhotoRecord?.let {
            dependency?.setPhotoRecord(it)
        }
        // Clearing both ends the session, so the next update copies the newly stored record and
        // reloads the constraint.
        cachePhotoRecord = null
        zoomConstraint = null
    }

    /**
     * 获取当前轨迹的缩放限制
     */
    private var zoomConstraint: Constraint? = null

    override fun getCustomPhotoRecordZoomConstraint(): Constraint? {
        // Returns the constraint only when both ratios and a constraint exist. The conversion
        // below feeds only the debug log.
        dependency?.constraintRatioValue?.toArray()?.let { ratios ->
            dependency?.constraintValue?.let { c ->
                // 获取当前FOV的绝对角度
                // Constraint的角度是带构图ratio的角度，这里根据宽高比将其转成水平视角
                if (INSKMPEditSDKMgr.isEnableDebug) {
                    val minXFovDegree = FovDistanceUtils.convertYFovToXFovDegree(
                        c.minFov.toDouble().radiansToDegrees(),
                        ratios[0],
                        ratios[1]
                    )
                    val maxXFovDegree = FovDistanceUtils.convertYFovToXFovDegree(
                        c.maxFov.toDouble().radiansToDegrees(),
                        ratios[0],
                        ratios[1]
                    )
                    LogUtil.d(tag, "当前FOV的缩放限制：$minXFovDegree ---- $maxXFovDegree")
                }
                return c
            }
        }
        return null
    }

    /**
     * Stored record from just before TinyPlanet was chosen, so leaving TinyPlanet can restore its
     * pitch.
     */
    private var recordBeforeSelectToTinyPlant: PhotoRecord? = null

    /**
     * 根据不同的Constraint构图，重置轨迹
     */
    override fun setCustomPhotoRecord(constraintName: String, positionValues: DoubleArray?) {
        val lastRecord = dependency?.photoRecordValue
        val constraint = dependency?.constraintValue

        // 修改轨迹参数
        var pitch: Float? = null
        // Choosing TinyPlanet fixes the pitch and remembers the prior record. Any other choice not
        // coming from TinyPlanet forgets it.
        if (constraintName == "TinyPlanet") {
            pitch = -1.4959965f
            recordBeforeSelectToTinyPlant = lastRecord
        } else if (lastConstraintName != "TinyPlanet") {
            recordBeforeSelectToTinyPlant = null
        }

        // After a TinyPlanet call, pitch comes from recordBeforeSelectToTinyPlant as remembered
        // when TinyPlanet was chosen, else the default pitch, replacing the fixed TinyPlanet pitch.
        if (lastConstraintName == "TinyPlanet") {
            // For example, A with pitch 0.2, then TinyPlanet, then B gives B pitch 0.2 again.
            // Choosing TinyPlanet twice remembers the stored TinyPlanet record, so the fixed pitch
            // stays.
            pitch = recordBeforeSelectToTinyPlant?.point?.pitch
                ?: constraint?.defaultPitch
        } else {
            // 默认沿用上次的P值
            if (pitch == null) {
                pitch = lastRecord?.point?.pitch
            }
        }

        // 上一次是小行星构图时，沿用其位置参数
        val positionValue = if (
            lastRecord?.constraintName == "TinyPlanet"
        ) {
            lastRecord.point?.positionValues
        } else positionValues

        // Yaw carries over from the stored record, while fov and distance restart at the new
        // constraint's defaults and the extras at zero.
        setPhotoRecord(
            constraint = constraint,
            yaw = lastRecord?.point?.yaw,
            pitch = pitch,
            positionValue = positionValue
        )
        // 在修改轨迹参数后，记录当前Constraint的名称
        lastConstraintName = constraintName
    }

    override fun resetCustomPhotoRecord() {
        dependency?.photoRecordValue?.apply {
            val constraint = dependency?.constraintRatioValue?.toArray().let {
                dependency?.getConstraintDefault(it)
            }
            // Keeps the stored yaw and pitch while position values and extras are reset; nothing
            // happens when no record is stored.
            setPhotoRecord(
                constraint = constraint,
                yaw = point?.yaw,
                pitch = point?.pitch
            )
        }
    }

    private fun setPhotoRecord(
        constraint: Constraint?,
        yaw: Float? = null,
        pitch: Float? = null,
        roll: Float? = null,
        extraFov: Float? = null,
        extraDistance: Float? = null,
        positionValue: DoubleArray? = null
    ) {
        constraint ?: return
        val point = StatePoint()
        point.fov = constraint.defaultFov
        point.distance = constraint.defaultDistance
        point.time = 0.0
        point.yaw = yaw ?: 0f
        point.pitch = pitch ?: constraint.defaultPitch
        point.preRoll = roll ?: 0f
        point.positionValues = positionValue

        val record = PhotoRecord(
            constraintName = constraint.name,
            point = point,
            ratios = dependency?.constraintRatioValue?.toArray()
        )
        record.extraFov = extraFov ?: 0f
        record.extraDistance = extraDistance ?: 0f

        dependency?.setPhotoRecord(record)
    }

    override fun supportEditPhotoFov(): Boolean {
        // Comparing with false makes a missing dependency report no support.
        return supportPhotoRecord() && dependency?.hasFreeCaptureRecord() == false
    }

    override fun supportPhotoRecord(): Boolean {
        val work = work ?: return false
        val cameraType = CameraType.getForType(work.cameraType)
        // Only VR360 files that are photos or insp qualify, and only from the listed camera types.
        val supportPhoto = work.fileType == FileType.VR360 && (work.isPhoto() || work.isInsp)
        val supportCameraType = cameraType in arrayOf(
            CameraType.C9, CameraType.X5, CameraType.X4,
            CameraType.X3, CameraType.ONEX2, CameraType.ONERS, CameraType.AKIKO,
            CameraType.DRONE,
        )
        return supportPhoto && supportCameraType
    }

}

/*
 * Builds a player record that represents a single key frame. It samples the base record at the
 * current source time to get the default state, takes the edited transform's difference from that
 * state, and puts both into a StatePointRecordCallback. The default state becomes the provider,
 * and the difference is attached as an offset list and a whole-record offset.
 */
package com.melsatra.inskmp.business.story.util

import com.melsatra.inskmp.business.story.editor.keyframe.KeyFrameStatePointProvider
import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.bmg.toStatePoint
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils

//生成RecordCallback的工具
object RecordCallbackFactory {
    /**
     * 生成关键帧类型的RecordCallback
     * @param transform 经过编辑后视角
     * @param currentSrcTimeMs 当前指针指向的时间，Src时间
     * @param curve 增强视角前生成的RecordCallback的标准曲线
     * @param ratio 画面比例
     * @param dewarp 是否展开
     * @param convert StatePointConvert
     * @param bottomRecordCallback 增强视角前生成的RecordCallback
     * @param centerPositionValues 偏移的 positionValues
     * @return  [StatePointRecordCallback]
     */
    fun createKeyFrameRecord(
        transform: Transform,
        currentSrcTimeMs: Double,
        ratio: IntArray?,
        dewarp: Boolean = false,
        convert: IStatePointConvert?,
        bottomRecordCallback: RecordCallback?,
        curve: IFovInterpCurve?,
        centerPositionValues: DoubleArray? = null
    ): IRecord {
        // 编辑后数据
        val toFrameEditState = transform.toStatePoint(currentSrcTimeMs).apply {
            // Replaces any position values produced by toStatePoint with the caller's
            // centerPositionValues, which is null when the argument is omitted.
            positionValues = centerPositionValues
        }
        // 原数据
        val fromFrameDefaultState = bottomRecordCallback?.getStatePoint(
            currentSrcTimeMs,
            ratio,
            dewarp,
            convert,
            curve,
            null // 注意：要传null
        )
            ?: StatePoint() // 基底录制可能为空

        // Changes are applied to the result of copy(), not to fromFrameDefaultState itself. The
        // base state therefore takes the caller's position values and the current time.
        val fromFrameDefaultStateNew = fromFrameDefaultState.copy().apply {
            positionValues = centerPositionValues
            // 使用当前时间，而不是KeyFrame的时间
            time = currentSrcTimeMs
        }

        // 编辑后视角相对原数据的偏移量
        val offset = StatePoint(
            fov = transform.fov - fromFrameDefaultStateNew.fov,
            distance = transform.distance - fromFrameDefaultStateNew.distance,
            time = currentSrcTimeMs,
            yaw = transform.yaw - fromFrameDefaultStateNew.yaw,
            pitch = transform.pitch - fromFrameDefaultStateNew.pitch,
            preRoll = transform.roll - fromFrameDefaultStateNew.preRoll,
            positionValues = centerPositionValues
        )
        // Its string form is passed as the last argument when the record is created below.
        val kfExtraInfo = RecordCallbackExtraInfo.KeyFrameExtraInfo(
            currentSrcTimeMs,
            fromFrameDefaultStateNew.yaw, fromFrameDefaultStateNew.pitch, fromFrameDefaultStateNew.roll, fromFrameDefaultStateNew.roll, fromFrameDefaultStateNew.fov, fromFrameDefaultStateNew.distance, fromFrameDefaultStateNew.modelAlpha, centerPositionValues, offset
        )

        // This stays default-constructed when ratio is null, so only records that have a ratio
        // carry real offset values.
        val wholeRecordOffset = StatePointOffset()
        if (ratio != null) {
            // The aspect ratio is width over height in float division, so [16, 9] gives about
            // 1.78. ratio must have at least two elements, and a zero height yields Infinity
            // rather than an exception.
            val realXFovFrom = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                fromFrameDefaultStateNew.fov, fromFrameDefaultStateNew.distance, ratio[0] / ratio[1].toFloat()
            ).toFloat()
            val realXFovTo = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                toFrameEditState.fov, toFrameEditState.distance, ratio[0] / ratio[1].toFloat()
            ).toFloat()
            // The horizontal field-of-view change combines fov and distance on both sides, so it
            // can differ from the plain fovOffset stored below.
            val realXFovOffset = realXFovTo - realXFovFrom
            wholeRecordOffset.realXFovOffset = realXFovOffset
            wholeRecordOffset.yawOffset = offset.yaw
            wholeRecordOffset.rollOffset = offset.preRoll
            wholeRecordOffset.pitchOffset = offset.pitch
            wholeRecordOffset.fovOffset = offset.fov
            wholeRecordOffset.distanceOffset = offset.distance
        }
        // The provider is built from the base state, not the edited one. The edit reaches the
        // record only through the offsets set in the apply block.
        return StatePointRecordCallback.createRecordCallbackForPlayer(
            KeyFrameStatePointProvider(
                fromFrameDefaultStateNew, ratio, dewarp, convert
            ),
            30,
            currentSrcTimeMs,
            currentSrcTimeMs,
            currentSrcTimeMs,
            currentSrcTimeMs,
            0f,
            0f,
            kfExtraInfo.toString()
        ).apply {
            this.setWholeRecordOffset(wholeRecordOffset)
            this.setRatios(ratio)
            this.setDewarp(dewarp)
            // The list holds just the one offset computed above.
            this.setStatePointListWithoutBottom(listOf(offset))
        }
    }

    /**
     * 始终返回 null
     *
     * @param transform StatePoint的变换信息
     * @param targetRecordId 绑定的录制uuid
     * @param isDewarp 是否正在展开
     * @param constraintRatio 画面比例
     * @param timeStamp StatePoint.time的值
     * @param statePointOffset StatePoint的偏移量
     * @param viewAngleTransform 偏移视角信息
     */
    fun createSingleTransformRecord(
        transform: Transform,
        targetRecordId: String,
        isDewarp: Boolean? = null,
        constraintRatio: IntArray? = null,
        timeStamp: Double = 0.0,
        statePointOffset: StatePointOffset? = null,
        viewAngleTransform: Transform? = null,
    ): IRecord? {
        return null
    }
}

package com.melsatra.inskmp.editsdk.clipedit.v2.povtype

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

/**
 * 视角类型编辑
 */
interface IKMPPovTypeEditorV2 {
    /**
     * 视角，当前值
     */
    val povTypeValue: PovType

    /**
     * 设置视角
     */
    fun setPovType(povType: PovType)

    /**
     * 视角，默认值
     */
    val povTypeDefault: PovType

    /**
     * PovType，原始值
     */
    val rawPovTypeValue: PovType

    /**
     * 支持的PovType配置
     */
    val supportPovTypeConfigList: List<PovType>

    /**
     * 获取镜头角度信息StatePointOffset
     */
    fun getPovStatePointOffset(): StatePointOffset

    /**
     * 设置镜头角度信息StatePointOffset
     * @param currentTransform 当前的角度
     * @param viewAngleTransform 视角角度
     * @param recordPrimaryId 录影主 id
     */
    fun setPovStatePointOffset(
        currentTransform: Transform,
        viewAngleTransform: Transform,
        recordPrimaryId: String? = null
    )

    /**
     * 设置角度偏移
     * @param recordPrimaryId 录影主 id
     */
    fun setPovStatePointOffset(statePointOffset: StatePointOffset, recordPrimaryId: String? = null)

    /**
     * 是否支持通过手势修改画面角度
     */
    fun supportChangeTransformOnGesture(): Boolean

    /**
     * 重置镜头角度偏移
     * @param applyOffsetToTaskResult 是否将偏移应用到任务结果
     */
    fun resetPovStatePointOffset(applyOffsetToTaskResult: Boolean = true)
}

package com.melsatra.inskmp.editsdk.clipedit.v2.tranform

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

/**
 * Transform
 */
interface IKMPSingleTransformEditorV2 {

    /**
     * 创建一条关键帧记录的回调，主要使用之前记录的各个参数，只针对单机位支持
     * 一般最后做保留操作的时候来设置新记录，外部使用者自行调用 [com.melsatra.inskmp.editsdk.vision.factory.KMPRecordFactory.create]
     * 创建对应的 Record 对象，然后在 [IEditSession.saveRecordToProject] 回调中存储即可
     * @see com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
     */
    fun createSingleTransformRecordCallback(
        transform: Transform,
        targetRecordId: String,
        isDewarp: Boolean? = null,
        constraintRatio: IntArray? = null,
        timeStamp: Double = 0.0,
        statePointOffset: StatePointOffset? = null,
        viewAngleTransform : Transform? = null,
    ): RecordCallback

    /**
     * Transform that the single-transform offset is measured against.
     * createSingleTransformRecordCallback has no default for its transform, so callers can pass
     * this one.
     */
    val singleTransformDefault: Transform

    /**
     * Reads back the offset derived by setSingleTransformOffset for the same recordPrimaryId. The
     * result is nullable, so callers must handle there being no offset, for example before any set
     * call or after a reset.
     */
    fun getSingleTransformOffset(recordPrimaryId: String? = null): StatePointOffset?

    /**
     * setSingleTransformOffset 和 resetSingleTransformOffset 配套使用
     *
     * 1. 外部支持 持有 StatePointOffset 数据
     * 2. 编辑的时候先调用 setSingleTransformOffset，把当前的 State Point 从外部给的 Transform 和 ViewAngleTransform ，
     *      推导出相应的 StatePointOffset，并结合底部的 RecordId 设置参数；
     * 3. 在外部 保留的时候，调用 getSingleTransformOffset，能够拿到前面第 2 点得到的 StatePointOffset
     */
    fun setSingleTransformOffset(currentTransform: Transform, viewAngleTransform: Transform, recordPrimaryId: String? = null) : String?
    /**
     * setSingleTransformOffset 和 resetSingleTransformOffset 配套使用
     * @param inputRecordCallback 如果有关联的，编辑操作完成之后，克隆的对象，存储进去
     */
    fun setSingleTransformOffset(statePointOffset: StatePointOffset, recordPrimaryId: String?, inputRecordCallback: RecordCallback? = null) : String?
    /**
     * setSingleTransformOffset 和 resetSingleTransformOffset 配套使用
     */
    fun resetSingleTransformOffset(recordPrimaryId: String? = null)


    /*** 小星球相关的能力接口 **/
    /**
     * 因为小星球的调整，是根据用户填写的俯仰角度、 FOV 等参数来调整小星球的形态，因此，在正式使用小星球的 Transform Offset 去叠加更改参数之后，
     * 调节 Transform ,使得小星球有相应的变化；
     * prepareTinyPlanetDefaultRecord 这个操作做的事情，
     * 1. 插帧一个 TinyPlanet 默认类型的 Keyframe (即 FreeCapture 模式)，为的是使得小星球编辑在做完之后，使用 FreeCapture 返回，能够有正确的 Transform
     * 2. 插帧一个 Dewarp 类型的 Keyframe; 把小星球的 Animated AngleXYZ 值置为默认的 (0,0)
     * 会使得小星球切换到正确的 Dewarp Pov 模式；
     * 3. 插帧一个 TinyPlanet 类型的 Keyframe；因为小星球的编辑后，保留的是 Transform 值，要实现转换为 Transform Offset 实现对 TinyPlanet 的编辑，
     * 那么插帧一个 Transform 经过换算的 Transform Offset 编辑用的 TinyPlanet 类型的 Record 是最好的办法，这样能够构建出相关联的 Record 参数
     */
    fun prepareTinyPlanetDefaultRecord() : Boolean
    /**
     * TinyPlanet counterpart of resetSingleTransformOffset. Like the other offset methods, it
     * takes recordPrimaryId and defaults it to null.
     */
    fun resetTinyPlanetTransformOffset(recordPrimaryId: String? = null)
    /**
     * 判断当前正在编辑的 TinyPlanet 类型的 Transform Offset 是否被编辑（修改关键帧）
     */
    fun isTinyPlanetOffsetEdited(recordPrimaryId: String? = null): Boolean
}

package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback

/**
 * Each camera movement is applied to StatePointRecord data through KMPCameraMovementApplyData, and
 * the apply mode decides which record it lands in.
 */
interface IKMPCameraMovementEditorV3 {

    /**
     * 当前运镜信息数据
     *
     */
    var cameraMovementList: List<KMPCameraMovement>

    /**
     * 最小运镜时长
     *
     */
    val minCameraMovementDurationMs: Double

    /**
     * 是否存在运镜
     *
     */
    fun hasCameraMovement() : Boolean

    /**
     * 当前运镜对象转换为应用到StatePointRecord的数据
     * excludeConflictRecordIds: 排除不进行片段记录合并判断的RecordId
     */
    fun KMPCameraMovement.toApplyData(excludeConflictRecordIds: Set<String> = emptySet()): KMPCameraMovementApplyData?

    /**
     * 当前运镜对象转换为应用到StatePointRecord的数据
     * excludeConflictTarget: 排除不进行片段记录合并判断的Record，包含了StatePointInfo的信息
     */
    fun KMPCameraMovement.toApplyData(excludeConflictTarget: KMPCameraMovement?): KMPCameraMovementApplyData? {
        // A null target excludes nothing. Otherwise only the target's recordId is excluded, so its
        // other fields play no part in the conflict check.
        return toApplyData(if(excludeConflictTarget != null) setOf(excludeConflictTarget.recordId) else emptySet())
    }

    /**
     * 新增运镜
     *
     * @param cameraMovement 运镜对象
     * @param recordCallback 编辑接口回调
     * @param applyMode 应用模式
     *
     * @return true: 表示添加成功
     *         false: 表示存在不可抗拒因素(比如运镜时间长度不足), 添加失败
     *
     */
    fun addCameraMovement(cameraMovement: KMPCameraMovement, recordCallback: StatePointRecordCallback, applyMode: KMPCameraMovementApplyMode) : Boolean

    /**
     * 删除运镜
     *
     * @param cameraMovement 删除的运镜对象
     *
     * @return true: 表示删除成功
     *         false: 表示删除失败
     */
    fun deleteCameraMovement(cameraMovement: KMPCameraMovement): Boolean

    /**
     * 修改运镜
     *
     * 说明: 该功能仅仅用于运镜绑定了线性变速的场合,此时运镜of变速曲线发生了形变,修改了ClipEdit中的记录数据
     * 此时应该使用该接口进行修改
     *
     * @param recordId 运镜编辑器线性变速修改后的记录id
     * @param originSpeedInfoList 运镜中原始的多段变速列表副本
     * @param newCameraMovement 修改后的运镜对象(时间值)
     * @param recordCallback 编辑接口回调
     * @param applyMode 应用模式
     *
     * @return true: 表示修改成功
     *         false: 表示存在不可抗拒因素(比如运镜时间长度不足), 修改失败, 应该还原
     *
     */
    fun replaceCameraMovement(
        recordId: String,
        originSpeedInfoList: List<KMPCameraMovement.SpeedInfo>,
        newCameraMovement: KMPCameraMovement,
        recordCallback: StatePointRecordCallback,
        applyMode: KMPCameraMovementApplyMode
    ): Boolean

    /**
     * 运镜功能的支持度
     *
     */
    fun supportCameraMovement(): WorkSupportTypeEnum

    /**
     * 是否支持添加新的运镜
     *
     * @param startSrcTime 新添加的运镜开始时间
     *
     * @return 返回添加结果支持类型
     *
     */
    fun supportAddCameraMovement(startSrcTime: Double) : KMPCameraMovementSupport.Add

    /**
     * 是否支持裁剪运镜
     *
     * @param cameraMovement 运镜信息
     * @param trimRange 裁剪区间
     *
     * @return 返回裁剪支持结果
     *
     */
    fun supportTrimCameraMovement(cameraMovement: KMPCameraMovement, trimRange: Section): KMPCameraMovementSupport.Trim

}

package com.melsatra.inskmp.editsdk.clipedit.editor.interpolator

import com.melsatra.inskmp.editsdk.vision.interpolator.KMPPlayStateInterpolatorEnum

/**
 *
 * 控制点插值方式修改编辑器
 *
 */
interface IKMPPlayStateInterpolatorEditor {

    /**
     * 设置指定时间戳对应片段的插值方式
     *
     * @param srcTime 视频原始毫秒时间戳
     * @param interpolatorEnum 插值方式
     */
    fun setPlayStateInterpolatorByTimeStamp(srcTime: Double, interpolatorEnum: KMPPlayStateInterpolatorEnum)

    /**
     * 所有控制点之间的片段均设置为指定插值方式
     *
     * @param interpolatorEnum 插值方式
     */
    fun setAllPlayStateInterpolator(interpolatorEnum: KMPPlayStateInterpolatorEnum)

    /**
     * 获取在指定时间戳位置可选择/设定的插值方式
     *
     * @param srcTime 视频原始毫秒时间戳
     * @return [KMPPlayStateInterpolatorEnum] 可选择的插值方式列表
     */
    fun supportPlayStateInterpolatorListByTimeStamp(srcTime: Double): List<KMPPlayStateInterpolatorEnum>

    /**
     * 是否支持在指定时间戳改变插值方式
     *
     * @param srcTime 视频原始毫秒时间戳
     * @return Boolean 是否支持
     */
    fun supportPlayStateInterpolatorByTimeStamp(srcTime: Double): Boolean

    /**
     * 获取在指定时间戳的插值方式
     *
     * @param srcTime 视频原始毫秒时间戳
     * @return [KMPPlayStateInterpolatorEnum] 插值方式
     */
    fun getPlayStateInterpolatorByTimeStamp(srcTime: Double): KMPPlayStateInterpolatorEnum?

    /**
     * 按recordId定位片段，设置该片段的插值方式
     *
     * @param recordId string 控制点的recordId
     * @param interpolatorEnum 插值方式
     */
    fun setPlayStateInterpolatorByRecordId(recordId: String, interpolatorEnum: KMPPlayStateInterpolatorEnum)

    /**
     * 获取在指定时间戳的插值方式（若没有则返回默认值）
     *
     * @param srcTime 视频原始毫秒时间戳
     * @return [KMPPlayStateInterpolatorEnum] 插值方式
     */
    fun getPlayStateInterpolatorDefaultByTimeStamp(srcTime: Double): KMPPlayStateInterpolatorEnum

    /**
     * 根据播放状态的编辑重新计算插值
     */
    fun updatePlayStateInterpolator()
}

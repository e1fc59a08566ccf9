package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.gimbal

import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

/**
 * This interface is deprecated, use IKMPVirtualGimbalPovEditor instead
 */
@Deprecated("This interface is deprecated, use IKMPVirtualGimbalPovEditor instead")
interface IVirtualGimbalEditor {

    /**
     * 是否支持虚拟跟拍
     */
    fun supportVirtualGimbal(): Boolean

    /**
     * 设置虚拟跟拍参数
     * @param statePointOffset 虚拟跟拍结果偏移量
     */
    fun setVirtualGimbalStatePointOffset(statePointOffset: StatePointOffset?)

    /**
     * 获取虚拟跟拍参数
     */
    fun getVirtualGimbalStatePointOffset(): StatePointOffset?

    /**
     * 添加虚拟跟拍结果
     * @param result 虚拟跟拍结果
     */
    fun setVirtualGimbalResult(result: VirtualGimbalResult): String?

    /**
     * 添加虚拟跟拍结果
     * @param result 虚拟跟拍结果
     * @param targetRecordId 跟拍Id
     * @param trimStart 裁剪起始时间
     * @param trimEnd 裁剪结束时间
     * @param offset 虚拟跟拍结果偏移量
     * @param priority 普通跟踪优先级
     */
    fun setVirtualGimbalResult(
        trimStart: Double,
        trimEnd: Double,
        result: VirtualGimbalResult,
        priority: Int = 0,
        targetRecordId: String? = null,
        offset: StatePointOffset?
    ): String?

    /**
     * 添加虚拟跟拍结果
     * @param timeStamp 插入的时间戳
     * @param result 虚拟跟拍结果
     * @param targetRecordId 跟拍Id
     */
    fun setVirtualGimbalResult(timeStamp: Double, result: VirtualGimbalResult, targetRecordId: String? = null): String?

    /**
     * 删除虚拟跟拍结果的缓存
     */
    fun clearVirtualGimbalCacheRecordList()

    /**
     * 获取虚拟跟拍结果缓存
     */
    fun getVirtualGimbalResultCache(): VirtualGimbalResult

    /**
     * 设置虚拟跟拍结果缓存
     * @param result 虚拟跟拍结果
     */
    fun setVirtualGimbalResultCache(result: VirtualGimbalResult)
}

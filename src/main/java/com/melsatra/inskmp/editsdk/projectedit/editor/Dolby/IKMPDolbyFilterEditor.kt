/*
 * Contract for checking device Dolby support, reading and toggling the project's Dolby filter
 * flag, and restoring that flag to a default derived from the project's clips.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.Dolby

public interface IKMPDolbyFilterEditor {
    /** 获取当前设备是否支持杜比 */
    public fun isDolbyFilterSupport(): Boolean

    /**
     * 查询当前是否开启杜比
     *
     * @return true-开启；false-关闭
     */
    public fun isDolbyFilterEnabled(): Boolean

    /**
     * 调整杜比功能状态
     *
     * @param isEnabled true-开启；false-关闭
     */
    public fun setDolbyFilterEnabled(isEnabled: Boolean)

    /** 重置杜比编辑数据 */
    public fun resetToDefaultDolbyEditData()
}

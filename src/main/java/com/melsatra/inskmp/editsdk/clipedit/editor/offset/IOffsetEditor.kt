package com.melsatra.inskmp.editsdk.clipedit.editor.offset

/**
 * Superseded by IKMPOffsetTypeEditor. Both values read null when unknown, and setOffsetType
 * accepts null.
 */
@Deprecated("This interface is deprecated, use IKMPOffsetTypeEditor instead")
interface IOffsetEditor {

    /**
     * 默认机位
     */
    val offsetTypeDefault: OffsetType?

    /**
     * 当前值
     * 可能结果：
     * 1. 拿不到数据 -> 返回 null
     * 2. 拿到数据 -> 返回 OffsetType
     */
    val offsetTypeValue: OffsetType?

    /**
     * 设置机位
     */
    fun setOffsetType(offsetType: OffsetType)
}

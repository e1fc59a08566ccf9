/*
 * Holds the Underwater3 filter data in use, its last update time and its source prefix. Defaults
 * are EMPTY, -1 and "". doCopy makes a new bean that reuses the same curData instance.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.underwater3

data class Underwater3EditBean(
    // 当前使用的滤镜数据
    val curData: Underwater3BusinessData = Underwater3BusinessData.EMPTY,
    // 最近一次滤镜数据更新时间
    val updateTime: Long = -1,
    // 最近一次滤镜来源标识
    val namePrefix: String = ""
) {
    companion object {
        fun create(): Underwater3EditBean {
            return Underwater3EditBean()
        }
    }

    fun doCopy(): Underwater3EditBean {
        return Underwater3EditBean(
            curData = curData,
            updateTime = updateTime,
            namePrefix = namePrefix,
        )
    }
}

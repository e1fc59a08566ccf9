/*
 * Holds an imported activity's samples and metadata. LocalImportConverter reads samples, summary,
 * isOnlyGps and offsetTime, and it shifts the sample timestamps and replaces the samples list with
 * a deduplicated one.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.localImport

import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSample
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSummary

data class LocalImportDetailData(
    var samples: List<NormalSample>, // 采样数据
    val summary: NormalSummary? = null, // 总览
    var isOnlyGps: Boolean = true,// 是否只有关于gps的数值
    var originalFileName: String = "", // 原始文件名
    var offsetTime: Long = 0L,// 开始时间与录制开始时间的偏移量
    var importTime: Long = 0L,// 导入时间
    var fileType: String = "",// 导入文件的类型
)

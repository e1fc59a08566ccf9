package com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration

/**
 * 预览区 View 的装饰特效. 目前仅为对其与当前的视角(orient)有关的 View 做的包装
 */
interface IKMPViewDecoration {

    val decorationType: KMPDecorationType

    val identicalKey: String

    val isUseWebView: Boolean

    /**
     * Implementations that don't override this return an empty string.
     */
    val preparedInfo: String
        get() = ""

    // 如果返回 null, 则代表不需要初始化, 直接使用即可
    val decorationData: Any?
        get() = null

    /**
     * 用于获取当前装饰类型是否支持当前的目标导出格式
     */
    fun supportExport(exportAsPano: Boolean, exportAsThumbnail: Boolean): Boolean
}

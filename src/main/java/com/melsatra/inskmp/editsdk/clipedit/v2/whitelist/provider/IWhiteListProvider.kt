package com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.provider

/**
 * desc: 白名单提供者
 */
interface IWhiteListProvider {

    /**
     * 是否启用[Resolution.BMG3072Square]视频
     */
    fun enableBMG3072SquareVideo(): Boolean

    /**
     * 是否启用[Resolution.BMGX4Lens11k]视频
     */
    fun enableBMGX4Lens11k(): Boolean

    /**
     * 是否启用[Resolution.BMGX4Lens5k60Fps]视频
     */
    fun enableBMGX4Lens5k60Fps(): Boolean

    /**
     * 是否启用[Resolution.BMGX4Lens8k]视频
     *
     * @param bitDepth 色深
     */
    fun enableBMGX4Lens8k(bitDepth: Int): Boolean

    /**
     * 是否启用4K视频导出
     *
     * @param bitDepth Texture view的色深
     * @param width    视频宽度
     * @param height   视频高度
     */
    fun enableExport4K(bitDepth: Int, width: Int, height: Int): Boolean

}

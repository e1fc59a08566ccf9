package com.melsatra.inskmp.editsdk.work.v2.impl.providers

/**
 * 创建 EM 文件
 */
interface EmPlaylistCreator {

    /**
     * @return 是否成功创建
     */
    fun createEmFile(): Boolean

}

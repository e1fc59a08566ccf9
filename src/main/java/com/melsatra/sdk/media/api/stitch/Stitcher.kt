package com.melsatra.sdk.media.api.stitch

import com.melsatra.sdk.media.api.work.WorkWrapper

/**
 * Every operation suspends and returns Result<Unit>, so callers check the result to detect
 * failure.
 */
interface Stitcher {

    /**
     * 使用boss合成HDR
     *
     * @param workWrapper  照片
     * @param outputFilePath 输出文件路径
     * @return 合成成功与否
     */
    suspend fun generateHDR(
        workWrapper: WorkWrapper,
        outputFilePath: String,
    ): Result<Unit>


    /**
     * 使用boss合成纯净片
     *
     * @param workWrapper  照片
     * @param outputFilePath 输出文件路径
     * @param algoFolderPath 算法配置路径
     * @return 合成成功与否
     */
    suspend fun generatePureShot(
        workWrapper: WorkWrapper,
        outputFilePath: String,
        algoFolderPath: String,
    ): Result<Unit>

    /**
     * 照片合成
     *
     * @param workWrapper         照片
     * @param outputFilePath      合成后输出的文件路径
     */
    suspend fun stitchSeparatedFisheye(
        workWrapper: WorkWrapper,
        outputFilePath: String,
    ): Result<Unit>

    /**
     * 计算mesh MAP<br></br>
     * 利用左右鱼眼以及mesh map，合成等距柱状图<br></br>
     *
     * @param templateBlenderParams 模板数据
     */
    suspend fun stitchSeparatedFisheye(
        templateBlenderParams: TemplateBlenderParams,
    ): Result<Unit>

}

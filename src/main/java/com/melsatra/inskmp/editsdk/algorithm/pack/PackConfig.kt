/*
 * Wraps the Java SDK PackConfig so that Kotlin callers can configure an algorithm pack. The
 * constructors convert the Kotlin algorithm type to the Java enum by constant name and build the
 * Java config, either on its own or with a Kotlin callback wrapped in KmpPackConfigCallbackBridge.
 * The setters pass params JSON, assets and stabilizers straight through, after unwrapping each
 * Kotlin asset or stabilizer into its Java object. MusicBeat reads javaPackConfig to build its
 * AnalyzeRunner.
 */
package com.melsatra.inskmp.editsdk.algorithm.pack

import com.melsatra.inskmp.editsdk.algorithm.AnalyzeAlgoType
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGStabilizer

/**
 * KMP 版本的算法包配置选项类
 */
class PackConfig {
    
    private val javaAlgoType: com.melsatra.algorithm.analyzeAlgo.AnalyzeAlgoType
    /**
     * Only this class can replace it, but callers receive the Java object itself and can configure
     * it directly.
     */
    var javaPackConfig: com.melsatra.algorithm.analyzeAlgo.apei.pack.PackConfig
        private set

    /**
     * 构造函数
     *
     * @param analyzeAlgoType 算法包创建类型
     */
    constructor(analyzeAlgoType: AnalyzeAlgoType) {
        // javaAlgoType has to be assigned first, because the next line passes it to the Java
        // constructor.
        this.javaAlgoType = convertToJava(analyzeAlgoType)
        this.javaPackConfig = com.melsatra.algorithm.analyzeAlgo.apei.pack.PackConfig(javaAlgoType)
    }
    
    /**
     * 构造函数（带回调）
     *
     * @param analyzeAlgoType 算法包创建类型
     * @param callback 回调接口
     */
    constructor(analyzeAlgoType: AnalyzeAlgoType, callback: PackConfigCallback) {
        this.javaAlgoType = convertToJava(analyzeAlgoType)
        val javaCallback = KmpPackConfigCallbackBridge(callback)
        this.javaPackConfig = com.melsatra.algorithm.analyzeAlgo.apei.pack.PackConfig(
            javaAlgoType,
            javaCallback
        )
    }
    
    /**
     * 设置算法包参数字符串
     *
     * @param jsonString 算法包参数字符串
     */
    fun setParamsPackJson(jsonString: String) {
        javaPackConfig.setParamsPackJson(jsonString)
    }
    
    /**
     * 设置资源列表
     *
     * @param assetArray 资源数组
     */
    fun setMultiAsset(assetArray: Array<Asset>) {
        // Order and length are preserved, and an empty array becomes an empty Java array.
        val javaAssets = assetArray.map { it.bmgAsset }.toTypedArray()
        javaPackConfig.setMultiAsset(javaAssets)
    }
    
    /**
     * 设置防抖数据
     *
     * @param stabArray 防抖数据数组
     */
    fun setMultiStab(stabArray: Array<BMGStabilizer>) {
        val javaStabilizers = stabArray.map { it.bmgStabilizer }.toTypedArray()
        javaPackConfig.setMultiStab(javaStabilizers)
    }
    
    /**
     * 将 KMP 版本的 AnalyzeAlgoType 转换为 Java 版本的 AnalyzeAlgoType
     */
    private fun convertToJava(algoType: AnalyzeAlgoType): com.melsatra.algorithm.analyzeAlgo.AnalyzeAlgoType {
        // valueOf throws IllegalArgumentException when the Java enum has no constant with the same
        // name, so both enums need matching constant names.
        return com.melsatra.algorithm.analyzeAlgo.AnalyzeAlgoType.valueOf(algoType.name)
    }
}

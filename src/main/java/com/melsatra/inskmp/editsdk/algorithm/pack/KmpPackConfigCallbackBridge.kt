/*
 * Adapts the Kotlin PackConfigCallback to the Java SDK's callback interface so that the Java
 * PackConfig can call into Kotlin code. Null strings coming from Java become empty strings before
 * they reach the Kotlin callback. Kotlin results are copied field by field into new Java result
 * objects.
 */
package com.melsatra.inskmp.editsdk.algorithm.pack

import com.melsatra.algorithm.analyzeAlgo.apei.pack.PackCallbackResult as JavaPackCallbackResult
import com.melsatra.algorithm.analyzeAlgo.apei.pack.PackConfigCallback as JavaPackConfigCallback
import com.melsatra.algorithm.analyzeAlgo.apei.pack.PackDataFetchResult as JavaPackDataFetchResult

/**
 * PackConfigCallback 桥接类
 * 
 * 将 KMP 版本的 PackConfigCallback 桥接到 Java 版本的 PackConfigCallback。
 */
internal class KmpPackConfigCallbackBridge(
    private val kmpCallback: PackConfigCallback
) : JavaPackConfigCallback {
    
    override fun onCallback(requestType: Int, payloadJson: String?): JavaPackCallbackResult {
        val javaResult = kmpCallback.onCallback(requestType, payloadJson ?: "")
        // The Java constructor takes the error code first and the JSON second, which is a
        // different order from the Kotlin data class.
        return JavaPackCallbackResult(
            javaResult.errorCode,
            javaResult.resultJson,
            javaResult.description
        )
    }
    
    override fun requestCallbackID(requestType: Int, obj1: Int, obj2: Double): Boolean {
        // KMP 版本暂不实现，返回 false
        return false
    }
    
    override fun onFetchData(dataIdStr: String?): JavaPackDataFetchResult? {
        // A null from the Kotlin side, including from the interface's default onFetchData, is
        // passed on to Java as null.
        val kmpResult = kmpCallback.onFetchData(dataIdStr ?: "") ?: return null
        // 转换为 Java SDK 的数据类
        return JavaPackDataFetchResult(
            kmpResult.responseType,
            kmpResult.data,
            kmpResult.errorCode
        )
    }
}

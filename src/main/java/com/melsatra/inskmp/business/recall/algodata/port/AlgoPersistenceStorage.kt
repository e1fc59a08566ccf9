/*
 * Synchronous string key-value port; write accepts a null value.
 */
package com.melsatra.inskmp.business.recall.algodata.port

/** 持久化平台侧黑盒：仅做同步字符串 KV 读写。 */
internal interface AlgoPersistenceStorage {
    fun write(key: String, value: String?)

    fun read(key: String): String?
}

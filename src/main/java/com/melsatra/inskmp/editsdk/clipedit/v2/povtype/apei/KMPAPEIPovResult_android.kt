/*
 * Adapts an APEIResult to KMPAPEIPovResult; a null pbPath becomes an empty path, so isAvailable
 * returns false.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apei.APEIResult

/**
 * 提供兼容接口：兼容旧实现方式
 */
fun APEIResult.toNewPovResult(
    workName: String,
): KMPAPEIPovResult {
    return KMPAPEIPovResult(pbPath ?: "", workName, fps)
}

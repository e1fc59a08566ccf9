package com.melsatra.inskmp

import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.share.domain.exportshare.IKMPExportTaskListener
import com.melsatra.inskmp.share.domain.exportshare.IKMPSingleExportDelegate
import com.melsatra.inskmp.usb.IINSEditUsbDependency
import com.melsatra.inskmp.workkit.IINSEditWorkDependency
import java.lang.reflect.Proxy

/**
 * An interface that a host would hand in, answered by [answers] by method name and otherwise by
 * zero or false for primitives, [text] for strings and null for the rest.
 */
fun <T> fake(type: Class<T>, answers: Map<String, Any?> = emptyMap(), text: String? = null): T =
    type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
        if (method.name in answers) answers[method.name] else when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            java.lang.Double.TYPE -> 0.0
            java.lang.Float.TYPE -> 0f
            String::class.java -> text
            else -> null
        }
    })

/**
 * A work as the host hands it in: [answers] by method name, otherwise neutral values (zero, false,
 * empty text, the first enum constant, empty arrays, lists and maps, or a new instance).
 */
fun fakeWork(answers: Map<String, Any?>): IPairWorkV2 =
    IPairWorkV2::class.java.cast(Proxy.newProxyInstance(IPairWorkV2::class.java.classLoader, arrayOf(IPairWorkV2::class.java)) { _, m, _ ->
        val r = m.returnType
        when {
            m.name in answers -> answers[m.name]
            r == java.lang.Boolean.TYPE -> false
            r == Integer.TYPE -> 0
            r == java.lang.Long.TYPE -> 0L
            r == java.lang.Double.TYPE -> 0.0
            r == java.lang.Float.TYPE -> 0f
            r == String::class.java -> ""
            r.isEnum -> r.enumConstants[0]
            r.isArray -> java.lang.reflect.Array.newInstance(r.componentType, 0)
            List::class.java.isAssignableFrom(r) -> emptyList<Any>()
            Map::class.java.isAssignableFrom(r) -> HashMap<Any, Any>()
            else -> runCatching { r.getConstructor().newInstance() }.getOrNull()
        }
    })

/**
 * Starts the edit SDK on a fake host: its work dependency answers [work] (the pair-key normalizer
 * left to the built-in rules), the SDK dependency answers [sdk], and strings answer [folder].
 * A USB dependency is always given, as PairWorkManager keeps the first one it sees.
 */
fun initEditSdk(
    folder: String = System.getProperty("java.io.tmpdir"),
    work: Map<String, Any?> = emptyMap(),
    sdk: Map<String, Any?> = emptyMap(),
) {
    val workDependency = fake(IINSEditWorkDependency::class.java, mapOf("normalizePairWorkKey" to null) + work, folder)
    val usb = fake(IINSEditUsbDependency::class.java, text = "usb")
    INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java,
        mapOf("getWorkDependency" to workDependency, "getUsbDependency" to usb) + sdk, folder))
}

/** The host's exporter of one task: [onStart] runs the export against its listener; it is [running] and [resumable] as given. */
fun fakeExporter(resumable: Boolean = false, running: () -> Boolean = { false }, onStart: (IKMPExportTaskListener) -> Unit) =
    object : IKMPSingleExportDelegate {
        override fun start(taskListener: IKMPExportTaskListener) = onStart(taskListener)
        override fun stop() {}
        override fun pause() {}
        override fun resume() {}
        override fun isRunning() = running()
        override fun isSupportResumeExport() = resumable
        override fun getExportProcessSnapshot(): String? = null
    }

/*
 * Process-wide entry point that holds the host dependency, the debug flag and a performance
 * monitor created on first use. init must be called before dependency or getDependency is read,
 * because the lateinit property throws until it is set. init also installs a PairWorkKey
 * normalizer that asks the host first and falls back to the built-in rule. enableDebug keeps the
 * internal flag and LogUtil's debug state in step.
 */
package com.melsatra.inskmp.editsdk.manager

import com.melsatra.inskmp.editsdk.performance.EditPerformanceMonitor
import com.melsatra.inskmp.foundation.log.ILogCallback
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.workkit.IPairWorkKeyNormalizer
import com.melsatra.inskmp.workkit.PairWorkKey
import kotlin.jvm.JvmStatic

object INSKMPEditSDKMgr {

    private const val TAG = "INSKMPEditSDKMgr"

    /**
     * Renaming the Java getter to dependency() keeps it from clashing with the explicit
     * getDependency() method, which would otherwise have the same JVM signature.
     */
    @get:JvmName("dependency")
    lateinit var dependency: IINSEditDependency
        private set

    internal var isEnableDebug = false
        private set

    private var performanceMonitor: EditPerformanceMonitor? = null

    @JvmStatic
    fun init(dependency: IINSEditDependency) {
        this.dependency = dependency
        // Wire Edit's PairWorkKey normalization strategy, falling back to the built-in one.
        PairWorkKey.normalizer = (object : IPairWorkKeyNormalizer {
            // The host's normalizer is queried on every call. When it returns null, the key falls
            // back to builtInNormalize, which uses the work name only.
            override fun normalize(workName: String, sourceUrl: String?): String =
                dependency.getWorkDependency().normalizePairWorkKey(workName, sourceUrl)
                    ?: PairWorkKey.builtInNormalize(workName)
        })
    }

    @JvmStatic
    fun setLogCallback(logCallback: ILogCallback) {
        LogUtil.setLogCallback(logCallback)
    }

    @JvmStatic
    fun enableDebug(enable: Boolean) {
        isEnableDebug = enable
        LogUtil.setDebugEnable(enable)
    }

    fun getDependency(): IINSEditDependency {
        return dependency
    }

    fun getPerfMonitor(): EditPerformanceMonitor {
        // The monitor is created on the first call and stored, so later calls return the same
        // instance.
        return performanceMonitor ?: EditPerformanceMonitor().also { performanceMonitor = it }
    }
}

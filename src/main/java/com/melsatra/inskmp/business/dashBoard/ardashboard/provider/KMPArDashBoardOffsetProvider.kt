/*
 * Parses the dashboard template type from the dependency's config and caches it. It then passes
 * that type and the AI forward result to ArDashBoardOffsetHelper, which decides whether the AR
 * template is active and computes a transform offset for each source timestamp. init must be
 * called before any query. reset clears both the helper and the type cache.
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard.provider

import com.melsatra.inskmp.business.dashBoard.ardashboard.ARDashboardTransformOffset
import com.melsatra.inskmp.business.dashBoard.ardashboard.ArDashBoardOffsetHelper
import com.melsatra.inskmp.business.dashBoard.ardashboard.DashBoardTemplateTypeParser
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.utils.EditWeakRef

/**
 * the ar-dashboard service for KMP
 */
class KMPArDashBoardOffsetProvider : IArDashBoardOffsetProvider {

    private val arOffsetHelper = ArDashBoardOffsetHelper()
    private lateinit var dependency: EditWeakRef<IKMPArDashBoardOffsetProviderDependency>
    /**
     * Holds the last config that was parsed, paired with the type parsed from it. The type is
     * parsed again only when getDashBoardConfig returns a value that is not equal to this one.
     */
    private var cachedTemplateTypeConfig: String? = null
    private var cachedTemplateType: String = ""

    fun init(dependency: IKMPArDashBoardOffsetProviderDependency) {
        this.dependency = EditWeakRef(dependency)
    }

    fun isArDashBoardTemplate(): Boolean {
        return getDashBoardTemplateType() == "3d"
    }

    fun getDashBoardTemplateType(): String {
        val dependency = dependency.get() ?: return ""
        val currentConfig = dependency.getDashBoardConfig()
        if (currentConfig == cachedTemplateTypeConfig) return cachedTemplateType
        cachedTemplateTypeConfig = currentConfig
        cachedTemplateType = DashBoardTemplateTypeParser.parse(currentConfig)
        return cachedTemplateType
    }

    override fun isArTemplateActive(): Boolean {
        val dep = dependency.get() ?: return false
        return arOffsetHelper.isActive(getDashBoardTemplateType(), dep.getAIForwardResult())
    }

    override fun getArDashboardOffset(srcTs: Double, transform: Transform): ARDashboardTransformOffset? {
        // A null result here means no offset, because the weakly held dependency is gone.
        val dep = dependency.get() ?: return null
        return arOffsetHelper.calculate(getDashBoardTemplateType(), dep.getAIForwardResult(), dep, srcTs, transform)
    }

    fun reset() {
        arOffsetHelper.reset()
        cachedTemplateTypeConfig = null
        cachedTemplateType = ""
    }
}

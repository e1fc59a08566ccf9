/*
 * Keeps the AE filter on/off flag for a clip, reading and writing it through the editor's
 * dependency, and reads the work's AE state to decide support and the default. The bean-taking
 * init passes the dependency and a config built from the bean to the base editor, and stores the
 * bean's check version, which getEditBean returns in a new bean.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.aefilter

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class AeFilterEditor : BaseClipEditor<IClipEditMetaData, AeFilterEditorConfig>(), IAeFilterEditor {

    companion object {
        const val NEWEST_CHECK_VERSION = 1
    }

    override var aeFilterCheckVersion: Int = -1

    fun init(dependency: IClipEditMetaData, aeFilterEditBean: AeFilterEditBean) {
        init(dependency, AeFilterEditorConfig(aeFilterEditBean))
        aeFilterCheckVersion = aeFilterEditBean.checkVersion
    }

    /**
     * With no dependency, reads give false and writes are dropped.
     */
    override var isAeFilterOn: Boolean
        get() = dependency?.aeFilterOnValue ?: false
        set(value) {
            dependency?.aeFilterOnValue = value
        }

    override val aeFilterOnDefault: Int
        get() = work?.getAeState() ?: 0

    /**
     * An AE state of 0 means no support, and a missing work also gives false.
     */
    override fun supportAeFilter() = work?.run { getAeState() != 0 } ?: false

    override fun resetToDefaultData() {
        super.resetToDefaultData()
        // 当前作品不支持滤镜时关闭
        if (aeFilterOnDefault == 0) {
            isAeFilterOn = false
        }
    }

    fun applyPhotoAeFilterDefaultOnIfNeeded() {
        work?.run {
            // Only photos that support the filter and have it off are switched on; videos and
            // already-on flags are left as they are.
            if (isPhoto() && supportAeFilter() && !isAeFilterOn) {
                isAeFilterOn = true
            }
        }
    }

    fun getEditBean(): AeFilterEditBean {
        return AeFilterEditBean(aeFilterCheckVersion)
    }

}

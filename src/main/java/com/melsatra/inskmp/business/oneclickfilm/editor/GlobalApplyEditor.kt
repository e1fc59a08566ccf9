/*
 * Pushes one filter or one source volume onto the clips of the current project and records that in
 * the editor config. Each global-apply call walks the dependency's node list and casts every entry
 * to KMPOneClickFilmNodeEditModule. It writes to the entry's mainClipEditModule, then sets the
 * matching flag. The flag setters and getters share editorConfig, and a flag stays true until its
 * setter is called with false. If dependency or its list is null, no clip is edited, but the flag
 * is still set.
 */
package com.melsatra.inskmp.business.oneclickfilm.editor

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateClipType
import com.melsatra.inskmp.business.oneclickfilm.module.KMPOneClickFilmClipEditModule
import com.melsatra.inskmp.business.oneclickfilm.module.KMPOneClickFilmNodeEditModule
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * @Description: 滤镜音量同时应用Editor实现类
 */
class GlobalApplyEditor : BaseProjectEditor<IGlobalApplyEditDependency, GlobalApplyConfig>(),
    IGlobalApplyEditor {

    companion object {
        private const val TAG = "KMPGlobalApplyEditor"
    }

    /**
     * 同时应用滤镜
     */
    override fun globalApplyFilter(filter: StyleFilter, group: Int, strength: Float) {
        LogUtil.i(TAG, "globalApplyFilter filter=${filter.key} group=$group strength=$strength")

        // Cartoon and YiZhou only switch on their own flag and leave the clip's style filter,
        // group and strength as they were. Any other key turns both special flags off, then sets
        // the style filter and its intensity.
        when (filter.key) {
            "Cartoon" -> {
                // 全局应用卡通滤镜
                dependency?.nodeEditMetaDataListValue?.forEach {
                    val nodeEditModule = it as? KMPOneClickFilmNodeEditModule
                    // A failed cast gives null, which is not equal to COMMON, so non-node entries
                    // are skipped. Inside the branch, the smart cast makes nodeEditModule
                    // non-null.
                    if (nodeEditModule?.templateNodeType == TemplateClipType.COMMON) {
                        nodeEditModule.mainClipEditModule.cartoonFilterValue = true
                    }
                }
            }

            "YiZhou" -> {
                // 全局应用移轴滤镜
                dependency?.nodeEditMetaDataListValue?.forEach {
                    val nodeEditModule = it as? KMPOneClickFilmNodeEditModule
                    if (nodeEditModule?.templateNodeType == TemplateClipType.COMMON) {
                        val yiZhouSupported =
                            nodeEditModule.mainClipEditModule.supportTiltShiftFilter()
                        // A clip whose module reports no tilt-shift support keeps its current flag
                        // instead of being switched on.
                        if (yiZhouSupported) {
                            nodeEditModule.mainClipEditModule.tiltShiftFilterValue = true
                        }
                    }
                }
            }

            else -> {
                dependency?.nodeEditMetaDataListValue?.forEach {
                    val nodeEditModule = it as? KMPOneClickFilmNodeEditModule
                    if (nodeEditModule?.templateNodeType == TemplateClipType.COMMON) {
                        // 全局应用普通滤镜
                        nodeEditModule.mainClipEditModule.cartoonFilterValue = false
                        nodeEditModule.mainClipEditModule.tiltShiftFilterValue = false
                        nodeEditModule.mainClipEditModule.setStyleFilter(filter, group)
                        nodeEditModule.mainClipEditModule.setStyleFilterIntensity(strength)
                    }
                }
            }
        }
        // Reached for every key, even when no COMMON node was found.
        setGlobalApplyFilter(true)
    }

    /**
     * 同时应用音量
     */
    override fun globalApplyVolume(volume: Float) {
        LogUtil.i(TAG, "globalApplyVolume volume=$volume")
        dependency?.nodeEditMetaDataListValue?.forEach {
            val nodeEditModule = it as? KMPOneClickFilmNodeEditModule
            // Unlike the filter path, this reaches every node type, not only COMMON. An entry that
            // fails the cast is skipped by the safe calls.
            nodeEditModule?.mainClipEditModule?.sourceVolumeValue = volume
        }
        setGlobalApplyVolume(true)
    }

    override fun setGlobalApplyFilter(isGlobalApplyFilter: Boolean) {
        // copy keeps the volume flag as it is and swaps in a new config instead of changing the
        // old one.
        editorConfig = editorConfig.copy(isGlobalApplyFilter = isGlobalApplyFilter)
    }

    override fun getGlobalApplyFilter(): Boolean {
        return editorConfig.isGlobalApplyFilter
    }

    override fun setGlobalApplyVolume(isGlobalApplyVolume: Boolean) {
        editorConfig = editorConfig.copy(isGlobalApplyVolume = isGlobalApplyVolume)
    }

    override fun getGlobalApplyVolume(): Boolean {
        return editorConfig.isGlobalApplyVolume
    }

    /**
     * Same COMMON-only walk as globalApplyFilter, with the per-clip work passed in as a lambda.
     */
    private fun forEachMainClip(action: (KMPOneClickFilmClipEditModule) -> Unit) {
        dependency?.nodeEditMetaDataListValue?.forEach {
            val nodeEditModule = it as? KMPOneClickFilmNodeEditModule
            if (nodeEditModule?.templateNodeType == TemplateClipType.COMMON) {
                action.invoke(nodeEditModule.mainClipEditModule)
            }
        }
    }

    /**
     * Like forEachMainClip but with no node-type check, matching the walk in globalApplyVolume.
     */
    private fun forEachAllClip(action: (KMPOneClickFilmClipEditModule) -> Unit) {
        dependency?.nodeEditMetaDataListValue?.forEach {
            val nodeEditModule = it as? KMPOneClickFilmNodeEditModule
            nodeEditModule?.mainClipEditModule?.let {
                action.invoke(it)
            }
        }
    }

    /**
     * This editor reports support without checking any project state.
     */
    override fun supportGlobalApply(): Boolean = true

}

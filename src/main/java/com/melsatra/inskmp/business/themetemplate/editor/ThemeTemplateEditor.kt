/*
 * Applies a theme template to the edit project through an injected dependency. It records the
 * template as current, converts its clip list into MeiShe items for the provider, and gives each
 * matching clip its template entry. It then syncs background music and the screen ratio. init must
 * run before any apply call because the dependency is lateinit. applyMeiShe repeats only the
 * record-and-convert step.
 */
package com.melsatra.inskmp.business.themetemplate.editor

import com.melsatra.inskmp.business.themetemplate.data.ThemeTemplateData
import com.melsatra.inskmp.business.themetemplate.editor.dependency.IThemeTemplateEditDependency
import com.melsatra.inskmp.business.themetemplate.expect.provider.ThemeTemplateEditProvider
import com.melsatra.inskmp.business.themetemplate.helper.ThemeTemplateLoadHelper
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimInfo
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.utils.FileUtils

class ThemeTemplateEditor : IThemeTemplateEditor {
    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var dependency: IThemeTemplateEditDependency
    private val helper: ThemeTemplateLoadHelper by lazy { ThemeTemplateLoadHelper() }

    private var curThemeTemplateData: ThemeTemplateData? = null

    override fun getThemeTemplate(): ThemeTemplateData? {
        return curThemeTemplateData
    }

    override fun setThemeTemplate(themeTemplateData: ThemeTemplateData?) {
        curThemeTemplateData = themeTemplateData
    }

    fun init(dependency: IThemeTemplateEditDependency) {
        this.dependency = dependency
    }

    override fun hasStartVideo(): Boolean {
        // A null template, or a null or empty path, both yield false.
        return !curThemeTemplateData?.startVideoPath.isNullOrEmpty()
    }

    override fun hasEndVideo(): Boolean {
        return !curThemeTemplateData?.endVideoPath.isNullOrEmpty()
    }

    override fun applyThemeTemplate(themeTemplateData: ThemeTemplateData, shouldAutoApplySpeed: Boolean) {
        curThemeTemplateData = themeTemplateData

        val meiSheItems = helper.convert(themeTemplateData.templateInfoClipList)
        ThemeTemplateEditProvider.setMeiShe(meiSheItems, dependency, themeTemplateData.templateData)

        // Clips and template entries are paired by index. A clip with no entry at its index, or
        // one that does not implement IThemeTemplateClipEditor, is left unchanged.
        dependency.editMetaDataListValue.forEachIndexed { index, clip ->
            val templateClipInfo = themeTemplateData.templateInfoClipList.getOrNull(index)
                ?: return@forEachIndexed
            if (clip is IThemeTemplateClipEditor) {
                clip.applyClipThemeTemplate(themeTemplateData, templateClipInfo, shouldAutoApplySpeed)
            }
        }
        setBgm(themeTemplateData)

        // Triple split screen templates keep the current screen ratio. This early return skips
        // only setScreenRatio, because setBgm has already run.
        themeTemplateData.templateData?.let {
            if (it.isTripleSplitScreenTemplate()) {
                return
            }
        }
        dependency.setScreenRatio(themeTemplateData.templateRatio)
    }

    override fun applyMeiShe(themeTemplateData: ThemeTemplateData) {
        curThemeTemplateData = themeTemplateData
        val meiSheItems = helper.convert(themeTemplateData.templateInfoClipList)
        ThemeTemplateEditProvider.setMeiShe(meiSheItems, dependency, themeTemplateData.templateData)
    }

    private fun clearBgmIfNeed() {
        if (dependency.bgmListValue.isNotEmpty()) {
            dependency.bgmListValue = emptyList()
        }
    }

    private fun setBgm(themeTemplateData: ThemeTemplateData) {
        val bgm = themeTemplateData.bgmStruct
        if (bgm == null) {
            clearBgmIfNeed()
            return
        }
        val path = bgm.url
        // Music is used only if the file exists and the duration is positive and not below the
        // offset. For example, offset 3 with duration 10 passes, while offset 12 fails and clears
        // any existing music.
        val isBgmAvailable =
            FileUtils.isExist(path) && bgm.duration > 0 && bgm.duration >= bgm.offset
        if (!isBgmAvailable) {
            clearBgmIfNeed()
            return
        }
        val trimInfo = BgmTrimInfo(
            bgm.offset.toFloat(),
            bgm.duration.toFloat(),
            bgm.duration.toFloat(),
            0f
        )
        val trim = BgmTrimSection.create(bgm, bgm.volume.toDouble(), trimInfo)
        // When the list already has music, the section at index 0 is replaced instead of adding a
        // second track.
        if (dependency.bgmListValue.isNotEmpty()) {
            dependency.replaceBgmTrimSection(trim, 0)
        } else {
            dependency.addBgmTrimSection(trim)
        }
    }

}

/*
 * Renames underwater filter styles so that each name is a clip letter prefix followed by a number.
 * toUIStream first rewrites the stored business data of every clip whose metadata is an
 * IUnderwater3FilterEditor. It then returns copies of the given list, named for the requested
 * clip. init must be called before toUIStream, because editMetaData is lateinit and reading it
 * earlier throws.
 */
package com.melsatra.inskmp.business.story.stream.ui.underwater

import com.melsatra.inskmp.business.story.stream.ui.IUIStream
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.utils.FileUtils

class UnderWater3UIStream : IUIStream<UnderWaterParams, List<Underwater3BusinessData>> {

    private lateinit var editMetaData: IEditMetaData

    fun init(editMetaData: IEditMetaData) {
        this.editMetaData = editMetaData
    }

    override fun toUIStream(params: UnderWaterParams): List<Underwater3BusinessData> {
        return generateNamePrefixToAllClip(params, editMetaData)
    }


    companion object {

        // Maps a clip index to a letter prefix: 0 -> "A", 25 -> "Z", 26 -> "BA", ...
        internal fun stylePrefixForClipIndex(index: Int): String {
            var digit = index
            var result = ""
            do {
                val remainder = digit % 26
                result = (('A'.code + remainder).toChar()) + result
                digit /= 26
            } while (digit != 0)
            return result
        }
    }

    private fun generateNamePrefixToAllClip(
        params: UnderWaterParams,
        editMetaData: IEditMetaData,
    ): List<Underwater3BusinessData> {
        // The prefix comes from each clip's position in the list, so the clip at index 2 is
        // renamed with "C".
        editMetaData.editMetaDataListValue.forEachIndexed { clipIndex, metaData ->
            (metaData as? IUnderwater3FilterEditor)?.let { editor ->
                syncBusinessDataStyleName(editor, stylePrefixForClipIndex(clipIndex))
            }
        }
        val prefix = stylePrefixForClipIndex(params.clipIndex)
        // Numbering is 1-based and follows list order: for clipIndex 1 and three entries, the
        // names are B1, B2 and B3.
        return params.list.mapIndexed { index, businessData ->
            businessData.copy(styleName = "$prefix${index + 1}")
        }
    }

    private fun syncBusinessDataStyleName(editor: IUnderwater3FilterEditor, prefix: String) {
        val businessData = editor.getUnderwater3BusinessDataValue()
        // Data without a style file is left untouched.
        if (businessData.styleBinPath.isEmpty()) return
        // Uses the trailing number of the existing name. Otherwise uses the file name as a number plus
        // one: "2" gives 3, a non-numeric name gives 1.
        val number = when {
            businessData.styleName.isNotEmpty() -> extractStyleNumber(businessData.styleName)
            else -> 1 + FileUtils.getFileUrlName(businessData.styleBinPath, false).toIntOrDefault()
        } ?: return
        val targetName = "$prefix$number"
        // The value is written only when the name differs, so a second run sets nothing.
        if (businessData.styleName != targetName) {
            editor.setUnderwater3BusinessDataValue(businessData.copy(styleName = targetName))
        }
    }

    private fun extractStyleNumber(styleName: String): Int? {
        // Reads all trailing digits, so "A12" yields 12.
        val digits = styleName.takeLastWhile { it.isDigit() }
        return digits.toIntOrNull()
    }

    /**
     * A blank, null or non-numeric string gives def, which is 0 by default.
     */
    private fun String?.toIntOrDefault(def: Int = 0) = if (this.isNullOrBlank()) def else this.toIntOrNull() ?: def

}

/*
 * Tests TextSearcher on an in-memory map and a key format. The format gives the separator and the
 * field order. findRawText builds a key from the source and shortens it until some entry matches,
 * returning that key and its value, or null. parseRatio turns a found value into a list of Ratio
 * items.
 */
package com.melsatra.inskmp.editsdk.utils.TextSearcher

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.utils.TextDataManager.RatioTextKeySource
import com.melsatra.inskmp.editsdk.utils.TextDataManager.TextTableInfo
import com.melsatra.inskmp.editsdk.utils.TextDataManager.TextTableResult
import com.melsatra.inskmp.editsdk.utils.TextDataManager.TextTableType
import com.melsatra.inskmp.editsdk.utils.TextDataManager.parseRatio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TextSearcherTest {

    /**
     * The "_k_" separator joins the named fields in the listed order.
     */
    private val format = TextKeyFormat("_k_", listOf("CameraType", "Mode", "PlayerType", "DisplayScale", "Resolution"))

    private fun source(camera: String) = RatioTextKeySource(camera, "Normal", "2:1", "Story", "Video", "4K", "")

    @Test
    fun ratioRowIsFoundUnderTheLongestKeyPresentAndParsed() {
        // DisplayScale maps to "", so Resolution is cut off: the key tried first is X4_k_Normal_k_Story.
        val searcher = TextSearcher(mapOf("X4_k_Normal" to "16:9,4:3", "X4" to "1:1"), format)
        // X4_k_Normal_k_Story is missing, so the search shortens to X4_k_Normal, which is found
        // before X4.
        val (key, value) = searcher.findRawText(source("X4"))!!
        assertEquals("X4_k_Normal", key)
        // The comma-separated value "16:9,4:3" becomes two Ratio items.
        val ratios = TextTableResult(TextTableInfo(TextTableType.Ratio, null), key, value).parseRatio()!!.itemList
        assertEquals(listOf(Ratio(16, 9), Ratio(4, 3)), ratios)
    }

    @Test
    fun keysWithoutAnyMatchingParentMissAndEmptySeparatorShortensByCharacter() {
        // Neither GO3 nor any shorter form of its key is in the map, so the result is null.
        assertNull(TextSearcher(mapOf("X4" to "1:1"), format).findRawText(source("GO3")))
        // With no separator, the key starts as X4Normal and loses one character at a time until it
        // reaches X4N.
        val byChar = TextSearcher(mapOf("X4N" to "1:1"), TextKeyFormat("", listOf("CameraType", "Mode")))
        assertEquals("X4N" to "1:1", byChar.findRawText(source("X4")))
    }
}

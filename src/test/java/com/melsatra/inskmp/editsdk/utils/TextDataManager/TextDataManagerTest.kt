/*
 * Tests TextDataManager, which reads the ratio table through the SDK host. Each host call
 * re-initialises INSKMPEditSDKMgr with a fake that returns the given JSON from readTableJsonData.
 * A table with no format entry fails to load. Once a table loads, a search returns the entry under
 * the longest key that matches, and that table is kept even after the host stops answering.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TextDataManagerTest {

    /**
     * Each call re-initialises the SDK manager with a new fake host.
     */
    private fun host(table: String) = INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("readTableJsonData" to table)))

    /**
     * Returns the found entry together with any error the callback reported.
     */
    private fun search(camera: String): Pair<TextTableResult?, TextSearchError?> {
        var error: TextSearchError? = null
        val result = TextDataManager.searchRawValueBy(TextTableInfo(TextTableType.Ratio, null),
            RatioTextKeySource(camera, "Normal", "2:1", "Story", "Video", "4K", "")) { e, _ -> error = e }
        return result to error
    }

    @Test
    fun tableIsReadFromTheHostOnceItLoadsAndSearched() {
        host("""{"version":"3"}""")
        // This table has no format entry, so loading fails.
        assertEquals(null to TextSearchError.TABLE_LOAD_FAILED, search("X4"))

        host("""{"format":"CameraType##Mode##PlayerType:ratios","X4##Normal":"16:9,4:3","X4":"1:1"}""")
        val (found, _) = search("X4")
        // X4##Normal is found first, ahead of the shorter key X4.
        assertEquals("X4##Normal" to "16:9,4:3", found!!.key to found.value)
        // GO3 has no entry and no shorter key exists, so the key is not found.
        assertEquals(TextSearchError.KEY_NOT_FOUND, search("GO3").second)

        // a loaded table is kept: a host that no longer answers doesn't matter
        host("")
        assertEquals("16:9,4:3", search("X4").first!!.value)
        assertNull(search("X4").second)
    }
}

/*
 * Checks that KmpParamsPack round-trips an AnalyzeConfigMusicBeat: deserializing it as the
 * PackableData supertype still yields an object equal to the original.
 */
package com.melsatra.inskmp.editsdk.algorithm.pack

import com.melsatra.inskmp.editsdk.algorithm.music.AnalyzeConfigMusicBeat
import com.melsatra.inskmp.editsdk.algorithm.tool.PackableData
import org.junit.Assert.assertEquals
import org.junit.Test

class KmpParamsPackTest {

    @Test
    fun algorithmConfigIsPackedAndReadBackAsItsOwnType() {
        val config = AnalyzeConfigMusicBeat(rootDir = "/tmp/algo", uuid = "u-1", orderMusicIdJson = "[3,1]")
        val packed = KmpParamsPack.serialize(config)
        assertEquals(config, KmpParamsPack.deserialize<PackableData>(packed))
    }
}

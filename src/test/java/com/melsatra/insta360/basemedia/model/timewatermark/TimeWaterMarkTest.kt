/*
 * Checks that TimeWaterMark.parsingConfig reads its JSON config from the app's assets and caches
 * the parsed config under its path. When the asset is broken or absent, it returns null and caches
 * nothing. useAssets packs the config into a temporary zip and points a new AssetManager at it. It
 * then hands MediaModule an Application that returns those assets and clears the cache.
 */
package com.melsatra.insta360.basemedia.model.timewatermark

import android.app.Application
import android.content.res.AssetManager
import com.melsatra.insta360.basemedia.MediaModule
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TimeWaterMarkTest {

    /** The app's assets: a package holding only the watermark config. */
    private fun useAssets(json: String) {
        // Entries sit under "assets/" so that the AssetManager finds the config at
        // DEFAULT_CONFIG_PATH.
        val apk = File.createTempFile("assets", ".apk")
        ZipOutputStream(apk.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/" + TimeWaterMark.DEFAULT_CONFIG_PATH))
            it.write(json.toByteArray())
        }
        // The AssetManager constructor and addAssetPath are reached through reflection.
        val assets = AssetManager::class.java.getConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, apk.path)
        MediaModule.setDataFolder(apk.parent)
        MediaModule.setCachePath(apk.parent)
        // The Application wraps the Robolectric one and only swaps in the zip's assets.
        MediaModule.init(object : Application() {
            init { attachBaseContext(RuntimeEnvironment.getApplication()) }
            override fun getAssets() = assets
        })
        // The cache is cleared after init so that a config cached by an earlier test cannot answer
        // this one.
        TimeWaterMark.clear()
    }

    @Test
    fun theConfigIsReadFromTheAssetsAndKept() {
        useAssets("""{"updateTime":"2026-01-01","version":3,"watermark":[
            {"camera":"default","resPath":"wm/res","licPath":"wm/lic","fontPath":"wm/font.ttf"}]}""")
        // parsingConfig gives null on failure, so the non-null assertion doubles as a check that
        // parsing succeeded.
        val config = TimeWaterMark().parsingConfig(TimeWaterMark.DEFAULT_CONFIG_PATH)!!
        assertEquals(3, config.version)
        assertEquals(listOf(TimeWaterMarkItemData("default", "wm/res", "wm/lic", "wm/font.ttf")), config.watermark)
        // The cache holds the very instance that the parse returned, not an equal copy.
        assertSame(config, TimeWaterMark.getConfigCache(TimeWaterMark.DEFAULT_CONFIG_PATH))
    }

    @Test
    fun aMissingOrBrokenConfigGivesNullAndIsNotKept() {
        useAssets("{not json")
        assertNull(TimeWaterMark().parsingConfig(TimeWaterMark.DEFAULT_CONFIG_PATH))
        // This path has no entry in the zip at all.
        assertNull(TimeWaterMark().parsingConfig("playertimewatermark/none.json"))
        // The failed parse of the broken JSON left nothing in the cache.
        assertNull(TimeWaterMark.getConfigCache(TimeWaterMark.DEFAULT_CONFIG_PATH))
    }
}

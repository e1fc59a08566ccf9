/*
 * Checks how ModelLoader resolves model files from app assets. A name not in the assets gives a
 * null path. For the voice enhance and wind models, a zip laid out like an APK is loaded into a
 * new AssetManager, and each model must get a path ending in its own file name.
 */
package com.melsatra.sdk.media.platform

import android.content.ContextWrapper
import android.content.res.AssetManager
import com.melsatra.insta360.basemedia.MediaModule
import com.melsatra.sdk.camera.InstaCameraSDK
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ModelLoaderTest {
    @Test
    fun aModelThatCannotBeCopiedGivesNoPath() {
        val app = RuntimeEnvironment.getApplication()
        InstaCameraSDK.init(app)
        assertNull(ModelLoader.loadModel(app, "absent_model.ins"))
    }

    @Test
    fun theVoiceEnhanceAndWindModelsEachGetTheirOwnPath() {
        val app = RuntimeEnvironment.getApplication()
        InstaCameraSDK.init(app)
        val voice = "c9c31a5b_enhance_base_fp16.ins"
        val wind = "bec6d242_wind_base_fp16.ins"
        val apk = File.createTempFile("models", ".apk")
        ZipOutputStream(apk.outputStream()).use {
            for (name in listOf(voice, wind)) {
                it.putNextEntry(ZipEntry("assets/${ModelLoader.MODEL_ASSETS_DIR}$name"))
                // Each entry holds its own name as bytes; only file names are checked.
                it.write(name.toByteArray())
            }
        }
        // AssetManager's constructor and addAssetPath are reached by reflection so the zip serves
        // assets. The wrapper below hands this manager to ModelLoader instead of the app's.
        val assets = AssetManager::class.java.getConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, apk.path)

        ModelLoader.load(object : ContextWrapper(app) { override fun getAssets() = assets })
        assertEquals(voice, File(MediaModule.getVoiceEnhanceModelPath()).name)
        // The wind path may be null, so orEmpty keeps File from being built on null.
        assertEquals(wind, File(MediaModule.getAiDenoiseWindModelPath().orEmpty()).name)
    }
}

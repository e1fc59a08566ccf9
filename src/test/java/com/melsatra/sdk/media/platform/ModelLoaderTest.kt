package com.melsatra.sdk.media.platform

import com.melsatra.sdk.camera.InstaCameraSDK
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
}

/*
 * Brings up the SDK's native media stack. It loads the native libraries and initialises InsBase
 * and MediaModule. It then gives MediaModule its cache and data folders, fixed feature switches
 * and device capability flags, and finally loads models. A second method builds a fixed logo
 * description. In load, every MediaModule setter runs after MediaModule.init, and ModelLoader.load
 * runs last, after encrypted models have been enabled.
 */
package com.melsatra.sdk.media.platform

import android.app.Application
import android.os.Build
import com.melsatra.arvbmg.amobile2.HardwareBufferUtil
import com.melsatra.arvbmg.previewer.ClipRenderInfo
import com.melsatra.arvbmg.util.ARVBMGLibsLoader
import com.melsatra.arvbmg.util.ModelDecryptUtil
import com.melsatra.graphicpath.insmedia.InsMediaLibsLoader
import com.melsatra.graphicpath.insmedia.utils.CodecUtils
import com.melsatra.insbase.InsBase
import com.melsatra.insbase.NativeLibsLoader
import com.melsatra.insbase.joml.Vector3f
import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.mapper.toKMP
import com.melsatra.inskmp.editsdk.work.asset.AssetBridge
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.insta360.basemedia.MediaModule
import com.melsatra.sdk.common.file.InstaFileManager
import com.melsatra.sdk.media.InstaMediaConfig

class PlatformLoader {
    fun load(app: Application, instaMediaConfig: InstaMediaConfig) {
        ARVBMGLibsLoader.load()
        InsBase.init(app)
        InsMediaLibsLoader.load()
        NativeLibsLoader.load()
        MediaModule.init(app)

        //适用于 vivo V2005A
        MediaModule.setMediaCodecDontSetYuv420Flexible(Build.MANUFACTURER == "vivo" && Build.MODEL == "V2005A")

        MediaModule.setCachePath(InstaFileManager.mediaCacheDir().toString())
        MediaModule.setDataFolder(InstaFileManager.mediaFileDir().toString())
        // Every getter returns a constant false, so MediaModule finds these three switches off
        // whenever it queries this listener.
        MediaModule.setSwitchListener(object : MediaModule.SwitchListener {
            override fun getLoopStack2CrashSwitch(): Boolean {
                return false
            }

            override fun getPreemptExportTaskSwitch(): Boolean {
                return false
            }

            override fun getParallaDecodeSwitch(): Boolean {
                return false
            }
        })
        ModelDecryptUtil.enableToUseEncryptModel()
        // When isBlock10bitCheck is true, none of the five EGL and encoder probes run, and
        // MediaModule keeps whatever capability values it already holds.
        if (!instaMediaConfig.isBlock10bitCheck) {
            MediaModule.setIsEglSupport10bit(HardwareBufferUtil.isEGLSupport10bit())
            MediaModule.setIsEglSupportHDR(HardwareBufferUtil.IsEGLSupportHDR())
            MediaModule.setIsEncoderSupportDolbyVision84(CodecUtils.isEncoderSupportDolbyVision84())
            MediaModule.setIsHardwareEncoderSupport10bit(CodecUtils.isHardwareEncoderSupport10bit())
            MediaModule.setIsHardwareEncoderSupportHLG(CodecUtils.isHardwareEncoderSupportHLG())
        }
        ModelLoader.load(app)
    }

    /**
     * The work argument is never read, so every call returns an equal logo. It is built from a
     * zero Vector3f, a 1.0f value and a newly created image asset, then converted with toKMP.
     */
    fun getLogoInfo(work: IWorkV2): LogoInfo {
        return ClipRenderInfo.LogoInfo(Vector3f(), 1.0f, AssetBridge.createImageAsset("")).toKMP()
    }
}

/*
 * Resolves on-disk and asset paths for Meishe effect resources: font files, license/resource file
 * pairs, and sticker in, out and period animation assets. Each lookup checks a fixed series of
 * locations and returns the first match. A miss gives an empty string, or null for the
 * license/resource pair. Names are matched by prefix, suffix or substring, not exact equality. The
 * pair lookup first checks bundled assets and then walks directory trees recursively.
 */
package com.melsatra.insta360.basemedia.util

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSEffectAnimation
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSEffectAnimationType
import com.melsatra.insta360.basemedia.MediaModule
import com.melsatra.insta360.basemedia.log.MediaLogger
import java.io.File
import java.io.IOException

object MeishePathUtil {
    
    private val sLogger = MediaLogger.getLogger(MeishePathUtil::class.java)
    
    /**
     * Checks the main font folder, then the story cache Meishe directory, then the top level of
     * the templater font folder, then that folder's packageUuid subfolder. The first file whose
     * name starts with fontFileName wins, so "Roboto" matches "Roboto-Bold.ttf". If one folder has
     * several prefix matches, the winner depends on listFiles order.
     */
    fun getFontPathByFileName2(fontFileName: String?, packageUuid: String?): String {
        val fontsDir = getFontPathByFileName(fontFileName)
        if (fontsDir.isNotEmpty()) {
            return fontsDir
        } else {
            if (!fontFileName.isNullOrEmpty()) {
                MediaPathUtils.getStoryCacheMeisheDir()?.let { cacheMeisheDir ->
                    val path = getFontPathByFileName(cacheMeisheDir, fontFileName)
                    if (path.isNotEmpty()) {
                        return path
                    }
                }

                MediaPathUtils.getTemplaterMeisheFontFolder()?.let { tiFolder ->
                    val tiFonts = File(tiFolder).listFiles()
                    tiFonts?.forEach {
                        val fontName = it.name
                        if (fontName.startsWith(fontFileName)) {
                            return it.absolutePath
                        }
                    }

                    if (!packageUuid.isNullOrEmpty()) {
                        // The subfolder path is built by plain concatenation, so it points inside
                        // tiFolder only when tiFolder already ends with a separator.
                        val fontUUidFolder = tiFolder + packageUuid + File.separator
                        val uuidFonts = File(fontUUidFolder).listFiles()
                        uuidFonts?.forEach {
                            val fontName = it.name
                            if (fontName.startsWith(fontFileName)) {
                                return it.absolutePath
                            }
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * Scans only MediaPathUtils.getMeisheFontFolder(). A null or empty name returns "" without
     * touching the disk. A missing or unreadable folder makes listFiles return null, which also
     * yields "".
     */
    fun getFontPathByFileName(fontFileName: String?): String {
        if (!fontFileName.isNullOrEmpty()) {
            val files = File(MediaPathUtils.getMeisheFontFolder()).listFiles()
            files?.forEach {
                val fontName = it.name
                if (fontName.startsWith(fontFileName)) {
                    return it.absolutePath
                }
            }
        }
        return ""
    }

    /**
     * Same prefix search as the public overload, but over a caller-supplied folder.
     */
    private fun getFontPathByFileName(fontFolderPath: String, fontFileName: String?): String {
        if (!fontFileName.isNullOrEmpty()) {
            val files = File(fontFolderPath).listFiles()
            files?.forEach {
                val fontName = it.name
                if (fontName.startsWith(fontFileName)) {
                    return it.absolutePath
                }
            }
        }
        return ""
    }

    /**
     * Depth-first search for a license file and a resource file whose names start with
     * packageUuid. A subdirectory's result is returned at once only when both halves are
     * non-empty. A partial result from a subdirectory is dropped, and the current directory's own
     * files are used instead. Within one directory, a later match overwrites an earlier one.
     */
    fun findMeishePathInTargetFile(file: File, packageUuid: String): Pair<String, String> {
        val files = file.listFiles() ?: return Pair("", "")
        var licMeishePath = ""
        var resPath = ""
        for (childFile in files) {
            if (childFile.isDirectory) {
                val result = findMeishePathInTargetFile(childFile, packageUuid)
                val subLicMeishePath = result.first
                val subResPath = result.second
                if (subLicMeishePath.isNotEmpty() && subResPath.isNotEmpty()) {
                    return subLicMeishePath to subResPath
                }
            } else {
                val fileName = childFile.name
                // For packageUuid "abc", "abc.lic" fills the license half, and "abc.videofx" or
                // "abc_v2.animatedsticker" fills the resource half.
                if (fileName.startsWith(packageUuid) && fileName.endsWith( ".lic")) {
                    licMeishePath = childFile.absolutePath
                } else if (fileName.startsWith(packageUuid) && (fileName.endsWith( ".compoundcaption")
                    || fileName.endsWith( ".animatedsticker")
                    || fileName.endsWith( ".videofx")
                    || fileName.endsWith( ".videotransition"))
                ) {
                    resPath = childFile.absolutePath
                }
            }
        }
        // Either half may still be empty here, so callers must check both before using the pair.
        return Pair(licMeishePath, resPath)
    }

    /**
     * 获取美摄特效，出入场动画assets路径
     */
    fun getMeisheAnimationResPath(animation: KMPMSEffectAnimation): String {
        // The animation type picks both the asset subfolder and the file suffix the name must end
        // with.
        var animationAssetFilePath = when (animation.type) {
            KMPMSEffectAnimationType.IN -> "stickeranimation/in"
            KMPMSEffectAnimationType.OUT -> "stickeranimation/out"
            KMPMSEffectAnimationType.PERIOD -> "stickeranimation/period"
        }
        var animationName: String? = null
        val fileSuffix = when (animation.type) {
            KMPMSEffectAnimationType.IN -> ".animatedstickerinanimation"
            KMPMSEffectAnimationType.OUT -> ".animatedstickeroutanimation"
            KMPMSEffectAnimationType.PERIOD -> ".animatedstickeranimation"
        }
        try {
            // If listing throws IOException, the error is only logged. The returned path then ends
            // with the folder and a separator but no file name.
            val fileNames = MediaModule.getApplicationContext().assets.list(animationAssetFilePath)
            if (fileNames != null) {
                for (name in fileNames) {
                    // Unlike the file-system search, this match uses contains rather than
                    // startsWith, so the uuid may appear anywhere in the name.
                    if (name.endsWith(fileSuffix) && name.contains(animation.packageUuid)) {
                        animationName = name
                        break
                    }
                }
            }
        } catch (e: IOException) {
            sLogger.e(e.message)
        }
        // An IN animation with uuid "X" and asset "X.animatedstickerinanimation" gives
        // "assets:/stickeranimation/in/X.animatedstickerinanimation".
        return "assets:/" + animationAssetFilePath + File.separator + (animationName ?: "")
    }

    /**
     * 获取美摄特效，出入场动画assets license路径
     */
    fun getMeisheAnimationLicPath(animation: KMPMSEffectAnimation): String {
        // The license path is derived only from the type and the uuid, without checking the asset
        // exists. For example, OUT with "X" gives "assets:/stickeranimation/out/X.lic".
        val animationAssetFilePath = when (animation.type) {
            KMPMSEffectAnimationType.IN -> "assets:/stickeranimation/in"
            KMPMSEffectAnimationType.OUT -> "assets:/stickeranimation/out"
            KMPMSEffectAnimationType.PERIOD -> "assets:/stickeranimation/period"
        }
        return animationAssetFilePath + File.separator + animation.packageUuid + ".lic"
    }
    
    /**
     * 获取美摄licPath和resPath
     */
    @Throws(IOException::class)
    fun getMeisheLicAndResPath(packageUuid: String): Pair<String, String>? {
        // Lookup order: bundled custom assets, story cache, this package's unzip directory,
        // template directory, watermark folder. The first source giving both a license and a
        // resource wins, and null means none did. An IOException from the asset listing is not
        // caught here.
        generateCustomStickerResAndLicPath(packageUuid)?.let { return it }
        MediaPathUtils.getStoryCacheMeisheDir()?.let { cachePath ->
            val result = findMeishePathInTargetFile(File(cachePath), packageUuid)
            val licPath = result.first
            val resPath = result.second
            if (licPath.isNotEmpty() && resPath.isNotEmpty()) {
                return licPath to resPath
            }
        }
        // This is the only source whose directory depends on packageUuid.
        MediaPathUtils.getMeisheResUnzipDir(packageUuid).let { templatePath ->
            val result = findMeishePathInTargetFile(File(templatePath), packageUuid)
            val licPath = result.first
            val resPath = result.second
            if (licPath.isNotEmpty() && resPath.isNotEmpty()) {
                return licPath to resPath
            }
        }
        MediaPathUtils.getTemplateMeisheDir()?.let { projectPath ->
            val result = findMeishePathInTargetFile(File(projectPath), packageUuid)
            val licPath = result.first
            val resPath = result.second
            if (licPath.isNotEmpty() && resPath.isNotEmpty()) {
                return licPath to resPath
            }
        }
        MediaPathUtils.getTemplateMeisheWatermarkFolder()?.let { watermarkDir ->
            val result = findMeishePathInTargetFile(File(watermarkDir), packageUuid)
            val licPath = result.first
            val resPath = result.second
            if (licPath.isNotEmpty() && resPath.isNotEmpty()) {
                return licPath to resPath
            }
        }
        return null
    }
    
    
    /**
     * 直接从assets/customtemplate/v2目录获取自定义贴纸的res和lic
     */
    @Throws(IOException::class)
    private fun generateCustomStickerResAndLicPath(packageUuid: String): Pair<String, String>? {
        // Both files must appear in this one asset listing. If no matching .animatedsticker
        // exists, null is returned before any license is looked for.
        val list = MediaModule.getApplicationContext().assets.list("customtemplate/v2")
        val filename = list?.firstOrNull { it.endsWith(".animatedsticker") && it.contains(packageUuid) }
        var respath: String? = null
        if (filename != null) {
            respath = "assets:/customtemplate/v2/$filename"
        }
        if (respath == null) {
            return null
        }
        val licname = list?.firstOrNull { it.endsWith(".lic") && it.contains(packageUuid) }
        var licpath: String? = null
        if (licname != null) {
            licpath = "assets:/customtemplate/v2/$licname"
        }
        if (licpath == null) {
            return null
        }
        // The license comes first and the resource second, the same order
        // findMeishePathInTargetFile uses, so getMeisheLicAndResPath can return either result
        // unchanged.
        return licpath to respath
    }
}

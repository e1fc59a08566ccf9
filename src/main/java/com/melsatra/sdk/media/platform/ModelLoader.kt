/*
 * Copies bundled algorithm model files from assets into the app's model folder and hands their
 * paths to MediaModule. load must run first, because it fills the MD5 table from md5.txt that the
 * cache check compares against. loadModel goes through getCacheFileCompat, which keeps a cached
 * file whose hash matches and otherwise copies the file again with copyModelFromAssets.
 * loadAlgorithmModels asks AlgorithmModelMatcher for an algorithm's model entries and copies each
 * MNN file and any SNPE file. It keeps each non-empty result in modelCache under the algorithm ID.
 * Both maps are plain object-level state with no locking.
 */
package com.melsatra.sdk.media.platform

import android.content.Context
import android.text.TextUtils
import com.melsatra.arvbmg.scenemodelutil.AlgorithmModelMatcher
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath
import com.melsatra.insta360.basemedia.MediaModule
import com.melsatra.insta360.basemedia.util.FileUtils
import com.melsatra.insta360.basemedia.util.MD5Util
import com.melsatra.sdk.common.file.InstaFileManager
import com.melsatra.sdk.common.log.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object ModelLoader {

    private const val TAG = "ModelLoader"

    /**
     * md5.txt and every model name are opened under this asset prefix, so the model name x is read
     * from insta/model/x.
     */
    const val MODEL_ASSETS_DIR = "insta/model/"

    /**
     * Keyed by algorithm ID. Only non-empty results are stored, so an ID that matched nothing is
     * looked up again on the next call.
     */
    private val modelCache = LinkedHashMap<Int, Array<ModelIDPath>>()

    /**
     * 算法模型列表MD5
     */
    private val mMD5Map = LinkedHashMap<String, String>()

    /**
     * 加载模型
     */
    fun load(context: Context) {
        // 加载算法模型列表MD5
        loadMd5(context)
        // 加载各自算法模型Path
        MediaModule.setNumberPlateModelPath(
            loadAlgorithmModels(context, 37),
            getModelFolderPath(context, true)
        )
        // Each single-model setter receives the value from loadModel, which is null when the copy
        // failed.
        MediaModule.setColorPlusModelPath(loadColorPlusModel(context))
        MediaModule.setUpFlowV2ExportModelPath(loadAlgorithmModels(context, 57))
        MediaModule.setUpFlowV2PreviewModelPath(loadAlgorithmModels(context, 55))
        MediaModule.setUpFlowModelPath(loadAlgorithmModels(context, 33))
        MediaModule.setVoiceEnhanceModelPath(loadVoiceEnhanceModel(context))
        MediaModule.setAiDenoiseWindModelPath(loadAiDenoiseWindModel(context))
        MediaModule.setDePurpleFringeModelPath(loadAlgorithmModels(context, 64))
    }

    /**
     * 获取模型文件夹路径
     */
    private fun getModelFolderPath(context: Context, checkExist: Boolean): String {
        // The path always ends with a slash so callers can append a model name directly. With
        // checkExist set, the folder is created, and the !! throws if the helper returns null.
        var modelPath = InstaFileManager.modelDir() + "/"
        if (checkExist) {
            modelPath = FileUtils.createDirectoryIfNeeded(modelPath)!!
        }
        return modelPath
    }

    /**
     *  加载算法模型列表MD5
     */
    private fun loadMd5(context: Context) {
        try {
            val md5InputStream = context.assets.open("${MODEL_ASSETS_DIR}md5.txt")
            val md5Br = md5InputStream.bufferedReader()
            var md5Line: String?
            while (md5Br.readLine().also { md5Line = it } != null) {
                // Each line has the form name:hash, so a.ins:abc maps a.ins to abc. Trailing empty
                // parts are dropped first, so a.ins: leaves one part and is skipped, and a line
                // with two colons gives three parts and is skipped too. For duplicate names, the
                // last line wins.
                md5Line!!.split(":").dropLastWhile { k -> k.isEmpty() }
                    .toTypedArray().also {
                    if (it.size == 2) {
                        mMD5Map[it[0]] = it[1]
                    }
                }
            }
            md5Br.close()
            md5InputStream.close()
        } catch (e: IOException) {
            Logger.e(TAG, "IOException loadMd5${e.message}")
        }
    }

    /**
     * 统一加载算法接口
     */
    fun loadModel(context: Context, modelName: String): String? {
        // Only an IOException becomes null here. A failed copy already returns null from inside
        // copyModelFromAssets.
        return try {
            return getCacheFileCompat(context, modelName)
        } catch (e: IOException) {
            Logger.e(TAG, "loadModel failed IOException:${e.message}")
            null
        }
    }

    /**
     * 加载缓存模型
     */
    private fun getCacheFileCompat(context: Context, modelName: String): String? {
        // checkExist is false here, so a missing folder is not created at this point.
        // copyModelFromAssets creates it when a copy is needed.
        val outPath = getModelFolderPath(context, false) + modelName
        val cacheFile = File(outPath)
        return when {
            !cacheFile.exists() -> {
                copyModelFromAssets(context, modelName)
            }
            // 模型文件MD5验证(和文件存储列表进行对比)
            TextUtils.equals(mMD5Map.getOrDefault(modelName, ""), MD5Util.getFileMD5String(cacheFile)) -> {
                outPath
            }
            else -> {
                cacheFile.delete()
                copyModelFromAssets(context, modelName)
            }
        }
    }

    /**
     * 从assets拷贝模型到指定目录
     */
    private fun copyModelFromAssets(context: Context, modelName: String): String? {
        val outPath = getModelFolderPath(context, true) + modelName
        val outModel = File(outPath)

        // 模型位于config子目录时先创建父目录
        if (modelName.contains("config/")) {
            outModel.parentFile?.run {
                if (!exists()) {
                    mkdirs()
                }
            }
        }

        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        // Copies in 16 KB chunks. On an IOException the partial file is deleted and null is
        // returned.
        try {
            inputStream = context.assets.open("${MODEL_ASSETS_DIR}$modelName")
            outputStream = FileOutputStream(outModel)
            val byteArray = ByteArray(16384)
            var lengthCount = inputStream.read(byteArray)
            while (lengthCount != -1) {
                outputStream.write(byteArray, 0, lengthCount)
                lengthCount = inputStream.read(byteArray)
            }
        } catch (e: IOException) {
            Logger.d(TAG, "copy model failed:IOException")
            outModel.delete()
            return null
        } finally {
            // Each stream is closed in its own try, so a failed input close still lets the output
            // stream close.
            try {
                inputStream?.close()
            } catch (e: IOException) {
                Logger.d(TAG, "copy model failed:IOException")
            }
            try {
                outputStream?.close()
            } catch (e: IOException) {
                Logger.d(TAG, "copy model failed:IOException")
            }
        }
        return outPath
    }

    /**
     * 加载算法模型接口
     *
     * @param algorithmId 算法ID
     * @return 返回模型ID和模型文件路径
     */
    fun loadAlgorithmModels(
        context: Context, algorithmId: Int
    ): Array<ModelIDPath> {
        // A cache hit returns the stored array. The first call returns a separate copy of it, but
        // the ModelIDPath objects inside are shared.
        modelCache[algorithmId]?.let {
            return it
        }

        // 算法模型存储路径
        val outPath = getModelFolderPath(context, false)

        // 模块ID以及模型文件路径对象列表
        val idPathList = mutableListOf<ModelIDPath>()

        // 查询模型
        val modelInfo = AlgorithmModelMatcher.getModelInfo(algorithmId)
        for (info in modelInfo) {
            // 跳过没有Mnn模型的项
            if (info.mnnModel?.name == null || info.mnnModel.name.isEmpty()) {
                continue
            }
            // modelPath is the expected location in the model folder, and it is set whether or not
            // the later loadModel copy succeeds.
            ModelIDPath().apply {
                modelID = info.modelID
                modelPath = outPath + info.mnnModel.name
            }.also {
                // 拷贝Mnn模型
                loadModel(context, info.mnnModel.name)
                // 加载Snpe模型
                if (info.snpeModel?.name != null && info.snpeModel.name.isNotEmpty()) {
                    it.snpePath = outPath + info.snpeModel.name
                    // 拷贝Snpe模型
                    loadModel(context, info.snpeModel.name)
                }
            }.also { idPathList.add(it) }
        }
        // An empty result is logged and returned without being cached.
        if (idPathList.isEmpty()) {
            Logger.e(TAG, "loadAlgorithmModels-$algorithmId is empty!!")
            return emptyArray()
        }
        idPathList.toTypedArray().also {
            modelCache[algorithmId] = it
            for (element in it) {
                Logger.d(TAG, "返回模型: modelID=${element.modelID}, modelPath=${element.modelPath}")
            }
        }
        return idPathList.toTypedArray()
    }

    /**
     * 加载声音增强模型
     */
    private fun loadVoiceEnhanceModel(context: Context): String? {
        // Each single-model loader passes a fixed asset name to loadModel and returns its path, or
        // null if the copy failed.
        return loadModel(context, "c9c31a5b_enhance_base_fp16.ins")
    }

    /**
     * 加载风噪抑制模型
     */
    private fun loadAiDenoiseWindModel(context: Context): String? {
        return loadModel(context, "bec6d242_wind_base_fp16.ins")
    }

    /**
     * 加载低分辨率紫边去除模型
     */
    private fun loadLrDePurpleFringeModel(context: Context): String? {
        return loadModel(context, "defringe_lr_dynamic_e28c1212.ins")
    }

    /**
     * 加载高分辨率紫边去除模型
     */
    private fun loadHrDePurpleFringeModel(context: Context): String? {
        return loadModel(context, "defringe_hr_dynamic_7b56e80f.ins")
    }

    /**
     * 加载调色加强类模型
     */
    private fun loadColorPlusModel(context: Context): String? {
        return loadModel(context, "lut_7a79b17a_32.ins")
    }
}

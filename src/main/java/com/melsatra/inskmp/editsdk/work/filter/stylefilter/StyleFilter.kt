/*
 * Base for a style filter whose lookup-table bytes are read lazily from assetPath through the SDK
 * dependency. The first getData or getDimensions call runs resolveLutFile, which fills both caches
 * together, so one successful load serves both getters. Subclasses supply the path, name, key,
 * strength and group metadata.
 */
package com.melsatra.inskmp.editsdk.work.filter.stylefilter

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.foundation.log.LogUtil
import java.io.IOException

abstract class StyleFilter: Comparable<StyleFilter> {

    /**
     * Both caches stay null until a load succeeds. A failed or skipped load leaves them null, so
     * every later getter call tries the read again.
     */
    private var mData: ByteArray? = null
    private var mDimensions: FloatArray? = null

    fun getData(): ByteArray? {
        if (mData == null) resolveLutFile()
        return mData
    }

    fun getDimensions(): FloatArray? {
        if (mDimensions == null) resolveLutFile()
        return mDimensions
    }

    abstract val assetPath: String?

    abstract val imageResId: Int?

    abstract val filterName: String

    val lastUsedTime: Long
        get() = 0

    fun setLastUsedTime(lastUsedTime: Long) {
    }

    abstract val key: String

    abstract val defaultStrength: Float

    abstract val groupName: String?

    open var group = 0
        protected set

    var groupIndex = 0

    /**
     * Returns without setting anything when assetPath is null or empty, when fewer than 4 bytes
     * come back, or when the header size is not positive. An IOException is printed, not thrown.
     */
    private fun resolveLutFile() {
        var buffer: ByteArray?
        val filePath = assetPath
        if (filePath.isNullOrEmpty()) {
            return
        }
        try {
            buffer = INSKMPEditSDKMgr.getDependency().readStyleFilterPath(filePath)
            if (buffer == null || buffer.size < 4) {
                val e = RuntimeException(
                    """
                        resolve lut file error!!! file:${filePath}
                        buffer.length = ${buffer?.size}
                        """.trimIndent()
                )
                LogUtil.e("resolveLutFile error", e)
                return
            }
            // Header bytes 0 to 3 form the size, least significant byte first; for example, 0x21,
            // 0x00, 0x00, 0x00 gives 33.
            val dimensionsSize = (buffer[0].toInt() + (buffer[1].toInt() shl 8)
                    + (buffer[2].toInt() shl 16) + (buffer[3].toInt() shl 24))
            if (dimensionsSize <= 0) {
                val e = RuntimeException(
                    "resolve lut file error!!! file:" + filePath + "\n"
                            + "dimensions size = " + dimensionsSize + ", file md5=" + MD5Util.getMD5String(
                        buffer
                    )
                )
                LogUtil.e("resolveLutFile error", e)
                return
            }
            // Bytes 4 to 7 are skipped along with the size, so the table data starts at offset 8.
            mData = buffer.copyOfRange(8, buffer.size)
            // The single size is reused for all three axes, so 33 becomes [33, 33, 33].
            mDimensions = floatArrayOf(
                dimensionsSize.toFloat(),
                dimensionsSize.toFloat(),
                dimensionsSize.toFloat()
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Sorts the larger lastUsedTime first. Equal times return 0.
     */
    override fun compareTo(styleFilter: StyleFilter): Int {
        return styleFilter.lastUsedTime.compareTo(lastUsedTime)
    }

    companion object {
        /**
         * 风格 filter
         */
        const val GROUP_DEFAULT = 0
        const val GROUP_RECOMMEND = Int.MIN_VALUE
        const val GROUP_CREATURE = 1 // 生物
        const val GROUP_SPORT = 2 // 运动
        const val GROUP_CITY = 3 // 都市
        const val GROUP_NATURE = 4 // 自然
        const val GROUP_NIGHT = 5 // 夜晚
        const val GROUP_FILM = 6 // 胶片
        const val GROUP_PORTRAIT = 7 // 人像
        const val GROUP_WB = 8 // 白平衡
        const val GROUP_INDOOR = 9 // 室内
        const val GROUP_COLD = 10 // 冷调
        const val GROUP_WARM = 11 // 暖调
        const val GROUP_FOOD = 12 // 美食
        const val GROUP_STYLE = 13 // 风格
        const val GROUP_RETRO = 14 // 复古

        // 上次使用的filter, 排序时的group, 非正常group
        const val GROUP_LAST_USED = Int.MAX_VALUE // 最底部
    }

}

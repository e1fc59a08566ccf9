/*
 * Singleton filter keyed "Original". Its assetPath is null, so the inherited getData and
 * getDimensions always return null.
 */
package com.melsatra.inskmp.editsdk.work.filter.stylefilter

class StyleFilterOriginal private constructor() : StyleFilter() {

    override val assetPath: String?
        get() = null

    override val imageResId: Int?
        get() = 0

    override val filterName: String
        get() = KEY

    override val key: String
        get() = KEY

    override val defaultStrength: Float
        get() = 0.7f

    override val groupName: String?
        get() = null

    companion object {
        /**
         * Created once on first access by lazy; getInstance returns this same object.
         */
        val sInstance: StyleFilterOriginal by lazy { StyleFilterOriginal() }
        private const val KEY = "Original"

        fun getInstance(): StyleFilterOriginal {
            return sInstance
        }

        @JvmStatic
        fun isDefaultName(name: String?): Boolean {
            // Matches "Original" or "none", ignoring case; null gives false.
            return KEY.equals(name, ignoreCase = true) || "none".equals(name, ignoreCase = true)
        }
    }

}

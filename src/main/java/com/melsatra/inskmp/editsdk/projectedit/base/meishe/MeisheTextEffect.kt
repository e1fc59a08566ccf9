/*
 * Models one text effect placed on a media timeline between a start and end time, as a normal
 * subtitle, a combined text style or a time watermark. Each text slot is described twice: once in
 * a default list and once in a custom list, which is filled from the defaults on first read.
 * Rendering reads the custom list and patches empty texts from the default at the same index. copy
 * clones the lists, fonts and translation so the clone can be edited on its own. equals and
 * hashCode cover every constructor field, including the private custom list.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe

import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.utils.hashOf
import com.melsatra.inskmp.editsdk.utils.objectEquals

import java.util.ArrayList
import java.util.Arrays

/**
 * Being a data class supplies the generated copy used below, but equals and hashCode are written
 * out by hand.
 */
data class MeisheTextEffect(
    override var id: String?,
    override var resourcePath: String?,
    override var licPath: String?,
    override var priority: Int,
    var startMediaTime: Double,
    var endMediaTime: Double,
    var defaultTextInfoList: MutableList<TextInfo> = mutableListOf(),
    private val customTextInfoList: ArrayList<TextInfo> = ArrayList(),
    var fonts: List<String>,
    var position: Int = -1,
    var rotate: Float,
    var translation: Pair<Float, Float> = Pair(0f, 0f),
    var scale: Float = 1f,
    var subtitleType: Int = -1,
    var rightOpen: Boolean,
    var offsetStartTime: Long = 0,
    /**
     * 水印时间格式
     */
    var waterMarkTimeFormatType: Int = 0
) : IMeisheEffect {

    /**
     * subtitleType takes one of the three SUBTITLE_TYPE values, and waterMarkTimeFormatType takes
     * one of the three WATER_MARK_TIME_TYPE values.
     */
    companion object {
        /**
         * 水印时间
         */
        const val SUBTITLE_TYPE_TIME_WATER_MARK: Int = 2

        /**
         * 普通字幕
         */
        const val SUBTITLE_TYPE_NORMAL: Int = 0

        /**
         * 字幕花字
         */
        const val SUBTITLE_TYPE_COMBINATION: Int = 1

        /**
         * 水印时间格式 - 年月日
         */
        const val WATER_MARK_TIME_TYPE_YMD = 0

        /**
         * 水印时间格式 - 月日年
         */
        const val WATER_MARK_TIME_TYPE_MDY = 1

        /**
         * 水印时间格式 - 日月年
         */
        const val WATER_MARK_TIME_TYPE_DMY = 2
    }

    /**
     * 自定义文字信息，为空时从默认文字信息复制
     */
    fun getCustomTextInfoList(): List<TextInfo> {
        // Filling happens only while the list is empty, so after an empty list is set, the next
        // read brings back the defaults. If the defaults are also empty, the result stays empty.
        if (this.customTextInfoList.isEmpty()) {
            defaultTextInfoList.forEach {
                this.customTextInfoList.add(it.copy())
            }
        }
        // The stored list itself is returned, not a snapshot, so later set calls show up through a
        // reference already held by a caller.
        return this.customTextInfoList
    }

    fun setCustomTextInfoList(textInfoList: List<TextInfo>) {
        // The snapshot is taken before clear, so passing this object's own list, as in
        // setCustomTextInfoList(getCustomTextInfoList()), keeps its entries instead of clearing
        // them and then adding nothing.
        val newList = textInfoList.toList()
        this.customTextInfoList.clear()
        this.customTextInfoList.addAll(newList)
    }

    /**
     * 渲染用的文字信息，文字内容为空则用默认值替补
     */
    val renderTextInfoList: List<TextInfo>
        get() {
            // 文字内容为空时，使用默认文字内容
            val newList = mutableListOf<TextInfo>()
            // This reads the field directly instead of the getter, so an unfilled custom list
            // yields an empty render list even when defaults exist.
            customTextInfoList.forEachIndexed { index, textInfo ->
                if (textInfo.text.isEmpty() && index < defaultTextInfoList.size) {
                    // The stored custom entry is changed in place, so the patch persists. For
                    // example, custom texts "" and "B" with defaults "A" and "X" render as "A" and
                    // "B", and custom entry 0 now holds "A". Entries past the end of the defaults
                    // keep their empty text.
                    textInfo.text = defaultTextInfoList[index].text
                }
                newList.add(textInfo)
            }
            return newList
        }
    val translationX: Float
        get() = translation.first
    val translationY: Float
        get() = translation.second

    /**
     * 复制
     * [newId] true表示生成新ID，false表示使用旧ID
     */
    fun copy(newId: Boolean = false): MeisheTextEffect {
        // The generated copy is shallow, so fresh lists and a fresh translation are passed in. A
        // new empty custom list keeps the clone from sharing this one.
        val newTextEffect = copy(
            id = if (newId) generateUUID() else id,
            defaultTextInfoList = defaultTextInfoList.map { it.copy() }.toMutableList(),
            fonts = this.fonts.toList(),
            translation = this.translation.copy(),
            customTextInfoList = ArrayList()
        )
        // Reading the source's custom list may fill it from its defaults as a side effect before
        // it is cloned.
        newTextEffect.setCustomTextInfoList(getCustomTextInfoList().map { it.copy() })
        return newTextEffect
    }

    data class TextInfo(
        var index: Int,
        var colorARGB: IntArray = intArrayOf(0xFF, 0xFF, 0xFF, 0xFF),
        var text: String = "",
        var fontName: String = "",
        var fontPath: String = "",
        var weight: Int = 0,
        var italic: Boolean = false,
    ) {
        /**
         * colorARGB is compared by content. Generated equality would compare array references, so
         * equal colors in separate arrays would not match.
         */
        override fun equals(other: Any?): Boolean {
            if (other === this) {
                return true
            }
            if (other is TextInfo) {
                return other.index == index &&
                    Arrays.equals(other.colorARGB, colorARGB) &&
                    objectEquals(other.text, text) &&
                    objectEquals(other.fontName, fontName) &&
                    objectEquals(other.fontPath, fontPath) &&
                    other.weight == weight &&
                    other.italic == italic
            }
            return false
        }

        override fun hashCode(): Int {
            // This hashes the same seven fields that equals compares.
            return hashOf(index, colorARGB, text, fontName, fontPath, weight, italic)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MeisheTextEffect) {
            return false
        }
        if (this.id != other.id) {
            return false
        }
        if (this.resourcePath != other.resourcePath) {
            return false
        }
        if (this.licPath != other.licPath) {
            return false
        }
        if (this.priority != other.priority) {
            return false
        }
        // compareTo treats NaN as equal to NaN, and 0.0 as different from -0.0, so hashCode on the
        // Double stays consistent with this test.
        if (this.startMediaTime.compareTo(other.startMediaTime) != 0) {
            return false
        }
        if (this.endMediaTime.compareTo(other.endMediaTime) != 0) {
            return false
        }
        // List equality goes element by element through TextInfo.equals.
        if (this.defaultTextInfoList != other.defaultTextInfoList) {
            return false
        }
        // The raw fields are compared without filling them, so an unfilled custom list differs
        // from one already filled from the same defaults.
        if (this.customTextInfoList != other.customTextInfoList) {
            return false
        }
        if (this.fonts != other.fonts) {
            return false
        }
        if (this.position != other.position) {
            return false
        }
        if (this.rotate.compareTo(other.rotate) != 0) {
            return false
        }
        if (this.translation != other.translation) {
            return false
        }
        if (this.scale.compareTo(other.scale) != 0) {
            return false
        }
        if (this.subtitleType != other.subtitleType) {
            return false
        }
        if (this.rightOpen != other.rightOpen) {
            return false
        }
        if (this.offsetStartTime != other.offsetStartTime) {
            return false
        }
        if (this.waterMarkTimeFormatType != other.waterMarkTimeFormatType) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A null id or path hashes to 0 through Kotlin's nullable hashCode.
        var result = id.hashCode()
        result = 31 * result + resourcePath.hashCode()
        result = 31 * result + licPath.hashCode()
        result = 31 * result + priority.hashCode()
        result = 31 * result + startMediaTime.hashCode()
        result = 31 * result + endMediaTime.hashCode()
        result = 31 * result + defaultTextInfoList.hashCode()
        result = 31 * result + customTextInfoList.hashCode()
        result = 31 * result + fonts.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + rotate.hashCode()
        result = 31 * result + translation.hashCode()
        result = 31 * result + scale.hashCode()
        result = 31 * result + subtitleType.hashCode()
        result = 31 * result + rightOpen.hashCode()
        result = 31 * result + offsetStartTime.hashCode()
        result = 31 * result + waterMarkTimeFormatType.hashCode()
        return result
    }
}

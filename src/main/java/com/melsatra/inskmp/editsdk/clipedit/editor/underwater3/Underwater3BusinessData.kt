/*
 * Describes one Underwater3 filter choice. Equality and hashCode use only thumbPath and
 * styleBinPath, so values differing in strength, styleName, workKey or uuid compare equal. uuid
 * sits outside the constructor, so copy() resets it to "".
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.underwater3

data class Underwater3BusinessData(
    val thumbPath: String,
    val styleBinPath: String,
    val strength: Float,
    val styleName: String,
    val workKey: String
) {
    var uuid: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Underwater3BusinessData) return false
        if (this.thumbPath != other.thumbPath) return false
        if (this.styleBinPath != other.styleBinPath) return false
        return true
    }

    override fun hashCode(): Int {
        return thumbPath.hashCode() * 31 + styleBinPath.hashCode()
    }


    companion object {
        /**
         * Its strength is -1f, and all of its strings are empty.
         */
        val EMPTY = Underwater3BusinessData("", "", -1f, "", "")
    }
}

/*
 * Mutable caption entry with nullable index, text, font family and text color.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios

data class CaptionItem(
    var index: Int?,
    var text: String?,
    var family: String?,
    var textColor: TextColor?
) {
    /**
     * Unlike the generated copy(), this also calls textColor's copy() rather than reusing the same
     * reference; a null textColor stays null.
     */
    fun deepCopy(): CaptionItem {
        return CaptionItem(this.index, this.text, this.family, this.textColor?.copy())
    }
}

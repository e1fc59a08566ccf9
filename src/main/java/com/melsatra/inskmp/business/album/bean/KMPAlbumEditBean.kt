/*
 * Holds the album edit state (a basic edit bean, a mutable list of per-clip beans, a jump-cut flag
 * and a trim type) and exposes it through IEditBean so that generic edit code can read the basic
 * bean and the clip list. The explicit equals and hashCode cover the same four fields.
 */
package com.melsatra.inskmp.business.album.bean

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.bean.IEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean

data class KMPAlbumEditBean(
    var basicEditBean: BasicEditBean = BasicEditBean(),
    var albumClipEditBeanList: MutableList<KMPAlbumClipEditBean> = mutableListOf(),
    var hasJumpCut: Boolean = false,
    var trimType: Int = 0,
) : IEditBean {

    override fun getInsBasicEditBean() = basicEditBean

    /**
     * Returns the live list rather than a copy; the out-projection lets callers read IClipEditBean
     * items but not add to the list through this type.
     */
    override fun getClipEditBeanList(): MutableList<out IClipEditBean> = albumClipEditBeanList

    override fun toString(): String {
        // Prints only the clip count, so log lines stay short whatever the number of clips.
        return "AlbumEditBean: \n" +
                "basicEditBean = $basicEditBean" + "," +"\n" +
                "clipEditBeanListSize = ${albumClipEditBeanList.size}" + "," + "\n" +
                 "hasJumpCut = $hasJumpCut" + "," + "\n" +
                "trimType = $trimType"
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KMPAlbumEditBean) return false

        if (basicEditBean != other.basicEditBean) return false
        // List equality compares element by element in order, so the same clips in a different
        // order are not equal.
        if (albumClipEditBeanList != other.albumClipEditBeanList) return false
        if (hasJumpCut != other.hasJumpCut) return false
        if (trimType != other.trimType) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same four fields with the 31 multiplier, so beans that are equal always
        // hash alike.
        var result = basicEditBean.hashCode()
        result = 31 * result + albumClipEditBeanList.hashCode()
        result = 31 * result + hasJumpCut.hashCode()
        result = 31 * result + trimType.hashCode()
        return result
    }
}

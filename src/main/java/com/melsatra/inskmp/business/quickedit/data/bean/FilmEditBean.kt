/*
 * Holds a film edit's id, its owning project id, its basic settings and its clip beans, and
 * exposes the settings and clips through IEditBean.
 */
package com.melsatra.inskmp.business.quickedit.data.bean

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.bean.IEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.utils.generateUUID

data class FilmEditBean(
    var id : String,
    var quickProjectId : String? = null,
    var basicEditBean : BasicEditBean = BasicEditBean(),
    var filmClipEditBeans : MutableList<FilmClipEditBean> = mutableListOf(),
) : IEditBean {

    override fun getInsBasicEditBean(): BasicEditBean {
        return basicEditBean
    }

    override fun getClipEditBeanList(): MutableList<IClipEditBean> {
        // The cast yields the same list object, so edits made through the interface change
        // filmClipEditBeans.
        return filmClipEditBeans as MutableList<IClipEditBean>
    }

    /**
     * Data-class copy is shallow: the result shares basicEditBean and the clip list.
     */
    fun doCopy() = copy()

    companion object {

        fun create(quickEditProjectId: String): FilmEditBean {
            val id = generateUUID().toString()
            val bean = BasicEditBean()
            return FilmEditBean(id, quickEditProjectId, bean)
        }
    }
}

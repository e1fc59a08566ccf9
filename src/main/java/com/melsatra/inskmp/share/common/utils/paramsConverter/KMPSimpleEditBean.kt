/*
 * Wraps the project-level BasicEditBean and the per-clip KMPSimpleClipEditBean list so both can be
 * read through IEditBean.
 */
package com.melsatra.inskmp.share.common.utils.paramsConverter

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.bean.IEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean

data class KMPSimpleEditBean @JvmOverloads constructor(
    var basicEditBean: BasicEditBean = BasicEditBean(),
    var simpleClipEditBeanList: List<KMPSimpleClipEditBean> = emptyList()
) : IEditBean {

    override fun getInsBasicEditBean(): BasicEditBean {
        return basicEditBean
    }

    /**
     * Returns the stored list, typed as List<IClipEditBean>; it is empty when no list was given.
     */
    override fun getClipEditBeanList(): List<IClipEditBean> {
        return simpleClipEditBeanList
    }

}

/*
 * Pairs a basic edit bean with export clip beans, exposing both through the IEditBean interface
 * for export code.
 */
package com.melsatra.inskmp.share.data

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.bean.IEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean

data class KMPExportEditBean @JvmOverloads constructor(val basicEditBean: BasicEditBean = BasicEditBean(),val exportClipEditBeanList: List<KMPExportClipEditBean> = emptyList()):
    IEditBean {

    override fun getInsBasicEditBean(): BasicEditBean {
        return basicEditBean
    }

    /**
     * Returns the export list unchanged, which compiles only because KMPExportClipEditBean
     * implements IClipEditBean.
     */
    override fun getClipEditBeanList(): List<IClipEditBean> {
        return exportClipEditBeanList
    }
}

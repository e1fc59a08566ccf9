/*
 * Converts the sections held by a film module into section edit beans, one per metadata entry,
 * passing each entry's list position as its index. init must run before either conversion, since
 * the module sits in a lateinit field and reading it earlier throws.
 */
package com.melsatra.inskmp.business.quickedit.stream

import com.melsatra.inskmp.business.quickedit.data.bean.QuickSectionEditBean
import com.melsatra.inskmp.business.quickedit.data.mapper.filmStreamToSectionEditBean
import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmModule

/**
 * 快速剪辑-电影流转换为片段编辑数据流
 */
class KMPQuickEditFilmToSectionStream : IKMPQuickEditFilmToSectionStream {
    private lateinit var editMetaData: KMPQuickEditFilmModule

    fun init(editMetaData: KMPQuickEditFilmModule) {
        this.editMetaData = editMetaData
    }

    override fun toSectionEditBeanList(): List<QuickSectionEditBean> {
        return editMetaData.getEditMetaDataListValue().mapIndexed { index, sectionEditMetaData ->
            filmStreamToSectionEditBean(editMetaData, index, sectionEditMetaData)
        }
    }

    /**
     * An out-of-range or negative index yields null instead of throwing, because getOrNull does
     * the lookup.
     */
    override fun toSectionEditBeanByIndex(index: Int): QuickSectionEditBean? {
        val sectionEditMetaData = editMetaData.getEditMetaDataListValue().getOrNull(index)
        return if (sectionEditMetaData != null) {
            filmStreamToSectionEditBean(editMetaData, index, sectionEditMetaData)
        } else null
    }

}

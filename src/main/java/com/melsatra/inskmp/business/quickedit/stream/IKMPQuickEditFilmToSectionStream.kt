/*
 * Declares the conversion of film sections into section edit beans, as a list or one by index.
 */
package com.melsatra.inskmp.business.quickedit.stream

import com.melsatra.inskmp.business.quickedit.data.bean.QuickSectionEditBean

interface IKMPQuickEditFilmToSectionStream {

    fun toSectionEditBeanList(): List<QuickSectionEditBean>

    fun toSectionEditBeanByIndex(index: Int): QuickSectionEditBean?

}

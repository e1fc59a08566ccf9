/*
 * Copies a film edit into another project under a new id, passing each clip through its own
 * deepCopy in list order.
 */
package com.melsatra.inskmp.business.quickedit.data.bean

import com.melsatra.inskmp.editsdk.utils.generateUUID

/** 深拷贝 */
fun FilmEditBean.deepCopy(projectId: String): FilmEditBean {
    val newFilmEditBean = FilmEditBean(
        id = generateUUID(),
        quickProjectId = projectId,
        basicEditBean = basicEditBean.apply { uuid = generateUUID() },
        filmClipEditBeans = filmClipEditBeans.map { filmClipEditBean ->
            filmClipEditBean.deepCopy()
        }.toMutableList()
    )
    return newFilmEditBean
}

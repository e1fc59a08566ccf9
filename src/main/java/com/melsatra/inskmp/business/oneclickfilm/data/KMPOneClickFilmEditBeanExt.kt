/*
 * Builds deep copies of a one-click film edit bean by walking down its tree: the film copy calls
 * the node copy for each node, and each node copy calls the clip copy for each clip. Edits to the
 * copy's lists then leave the source's lists unchanged.
 */
package com.melsatra.inskmp.business.oneclickfilm.data

/**
 * A null multiviewConfig stays null, and scalar fields and extraData are passed as they are, not
 * copied.
 */
fun KMPOneClickFilmEditBean.deepCopy() = KMPOneClickFilmEditBean(
    uuid = uuid,
    createdBy = createdBy,
    createdAt = createdAt,
    updateTime = updateTime,
    name = name,
    hasCompletedSuccessfulExport = hasCompletedSuccessfulExport,
    isUseSubStream = isUseSubStream,
    basicEditBean = basicEditBean.doCopy(),
    nodeBeanList = nodeBeanList.map { it.deepCopy() },
    template = template.copy(),
    captionStyleInfo = captionStyleInfo.copy(),
    multiviewConfig = multiviewConfig?.deepCopy(),
    memoryType = memoryType,
    type = type,
    extraData = extraData
)

fun KMPOneClickFilmNodeEditBean.deepCopy() = copy(
    clipBeanList = clipBeanList.map { it.deepCopy() },
    multiViewInfoList = multiViewInfoList.map { it.copy() }
)

/**
 * Null parts stay null, and each record section is copied one by one.
 */
fun KMPOneClickFilmClipEditBean.deepCopy() = copy(
    stabTypeEditBean = stabTypeEditBean.copy(),
    cameraMovement = cameraMovement?.copy(),
    recordSectionEditBeans = recordSectionEditBeans.map { it.copy() },
    trimSection = trimSection?.copy(),
    multiTrimList = multiTrimList?.map { it.copy() },
    aeFilterEditBean = aeFilterEditBean.copy(),
    underwater3EditBean = underwater3EditBean.copy(),
    // hybridClipInfo仅做浅拷贝
    hybridClipInfo = hybridClipInfo?.copy()
)

/*
 * Orders node edit modules ascending by the trim start of each node's main clip edit module.
 */
package com.melsatra.inskmp.business.oneclickfilm.module

/**
 * 按主片段的裁剪起点排序节点
 */
class KMPOneClickFilmEditModuleGetGlobalClipIndexOwningSrcTimeComparator<T> : Comparator<T> {
    /**
     * Both arguments must be KMPOneClickFilmNodeEditModule instances, since each is cast before
     * its trim start is read.
     */
    override fun compare(first: T, second: T): Int {
        return compareValues(
            (first as KMPOneClickFilmNodeEditModule).mainClipEditModule.getTrimStart(),
            (second as KMPOneClickFilmNodeEditModule).mainClipEditModule.getTrimStart()
        )
    }
}

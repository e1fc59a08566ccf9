/*
 * Orders IUnderwater3FilterEditor elements by ascending underwater3UpdateTime, so the largest
 * value ends up last; each argument is cast, so other types throw.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor

/**
 * 根据 IUnderwater3FilterEditor.underwater3UpdateTime 大小排序
 */
internal class Underwater3UpdateTimeComparator<T> : Comparator<T> {
    override fun compare(record1: T, record2: T): Int {
        return compareValues(
            (record1 as IUnderwater3FilterEditor).underwater3UpdateTime,
            (record2 as IUnderwater3FilterEditor).underwater3UpdateTime
        )
    }
}

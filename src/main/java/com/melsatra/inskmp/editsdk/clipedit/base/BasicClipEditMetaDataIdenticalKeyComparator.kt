package com.melsatra.inskmp.editsdk.clipedit.base

import java.util.Comparator

// Orders map entries by their integer key
class BasicClipEditMetaDataIdenticalKeyComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Elements must be Map.Entry with Int keys, otherwise the cast fails.
        return compareValues((o1 as Map.Entry<Int, *>).key, (o2 as Map.Entry<Int, *>).key);
    }
}

package com.melsatra.inskmp.business.dashBoard.data

/**
 * Nullable result lets an implementation return no merged output.
 */
interface IMerger<I, O> {
    /**
     * 合并数据
     */
    fun merge(input: I): O?
}

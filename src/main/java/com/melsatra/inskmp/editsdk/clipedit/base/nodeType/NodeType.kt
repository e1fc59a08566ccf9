package com.melsatra.inskmp.editsdk.clipedit.base.nodeType

/**
 * 时间轴拖动停靠类型。
 * @param value NodeType对应的等级值
 */
enum class NodeType(val value:Int) {
    /**起点*/
    START(0),
    /**普通NODE*/
    NORMAL(1),
    /**终点*/
    END(2),
    /**锁住时间轴*/
    LOCK(3);
    companion object{
        fun fromValue(value:Int): NodeType? {
            // Returns null for any value without an entry, such as 4 or -1.
            return NodeType.entries.find { it.value == value }
        }
    }
}

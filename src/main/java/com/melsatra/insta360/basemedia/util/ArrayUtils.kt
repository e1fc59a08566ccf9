/*
 * Checks whether every element of one ascending array also appears in another, with Double and Int
 * overloads. Both overloads run null and empty checks, a range check, a binary search for the
 * first element and a forward scan for the rest.
 */
package com.melsatra.insta360.basemedia.util

import java.util.Arrays

object ArrayUtils {

    /**
     * 判断两个已经升序排序的数组是否为包含关系
     */
    @JvmStatic
    fun containsAll(source: DoubleArray?, target: DoubleArray?): Boolean {
        // A null target is contained in anything, even a null source. An empty target is contained
        // in any non-null source.
        if (target == null) {
            return true
        }
        if (source == null) {
            return false
        }
        if (target.isEmpty()) {
            return true
        }
        if (source.isEmpty()) {
            return false
        }
        // If either end of target falls outside source's range, the result is false without any
        // searching.
        if (target[0].compareTo(source[0]) < 0 || target[target.size - 1].compareTo(source[source.size - 1]) > 0) {
            return false
        }
        // Arrays.binarySearch needs source sorted in ascending order; a negative result means
        // target[0] is absent.
        var index = Arrays.binarySearch(source, target[0])
        if (index < 0) {
            return false
        }
        // Each later element is sought after the previous match. For example, with source
        // [1,3,5,7] and target [3,7], the search starts at index 1, then skips 5 to index 3, where
        // 7 matches and the result is true.
        for (i in 1 until target.size) {
            index++
            while (index < source.size && source[index].compareTo(target[i]) < 0) {
                index++
            }
            if (index >= source.size || source[index].compareTo(target[i]) != 0) {
                return false
            }
        }
        return true
    }

    /**
     * 判断两个已经升序排序的数组是否为包含关系
     */
    @JvmStatic
    fun containsAll(source: IntArray?, target: IntArray?): Boolean {
        if (target == null) {
            return true
        }
        if (source == null) {
            return false
        }
        if (target.isEmpty()) {
            return true
        }
        if (source.isEmpty()) {
            return false
        }
        if (target[0] < source[0] || target[target.size - 1] > source[source.size - 1]) {
            return false
        }
        var index = Arrays.binarySearch(source, target[0])
        if (index < 0) {
            return false
        }
        for (i in 1 until target.size) {
            index++
            while (index < source.size && source[index] < target[i]) {
                index++
            }
            if (index >= source.size || source[index] != target[i]) {
                return false
            }
        }
        return true
    }
}

/*
 * Binary searches over ascending lists. A shared range search finds an exact hit, or else the last
 * probed index, which sits next to where the key would fall. The two public methods refine that
 * index into the nearest element or the last element not above the key.
 */
package com.melsatra.insta360.basemedia.util;

import java.util.List;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

/**
 * BinarySearchUtils
 * <p>
 * 高效查找一个有序数列中的元素位置或者相近元素
 */
public class BinarySearchUtils {

    /**
     * 在数列中查找目标元素最相近的元素或位置.
     *
     * @param source    有序数列
     * @param target    查找元素
     * @return 最接近元素的位置，-1表示不存在
     */
    public static int binarySearchMostEquals(List<Double> source, Double target) {
        if (source == null || source.isEmpty()) {
            return -1;
        }
        // On a miss this is the last midpoint probed, right beside the target's slot, so only it
        // and its two clamped neighbours need checking.
        int index = binarySearchRange(source, target);
        if (source.get(index).doubleValue() == target.doubleValue()) {
            return index;
        } else {
            int left = max(index - 1, 0);
            int right = min(index + 1, source.size() - 1);
            // Trace [1.0, 2.0, 4.0] with 3.0: index is 2, left is 1 and right is clamped to 2, all
            // 1 away; the ties fall through and 2 is returned, since ties go to the later
            // candidate.
            if (abs(source.get(left) - target) < abs(source.get(index) - target)) {
                if (abs(source.get(left) - target) < abs(source.get(right) - target)) {
                    return left;
                } else {
                    return right;
                }
            } else if (abs(source.get(index) - target) < abs(source.get(right) - target)) {
                return index;
            } else {
                return right;
            }
        }
    }

    /**
     * 在【递增】有序数列中，查找【小于等于】目标值的最后一个元素，即最佳匹配元素。
     *
     * @param list  递增有序数列
     * @param item  查找值
     * @return 【小于等于】目标值的最后一个元素
     */
    public static <T> int binarySearchLastLessThan(List<? extends Comparable<? super T>> list, T item) {
        int i = binarySearchRange(list, item);
        // A search ending at 0 returns 0 without comparing, which includes an empty list and an
        // item below every element.
        if (0 == i) {
            return i;
        }
        if (i == list.size() - 1) {
            // Trace [1, 3, 5] with 4: the search ends at 2, and 5 is above 4, so 1 is returned.
            return (list.get(i).compareTo(item) > 0) ? (i - 1) : i;
        } else {
            return (list.get(i).compareTo(item) <= 0 && list.get(i + 1).compareTo(item) > 0) ? i : (i - 1);
        }
    }

    private static <T> int binarySearchRange(List<? extends Comparable<? super T>> list, T key) {
        int lower = 0;
        int upper = list.size() - 1;
        int mid = 0;
        while (lower <= upper) {
            mid = (lower + upper) >>> 1;
            Comparable<? super T> midVal = list.get(mid);
            int c = midVal.compareTo(key);
            if (c < 0)
                lower = mid + 1;
            else if (c > 0)
                upper = mid - 1;
            else {
                return mid;
            }
        }
        // Returns 0 for an empty list, since the loop never runs.
        return mid;
    }
}

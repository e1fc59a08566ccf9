/*
 * Orders cloud path entries by their name fields using compareValues, so sorting with it gives
 * ascending name order.
 */
package com.melsatra.inskmp.editsdk.work.v2.cloud

import com.melsatra.inskmp.network.cloud.model.CloudPathInfoBean

/**
 * KMP 云端路径名排序比较器
 */
class CloudPathNameComparator<T> : Comparator<CloudPathInfoBean> {
    override fun compare(o1: CloudPathInfoBean, o2: CloudPathInfoBean): Int = compareValues(o1.name, o2.name)
}

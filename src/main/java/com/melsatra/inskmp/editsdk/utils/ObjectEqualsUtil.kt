/*
 * Compares values structurally: lists element by element in order and HashMaps key by key,
 * recursing through objectEquals so nested lists and maps compare deeply; all other values fall
 * back to ==.
 */
package com.melsatra.inskmp.editsdk.utils

fun objectEquals(any1: Any?, any2: Any?): Boolean {
    // fixme: 只处理 list 和 map 深度比较所有成员，后续有需要再继续添加其它类型的深度比较
    if ((any1 == null || any1 is List<*>) && (any2 == null || any2 is List<*>)) {
        return listContentEquals(any1 as List<Any?>?, any2 as List<Any?>?)
    } else if ((any1 == null || any1 is HashMap<*, *>) && (any2 == null || any2 is HashMap<*, *>)) {
        return mapContentEquals(any1 as HashMap<Any?, Any?>?, any2 as HashMap<Any?, Any?>?)
    } else {
        return any1 == any2
    }
}

private fun listContentEquals(list1: List<Any?>?, list2: List<Any?>?): Boolean {
    if (list1 == null) {
        return list2 == null
    } else if (list2 == null || list1.size != list2.size) {
        return false
    }

    for (i in list1.indices) {
        val any1 = list1[i]
        val any2 = list2[i]
        if (!objectEquals(any1, any2)) {
            return false
        }
    }
    return true
}

private fun mapContentEquals(hashMap1: HashMap<Any?, Any?>?, hashMap2: HashMap<Any?, Any?>?): Boolean {
    if (hashMap1 == null) {
        return hashMap2 == null
    } else if (hashMap2 == null || hashMap1.size != hashMap2.size) {
        return false
    }

    // Sizes already match, so only the first map's keys are walked, looking each value up in the
    // second map.
    for (key in hashMap1.keys) {
        if (!objectEquals(hashMap1[key], hashMap2[key])) {
            return false
        }
    }
    return true
}

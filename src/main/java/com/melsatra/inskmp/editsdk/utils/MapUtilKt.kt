/*
 * Converts maps into lists of MapEntry pairs in the map's iteration order, and applies this to the
 * Int-keyed transition maps of edit beans and their metadata.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.transition.Transition

fun <K, V> Map<K, V>.toEntryList(): List<MapEntry<K, V>> = this.toList().map { (k, v) -> MapEntry(k, v) }

fun BasicEditMetaData.getTransitionEntryListValue(): List<MapEntry<Int, Transition>> = this.transitionMapValue.toEntryList()

fun BasicEditBean.getTransitionEntryListValue(): List<MapEntry<Int, Transition>> = this.transitionMap.toEntryList()

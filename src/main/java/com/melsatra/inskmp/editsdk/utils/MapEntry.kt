package com.melsatra.inskmp.editsdk.utils

/**
 * One key and its value, as Map.toEntryList gives them.
 */
data class MapEntry<K, V>(override val key: K, override val value: V) : Map.Entry<K, V>

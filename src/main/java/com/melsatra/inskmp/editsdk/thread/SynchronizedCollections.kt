package com.melsatra.inskmp.editsdk.thread

import java.util.Collections

/**
 * Collections whose single calls are thread safe (each call holds the collection's lock).
 */
class SynchronizedList<T> : MutableList<T> by Collections.synchronizedList(ArrayList<T>())

class SynchronizedMap<K, V> : MutableMap<K, V> by Collections.synchronizedMap(LinkedHashMap<K, V>())

class SynchronizedSet<T> : MutableSet<T> by Collections.synchronizedSet(LinkedHashSet<T>())

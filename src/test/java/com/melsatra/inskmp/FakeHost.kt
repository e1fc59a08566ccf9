package com.melsatra.inskmp

import java.lang.reflect.Proxy

/**
 * An interface that a host would hand in, answered by [answers] by method name and otherwise by
 * zero or false for primitives, [text] for strings and null for the rest.
 */
fun <T> fake(type: Class<T>, answers: Map<String, Any?> = emptyMap(), text: String? = null): T =
    type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
        if (method.name in answers) answers[method.name] else when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            java.lang.Double.TYPE -> 0.0
            java.lang.Float.TYPE -> 0f
            String::class.java -> text
            else -> null
        }
    })

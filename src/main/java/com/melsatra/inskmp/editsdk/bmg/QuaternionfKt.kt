/*
 * Component getters; members win over extensions, so each reads the member property.
 */
@file:JvmName("QuaternionfKt")

package com.melsatra.inskmp.editsdk.bmg

val Quaternionf.x: Float get() = this.x
val Quaternionf.y: Float get() = this.y
val Quaternionf.z: Float get() = this.z
val Quaternionf.w: Float get() = this.w

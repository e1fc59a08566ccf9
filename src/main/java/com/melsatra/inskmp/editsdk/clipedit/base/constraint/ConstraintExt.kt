/*
 * Classifies constraint names by case-insensitive suffix, so "Linear_DEWARP" counts as dewarp.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.constraint

const val DEWARP_SUFFIX = "_dewarp"
const val PERSPECTIVE_SUFFIX = "_perspective"

fun isPerspective(name: String): Boolean = name.endsWith(PERSPECTIVE_SUFFIX, true)

fun String.isDewarp(): Boolean = endsWith(DEWARP_SUFFIX, true)

/*
 * Named Int cache-category codes, used as the category argument of RemoveLocalCache.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect

const val kCategoryDefault: Int = 0
const val kCategoryBgm: Int = 1
const val kCategoryExtraInfo: Int = 2
const val kCategoryCloud: Int = 4

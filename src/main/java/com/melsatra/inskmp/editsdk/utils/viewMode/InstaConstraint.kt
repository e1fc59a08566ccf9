/*
 * Wraps a Constraint with mutable query details and formats them, along with the constraint's
 * name, into a debug string.
 */
package com.melsatra.inskmp.editsdk.utils.viewMode

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.work.v2.name

/**
 * @property isPovPlus 是否为pov/Plus格式
 * @property queryString 查询参数
 * @property queryResult 查询结果
 */
class InstaConstraint(val constraint: Constraint) {

    var isPovPlus = false

    /**
     * Both start as null, so getDebugInfo prints "null" until they are set.
     */
    var queryString: String? = null

    var queryResult: String? = null

    fun getDebugInfo(): String {
        return "查询=${queryString}---匹配结果=${constraint.name}:${queryResult}"
    }
}

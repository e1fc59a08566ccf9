/*
 * Bundles a default Constraint together with a list of Constraint options.
 */
package com.melsatra.inskmp.editsdk.utils.viewMode

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint

data class ConstraintResult(
    val defaultItem: Constraint,
    val list: List<Constraint>
)

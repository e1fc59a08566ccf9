/*
 * Common contract for cut scenes: a mutable duration and a copy.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.cutscene

interface ICutScene {

    var duration: Int

    fun copy(): ICutScene

}

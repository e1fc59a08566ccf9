/*
 * A task body that returns a result, possibly null.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.redoundo

fun interface RunnableWithResult {

    fun run(): Any?

}

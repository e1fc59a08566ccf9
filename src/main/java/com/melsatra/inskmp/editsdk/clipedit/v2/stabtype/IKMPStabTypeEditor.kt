/*
 * Declares how an integer stabilization type is read, written and defaulted.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stabtype

interface IKMPStabTypeEditor{

    fun getStabTypeDefault() : Int

    fun getStabType() : Int

    fun setStabType(stabType: Int)

}

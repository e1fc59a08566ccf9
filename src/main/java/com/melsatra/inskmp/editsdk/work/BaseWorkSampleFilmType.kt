/*
 * Holds the sample film type identifier strings; MARQUEZ is the only one defined.
 */
package com.melsatra.inskmp.editsdk.work

object BaseWorkSampleFilmType {
    /** 电影叙事 */
    const val MARQUEZ = "Marquez"
}

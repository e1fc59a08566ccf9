/*
 * Supplies three folder paths and a path filter that, unless overridden, returns the list it is
 * given unchanged.
 */
package com.melsatra.inskmp.workkit.datasource

interface IFMGWorkDataSourceDependency {
    fun getFmgTempFolder(): String
    fun getFmgFolder(): String
    fun getFmgBin3Folder(): String

    fun filterFmgTempPaths(paths: List<String>): List<String> = paths
}

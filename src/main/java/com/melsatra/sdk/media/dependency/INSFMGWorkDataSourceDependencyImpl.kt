/*
 * Implements IFMGWorkDataSourceDependency, which asks for three folder paths as strings: the FMG
 * folder, the FMG temp folder and the FMG Bin3 folder.
 */
package com.melsatra.sdk.media.dependency

import com.melsatra.inskmp.workkit.datasource.IFMGWorkDataSourceDependency

class INSFMGWorkDataSourceDependencyImpl : IFMGWorkDataSourceDependency {

    override fun getFmgFolder(): String {
        TODO("Not yet implemented")
    }

    override fun getFmgTempFolder(): String {
        TODO("Not yet implemented")
    }

    override fun getFmgBin3Folder(): String {
        TODO("Not yet implemented")
    }
}

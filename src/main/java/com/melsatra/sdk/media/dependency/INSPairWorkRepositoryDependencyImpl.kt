/*
 * Implements IPairWorkRepositoryDependency by supplying a list of local data source folder paths.
 */
package com.melsatra.sdk.media.dependency

import com.melsatra.inskmp.workkit.IPairWorkRepositoryDependency

class INSPairWorkRepositoryDependencyImpl : IPairWorkRepositoryDependency {
    override fun getLocalDataSourceFolders(): List<String> {
        TODO("Not yet implemented")
    }
}

/*
 * Carries the inputs for a background-music beat analysis task: where to work, which track, its
 * file or JSON form, an optional model path, and whether the track came from the server. It
 * supplies its own string form and value equality over all six properties.
 */
package com.melsatra.inskmp.business.task.bgmbeat

data class AIBgmBeatParams(
    val rootDir: String,
    val bgmUuid: String,
    var bgmPath: String?,
    var bgmJsonString: String?,
    val wavebeatModelPath: String?,
    var isBgmFromServer: Boolean
) {
    /**
     * Each property goes on its own line, and the whole bgmJsonString is printed.
     */
    override fun toString(): String {
        return "AIBgmBeatParams: \nrootDir: $rootDir, " +
                "\nbgmUuid: $bgmUuid, " +
                "\nbmgPath: $bgmPath, " +
                "\nbgmJsonString: $bgmJsonString, " +
                "\nwavebeatModelPath: $wavebeatModelPath, " +
                "\nisBgmFromServer: $isBgmFromServer"
    }

    /**
     * Every property counts, including the mutable ones. Two instances are equal only if all six
     * match, and null equals only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AIBgmBeatParams) return false
        if (rootDir != other.rootDir) return false
        if (bgmUuid != other.bgmUuid) return false
        if (bgmPath != other.bgmPath) return false
        if (bgmJsonString != other.bgmJsonString) return false
        if (wavebeatModelPath != other.wavebeatModelPath) return false
        return isBgmFromServer == other.isBgmFromServer
    }

    /**
     * The mutable properties feed the hash, so changing bgmPath, bgmJsonString or isBgmFromServer
     * while an instance sits in a hash set or map key makes it unfindable. Null properties
     * contribute 0.
     */
    override fun hashCode(): Int {
        var result = rootDir.hashCode()
        result = 31 * result + bgmUuid.hashCode()
        result = 31 * result + (bgmPath?.hashCode() ?: 0)
        result = 31 * result + (bgmJsonString?.hashCode() ?: 0)
        result = 31 * result + (wavebeatModelPath?.hashCode() ?: 0)
        result = 31 * result + isBgmFromServer.hashCode()
        return result
    }
}

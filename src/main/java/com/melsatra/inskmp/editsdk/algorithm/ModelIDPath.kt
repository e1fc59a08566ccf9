/*
 * A serializable, mutable record of a model ID and its file paths, with equality and hashing based
 * on the ID, model path and snpe path only.
 */
package com.melsatra.inskmp.editsdk.algorithm

import kotlinx.serialization.Serializable

@Serializable
data class ModelIDPath(
    var modelID: Int = 0,
    var modelPath: String = "",
    var snpePath: String = "",
    var nnapiPath: String = "",
    var tunningPath: String = ""
) {
    /**
     * Two instances that differ only in nnapiPath or tunningPath compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if(other !is ModelIDPath) return false

        return modelID == other.modelID &&
                modelPath == other.modelPath &&
                snpePath == other.snpePath
    }

    /**
     * Hashes the same three fields that equals compares, so equal instances always share a hash.
     */
    override fun hashCode(): Int {
        var result = modelID
        result = 31 * result + modelPath.hashCode()
        result = 31 * result + snpePath.hashCode()
        return result
    }

    override fun toString(): String {
        return "ModelIDPath(modelID=$modelID, modelPath=$modelPath, snpePath=$snpePath, nnapiPath=$nnapiPath, tunningPath=$tunningPath)"
    }
}

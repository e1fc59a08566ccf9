/*
 * Pairs a thumbnail image url with an integer source type.
 */
package com.melsatra.inskmp.editsdk.stream.thumbnail.model

data class KMPPriorityThumb(var url: String, var type: Int) {

    companion object {

        //图片地址是阿裴云的
        const val TYPE_APEI_CLOUD = 0
    }
}

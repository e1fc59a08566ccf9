/*
 * Lets a caller supply the ordered values a TextSearcher joins into lookup keys.
 */
package com.melsatra.inskmp.editsdk.utils.TextSearcher

interface TextKeySource {
    fun getValues(searcher: TextSearcher): List<String>
}

package com.melsatra.inskmp.editsdk.utils

import org.junit.Assert.assertTrue
import org.junit.Test

/** Well-formed JSON, as a cached Lottie file or a tracking config holds it, is accepted. */
class JsonValidatorTest {

    @Test
    fun spacesBeforeColonsAndCommasAreAccepted() {
        assertTrue(JsonValidator.isJsonValid("""{"a" : 1}"""))
        assertTrue(JsonValidator.isJsonValid("""{"a": "x" , "b": 1}"""))
        assertTrue(JsonValidator.isJsonValid("""["y" , true]"""))
    }
}

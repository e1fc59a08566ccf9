/*
 * Checks that LogUtil sends each line to the callback set through setLogCallback, with its level
 * and tag. A long message is split when splitPrint is set, and an exception's stack trace is
 * appended after the error message.
 */
package com.melsatra.inskmp.foundation.log

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LogUtilTest {
    private val lines = mutableListOf<Triple<LogLevel, String?, String?>>()

    /**
     * Clearing the callback after each test keeps it from reaching later tests through the shared
     * LogUtil.
     */
    @After fun tearDown() = LogUtil.setLogCallback(null)

    @Test
    fun callbackReceivesLevelsSplitMessagesAndStackTraces() {
        LogUtil.setLogCallback(object : ILogCallback {
            override fun invoke(level: LogLevel, tag: String?, message: String?) {
                lines.add(Triple(level, tag, message))
            }
        })
        LogUtil.i("T", "x".repeat(7000), splitPrint = true)
        // 7000 characters split into pieces of at most 3000 give 3000, 3000 and 1000.
        assertEquals(listOf(3000, 3000, 1000), lines.map { it.third!!.length })
        assertTrue(lines.all { it.first == LogLevel.INFO && it.second == "T" })

        lines.clear()
        LogUtil.e("T", IllegalStateException("bad"), "failed")
        assertTrue(lines.single().third!!.startsWith("failed\njava.lang.IllegalStateException: bad"))
        assertEquals(LogLevel.ERROR, lines.single().first)
    }
}

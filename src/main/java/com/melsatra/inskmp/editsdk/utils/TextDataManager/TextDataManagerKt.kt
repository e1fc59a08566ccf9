/*
 * Log tag shared by TextDataManager's error and info messages.
 */
@file:JvmName("TextDataManagerKt")

package com.melsatra.inskmp.editsdk.utils.TextDataManager

const val TextDataManagerLogTag = "TextDataManager"

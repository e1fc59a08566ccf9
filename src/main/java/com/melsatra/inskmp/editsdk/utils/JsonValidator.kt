/*
 * Checks whether a string is well-formed JSON by scanning it character by character, without
 * building any values. isJsonValid trims the input and routes an object or array to
 * validateJsonObject or validateJsonArray. Those walk the body left to right through
 * parseJsonString and parseJsonValue, which recurse into nested containers once findMatchingBrace
 * or findMatchingBracket has located the closer. Each parse helper returns a pair of the index
 * just past what it consumed and a validity flag, and the caller resumes from that index. The
 * object keeps no state between calls.
 */
package com.melsatra.inskmp.editsdk.utils

/**
 * 简易JSON格式验证器
 * 使用纯Kotlin实现，不依赖任何外部库
 */
object JsonValidator {

  /**
   * 验证JSON字符串格式是否正确
   * 
   * @param jsonString 要验证的JSON字符串
   * @return 如果JSON格式有效返回true，否则返回false
   */
  fun isJsonValid(jsonString: String): Boolean {
    val trimmed = jsonString.trim()
    
    return when {
      trimmed.isEmpty() -> false
      // Only an object or an array is accepted at the top level, so input such as a bare string or
      // 42 returns false. Both ends are checked here, which lets the container validators drop the
      // first and last characters without looking at them.
      trimmed.startsWith("{") && trimmed.endsWith("}") -> validateJsonObject(trimmed)
      trimmed.startsWith("[") && trimmed.endsWith("]") -> validateJsonArray(trimmed)
      else -> false
    }
  }
  
  /**
   * 验证JSON对象
   */
  private fun validateJsonObject(json: String): Boolean {
    // The body is trimmed, so every later index is relative to the text between the outer braces,
    // not to the original string.
    val content = json.substring(1, json.length - 1).trim()
    if (content.isEmpty()) return true // 空对象是有效的
    
    var i = 0
    while (i < content.length) {
      // 解析键
      val (keyEnd, isValidKey) = parseJsonString(content, i)
      // Keys must be quoted strings, and whitespace may sit before the colon. {"a" : 1} passes,
      // while {a:1} fails because parseJsonString rejects the unquoted start.
      var colon = keyEnd
      while (colon < content.length && content[colon].isWhitespace()) colon++
      // A key must be a string followed by ':', optionally after whitespace.
      if (!isValidKey || colon >= content.length || content[colon] != ':') {
        return false
      }
      
      // 跳过冒号和空格
      i = colon + 1
      while (i < content.length && content[i].isWhitespace()) i++
      if (i >= content.length) return false
      
      // 解析值
      val (valueEnd, isValidValue) = parseJsonValue(content, i)
      if (!isValidValue) return false
      i = valueEnd
      while (i < content.length && content[i].isWhitespace()) i++
      
      // 检查逗号或结束
      if (i >= content.length) break
      if (content[i] == ',') {
        // After a comma another member must follow, so a trailing comma such as {"a":1,} returns
        // false.
        i++
        // 跳过空格
        while (i < content.length && content[i].isWhitespace()) i++
        if (i >= content.length) return false
      } else {
        return false
      }
    }
    
    return i == content.length
  }
  
  /**
   * 验证JSON数组
   */
  private fun validateJsonArray(json: String): Boolean {
    val content = json.substring(1, json.length - 1).trim()
    if (content.isEmpty()) return true // 空数组是有效的
    
    var i = 0
    while (i < content.length) {
      // 解析值
      val (valueEnd, isValidValue) = parseJsonValue(content, i)
      if (!isValidValue) return false
      i = valueEnd
      while (i < content.length && content[i].isWhitespace()) i++
      
      // 检查逗号或结束
      if (i >= content.length) break
      if (content[i] == ',') {
        i++
        // 跳过空格
        while (i < content.length && content[i].isWhitespace()) i++
        if (i >= content.length) return false
      } else {
        return false
      }
    }
    
    return i == content.length
  }
  
  /**
   * 解析JSON字符串
   * @return Pair<结束位置, 是否有效>
   */
  private fun parseJsonString(json: String, startIndex: Int): Pair<Int, Boolean> {
    if (startIndex >= json.length || json[startIndex] != '"') {
      return Pair(startIndex, false)
    }
    
    var i = startIndex + 1
    var escaped = false
    
    // A backslash marks only the next character as escaped, so an escaped quote does not end the
    // string; the escaped character itself is not examined.
    while (i < json.length) {
      val char = json[i]
      
      if (escaped) {
        escaped = false
      } else if (char == '\\') {
        escaped = true
      } else if (char == '"') {
        return Pair(i + 1, true)
      }
      
      i++
    }
    
    // No closing quote was found before the end of the input, so the string is unterminated and
    // invalid.
    return Pair(i, false)
  }
  
  /**
   * 解析JSON值
   * @return Pair<结束位置, 是否有效>
   */
  private fun parseJsonValue(json: String, startIndex: Int): Pair<Int, Boolean> {
    if (startIndex >= json.length) {
      return Pair(startIndex, false)
    }
    
    val char = json[startIndex]
    
    return when {
      char == '"' -> parseJsonString(json, startIndex)
      char == '{' -> {
        // A nested container is checked by first finding its matching closer and then validating
        // that slice recursively; the returned index resumes just after the closer.
        val endIndex = findMatchingBrace(json, startIndex)
        if (endIndex != -1) {
          val objectStr = json.substring(startIndex, endIndex + 1)
          Pair(endIndex + 1, validateJsonObject(objectStr))
        } else {
          Pair(startIndex, false)
        }
      }
      char == '[' -> {
        val endIndex = findMatchingBracket(json, startIndex)
        if (endIndex != -1) {
          val arrayStr = json.substring(startIndex, endIndex + 1)
          Pair(endIndex + 1, validateJsonArray(arrayStr))
        } else {
          Pair(startIndex, false)
        }
      }
      // The length guard keeps substring in range: at least four characters must remain for true
      // or null, and five for false. Text after the literal is left to the caller's separator
      // check.
      char == 't' && startIndex + 3 < json.length -> {
        val trueStr = json.substring(startIndex, startIndex + 4)
        if (trueStr == "true") {
          Pair(startIndex + 4, true)
        } else {
          Pair(startIndex, false)
        }
      }
      char == 'f' && startIndex + 4 < json.length -> {
        val falseStr = json.substring(startIndex, startIndex + 5)
        if (falseStr == "false") {
          Pair(startIndex + 5, true)
        } else {
          Pair(startIndex, false)
        }
      }
      char == 'n' && startIndex + 3 < json.length -> {
        val nullStr = json.substring(startIndex, startIndex + 4)
        if (nullStr == "null") {
          Pair(startIndex + 4, true)
        } else {
          Pair(startIndex, false)
        }
      }
      char == '-' || char.isDigit() -> {
        parseJsonNumber(json, startIndex)
      }
      else -> Pair(startIndex, false)
    }
  }
  
  /**
   * 解析JSON数字
   * @return Pair<结束位置, 是否有效>
   */
  private fun parseJsonNumber(json: String, startIndex: Int): Pair<Int, Boolean> {
    // Follows the JSON number shape: an optional minus, digits, an optional fraction and an
    // optional exponent. The fraction and the exponent each need at least one digit, so 1. and 2e
    // fail.
    var i = startIndex
    
    // 处理负号
    if (json[i] == '-') {
      i++
      if (i >= json.length || !json[i].isDigit()) {
        return Pair(startIndex, false)
      }
    }
    
    // 整数部分
    while (i < json.length && json[i].isDigit()) {
      i++
    }
    
    // 小数部分
    if (i < json.length && json[i] == '.') {
      i++
      if (i >= json.length || !json[i].isDigit()) {
        return Pair(startIndex, false)
      }
      while (i < json.length && json[i].isDigit()) {
        i++
      }
    }
    
    // 指数部分
    if (i < json.length && (json[i] == 'e' || json[i] == 'E')) {
      i++
      if (i < json.length && (json[i] == '+' || json[i] == '-')) {
        i++
      }
      if (i >= json.length || !json[i].isDigit()) {
        return Pair(startIndex, false)
      }
      while (i < json.length && json[i].isDigit()) {
        i++
      }
    }
    
    // 检查数字后面是否是有效的分隔符
    while (i < json.length && json[i].isWhitespace()) {
      i++
    }
    
    // A number must be followed, after optional whitespace, by a comma, a brace, a bracket or the
    // end, so [1 2] fails here. The returned index already points past that whitespace.
    if (i < json.length && json[i] !in listOf(',', '}', ']')) {
      return Pair(startIndex, false)
    }
    
    return Pair(i, true)
  }
  
  /**
   * 查找匹配的大括号
   */
  private fun findMatchingBrace(json: String, startIndex: Int): Int {
    if (startIndex >= json.length || json[startIndex] != '{') {
      return -1
    }
    
    var counter = 1
    var inString = false
    var escaped = false
    
    for (i in startIndex + 1 until json.length) {
      val char = json[i]
      
      // Braces inside string values are skipped. In {"a":"}"} the quoted brace is ignored and the
      // index of the final brace is returned.
      if (inString) {
        if (escaped) {
          escaped = false
        } else if (char == '\\') {
          escaped = true
        } else if (char == '"') {
          inString = false
        }
      } else {
        when (char) {
          '"' -> inString = true
          '{' -> counter++
          '}' -> {
            counter--
            if (counter == 0) {
              return i
            }
          }
        }
      }
    }
    
    // -1 means the braces never balance, and parseJsonValue treats that as invalid.
    return -1
  }
  
  /**
   * 查找匹配的中括号
   */
  private fun findMatchingBracket(json: String, startIndex: Int): Int {
    if (startIndex >= json.length || json[startIndex] != '[') {
      return -1
    }
    
    var counter = 1
    var inString = false
    var escaped = false
    
    for (i in startIndex + 1 until json.length) {
      val char = json[i]
      
      if (inString) {
        if (escaped) {
          escaped = false
        } else if (char == '\\') {
          escaped = true
        } else if (char == '"') {
          inString = false
        }
      } else {
        // Brackets are counted the same way braces are, ignoring any inside strings; brace
        // characters do not affect this count.
        when (char) {
          '"' -> inString = true
          '[' -> counter++
          ']' -> {
            counter--
            if (counter == 0) {
              return i
            }
          }
        }
      }
    }
    
    return -1
  }
}

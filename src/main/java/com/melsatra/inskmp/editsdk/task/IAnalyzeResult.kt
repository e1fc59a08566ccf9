package com.melsatra.inskmp.editsdk.task

/**
 * 分析结果
 */
interface IAnalyzeResult

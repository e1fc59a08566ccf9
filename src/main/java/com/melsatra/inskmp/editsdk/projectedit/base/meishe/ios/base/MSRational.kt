package com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base

/**
 * 有理数(分子/分母) 一种表达抽象比例的结构
 */
data class MSRational(
  var num: Int, // 分子
  var den: Int, // 分母
)

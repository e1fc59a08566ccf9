package com.melsatra.inskmp.business.oneclickfilm.editor

/** 一级菜单数据：按节点 id 记录节点顺序，供手动分段比对是否变化 */
data class PrimaryMenuDataSource(val nodeId: String)

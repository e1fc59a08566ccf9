package com.melsatra.inskmp.business.recall.analytics

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 未预期-开始编辑事件分析数据
 * 从【开始成片】上报到【成片生成页】
 */
data class KMPUnexpectEditStartAnalyzeData(
    /** 成片的ID，一个编辑任务下有多个成片work */
    val workList: List<IPairWorkV2>,
    /** 进入前页面-视频入/编辑结果页 -1.默认值 0.会话中视频文件查看(相册选择) 1.随心所欲(卡片) 2.入内卡片 3.预览页面(相册选择) 4.视频预览(大图) 5.云端视频预览(大图) 6.journey 连续编辑 7.灵感智拍   8.再编辑 */
    val enterFrom: String,
    /** 触发成片方式(原视频点击类别) 0.推荐生成 1.云端原片转码 2.导入原片转码 3.主体征集 4.拍摄后生成(暂时也更新了上达了) */
    val triggerMethod: String,
    /** 编辑会话id */
    val editSessionId: String? = null,
    /** 编辑类型--- 1.基础 2.tread */
    val orderType: String? = null,
    val apeiResultSource: Any? = null,//flowDataToken(ape1/invideo1,token1;ape2/invideo2,token2；);
//1.导入原片为0
//2.云端原片为上传的原片
//3.再编辑-为原片
//4.再编辑为首个成片视频
)

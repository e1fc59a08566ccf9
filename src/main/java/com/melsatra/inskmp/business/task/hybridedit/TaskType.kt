package com.melsatra.inskmp.business.task.hybridedit

/**
 * Every constant must be mapped in PreAnalyzeTaskParams.handleType, or that when stops compiling.
 */
enum class TaskType {
    First,              // 首次进来
    Add,                // 添加片段
    AdjustDuration,     // 调整时长
    SwitchMusic,        // 切换音乐
    SwitchTemplate,     // 切换模板
    Reset               // 重置
}

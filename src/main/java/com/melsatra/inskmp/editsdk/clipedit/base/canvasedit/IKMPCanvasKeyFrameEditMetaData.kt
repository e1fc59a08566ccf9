package com.melsatra.inskmp.editsdk.clipedit.base.canvasedit

/**
 * 画幅编辑功能自身的元信息接口
 */
interface IKMPCanvasKeyFrameEditMetaData {
    
    /**
     * 关键帧数据读写接口
     * 
     * canvas关键帧数据的读写操作，负责存储和设置编辑功能需要使用的关键帧数据
     */
    var canvasEditKeyFrameParamsValue: List<CanvasEditKeyFrameParameter>
    
}

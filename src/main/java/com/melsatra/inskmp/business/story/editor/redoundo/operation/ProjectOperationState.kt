package com.melsatra.inskmp.business.story.editor.redoundo.operation

/**
 * 记录工程中的每个操作
 * 其中有些操作是用户的操作，但也有些操作实际上是为了撤销某个操作而留下的痕迹
 */
enum class ProjectOperationState {
    /** 节点操作*/
    NODE_SPLIT, // 分割节点
    NODE_CUTSCENE, // 转场
    NODE_ADD, // 添加节点
    NODE_COPY, //拷贝节点
    NODE_DELETE, //删除节点
    NODE_REPLACE, // 替换节点
    NODE_SWAP, // 交换节点
    NODE_TRIM, // 裁剪节点
    /**
     * NodeVolumeOperation records this and may carry a NODE_DUCK_VOLUME_ENABLE child.
     */
    NODE_VOLUME, // 节点的音量 进入音量调节
    NODE_DUCK_VOLUME_ENABLE,// 标记在调节音量过程中 ，背景音乐的闪避音量有没有开启
    /**
     * Recorded by SplitAndInsertClipOperation, which holds a split index and an insert index.
     */
    NODE_SPLIT_AND_ADD,
    NODE_SPEED, // 变速

    /** 美摄特效*/
    MEISHE_NONE, // 没有任何操作的默认值
    MEISHE_ADD, // 添加特效
    MEISHE_DELETE, //删除特效
    MEISHE_TRIM, // 裁剪特效
    MEISHE_REPLACE, // 替换特效
    /**
     * Recorded by MeiSheSplitOperation, which keeps both resulting effect ids.
     */
    MEISHE_SPLIT, // 切割特效
    MEISHE_COPY, //拷贝特效
    MEISHE_TEXT_CHANGE,

    /** 节点镜头运镜*/
    NODE_CAMERA_MOVEMENT,
    NODE_CAMERA_MOVEMENT_REPLACE,
    NODE_CAMERA_MOVEMENT_REPLACE_FROM_RESTORE_INIT, // 从复原初始始娣素材初始化，替换为有实际数据的媒体文件
    NODE_CAMERA_MOVEMENT_ADD,
    NODE_CAMERA_MOVEMENT_DELETE,
    NODE_CAMERA_MOVEMENT_TRIM,
    NODE_CAMERA_MOVEMENT_UPDATE_KEY_FRAME // 编辑或者绘制镜头节点的关键点数据
}

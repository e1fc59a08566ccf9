/*
 * Declares string constants used as event names (EventKey) and event parameter names
 * (ParameterKeys) for tracking reports. Every member is a const val String, so Kotlin inlines each
 * value at its use sites, and a changed value reaches only code recompiled against it. The string
 * value, not the constant name, is the key itself, and a few names differ from their values. Many
 * parameters come as a plain key plus a variant whose value adds a _multiview, _bak or _list part.
 */
package com.melsatra.inskmp.business.story.trackingpoint

/**
 * Nested objects act as namespaces, so keys are read as StoryTrackingKey.ParameterKeys.NAME with
 * no instance to build, and no state is held.
 */
object StoryTrackingKey {
    /**
     * 事件名称
     */
    object EventKey {
        //素材库flatview编辑点击
        const val FLAT_VIEW_EDIT_ACTION = "flat_view_edit_action"
        /**
         * Its value starts with app_ and ends with _project, while the other event name uses the
         * flat_view_ prefix.
         */
        const val STORY_CLICK_EXPORT_BUTTON_EVENT = "app_click_export_button_project"
    }

    /**
     * 参数名称
     */
    object ParameterKeys {
        //素材库flat view编辑行为，放大
        const val FLAT_VIEW_ZOOM_COUNT = "flat_view_zoom_count"

        //素材库flat view编辑行为，旋转
        const val FLAT_VIEW_ROTATE_COUNT = "flat_view_rotate_count"

        //素材库flat view编辑行为，移动
        const val FLAT_VIEW_MOVE_COUNT = "flat_view_move_count"

        //素材库flat view编辑行为，当素材被flat view编辑时值为Y，否则无值
        const val FLAT_VIEW_ZOOM_STATUS = "flat_view_zoom_status"

        //素材库flat view编辑行为，当素材被flat view编辑时值为Y，否则无值
        const val FLAT_VIEW_ROTATE_STATUS = "flat_view_rotate_status"

        //素材库flat view编辑行为，当素材被flat view编辑时值为Y，否则无值
        const val FLAT_VIEW_MOVE_STATUS = "flat_view_move_status"

        const val STREAM_TYPE = "stream_type"

        //导出项目ID
        const val PROJECT_ID = "project_id"

        //导出ID
        const val EXPORT_ID = "export_id"

        const val TEXT_COUNT = "text_count"

        //模版文字模版ID
        const val TEXT_TEMPLATE_ID = "text_template_id"

        //模版文字模版列表
        const val TEXT_TEMPLATE_ID_LIST = "text_template_id_list"

        //模版文字页数
        const val CURRENT_PAGE = "current_page"

        //模版文字标签
        const val TEXT_CATEGORY = "text_category"

        //模版文字标签ID
        const val TEXT_CATEGORY_ID = "text_category_id"

        //音乐/声音功能访问周期内——是否开启BGM滤镜
        const val BGM_STATUS = "bgm_status"

        //音乐/声音功能访问周期内——导出视频关联音乐名称
        const val MUSIC_NAME_LIST = "music_name_list"


        //统计贴纸使用情况的 贴纸名称和分类标签
        const val STICKER_NAME_LIST = "sticker_name_list"
        /**
         * Category half of the sticker pair; STICKER_NAME_LIST above holds the names.
         */
        const val STICKER_CATEGORY = "sticker_category"

        /**
         * TRANSITION_NAME_LIST is declared further down with the other sequence keys, apart from
         * these two.
         */
        const val TRANSITION_LIST = "transition_list"
        const val TRANSITION_CATEGORY = "transition_category"
        /**
         * Two filter keys, one for IDs and one ending in _name_cn_list; FILTER_COUNT sits in the
         * counter group below.
         */
        const val FILTER_ID_LIST = "filter_id_list"
        const val FILTER_NAME_CN_LIST = "filter_name_cn_list"

        /**
         * 统计各个PV的所用到的素材数量
         */
        const val SPEED_COUNT = "speed_count"
        /**
         * From SPEED_COUNT through FADE_COUNT each value is the constant name in lower case, for
         * example ROTATE45_COUNT gives rotate45_count.
         */
        const val ROTATE45_COUNT = "rotate45_count"
        const val ROTATE90_COUNT = "rotate90_count"
        const val VIRPTZ_COUNT = "virptz_count"
        const val NDMOTION_COUNT = "ndmotion_count"
        const val DEEPTRACK_COUNT = "deeptrack_count"
        /**
         * The multiview form puts _multiview after _count, the same order KEYFRAME_COUNT_MULTIVIEW
         * and MOVEMENT_COUNT_MULTIVIEW use.
         */
        const val DEEPTRACK_COUNT_MULTIVIEW = "deeptrack_count_multiview"
        const val MOTIONLAPSE_COUNT = "motionlapse_count"
        const val PANOCLIP_COUNT = "panoclip_count"
        const val UNDERWATERCOLOR_COUNT = "underwatercolor_count"
        const val FREEVIEW_COUNT = "freeview_count"
        const val COLORADJUST_COUNT = "coloradjust_count"
        const val COLORPLUS_COUNT = "colorplus_count"
        const val LUT_COUNT = "lut_count"
        const val HIGHLIGHT_COUNT = "highlight_count"
        const val STICKERMOTION_COUNT = "stickermotion_count"
        const val MULTIVIEW_COUNT = "multiview_count"
        const val FILTER_COUNT = "filter_count"
        const val FADE_COUNT = "fade_count"
        /**
         * From TEXT_DURATION to ID the values stop ending in _count, covering durations, text
         * style and the current view, ratio and icon page.
         */
        const val TEXT_DURATION = "text_duration"
        const val EFFECT_DURATION = "effect_duration"
        const val FILES = "files"
        const val TEXT_TRANSPARENCY = "text_transparency"
        const val TEXT_COLOR = "text_color"
        const val TEXT_FONT = "text_font"
        const val CURRENT_VIEW = "current_view"
        const val CURRENT_RATIO = "current_ratio"
        const val CURRENT_ICON_PAGE = "current_icon_page"
        const val ICON_NAME = "icon_name"
        /**
         * ID has the bare value id, distinct from FILE_ID, PROJECT_ID and EXPORT_ID, which name
         * their subject.
         */
        const val ID = "id"

        /**
         * 统计每个PV下的素材ID序列
         */
        const val MUSIC_ID_LIST = "music_id_list"
        /**
         * Like MUSIC_ID_LIST, each key in this group down to STABILIZATION_TYPE_LIST has a value
         * ending in _list.
         */
        const val FILE_ID_LIST = "file_id_list"
        const val TRANSITION_NAME_LIST = "transition_name_list"
        const val CURVE_TYPE_LIST = "curve_type_list"
        const val EFFECT_NAME_LIST = "effect_name_list"
        const val STABILIZATION_TYPE_LIST = "stabilization_type_list"

        /**
         * AEPI到回收车单视角的数据统计，需要强调的是，
         * 特殊说明1：时长有两个，1是项目总时长；2是时长，是指从段的进入AEPI TO开始计时，到退出的时长计时，存在跨镜使用的情况；退出方式有三种，1是继续编辑（继续编辑要统计该段使用了几次该功能）；2是返回首页；3是换段选择。
         */
        const val APEI_T0_DURATION = "apei_t0_duration"
        /**
         * The _MULTIVIEW and _BAK variants of APEI_T0_DURATION spell TO with a letter in the name,
         * yet every value uses apei_t0 with a digit zero.
         */
        const val APEI_TO_DURATION_MULTIVIEW = "apei_t0_duration_multiview"
        const val APEI_TO_BAK_DURATION = "apei_t0_bak_duration"
        const val APEI_TO_BAK_DURATION_MULTIVIEW = "apei_t0_bak_duration_multiview"

        /**
         * 退出当前功能的方式，1是继续编辑；2是换段；3是返回首页；4是素材筛选
         */
        const val ACTION = "action"

        /**
         * AEPI到回收车单视角的数据统计，需要强调的是，
         * 特殊说明2：点击次数有两个，1是恢复次数，存在段内多次恢复，次数累加；再养是继续编辑次数，
         * 特殊说明3，如果用户在段内使用多个该功能，则算作换段，AEPI to 功能统计该功能是否有多个段使用次数。
         */
        const val APEI_T0_COUNT = "apei_t0_count"
        /**
         * The _bak counterpart of APEI_T0_COUNT, matching the infix of APEI_TO_BAK_DURATION.
         */
        const val APEI_T0_BAK_COUNT = "apei_t0_bak_count"

        /**
         * 数据类型，点击参数
         */
        const val DASHBOARD_TYPE = "dashboard_type"
        /**
         * FOV keys: ORIGINAL_FOV and FOV_TYPE here, FOV_OFFSET below, and AFTER_FOV, whose value
         * is just fov.
         */
        const val ORIGINAL_FOV = "original_fov"
        const val FOV_TYPE = "fov_type"

        //修改的FOV变化值
        const val FOV_OFFSET = "fov_offset"
        const val ORIGINAL_DURATION = "original_duration"

        //偏移角度值
        const val YAW_OFFSET = "yaw_offset"
        /**
         * With YAW_OFFSET these make the three angle offset keys named by the comment above.
         */
        const val ROLL_OFFSET = "roll_offset"
        const val PITCH_OFFSET = "pitch_offset"
        /**
         * DASHBOARD_SOURCE belongs with DASHBOARD_TYPE; the remaining dashboard_ keys start at
         * DASHBOARD_COUNT.
         */
        const val DASHBOARD_SOURCE = "dashboard_source"

        //修改的FOV||偏移距离
        const val AFTER_FOV = "fov"
        const val DISTANCE_OFFSET = "distance_offset"
        /**
         * Each button status value is button_status_ plus an item name plus _list; the same
         * pattern recurs for the voice direction, lock, flowstate and portrait mode keys below.
         */
        const val BUTTON_STATUS_LOGO_LIST = "button_status_logo_list"
        const val BUTTON_STATUS_ABERRATION_LIST = "button_status_aberration_list"
        const val BUTTON_STATUS_COLD_SHOES_LIST = "button_status_cold_shoes_list"
        const val BUTTON_STATUS_DIVE_CASE_TYPE_LIST = "button_status_dive_case_type_list"
        const val BUTTON_STATUS_DRONE_SUIT_LIST = "button_status_drone_suit_list"
        const val BUTTON_STATUS_LENS_GUARD_TYPE_LIST = "button_status_lens_guard_type_list"
        const val BUTTON_STATUS_THERMO_GRIP_COVER_LIST = "button_status_thermo_grip_cover_list"

        /**
         * CURRENT_MODE and CREATE_METHOD are single keys; MOVEMENT_CREATE_METHOD_LIST below is a
         * separate list key.
         */
        const val CURRENT_MODE = "current_mode"
        const val CREATE_METHOD = "create_method"

        //音乐节奏类型：是否手动卡点
        const val TRACKING_RATE = "tracking_rate"

        //音乐节奏种类：根据牛摄制的音乐节奏文件返回的节奏个数
        const val MUSIC_AUTO_BEAT_LIST = "music_auto_beat_list"
        /**
         * Manual counterpart of MUSIC_AUTO_BEAT_LIST, sharing its music_ prefix and _beat_list
         * ending.
         */
        const val MUSIC_MANUAL_BEAT_LIST = "music_manual_beat_list"

        //功能入口
        const val ENTER_TYPE = "enter_type"

        //时间轴编辑类型
        const val MENU_LEVEL = "menu_level"

        //字幕操作类型、转场编辑类型
        const val DISABLED_TYPE = "disabled_type"

        /**
         * 回收车事件埋点增加进入途径，其中从预览区双击进入回收车区分视角
         * 值表： 1，点击工具栏【拟合和改变】 2，点击预览区【拟合和改变】
         */
        const val ENTER_FROM = "enter_from"

        //是否有佩戴或需要提示佩戴信息
        const val IS_CONNECTED = "is_connected"

        //各项功能回退的关联素材id
        const val FILE_ID = "file_id"

        //视角，如果是1V10V2V3
        const val PICTURE_VIDEO = "picture_video"

        //统计在什么时候调其他功能：1活动素材使用详情的美化功能 2时间轴选中单个素材，点击更多，调用美化功能 3时间轴 自动美化
        const val POSITION_OF_EDIT = "position_of_edit"

        //时间轴选中素材，点击更多，调用美化功能，调整的参数为1（曝光2阴影3高光4清晰度5对比度6饱和度7色彩8暖色调
        const val EFFECT_CATEGORY = "effect_category"

        //统计自动配乐类型，支持混音，关闭混音，智能静音三种
        const val MIXED_VOLUME_LIST = "mixed_volume_list"

        //统计声道指向方位类型，如果是大于2路按照声源方位统计（如左1右2，就统计声源方位，如果是左右则按照声道统计）
        const val DEWARP_STATUE = "dewarp_status"
        /**
         * List form of DEWARP_STATUE, whose value is dewarp_status; this one appends _list.
         */
        const val DEWARP_STATUS_LIST = "dewarp_status_list"

        //声道指向、方位是否有调整
        const val BUTTON_STATUS_DIRECTION_VOICE_LIST = "button_status_direction_voice_list"

        //方位锁
        const val BUTTON_STATUS_DIRECTION_LOCK_LIST = "button_status_direction_lock_list"

        //使用杜比提高音质
        const val DOLBY_STATUS = "dolby_status"

        //1v1v2V3使用创作方式
        const val MOVEMENT_CREATE_METHOD_LIST = "movement_create_method_list"

        //1v1v2V3每段使用模版的ID列表
        const val MOVEMENT_TEMPLATE_ID_LIST = "movement_template_id_list"

        //1v1v2V3每段使用模版的ID列表
        const val MOVEMENT_TEMPLATE_ID_LIST_MULTIVIEW = "movement_template_id_list_multiview"

        //1v1v2V3每段使用模版的标签名列表
        const val MOVEMENT_TEMPLATE_TAG_LIST = "movement_template_tag_list"

        //1v1v2V3每段使用模版的分类ID列表
        const val MOVEMENT_TEMPLATE_CATEGORY_ID_LIST = "movement_template_category_id_list"

        //1v1v2V3使用次数
        const val MOVEMENT_COUNT = "movement_count"

        //1v1v2V3使用次数
        const val MOVEMENT_COUNT_MULTIVIEW = "movement_count_multiview"

        //多视角镜头使用时长(单位s)
        const val MULTIVIEW_DURATION = "multiview_duration"

        //多视角镜头使用时长(单位s)
        const val VIRPTZ_DURATION = "virptz_duration"

        //多视角镜头使用时长(单位s)
        const val VIRPTZ_DURATION_MULTIVIEW = "virptz_duration_multiview"

        //多视角镜头使用时长(单位s)
        const val PORTRAINT_DURATION = "portraint_duration"

        //统计素材库大窗口转到小窗口时，素材ID序列+使用方式(记录转小窗口的素材ID序列)，筛选/播放/封面）
        const val SMALL_WINDOW_COORDINATE_LIST = "small_window_coordinate_list"

        //多视角窗口圆角、羽化及小窗口坐标
        const val MULTI_VIEW_CORNER_RADIUS = "angle_rounded"
        /**
         * The list forms add a multiview_ prefix and a _list suffix, so angle_rounded becomes
         * multiview_angle_rounded_list and feather becomes multiview_feather_list.
         */
        const val MULTI_VIEW_CORNER_RADIUS_LIST = "multiview_angle_rounded_list"
        const val MULTI_VIEW_FEATHER_RADIUS = "feather"
        const val MULTI_VIEW_FEATHER_RADIUS_LIST = "multiview_feather_list"
        /**
         * Its value equals SMALL_WINDOW_COORDINATE_LIST without the _list ending.
         */
        const val MULTI_VIEW_WINDOW_SIZE = "small_window_coordinate"

        //多视角分屏模式
        const val MULTIVIEW_SPLIT_TWO_COUNT = "multiview_split_two_count"
        /**
         * Counts for three and four panes, then the car and small-window counts, continue the
         * split group started by MULTIVIEW_SPLIT_TWO_COUNT.
         */
        const val MULTIVIEW_SPLIT_THREE_COUNT = "multiview_split_three_count"
        const val MULTIVIEW_SPLIT_FOUR_COUNT = "multiview_split_four_count"
        const val MULTIVIEW_CAR_COUNT = "multiview_car_count"
        const val MULTIVIEW_SMALL_WINDOW_COUNT = "multiview_small_window_count"

        /**
         * Forward, portrait and freeview keys; the single-view portrait duration above has the
         * value portraint_duration, while PORTRAIT_DURATION_MULTIVIEW here is
         * portrait_duration_multiview.
         */
        const val FORWARD_DURATION = "forward_duration"
        const val FORWARD_COUNT = "forward_count"
        const val PORTRAIT_COUNT = "portrait_count"
        const val PORTRAIT_DURATION_MULTIVIEW = "portrait_duration_multiview"
        const val FREEVIEW_DURATION = "freeview_duration"
        const val FREEVIEW_DURATION_MULTIVIEW = "freeview_duration_multiview"
        const val FORWARD_DURATION_MULTIVIEW = "forward_duration_multiview"
        /**
         * Keyframe counts come in plain and multiview forms, while records have only
         * RECORD_COUNT_MULTIVIEW.
         */
        const val KEYFRAME_COUNT = "keyframe_count"
        const val KEYFRAME_COUNT_MULTIVIEW = "keyframe_count_multiview"
        const val RECORD_COUNT_MULTIVIEW = "record_count_multiview"


        /**
         * 统计镜头分析数据的字符串
         */
        const val MOVEMENT_DATA = "movement_data_new"

        /**
         * 统计分析镜头的时长(ms)
         */
        const val ANALYZED_DURATION = "analyzed_duration"

        /**
         * 统计AutoMemory+KIDS的功能的特期类型
         */
        const val AUTO_MEMORY_KIDS_MEMORY_TYPE = "memory_type"

        /**
         * BEAUTY_COUNT and the keys after it through NUMBER_OF_SELECTED_FILES again map each name
         * to its lowercase value, for example LICENSEBLUR_COUNT to licenseblur_count.
         */
        const val BEAUTY_COUNT = "beauty_count"
        const val LICENSEBLUR_COUNT = "licenseblur_count"
        const val CLIP_DURATION = "clip_duration"
        const val CLIP_COUNT = "clip_count"
        const val CLIP_DURATION_LIST = "clip_duration_list"
        const val LTM_COUNT = "ltm_count"
        const val TIMEWATERMARK_COUNT = "timewatermark_count"
        /**
         * These dashboard_ keys join DASHBOARD_TYPE and DASHBOARD_SOURCE above under one value
         * prefix.
         */
        const val DASHBOARD_COUNT = "dashboard_count"
        const val DASHBOARD_NDMOTION_COUNT = "dashboard_ndmotion_count"
        const val DASHBOARD_LAYOUTS = "dashboard_layouts"
        const val DASHBOARD_FEATURE = "dashboard_feature"
        const val DASHBOARD_SCENE = "dashboard_scene"
        const val DASHBOARD_BRAND = "dashboard_brand"
        const val DASHBOARD_STATUS = "dashboard_status"
        const val DASHBOARD_GLOBAL_APPLY_STATUS = "dashboard_global_apply_status"
        const val NUMBER_OF_SELECTED_FILES = "number_of_selected_files"

        /**
         * 统计精彩片段的素材信息
         */
        const val EXPORT_HIGHLIGHT_SOURCE_LIST = "export_highlight_source_list"

        /**
         * 统计精彩片段的场景
         */
        const val EXPORT_HIGHLIGHT_SCENE_LIST = "export_highlight_scene_list"

        /**
         * 统计精彩片段的滤镜风格
         */
        const val EXPORT_HIGHLIGHT_FILTER_LIST = "export_highlight_filter_list"

        /**
         * 统计精片的每段时长
         */
        const val EXPORT_HIGHLIGHT_DURATION_LIST = "export_highlight_duration_list"

        /**
         * 精彩片段精彩检测跨镜导出埋点
         */
        const val EXPORT_HIGHLIGHT_FILE_ID_LIST = "export_highlight_file_id_list"

        /**
         * 素材库背景灰阶示范区交互行为，交互内容，统计点击次数，同事统计点击的交互动作名
         */
        const val BUTTON_STATUS_FLOWSTATE_LIST = "button_status_flowstate_list"
        /**
         * Paired with BUTTON_STATUS_FLOWSTATE_LIST; per the note above, the two together record
         * click counts and the action names clicked.
         */
        const val BUTTON_STATUS_FLOWSTATE_TYPE_LIST = "button_status_flowstate_type_list"

        /**
         * 智能随机导出埋点
         */
        const val BUTTON_STATUS_PORTRAIT_MODE_LIST = "button_status_portrait_mode_list"
        /**
         * Deeptrack file ID, duration and ID lists plus one duration key; DEEPTRACK_COUNT and its
         * multiview form sit in the counter group above.
         */
        const val DEEPTRACK_FILE_ID_LIST = "deeptrack_file_id_list"
        const val DEEPTRACK_DURATION_LIST = "deeptrack_duration_list"
        const val DEEPTRACK_ID_LIST = "deeptrack_id_list"
        const val DEEPTRACK_DURATION = "deeptrack_duration"
    }
}

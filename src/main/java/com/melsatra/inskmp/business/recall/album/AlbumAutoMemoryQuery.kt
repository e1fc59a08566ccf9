package com.melsatra.inskmp.business.recall.album

/**
 * 相册概览「自动视频影集」查询参数。
 *
 * 约束说明：
 * - 所有条件为「缺省即不过滤」。
 * - 时间范围为毫秒时间戳字符串（与 `autoMemory.createTime` 字段保持一致）。
 *
 * 用法示例：
 *
 * ```kotlin
 * val query = AlbumAutoMemoryQuery(
 *     // ids：指定主键集合。null/未传=不按主键过滤。
 *     ids = listOf("auto_memory_1", "auto_memory_2"),
 *     // includeDeleted：是否包含“已删除”记录。
 *     includeDeleted = false,
 *     // createTimeStart/End：按创建时间过滤（毫秒字符串）。
 *     // - start=null：不限制下界
 *     // - end=null：不限制上界
 *     createTimeStart = "1714528000000",
 *     createTimeEnd = "1714614399999",
 *     // cameraType：相机类型过滤。null=不过滤。
 *     cameraType = "insta360_x5",
 *     // cameraSN：相机 SN 过滤。null=不过滤。
 *     cameraSN = "SNxxxxxxxxxx",
 *     // hasDynamicCover：是否要求存在动态封面。true=必须有；false=必须没有；null=不过滤。
 *     hasDynamicCover = true,
 *     // hasStaticCover：是否要求存在静态封面。true=必须有；false=必须没有；null=不过滤。
 *     hasStaticCover = true,
 *     // isCreateFromCamera：创建来源是否来自相机端。true/false 过滤；null=不过滤。
 *     isCreateFromCamera = true,
 *     // sort：排序字段与方向。
 *     sort = AlbumAutoMemorySort.CREATE_TIME_DESC,
 *     // limit：返回上限。null=不限制。
 *     limit = 50,
 * )
 * ```
 */
data class AlbumAutoMemoryQuery(
    /** 主键过滤；null/未传=不按主键过滤。 */
    val ids: List<String>? = null,
    /** 是否包含已删除记录。 */
    val includeDeleted: Boolean = false,
    /** 创建时间下界（毫秒字符串，含边界）。null/空=不限制。 */
    val createTimeStart: String? = null,
    /** 创建时间上界（毫秒字符串，含边界）。null/空=不限制。 */
    val createTimeEnd: String? = null,
    /** 相机类型过滤。null=不过滤。 */
    val cameraType: String? = null,
    /** 相机 SN 过滤。null=不过滤。 */
    val cameraSN: String? = null,
    /** 标题 key 过滤。null=不过滤。 */
    val titleKey: String? = null,
    /** 按 isWatch 标记过滤。null=不过滤。 */
    val isWatch: Boolean? = null,
    /** 按 isExport 标记过滤。null=不过滤。 */
    val isExport: Boolean? = null,
    /** true=要求动态封面存在；false=要求不存在；null=不过滤。 */
    val hasDynamicCover: Boolean? = null,
    /** true=要求静态封面存在；false=要求不存在；null=不过滤。 */
    val hasStaticCover: Boolean? = null,
    /** 是否要求创建来源为相机。null=不过滤。 */
    val isCreateFromCamera: Boolean? = null,
    /** true=要求 AI 影集 id 非空；false=要求为空；null=不过滤。 */
    val hasAiFilm: Boolean? = null,
    /** 排序字段与方向。 */
    val sort: AlbumAutoMemorySort = AlbumAutoMemorySort.CREATE_TIME_DESC,
    /** 返回上限；null=不限制。 */
    val limit: Int? = null,
)

package com.melsatra.inskmp.workkit.datasource

import com.melsatra.inskmp.workkit.PairWorkRepository

/**
 * 数据源描述符
 * 封装数据源注册所需的所有信息
 *
 * @param memberOf 自动聚合关系：该数据源属于哪些 aggregation
 */
class DataSourceDescriptor(
    val location: PairWorkRepository.RepositoryLocation.Custom,
    val dataSource: IWorkDataSource,
    val domainFilter: ICustomDomainFilter,
    val memberOf: Set<PairWorkRepository.RepositoryLocation> = emptySet(),
)

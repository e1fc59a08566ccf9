package com.melsatra.inskmp.business.dashBoard.data.model

import com.melsatra.inskmp.business.dashBoard.data.model.coros.CorosDetailData
import com.melsatra.inskmp.business.dashBoard.data.model.huawei.HuaweiDetailData
import com.melsatra.inskmp.business.dashBoard.data.model.localImport.LocalImportDetailData
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSample
import com.melsatra.inskmp.business.dashBoard.data.model.pcc.PisciseaSample
import com.melsatra.inskmp.business.dashBoard.data.model.strava.StravaRealData
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 仪表盘数据仓库接口
 */
interface IDashboardRepository {

    /**
     * 本地数据是否存在（先用这个方法快速判断，如果是false，就不用进一步去获取 localData 了）
     * @param work 当前作品
     * @param dashBoardType 仪表盘类型
     */
    fun isLocalDataExist(work: IPairWorkV2, dashBoardType: DashBoardType): Boolean


    // ==== 不同仪表盘类型，从本地缓存读取的结构为目标数据模型的转换

    /**
     * Garmin，数据结构为 NormalSample
     */
    fun loadGarminActivityDataFromLocalStorage(
        workName: String,
        useGarminCN: Boolean
    ): Pair<Int, List<NormalSample>>

    /**
     * Suunto，数据结构为 NormalSample
     */
    fun loadSuuntoActivityDataFromLocalStorage(
        workName: String,
        isChinaRegion: Boolean
    ): Pair<Int, List<NormalSample>>

    /**
     * coros(高驰)
     */
    fun loadCorosActivityDataFromLocalStorage(
        workName: String
    ): Pair<Int, List<CorosDetailData>>

    /**
     * Strava
     */
    fun loadStravaActivityDataFromLocalStorage(
        workName: String
    ): Pair<Int, List<StravaRealData>>

    /**
     * huawei(华为)
     */
    fun loadHuaweiActivityDataFromLocalStorage(
        workName: String
    ): Pair<Int, List<HuaweiDetailData>>

    /**
     * magene(迈金)
     */
    fun loadMageneActivityDataFromLocalStorage(
        workName: String,
        isMageneCN: Boolean
    ): Pair<Int, List<NormalSample>>

    /**
     * igpsport(行者)
     */
    fun loadIGPSportActivityDataFromLocalStorage(
        workName: String,
        useIGPSportCN: Boolean
    ): Pair<Int, List<NormalSample>>

    /**
     * pcc(PCC)
     */
    fun loadPccActivityDataFromLocalStorage(
        workName: String
    ): Pair<Int, List<PisciseaSample>>

    /**
     * 本地导入
     */
    fun loadLocalImportDataFromLocalStorage(
        workName: String
    ): Pair<Int, LocalImportDetailData>

    /**
     * 手机GPS数据
     */
    fun loadPhoneGpsDataFromLocalStorage(
        workName: String
    ): Pair<Int, List<ByteArray>>

}

package com.melsatra.sdk.camera.core.delegate.option

import com.melsatra.sdk.camera.core.model.CameraType
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.option.AiVoiceAssistantStatus
import com.melsatra.sdk.camera.core.model.option.BatteryData
import com.melsatra.sdk.camera.core.model.option.ChargeBoxData
import com.melsatra.sdk.camera.core.model.option.ExpectOutputType
import com.melsatra.sdk.camera.core.model.option.FocusSensor
import com.melsatra.sdk.camera.core.model.option.LanguageType
import com.melsatra.sdk.camera.core.model.option.LocalTime
import com.melsatra.sdk.camera.core.model.option.PhotoSubMode
import com.melsatra.sdk.camera.core.model.option.StorageData
import com.melsatra.sdk.camera.core.model.option.VideoEncode
import com.melsatra.sdk.camera.core.model.option.VideoSubMode
import com.melsatra.sdk.camera.core.model.option.WiFiChannel
import com.melsatra.sdk.camera.core.model.option.WiFiData
import com.melsatra.sdk.camera.core.model.photography.LensAccessoryType
import com.melsatra.sdk.camera.core.model.photography.RecordResolution

import insta360.messages.OffsetDetectedType
import insta360.messages.OffsetState
import insta360.messages.OptionType

/**
 * 获取/设置相机的其它参数
 */
interface OptionDelegate {

    /**
     * 获取所有需要拉取的选项
     * @return Result<Unit> 所有选项是否拉取成功
     */
    suspend fun fetchAllOptions(): Result<Unit>

    /**
     * 获取指定选项
     * @param optionList 指定的选项
     * @param retryCount 重试次数
     */
    suspend fun fetchOptions(optionList: List<OptionType>, retryCount: Int = -1, timeoutMs: Int = -1): Result<Unit>

    /**
     * 选项:获取主存储卡
     */
    suspend fun fetchMainStorage(): Result<StorageData.FileLocation>

    /**
     * 获取主存储卡
     */
    val mainStorage: Result<StorageData.FileLocation>

    /**
     * 选项:获取所有存储卡列表
     */
    suspend fun fetchStorageDataList(): Result<List<StorageData>>

    /**
     * 获取所有存储卡列表
     */
    val storageDataList: Result<List<StorageData>>

    /**
     * 选项:获取主存储卡数据信息
     */
    suspend fun fetchStorageData(): Result<StorageData>

    /**
     * 获取主存储卡数据信息
     */
    val storageData: Result<StorageData>

    /**
     * 选项:获取电池信息
     */
    suspend fun fetchBatteryData(): Result<BatteryData>

    /**
     * 获取电池信息
     */
    val batteryData: Result<BatteryData>

    /**
     * 选项:获取拍照子模式
     */
    suspend fun fetchPhotoSubMode(): Result<PhotoSubMode>

    /**
     * 获取拍照子模式
     */
    val photoSubMode: Result<PhotoSubMode>

    /**
     * 设置拍照子模式
     */
    suspend fun setPhotoSubMode(photoSubMode: PhotoSubMode): Result<Unit>

    /**
     * 选项:获取视频分辨率
     */
    suspend fun fetchVideoResolution(): Result<RecordResolution>

    /**
     * 获取视频分辨率
     */
    val videoResolution: Result<RecordResolution>

    /**
     * 设置视频分辨率
     */
    suspend fun setVideoResolution(recordResolution: RecordResolution): Result<Unit>

    /**
     * 选项:获取摄像头类型
     */
    suspend fun fetchCameraType(): Result<CameraType>

    /**
     * 获取摄像头类型
     */
    val cameraType: Result<CameraType>

    /**
     * 选项:获取摄像头语言
     */
    suspend fun fetchCameraLanguage(): Result<LanguageType>

    /**
     * 获取摄像头语言
     */
    val cameraLanguage: Result<LanguageType>

    /**
     * 选项:获取静音状态
     */
    suspend fun fetchMute(): Result<Boolean>

    /**
     * 获取静音状态
     */
    val mute: Result<Boolean>

    /**
     * 设置静音
     */
    suspend fun setMute(mute: Boolean): Result<Unit>

    /**
     * 选项:获取固件版本号
     */
    suspend fun fetchFirmwareRevision(): Result<String>

    /**
     * 获取固件版本号
     */
    val firmwareRevision: Result<String>

    /**
     * 选项:获取媒体时间
     */
    suspend fun fetchMediaTime(): Result<Long>

    /**
     * 获取媒体时间
     */
    val mediaTime: Result<Long>

    /**
     * 选项:获取激活时间
     */
    suspend fun fetchActivateTime(): Result<Long>

    /**
     * 获取激活时间
     */
    val activateTime: Result<Long>

    /**
     * 设置激活时间
     */
    suspend fun setActivateTime(activeTime: Long): Result<Unit>

    /**
     * 选项:获取摄像头序列号
     */
    suspend fun fetchSerialNumber(): Result<String>

    /**
     * 获取摄像头序列号
     */
    val serialNumber: Result<String>

    /**
     * 选项:获取摄像头sd卡uuid
     */
    suspend fun fetchUuid(): Result<String>

    /**
     * 获取摄像头sd卡uuid
     */
    val uuid: Result<String>

    /**
     * 选项:获取是否自拍杆
     */
    suspend fun fetchIsSelfie(): Result<Boolean>

    /**
     * 获取是否自拍杆
     */
    fun getIsSelfie(): Result<Boolean>

    /**
     * 选项:获取wifi数据
     */
    suspend fun fetchWiFiData(): Result<WiFiData>

    /**
     * 获取wifi数据
     */
    val wiFiData: Result<WiFiData>

    /**
     * 选项:获取支持的wifi频道列表
     */
    suspend fun fetchWiFiChannelList(): Result<WiFiChannel>

    /**
     * 获取支持的wifi频道列表
     */
    val wiFiChannelList: Result<WiFiChannel>

    /**
     * 设置wifi国家码
     */
    suspend fun setWiFiCountry(countryCode: String): Result<Unit>

    /**
     * 选项:获取锐度
     */
    suspend fun fetchSharpness(): Result<Int>

    /**
     * 获取锐度
     */
    val sharpness: Result<Int>

    /**
     * 设置锐度
     */
    suspend fun setSharpness(sharpness: Int): Result<Unit>

    /**
     * 选项:获取视频码率
     */
    suspend fun fetchVideoBitrate(): Result<Int>

    /**
     * 获取视频码率
     */
    val videoBitrate: Result<Int>

    /**
     * 设置视频码率
     */
    suspend fun setVideoBitrate(bitrate: Int): Result<Unit>

    /**
     * 选项:获取编码类型
     */
    suspend fun fetchVideoEncodeType(): Result<VideoEncode>

    /**
     * 获取编码类型
     */
    val videoEncodeType: Result<VideoEncode>

    /**
     * 设置视频编码类型
     */
    suspend fun setVideoEncodeType(videoEncode: VideoEncode): Result<Unit>

    /**
     * 选项:获取陀螺仪的灵敏度
     */
    suspend fun fetchFocusSensor(): Result<FocusSensor>


    /**
     * 获取陀螺仪的灵敏度
     */
    val focusSensor: Result<FocusSensor>


    /**
     * 设置陀螺仪的灵敏度
     */
    suspend fun setFocusSensor(focusSensor: FocusSensor): Result<Unit>

    /**
     * 选项:获取拍摄偏移量
     */
    suspend fun fetchOriginOffset(): Result<String>

    /**
     * 获取拍摄偏移量
     */
    val originOffset: Result<String>

    /**
     * 选项:获取顿海阻尼效果偏移量
     */
    suspend fun fetchMediaOffset(): Result<String>

    /**
     * 获取顿海阻尼效果偏移量
     */
    val mediaOffset: Result<String>

    /**
     * 选项:获取最后一次拍摄偏移量
     */
    suspend fun fetchOriginOffsetV2(): Result<String>

    /**
     * 获取最后一次拍摄偏移量
     */
    val originOffsetV2: Result<String>

    /**
     * 选项:获取最后一次顿海阻尼效果偏移量
     */
    suspend fun fetchMediaOffsetV2(): Result<String>

    /**
     * 获取最后一次顿海阻尼效果偏移量
     */
    val mediaOffsetV2: Result<String>

    /**
     * 选项:获取拍摄偏移量V3
     */
    suspend fun fetchOriginOffsetV3(): Result<String>

    /**
     * 获取拍摄偏移量V3
     */
    val originOffsetV3: Result<String>

    /**
     * 选项:获取顿海阻尼效果偏移量V3
     */
    suspend fun fetchMediaOffsetV3(): Result<String>

    /**
     * 获取顿海阻尼效果偏移量V3
     */
    val mediaOffsetV3: Result<String>

    /**
     * 选项:获取顿海阻尼效果偏移量V6
     */
    suspend fun fetchMediaOffsetV6(): Result<String>

    /**
     * 获取顿海阻尼效果偏移量V6
     */
    val mediaOffsetV6: Result<String>

    /**
     * 选项:获取滚动快门参数
     */
    suspend fun fetchRollingShutterTime(): Result<Double>

    /**
     * 获取滚动快门参数
     */
    val rollingShutterTime: Result<Double>

    /**
     * 选项:获取曝光偏移量
     */
    suspend fun fetchOffsetState(): Result<OffsetState>

    /**
     * 获取曝光偏移量
     */
    val offsetState: Result<OffsetState>

    /**
     * 选项:获取视场角模式
     */
    suspend fun fetchVideoSubMode(): Result<VideoSubMode>

    /**
     * 获取视场角模式
     */
    val videoSubMode: Result<VideoSubMode>

    /**
     * 设置视场角模式
     */
    suspend fun setVideoSubMode(videoSubMode: VideoSubMode): Result<Unit>

    /**
     * 选项:是否开启防抖
     */
    suspend fun fetchInternalSplicingEnable(): Result<Boolean>

    /**
     * 设置是否开启防抖
     */
    suspend fun setInternalSplicingEnable(enable: Boolean): Result<Unit>

    /**
     * 获取防抖状态
     */
    val internalSplicingEnable: Result<Boolean>

    /**
     * 选项:是否开启水平校正
     */
    suspend fun fetchDarkEisGlobalEnable(): Result<Boolean>

    /**
     * 设置开启水平校正
     */
    suspend fun setDarkEisGlobalEnable(enable: Boolean): Result<Unit>

    /**
     * 获取开启水平校正状态
     */
    val darkEisGlobalEnable: Result<Boolean>

    /**
     * 选项:是否开启自由辅助线
     */
    suspend fun fetchFreeFrameGridEnable(): Result<Boolean>

    /**
     * 设置是否开启自由辅助线
     */
    suspend fun setFreeFrameGridEnable(enable: Boolean): Result<Unit>

    /**
     * 获取自由辅助线状态
     */
    val freeFrameGridEnable: Result<Boolean>

    /**
     * 选项:是否开启水平仪
     */
    suspend fun fetchAssistiveGridEnable(): Result<Boolean>

    /**
     * 设置是否开启水平仪
     */
    suspend fun setAssistiveGridEnable(enable: Boolean): Result<Unit>

    /**
     * 获取水平仪状态
     */
    val assistiveGridEnable: Result<Boolean>

    /**
     * 选项:通用对时使用，对时摄像机的时间，时间为 utc 时间
     */
    suspend fun setLocalTime(localTime: LocalTime): Result<Unit>

    /**
     * 选项:获取到的gps时间是否已经被设置进sdk
     */
    suspend fun fetchOffsetDetectedType(): Result<OffsetDetectedType>

    /**
     * 获取时间状态
     */
    val offsetDetectedType: Result<OffsetDetectedType>

    /**
     * 选项:ai语音助手状态
     */
    suspend fun fetchAiVoiceAssistantStatus(): Result<AiVoiceAssistantStatus>

    /**
     * ai语音助手状态
     */
    val aiVoiceAssistantStatus: Result<AiVoiceAssistantStatus>

    /**
     * 设置使用者目前使用相机的语言类型，后续会据此进行多语言。
     */
    suspend fun setCameraLanguage(languageType: LanguageType): Result<Unit>

    /**
     * 选项:智能背包焦距
     */
    suspend fun fetchLensAccessoryInfo(functionMode: FunctionMode): Result<LensAccessoryType>

    /**
     * 智能背包焦距
     */
    fun getLensAccessoryInfo(functionMode: FunctionMode): Result<LensAccessoryType>

    /**
     * 设置智能背包焦距
     */
    suspend fun setLensAccessoryInfo(functionMode: FunctionMode, lensAccessoryType: LensAccessoryType): Result<Unit>

    /**
     * 选项:防抖边缘填充
     * TODO InternalSplicingExpectOutputType 内部拼接预期的输出类型。eg.YUV967
     */
    suspend fun fetchExpectOutputType(): Result<ExpectOutputType>

    /**
     * 防抖边缘填充
     */
    val expectOutputType: Result<ExpectOutputType>

    /**
     * 设置防抖边缘填充
     */
    suspend fun setExpectOutputType(expectOutputType: ExpectOutputType): Result<Unit>

    /**
     * 选项:获取充电盒信息
     */
    suspend fun fetchChargeBoxData(): Result<ChargeBoxData>

    /**
     * 充电盒信息
     */
    val chargeBoxData: Result<ChargeBoxData>

    /**
     * 半径裁切信息
     * TODO 需要 CROP_INFO 的真实数据类型
     */
    val halfWindowCropInfo: Result<Any?>

    /**
     * 获取全局裁切信息
     * TODO 需要 CROP_INFO 的真实数据类型
     */
    val windowCropInfo: Result<Any?>

    /**
     * 传感器信息
     * TODO 需要 SENSOR_INFO 的真实数据类型
     */
    val sensorInfo: Result<Any?>

}

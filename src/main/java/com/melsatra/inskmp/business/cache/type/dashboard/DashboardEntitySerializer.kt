/*
 * Encodes dashboard entities as UTF-8 JSON bytes for the hybrid cache and decodes them back. One
 * Json instance registers each concrete entity type under IDashBoardBusinessEntity, so written
 * JSON names its subclass, such as "cfmoto", and decoding uses that name to pick the class. An
 * entity type missing from this list can be neither written nor read.
 */
package com.melsatra.inskmp.business.cache.type.dashboard

import com.melsatra.inskmp.business.dashBoard.data.helper.data.MultipleRecordListBusinessEntity
import com.melsatra.inskmp.business.dashBoard.data.helper.data.SingleRecordListBusinessEntity
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.hybridcache.serializer.IKMPHybridCacheSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

object DashboardEntitySerializer : IKMPHybridCacheSerializer<IDashBoardBusinessEntity> {

    private val json = Json {
        // Keys in stored JSON that match no property are skipped instead of failing the decode.
        ignoreUnknownKeys = true
        serializersModule = SerializersModule {
            polymorphic(IDashBoardBusinessEntity::class) {
                subclass(GpsDashBoardBusinessEntity::class, GpsDashBoardBusinessEntity.serializer())
                subclass(TBoxDashBoardBusinessEntity::class, TBoxDashBoardBusinessEntity.serializer())
                subclass(CfMotoDashBoardBusinessEntity::class, CfMotoDashBoardBusinessEntity.serializer())
                subclass(PhoneGpsDashBoardBusinessEntity::class, PhoneGpsDashBoardBusinessEntity.serializer())
                subclass(RollAngleDashBoardBusinessEntity::class, RollAngleDashBoardBusinessEntity.serializer())
                subclass(SingleRecordListBusinessEntity::class, SingleRecordListBusinessEntity.serializer())
                subclass(MultipleRecordListBusinessEntity::class, MultipleRecordListBusinessEntity.serializer())
            }
        }
    }

    override fun serialize(value: IDashBoardBusinessEntity): ByteArray {
        // Passing the polymorphic serializer explicitly is what adds the subclass name to the
        // output.
        return json.encodeToString(
            PolymorphicSerializer(IDashBoardBusinessEntity::class),
            value
        ).encodeToByteArray()
    }

    override fun deserialize(bytes: ByteArray): IDashBoardBusinessEntity {
        return try {
            json.decodeFromString(
                PolymorphicSerializer(IDashBoardBusinessEntity::class),
                bytes.decodeToString()
            )
        } catch (e: Exception) {
            // With debug on, the error is wrapped with this serializer's name; otherwise the
            // original exception is rethrown, so decode failures always reach the caller.
            if (INSKMPEditSDKMgr.isEnableDebug) {
                throw IllegalStateException(
                    "DashboardEntitySerializer: failed to deserialize",
                    e
                )
            }
            throw e
        }
    }
}

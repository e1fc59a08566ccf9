/*
 * Casts an untyped handle to an Android GATT characteristic, then tests its property bit flags,
 * reports its own or its service's UUID, or sets its write type; any other type gives false, the
 * text "null", or no change.
 */
package com.melsatra.inskmp.insble.data

import android.bluetooth.BluetoothGattCharacteristic

fun canReadAndWrite(nativeCharacter: Any): Boolean {
    return (nativeCharacter as? BluetoothGattCharacteristic)?.let {
        // Both the read and the write bits must be set, so a characteristic with only the read
        // flag gives false.
        it.properties and BluetoothGattCharacteristic.PROPERTY_READ > 0
                && it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE > 0 }?:false
}

fun canNotify(nativeCharacter: Any): Boolean {
    return (nativeCharacter as? BluetoothGattCharacteristic)?.let {
        it.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0
    }?:false
}

fun getCharacterServiceUuid(nativeCharacter: Any): String {
    return (nativeCharacter as? BluetoothGattCharacteristic)?.service?.uuid.toString()
}

fun getCharacterUuid(nativeCharacter: Any): String {
    return (nativeCharacter as? BluetoothGattCharacteristic)?.uuid.toString()
}

fun isIndicate(nativeCharacter: Any): Boolean {
    return (nativeCharacter as? BluetoothGattCharacteristic)?.let {
        it.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE > 0
    }?:false
}

fun setWriteType(nativeCharacter: Any, type: Int) {
    (nativeCharacter as? BluetoothGattCharacteristic)?.writeType = type
}

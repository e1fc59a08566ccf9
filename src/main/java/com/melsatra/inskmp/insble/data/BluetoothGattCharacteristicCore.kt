package com.melsatra.inskmp.insble.data

/** A GATT characteristic of a Bluetooth device, wrapping the platform's [nativeCharacter]. */
class BluetoothGattCharacteristicCore(val nativeCharacter: Any)

package com.melsatra.inskmp.insble.data

// The receiver is expected to be a list of characteristics; anything else is only logged.
fun Any.forEachItem(eachCallback: (eachItem: BluetoothGattCharacteristicCore) -> Unit) {
    if(this !is List<*>){
        println("InsLibBle kt forEachJsArrayCharacteristic error, jsArrayCharacteristic not List<BluetoothGattCharacteristicCore>?")
        return
    }
    for (eachCharacteristic in this) {
        // Throws ClassCastException on any element, null included, that is not a
        // BluetoothGattCharacteristicCore.
        eachCallback(eachCharacteristic as BluetoothGattCharacteristicCore)
    }
}

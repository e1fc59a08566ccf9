/*
 * Wraps one edit field value so that each assignment, whether direct or through Kotlin property
 * delegation, is reported to an IEditNotifier that is held only weakly. The setter stores the
 * value first and then calls notifyFieldValueChange with the field type. If the notifier has
 * already been collected, the change is only logged.
 */
package com.melsatra.inskmp.editsdk.notifiy

import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.reflect.KProperty

/**
 * The constructor is private, so instances come only from createInstance, which wraps the notifier
 * in EditWeakRef.
 */
class EditNotifyField<T> private constructor(
    private val editFieldType: EditFieldType<T>,
    private val editNotify: EditWeakRef<IEditNotifier>,
    initializeValue: T,
) {

    var value: T = initializeValue
        set(value) {
            field = value
            editNotify.get()?.notifyFieldValueChange(editFieldType, field)
                ?: LogUtil.i("EditNotifyField", "EditNotifyField[${editFieldType.triggerSource.name}], notifier is null")
        }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }

    companion object {

        fun <T> createInstance(
            editFieldType: EditFieldType<T>,
            editNotify: IEditNotifier,
            initializeValue: T,
        ): EditNotifyField<T> {
            return EditNotifyField(
                editFieldType,
                EditWeakRef(editNotify),
                initializeValue
            )
        }
    }
}
